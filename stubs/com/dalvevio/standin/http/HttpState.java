/*
 * Stand-in for the vendor's cloud HTTP API, for running the app on this machine: what it knows, kept
 * in memory. The language areas and their regions, where each service of a region is (this machine),
 * the device-type catalogue, the lamp types and the accounts. Every reply of CloudHttpServer is
 * computed from this state and the request.
 */
package com.dalvevio.standin.http;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class HttpState {
    /** The cloud TCP server's port (ServerConfig.serverPort, from APPComm). */
    public static final int DEFAULT_CLOUD_TCP_PORT = 19799;
    public static final String HOST = "127.0.0.1";

    /** ServiceKeyType names answered with the cloud TCP server's host and port. */
    static final List<String> TCP_KEYS = Collections.unmodifiableList(Arrays.asList(
            "APPComm", "APPCommSpare", "APPGateway", "APPGatewaySpare", "APPCommMDS", "APPGatewayMDS"));
    /**
     * ServiceKeyType names answered with this server's base URL (ending in "/"); CommunityWeb with
     * its community page (WebPages). DevGateway/DevGatewaySpare are left out (no device gateway
     * here, so the app writes no gateway address into the devices).
     */
    static final List<String> HTTP_KEYS = Collections.unmodifiableList(Arrays.asList(
            "PAPI", "CAPI", "IRAPI", "PAPIMDS", "DOCAPI", "FishWeb", "DOCWeb", "DOCWeb2", "FeedbackWeb", "IcoUrl",
            "CommunityWeb"));
    static final int TERMINAL_APP = 1;
    static final int COMM_TCP = 1;
    static final int COMM_HTTP = 2;

    /** One LanguageArea of GetAreaList. */
    public static final class Area {
        public final String languageAreaCode;
        public final String languageCode;
        public final String areaCode;
        public final String serviceNodeCode;
        public final String languageName;

        public Area(String languageAreaCode, String languageCode, String areaCode, String serviceNodeCode,
                    String languageName) {
            this.languageAreaCode = languageAreaCode;
            this.languageCode = languageCode;
            this.areaCode = areaCode;
            this.serviceNodeCode = serviceNodeCode;
            this.languageName = languageName;
        }
    }

    /** One device type the app can add (main/sub type as the devices report them). */
    public static final class DeviceType {
        public final int mainType;
        public final int subType;
        public final String englishName;
        public final String chineseName;
        /** The AP-mode SSID prefix (APHelper matches the phone's SSID against it). */
        public final String apPrefix;
        /**
         * How it is put on the network: "WIFI,AP", "AP" or "WIFI,BLUETOOTH" (SelectVirtualTypeActivity:
         * AP only, Bluetooth or Wi-Fi).
         */
        public final String configWay;
        public final String productProperty;
        public final String companyCode;

        public DeviceType(int mainType, int subType, String englishName, String chineseName, String apPrefix,
                          String configWay, String productProperty, String companyCode) {
            this.mainType = mainType;
            this.subType = subType;
            this.englishName = englishName;
            this.chineseName = chineseName;
            this.apPrefix = apPrefix;
            this.configWay = configWay;
            this.productProperty = productProperty;
            this.companyCode = companyCode;
        }

        /** The key the app looks icons up by: "%02x%02x" of main and sub type (OgeCommonDeviceModel.getDeviceIconUri). */
        public String typeValue() {
            return String.format(Locale.US, "%02x%02x", mainType, subType);
        }
    }

    /** A group of the "add device" catalogue: one main type, its name, and its sub types. */
    public static final class DeviceGroup {
        public final int mainType;
        public final String englishName;
        public final String chineseName;
        public final List<DeviceType> types;

        public DeviceGroup(int mainType, String englishName, String chineseName, List<DeviceType> types) {
            this.mainType = mainType;
            this.englishName = englishName;
            this.chineseName = chineseName;
            this.types = types;
        }

        public String typeValue() {
            return String.format(Locale.US, "%02x00", mainType);
        }
    }

    /** A lamp type of the lamp controller (SPLC/DownLoadLampIco). */
    public static final class LampType {
        public final int lampType;
        public final String name;

        public LampType(int lampType, String name) {
            this.lampType = lampType;
            this.name = name;
        }
    }

    private String areaDataVersion = "1";
    private String serviceVersion = "1";
    private String deviceTypeVersion = "1";
    private String lampTypeVersion = "1";
    private String cloudHost = HOST;
    private int cloudPort = DEFAULT_CLOUD_TCP_PORT;
    private String nodesModifyTime = now();
    private final List<Area> areas = new ArrayList<>();
    private final List<DeviceGroup> deviceGroups = new ArrayList<>();
    private final List<LampType> lampTypes = new ArrayList<>();
    private final Map<Integer, HttpAccount> accounts = new LinkedHashMap<>();

    /**
     * en-US (the app's fallback) in USRegion and zh-CN in CNRegion (the region ServerConfig takes
     * when no area is chosen); one device type of each kind the app controls, and two more plugs
     * put on the network only through their hotspot or also over Bluetooth (the new plug of
     * NewDevices answers all three ways); six lamp types.
     */
    public static HttpState defaults() {
        HttpState s = new HttpState();
        s.areas.add(new Area("en-US", "EN", "1", "USRegion", "English-United States"));
        s.areas.add(new Area("zh-CN", "CN", "86", "CNRegion", "简体中文-中国"));

        String plat = "Plat";
        s.deviceGroups.add(new DeviceGroup(8, "Lights", "灯", Arrays.asList(
                new DeviceType(8, 1, "Light", "智能灯", "STlight", "WIFI,AP", plat, ""),
                new DeviceType(8, 3, "Clock light", "时钟灯", "STlight", "WIFI,AP", plat, ""),
                new DeviceType(8, 160, "Voice light", "语音灯", "STlight", "WIFI,AP", plat, ""))));
        s.deviceGroups.add(new DeviceGroup(1, "Plug and switch", "插座与开关", Arrays.asList(
                new DeviceType(1, 1, "Plug", "智能插座", "STPlug", "WIFI,AP", plat, ""),
                new DeviceType(1, 2, "Multi-way switch", "多路开关", "STswitch", "WIFI,AP", plat, ""),
                new DeviceType(1, 3, "Repeater plug", "中继插座", "STPlugRe", "WIFI,AP", plat, ""),
                new DeviceType(1, 4, "Hotspot plug", "热点插座", "STPlug", "AP", plat, ""),
                new DeviceType(1, 5, "Bluetooth plug", "蓝牙插座", "STPlug", "WIFI,BLUETOOTH", plat, ""))));
        s.deviceGroups.add(single(new DeviceType(11, 1, "Fan", "风扇", "TAFan", "WIFI,AP", plat, "")));
        s.deviceGroups.add(single(new DeviceType(2, 1, "Fish feeder", "喂鱼器", "FishFeed", "WIFI,AP", plat, "")));
        s.deviceGroups.add(single(new DeviceType(5, 1, "Cooker", "料理锅", "STCooker", "WIFI,AP", plat, "")));
        s.deviceGroups.add(single(new DeviceType(6, 1, "Water heater", "热水器", "STHeater", "WIFI,AP", plat, "")));
        s.deviceGroups.add(single(new DeviceType(13, 3, "Lamp controller", "灯控器", "SPLC", "WIFI,AP", plat, "")));

        s.lampTypes.add(new LampType(1, "Ceiling light"));
        s.lampTypes.add(new LampType(2, "Downlight"));
        s.lampTypes.add(new LampType(3, "Spotlight"));
        s.lampTypes.add(new LampType(4, "Light strip"));
        s.lampTypes.add(new LampType(5, "Pendant"));
        s.lampTypes.add(new LampType(6, "Wall light"));
        return s;
    }

    private static DeviceGroup single(DeviceType type) {
        return new DeviceGroup(type.mainType, type.englishName, type.chineseName, Collections.singletonList(type));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ------------------------------------------------------------------ cloud TCP address

    /** Where the socket services (APPComm, its spare and the gateways) point. */
    public synchronized void setCloudTcp(String host, int port) {
        if (!host.equals(cloudHost) || port != cloudPort) {
            cloudHost = host;
            cloudPort = port;
            nodesChanged();
        }
    }

    public synchronized String getCloudHost() {
        return cloudHost;
    }

    public synchronized int getCloudPort() {
        return cloudPort;
    }

    /** A change of the node list: a new ServiceVersion, so a client's cached list is older. */
    synchronized void nodesChanged() {
        serviceVersion = String.valueOf(Integer.parseInt(serviceVersion) + 1);
        nodesModifyTime = now();
    }

    synchronized String getNodesModifyTime() {
        return nodesModifyTime;
    }

    // ------------------------------------------------------------------ versions

    public synchronized String getAreaDataVersion() {
        return areaDataVersion;
    }

    public synchronized String getServiceVersion() {
        return serviceVersion;
    }

    public synchronized String getDeviceTypeVersion() {
        return deviceTypeVersion;
    }

    public synchronized String getLampTypeVersion() {
        return lampTypeVersion;
    }

    // ------------------------------------------------------------------ areas

    public synchronized List<Area> getAreas() {
        return new ArrayList<>(areas);
    }

    public synchronized void addArea(Area area) {
        areas.add(area);
        areaDataVersion = String.valueOf(Integer.parseInt(areaDataVersion) + 1);
        nodesChanged();
    }

    /** The regions named by the language areas, in order; each gets a node in GetConfigList. */
    public synchronized List<String> getRegions() {
        Set<String> regions = new LinkedHashSet<>();
        for (Area area : areas) {
            regions.add(area.serviceNodeCode);
        }
        return new ArrayList<>(regions);
    }

    // ------------------------------------------------------------------ device types and lamps

    public synchronized List<DeviceGroup> getDeviceGroups() {
        return new ArrayList<>(deviceGroups);
    }

    public synchronized List<DeviceType> getDeviceTypes() {
        List<DeviceType> list = new ArrayList<>();
        for (DeviceGroup group : deviceGroups) {
            list.addAll(group.types);
        }
        return list;
    }

    public synchronized DeviceType findDeviceType(String typeValue) {
        for (DeviceType type : getDeviceTypes()) {
            if (type.typeValue().equalsIgnoreCase(typeValue)) {
                return type;
            }
        }
        return null;
    }

    public synchronized List<LampType> getLampTypes() {
        return new ArrayList<>(lampTypes);
    }

    public synchronized void addLampType(LampType lampType) {
        lampTypes.add(lampType);
        lampTypeVersion = String.valueOf(Integer.parseInt(lampTypeVersion) + 1);
    }

    // ------------------------------------------------------------------ accounts

    /** Adds (or replaces, by uid) an account; the same object can be shared with the cloud TCP stand-in. */
    public synchronized HttpAccount putAccount(HttpAccount account) {
        accounts.put(account.getUid(), account);
        return account;
    }

    public synchronized HttpAccount putAccount(int uid, String userName, String token, String nickName) {
        return putAccount(new HttpAccount(uid, userName, token, nickName));
    }

    public synchronized HttpAccount getAccount(int uid) {
        return accounts.get(uid);
    }

    public synchronized HttpAccount removeAccount(int uid) {
        return accounts.remove(uid);
    }

    /** The account with this uid whose current token is token, or null. */
    public synchronized HttpAccount authorize(int uid, String token) {
        HttpAccount account = accounts.get(uid);
        return account != null && account.acceptsToken(token) ? account : null;
    }
}
