/*
 * Stand-in for the vendor's cloud HTTP API, for running the app on this machine. A small HTTP server
 * on 127.0.0.1 (the JDK's com.sun.net.httpserver) answering the endpoints the app's start calls:
 * the language areas and the server node list (GET, signed with a CheckCode), the device-type
 * catalogue, the device-type and lamp icons, and the account's information. Replies are computed
 * from the request and from HttpState; icons are PNGs drawn here and served under /ico/. Envelopes
 * are the ones the app's parsers read: {errorCode, encryptWay "None", data = the payload as a
 * JSON-encoded string} for #1-#4 below and {errorCode, msg, data} for #5 and #6.
 */
package com.dalvevio.standin.http;

import com.dalvevio.common.AppSettings;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudHttpServer {
    public static final int DEFAULT_PORT = 18080;

    /**
     * Error codes of this stand-in (the app gives only 35 a text of its own: Account/GetInfo's
     * "Failed to get the account information"; every other non-zero code is a plain failure).
     */
    public static final int ERR_PARAMETER = 1;
    public static final int ERR_CHECK_CODE = 2;
    public static final int ERR_APP_ID = 3;
    public static final int ERR_TOKEN = 35;

    public static final String PATH_AREA_LIST = "LanguageAreaCode/GetAreaList";
    public static final String PATH_CONFIG_LIST = "ServiceNodeConfig/GetConfigList";
    public static final String PATH_VIRTUAL_TYPES = "PlatApi/DeviceVirtualType/GetDeviceVirtualTypeList";
    public static final String PATH_DEVICE_ICONS = "DeviceType/GetDeviceTypeIcoList";
    public static final String PATH_LAMP_ICONS = "SPLC/DownLoadLampIco";
    public static final String PATH_ACCOUNT_INFO = "Account/GetInfo";
    private static final String ICON_PREFIX = "ico/";
    private static final int ICON_SIZE = 48;

    /** A request as the endpoints see it. */
    public static final class Request {
        public final String method;
        /** The path without the leading "/", e.g. "Account/GetInfo". */
        public final String path;
        public final Map<String, String> query;
        public final String body;
        /** The body's bytes as they came (multipart uploads). */
        public final byte[] raw;

        Request(String method, String path, Map<String, String> query, byte[] raw) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = new String(raw, StandardCharsets.UTF_8);
            this.raw = raw;
        }

        /** The body as a JSON object, or null when it is not one. */
        public JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(body);
                return element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    /** A reply: status, content type and bytes. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Reply json(JsonObject object) {
            return new Reply(200, "application/json; charset=utf-8", object.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One endpoint; later pieces of work add theirs with addEndpoint. */
    public interface Endpoint {
        Reply handle(Request request) throws IOException;
    }

    private final HttpState state;
    private final AccountUpdates accountUpdates;
    private final Feedbacks feedbacks;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private int port = DEFAULT_PORT;

    public CloudHttpServer() {
        this(HttpState.defaults());
    }

    public CloudHttpServer(HttpState state) {
        this.state = state;
        addEndpoint(PATH_AREA_LIST, this::areaList);
        addEndpoint(PATH_CONFIG_LIST, this::configList);
        addEndpoint(PATH_VIRTUAL_TYPES, this::virtualTypes);
        addEndpoint(PATH_DEVICE_ICONS, this::deviceIcons);
        addEndpoint(PATH_LAMP_ICONS, this::lampIcons);
        addEndpoint(PATH_ACCOUNT_INFO, this::accountInfo);
        SplcApi.of(this);
        FeederRecords.install(this);
        accountUpdates = AccountUpdates.install(this);
        WebPages.install(this);
        feedbacks = Feedbacks.install(this, accountUpdates);
    }

    public HttpState state() {
        return state;
    }

    /** The feedbacks received (FeedBack/Submit). */
    public Feedbacks feedbacks() {
        return feedbacks;
    }

    /** Adds (or replaces) the endpoint answering path (no leading "/"; matched ignoring case). */
    public void addEndpoint(String path, Endpoint endpoint) {
        endpoints.put(path.toLowerCase(Locale.US), endpoint);
    }

    // ------------------------------------------------------------------ life cycle

    /** The port start() binds; 0 picks a free one. */
    public synchronized void setPort(int port) {
        this.port = port;
    }

    public synchronized void start() throws IOException {
        start(port);
    }

    /** Listens on 127.0.0.1:port (0 = a free port); does nothing when already running. */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        HttpServer created = HttpServer.create(new InetSocketAddress(HttpState.HOST, port), 50);
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "standin-http-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        created.setExecutor(executor);
        created.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        created.start();
        server = created;
        this.port = created.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The bound port while running, else the port start() will use. */
    public synchronized int port() {
        return port;
    }

    /** This server's base URL, as the node list hands it out: "http://127.0.0.1:port/". */
    public String baseUrl() {
        return "http://" + HttpState.HOST + ":" + port() + "/";
    }

    /** How many requests have come for path (any outcome). */
    public int hits(String path) {
        AtomicInteger n = hits.get(path.toLowerCase(Locale.US));
        return n == null ? 0 : n.get();
    }

    // ------------------------------------------------------------------ accounts (shared with the cloud TCP stand-in)

    public HttpAccount putAccount(HttpAccount account) {
        return state.putAccount(account);
    }

    public HttpAccount putAccount(int uid, String userName, String token, String nickName) {
        return state.putAccount(uid, userName, token, nickName);
    }

    public HttpAccount account(int uid) {
        return state.getAccount(uid);
    }

    /** Where the socket services of the node list point (the cloud TCP stand-in). */
    public void setCloudTcp(String host, int port) {
        state.setCloudTcp(host, port);
    }

    // ------------------------------------------------------------------ dispatch

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath();
            path = path.startsWith("/") ? path.substring(1) : path;
            String key = path.toLowerCase(Locale.US);
            hits.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
            Request request = new Request(exchange.getRequestMethod().toUpperCase(Locale.US), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), readBody(exchange.getRequestBody()));
            Endpoint endpoint = endpoints.get(key);
            if (endpoint != null) {
                reply = endpoint.handle(request);
            } else if (key.startsWith(ICON_PREFIX) && key.endsWith(".png")) {
                reply = icon(request);
            } else {
                reply = Reply.text(404, "no such endpoint: " + path);
            }
        } catch (RuntimeException e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                query.put(name, value);
            }
        }
        return query;
    }

    // ------------------------------------------------------------------ envelopes

    /** The envelope of #1-#4: {errorCode 0, encryptWay "None", data = payload as a JSON-encoded string}. */
    public static Reply stringEnvelope(JsonElement payload) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errorCode", 0);
        envelope.addProperty("encryptWay", "None");
        envelope.addProperty("data", payload.toString());
        return Reply.json(envelope);
    }

    public static Reply stringEnvelopeError(int code, String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errorCode", code);
        envelope.addProperty("encryptWay", "None");
        envelope.addProperty("data", "");
        envelope.addProperty("msg", msg);
        return Reply.json(envelope);
    }

    /** The envelope of #5 and #6: {errorCode, msg, data}. */
    public static Reply gsonEnvelope(int code, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errorCode", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        return Reply.json(envelope);
    }

    private static Reply wrongMethod(Request request, String expected) {
        return Reply.text(405, request.path + " takes " + expected);
    }

    // ------------------------------------------------------------------ CheckCode

    /**
     * Null when UTC16 and CheckCode are there and CheckCode = upper-case MD5(UTC16 + version +
     * httpSecret); otherwise the error reply.
     */
    private Reply checkSigned(Request request, String versionParameter) {
        String utc = request.query.get("UTC16");
        String version = request.query.get(versionParameter);
        String checkCode = request.query.get("CheckCode");
        if (utc == null || version == null || checkCode == null) {
            return stringEnvelopeError(ERR_PARAMETER, "UTC16, " + versionParameter + " and CheckCode are required");
        }
        try {
            Integer.parseInt(utc);
        } catch (NumberFormatException e) {
            return stringEnvelopeError(ERR_PARAMETER, "UTC16 is not a number");
        }
        String secret = AppSettings.get("httpSecret");
        if (secret == null || secret.isEmpty()) {
            return stringEnvelopeError(ERR_CHECK_CODE, "no httpSecret in the settings");
        }
        String expected = md5Hex(utc + version + secret).toUpperCase(Locale.US);
        if (!expected.equalsIgnoreCase(checkCode)) {
            return stringEnvelopeError(ERR_CHECK_CODE, "CheckCode does not match");
        }
        return null;
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ #1 LanguageAreaCode/GetAreaList

    private Reply areaList(Request request) {
        if (!"GET".equals(request.method)) {
            return wrongMethod(request, "GET");
        }
        Reply rejected = checkSigned(request, "DataVersion");
        if (rejected != null) {
            return rejected;
        }
        return stringEnvelope(areaPayload());
    }

    /** LanguageAreaListResponse {DataVersion, LanguageAreaList[LanguageArea]}. */
    public JsonObject areaPayload() {
        JsonArray list = new JsonArray();
        for (HttpState.Area area : state.getAreas()) {
            JsonObject o = new JsonObject();
            o.addProperty("LanguageAreaCode", area.languageAreaCode);
            o.addProperty("LanguageCode", area.languageCode);
            o.addProperty("AreaCode", area.areaCode);
            o.addProperty("ServiceNodeCode", area.serviceNodeCode);
            o.addProperty("LanguageName", area.languageName);
            list.add(o);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("DataVersion", state.getAreaDataVersion());
        payload.add("LanguageAreaList", list);
        return payload;
    }

    // ------------------------------------------------------------------ #2 ServiceNodeConfig/GetConfigList

    private Reply configList(Request request) {
        if (!"GET".equals(request.method)) {
            return wrongMethod(request, "GET");
        }
        Reply rejected = checkSigned(request, "ServiceVersion");
        if (rejected != null) {
            return rejected;
        }
        // The whole list whatever ServiceVersion the app holds: it replaces its nodes with
        // whatever comes back (ServerDomainInitTasK), so an empty "up to date" reply would clear them.
        return stringEnvelope(nodePayload());
    }

    /**
     * ServiceListResponse {ServiceVersion, ServiceNodeConfigList[one node per region, each with its
     * ServiceNodeConfigList of services]}: the socket services at the cloud TCP stand-in (ExternalUrl
     * is a bare host, as TCPSocketFactory dials it), the HTTP bases at this server (ending in "/").
     */
    public JsonObject nodePayload() {
        String modifyTime = state.getNodesModifyTime();
        String base = baseUrl();
        JsonArray regions = new JsonArray();
        for (String region : state.getRegions()) {
            JsonArray services = new JsonArray();
            for (String key : HttpState.TCP_KEYS) {
                services.add(node(region, key, HttpState.COMM_TCP, state.getCloudHost(), state.getCloudPort(), modifyTime));
            }
            for (String key : HttpState.HTTP_KEYS) {
                String url = "CommunityWeb".equals(key) ? base + WebPages.PATH_COMMUNITY : base;
                services.add(node(region, key, HttpState.COMM_HTTP, url, port(), modifyTime));
            }
            JsonObject node = new JsonObject();
            node.addProperty("ServiceNodeCode", region);
            node.addProperty("ServiceName", region);
            node.addProperty("ModifyTime", modifyTime);
            node.add("ServiceNodeConfigList", services);
            regions.add(node);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("ServiceVersion", state.getServiceVersion());
        payload.add("ServiceNodeConfigList", regions);
        return payload;
    }

    private static JsonObject node(String region, String key, int commType, String url, int port, String modifyTime) {
        JsonObject o = new JsonObject();
        o.addProperty("ServiceNodeCode", region);
        o.addProperty("ServiceKey", key);
        o.addProperty("ServiceName", key);
        o.addProperty("TerminalType", HttpState.TERMINAL_APP);
        o.addProperty("ExternalCommType", commType);
        o.addProperty("ExternalUrl", url);
        o.addProperty("ExternalPort", port);
        o.addProperty("ModifyTime", modifyTime);
        return o;
    }

    // ------------------------------------------------------------------ token

    /** The account named by the body's UID (or uid) whose token is the body's Token, or null. */
    public HttpAccount authorize(JsonObject body) {
        if (body == null) {
            return null;
        }
        JsonElement uid = body.has("UID") ? body.get("UID") : body.get("uid");
        JsonElement token = body.get("Token");
        if (uid == null || uid.isJsonNull() || token == null || token.isJsonNull()) {
            return null;
        }
        try {
            return state.authorize(uid.getAsInt(), token.getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    // ------------------------------------------------------------------ #3 device virtual types

    private Reply virtualTypes(Request request) {
        if (!"POST".equals(request.method)) {
            return wrongMethod(request, "POST");
        }
        JsonObject body = request.json();
        if (body == null) {
            return stringEnvelopeError(ERR_PARAMETER, "the body is not a JSON object");
        }
        if (authorize(body) == null) {
            return stringEnvelopeError(ERR_TOKEN, "unknown UID or token");
        }
        String appId = string(body, "APPID");
        if (!appId.isEmpty() && !appId.equals(AppSettings.get("appId"))) {
            return stringEnvelopeError(ERR_APP_ID, "unknown APPID");
        }
        String property = string(body, "Productproperty");
        String company = string(body, "CompanyCode");
        JsonArray list = new JsonArray();
        int sort = 0;
        for (HttpState.DeviceGroup group : state.getDeviceGroups()) {
            JsonArray subList = new JsonArray();
            for (HttpState.DeviceType type : group.types) {
                if (offered(type, property, company)) {
                    subList.add(virtualType(type.typeValue(), type.mainType, type.englishName, type.chineseName,
                            type.apPrefix, type.configWay, type.productProperty, type.companyCode, subList.size() + 1, null));
                }
            }
            if (subList.size() == 0) {
                continue;
            }
            sort++;
            if (group.types.size() == 1) {
                JsonObject only = subList.get(0).getAsJsonObject();
                only.addProperty("Sort", sort);
                list.add(only);
            } else {
                HttpState.DeviceType first = group.types.get(0);
                list.add(virtualType(group.typeValue(), group.mainType, group.englishName, group.chineseName,
                        null, first.configWay, first.productProperty, first.companyCode, sort, subList));
            }
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("DataVersion", state.getDeviceTypeVersion());
        payload.add("ProductTypeList", list);
        return stringEnvelope(payload);
    }

    /**
     * Whether a type is offered to an app with this product property ("Plat", "Customized",
     * "Plat,Customized", "All"; empty = all) and company code (a type with no company code is
     * everyone's).
     */
    private static boolean offered(HttpState.DeviceType type, String property, String company) {
        boolean propertyOk = property.isEmpty() || property.equalsIgnoreCase("All");
        for (String p : property.split(",")) {
            propertyOk |= p.trim().equalsIgnoreCase(type.productProperty);
        }
        boolean companyOk = type.companyCode.isEmpty() || type.companyCode.equalsIgnoreCase(company);
        return propertyOk && companyOk;
    }

    /** One VirtualDeviceType (HttpResponse/VirtualDeviceType's fields). */
    private JsonObject virtualType(String typeValue, int mainType, String englishName, String chineseName,
                                   String apPrefix, String configWay, String productProperty, String companyCode,
                                   int sort, JsonArray subList) {
        JsonObject o = new JsonObject();
        o.addProperty("TypeID", "VT" + typeValue.toUpperCase(Locale.US));
        o.addProperty("DevTypeValue", mainType);
        o.addProperty("Sort", sort);
        o.addProperty("CompanyCode", companyCode);
        o.addProperty("ProductProperty", productProperty);
        o.addProperty("TypeValue", typeValue);
        o.addProperty("TypeName", chineseName);
        o.addProperty("ICO", iconUrl("type", typeValue));
        o.addProperty("TypeEnglishName", englishName);
        o.addProperty("DevConfigWay", configWay);
        JsonObject describes = new JsonObject();
        describes.add("EN", desp(englishName, apPrefix, false));
        describes.add("CN", desp(chineseName, apPrefix, true));
        o.add("MultilingualDescribes", describes);
        JsonObject resources = new JsonObject();
        resources.add("DeviceInfo", extRes(iconUrl("info", typeValue)));
        o.add("ExtResources", resources);
        if (subList != null) {
            o.add("SubList", subList);
        }
        return o;
    }

    /**
     * A type's name in one language; a type (not a group) adds its AP prefix, the reset guide
     * RecoveryDeviceActivity shows (the guide, the help link's text and the start button's label)
     * and the two steps of the dialog that asks to join the device's hotspot.
     */
    private static JsonObject desp(String name, String apPrefix, boolean chinese) {
        JsonObject o = new JsonObject();
        o.addProperty("DevName", name);
        if (apPrefix != null) {
            o.addProperty("APPrefix", apPrefix);
            o.addProperty("STAConfigDesp", chinese ? name + ": 接通电源, 长按按键5秒, 直到指示灯快速闪烁"
                    : name + ": power it on and hold its button for 5 seconds, until its light flashes quickly");
            o.addProperty("STAConfigDesp2", chinese ? "指示灯没有快速闪烁?" : "Light not flashing quickly?");
            o.addProperty("STAConfigDesp3", chinese ? "指示灯已快速闪烁" : "The light flashes quickly");
            o.addProperty("APConfigDesp", chinese ? "打开手机的无线局域网设置" : "Open the phone's Wi-Fi settings");
            o.addProperty("APConfigDesp2", chinese ? "连接名为 " + apPrefix + "_xxxx 的热点, 然后返回"
                    : "Join the hotspot named " + apPrefix + "_xxxx, then come back");
        }
        return o;
    }

    private static JsonObject extRes(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("Type", "Image");
        o.addProperty("Content", url);
        return o;
    }

    private String iconUrl(String kind, String name) {
        return baseUrl() + ICON_PREFIX + kind + "/" + name + ".png";
    }

    // ------------------------------------------------------------------ #4 device type icons

    private Reply deviceIcons(Request request) {
        if (!"POST".equals(request.method)) {
            return wrongMethod(request, "POST");
        }
        JsonObject body = request.json();
        if (body == null) {
            return stringEnvelopeError(ERR_PARAMETER, "the body is not a JSON object");
        }
        if (authorize(body) == null) {
            return stringEnvelopeError(ERR_TOKEN, "unknown UID or token");
        }
        return stringEnvelope(deviceIconPayload());
    }

    /** [{TypeValue, ICO}] for every device type; TypeValue as OgeCommonDeviceModel.getDeviceIconUri looks it up. */
    public JsonArray deviceIconPayload() {
        JsonArray list = new JsonArray();
        for (HttpState.DeviceType type : state.getDeviceTypes()) {
            JsonObject o = new JsonObject();
            o.addProperty("TypeValue", type.typeValue());
            o.addProperty("ICO", iconUrl("device", type.typeValue()));
            list.add(o);
        }
        return list;
    }

    // ------------------------------------------------------------------ #5 SPLC/DownLoadLampIco

    private Reply lampIcons(Request request) {
        if (!"POST".equals(request.method)) {
            return wrongMethod(request, "POST");
        }
        JsonObject body = request.json();
        if (body == null) {
            return gsonEnvelope(ERR_PARAMETER, "the body is not a JSON object", null);
        }
        if (authorize(body) == null) {
            return gsonEnvelope(ERR_TOKEN, "unknown UID or token", null);
        }
        return gsonEnvelope(0, "", lampPayload(string(body, "LampTypeVersion")));
    }

    /**
     * DownloadLampIcoResponse.ResultBean {LampTypeVersion, LampTypeList[{LampType, LampIco,
     * LampSelectIco}]}: the types the app lacks (none when it already holds the current version).
     * The icons are "data:image/png;base64,..." strings: the app cuts them at the comma and
     * decodes the rest (AddLampInformationActivity, SplcHouseFragment), it does not fetch a URL.
     */
    public JsonObject lampPayload(String clientVersion) {
        String version = state.getLampTypeVersion();
        JsonArray list = new JsonArray();
        if (!version.equals(clientVersion)) {
            for (HttpState.LampType lamp : state.getLampTypes()) {
                int color = Png.colorOf("lamp" + lamp.lampType + lamp.name);
                JsonObject o = new JsonObject();
                o.addProperty("LampType", lamp.lampType);
                o.addProperty("LampIco", dataUri(Png.icon(ICON_SIZE, color, false)));
                o.addProperty("LampSelectIco", dataUri(Png.icon(ICON_SIZE, color, true)));
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("LampTypeVersion", version);
        data.add("LampTypeList", list);
        return data;
    }

    private static String dataUri(byte[] png) {
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png);
    }

    // ------------------------------------------------------------------ #6 Account/GetInfo

    private Reply accountInfo(Request request) {
        if (!"POST".equals(request.method)) {
            return wrongMethod(request, "POST");
        }
        JsonObject body = request.json();
        if (body == null) {
            return gsonEnvelope(ERR_PARAMETER, "the body is not a JSON object", null);
        }
        HttpAccount account = authorize(body);
        if (account == null) {
            return gsonEnvelope(ERR_TOKEN, "unknown uid or token", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("UID", account.getUid());
        data.addProperty("UserName", account.getUserName());
        data.addProperty("NickName", account.getNickName());
        data.addProperty("HeadImgURL", iconUrl("avatar", String.valueOf(account.getUid())));
        data.addProperty("HeadImgThumbnailURL", accountUpdates.avatarUrl(account.getUid(), iconUrl("avatar", account.getUid() + "_thumb")));
        return gsonEnvelope(0, "", data);
    }

    // ------------------------------------------------------------------ icons

    /**
     * GET ico/{type|device|info}/{TypeValue}.png for a known device type or group, ico/avatar/{uid}[_thumb].png
     * for a known account: a PNG drawn in a colour of its own.
     */
    private Reply icon(Request request) {
        if (!"GET".equals(request.method)) {
            return wrongMethod(request, "GET");
        }
        String[] parts = request.path.substring(ICON_PREFIX.length(), request.path.length() - ".png".length()).split("/");
        if (parts.length != 2) {
            return Reply.text(404, "no such icon");
        }
        String kind = parts[0].toLowerCase(Locale.US);
        String name = parts[1];
        boolean known;
        int size = ICON_SIZE;
        if (kind.equals("avatar")) {
            String uid = name.endsWith("_thumb") ? name.substring(0, name.length() - "_thumb".length()) : name;
            try {
                known = state.getAccount(Integer.parseInt(uid)) != null;
            } catch (NumberFormatException e) {
                known = false;
            }
            size = name.endsWith("_thumb") ? ICON_SIZE : 2 * ICON_SIZE;
        } else if (kind.equals("type") || kind.equals("device") || kind.equals("info")) {
            known = state.findDeviceType(name) != null || isGroup(name);
            size = kind.equals("info") ? 4 * ICON_SIZE : ICON_SIZE;
        } else {
            known = false;
        }
        if (!known) {
            return Reply.text(404, "no such icon");
        }
        return new Reply(200, "image/png", Png.icon(size, Png.colorOf(kind + "/" + name), false));
    }

    private boolean isGroup(String typeValue) {
        for (HttpState.DeviceGroup group : state.getDeviceGroups()) {
            if (group.typeValue().equalsIgnoreCase(typeValue)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ stand-alone

    /**
     * Runs the HTTP stand-in alone until killed (from the project's root, so that the settings file
     * is found). Options: --port= (default 18080), --cloud-tcp=host:port (default 127.0.0.1:19799),
     * --account=uid,userName,token,nickName (may repeat).
     */
    public static void main(String[] args) throws Exception {
        CloudHttpServer server = new CloudHttpServer();
        for (String arg : args) {
            String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
            if (arg.startsWith("--port=")) {
                server.setPort(Integer.parseInt(value));
            } else if (arg.startsWith("--cloud-tcp=")) {
                int colon = value.lastIndexOf(':');
                server.setCloudTcp(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1)));
            } else if (arg.startsWith("--account=")) {
                String[] f = value.split(",", 4);
                server.putAccount(Integer.parseInt(f[0]), f[1], f[2], f.length > 3 ? f[3] : f[1]);
            } else {
                System.err.println("unknown option " + arg);
                System.exit(2);
            }
        }
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("cloud HTTP " + server.baseUrl() + "  (socket services -> "
                + server.state().getCloudHost() + ":" + server.state().getCloudPort() + ")");
        Thread.currentThread().join();
    }
}
