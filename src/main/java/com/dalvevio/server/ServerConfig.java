/*
 * Resolves the socket endpoints and HTTP base addresses for the active region, and builds request
 * and web page URLs from them. initServerConfig picks a region code, selects that region's node
 * list and copies each keyed node's external URL and port into public static fields. It pushes the
 * app socket endpoints into the phone info model and then fills any field that is still empty or
 * zero with a built-in default. getServerUrl and getFormatUrl only read those static fields, so
 * they return region-specific addresses only after initServerConfig has run; before that they
 * concatenate onto empty strings. All state lives in mutable static fields with no
 * synchronization.
 */
package com.dalvevio.server;

import android.text.TextUtils;

import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.HttpResponse.ServiceNode;
import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

public class ServerConfig {
    private static final String TAG = "ServerConfig";
    /**
     * Highest-priority flag: it forces the "config_tata" file name in initConfigFilePath and the
     * fixed "TaTaRegion" code in initServerConfig, overriding OUTERNET_ALIYUN and INTERNET.
     */
    public static boolean TATAPRODUCT;
    //    内网还是外网标识
    public static boolean INTERNET;
    /**
     * Changes only when initConfigFilePath runs, so after changing any of the flags that method
     * must be called again before this value is read.
     */
    public static String FILE_PATH = "config";
    public static boolean OUTERNET_ALIYUN = true;//是否是正式的外网地址

    static {
        // Assigns the same value as the field initializer, so it has no effect of its own.
        FILE_PATH = "config";
    }

    /**
     * The flags are checked in a fixed order: TATAPRODUCT, then OUTERNET_ALIYUN, then INTERNET.
     * For example, TATAPRODUCT false, OUTERNET_ALIYUN false and INTERNET true gives "config_test".
     * Because OUTERNET_ALIYUN starts as true, the default flags give "config".
     */
    public static void initConfigFilePath() {
        if (TATAPRODUCT) {
            FILE_PATH = "config_tata";
        } else {
            if (OUTERNET_ALIYUN) {
                FILE_PATH = "config";
            } else {
                if (INTERNET) {
                    FILE_PATH = "config_test";
                } else {
                    FILE_PATH = "config_dev";
                }
            }
        }
    }


    /**
     * 局域网组播/广播的地址与端口
     */
    public static final class Mutilcast {
        /**
         * Fixed LAN multicast group and port, separate from the response port below. They are
         * never overwritten by server configuration.
         */
        public static final String LOCALMULTICASTIP = "239.145.145.145";
        public static final int LOCALMULTICASTPORT = 10003;
        /**
         * 智能设备发送响应包的目标端口
         */
        public static final int LOCALBROADCASTPORT = 20003;
    }

    //数据模版1
    public static String serverIp = "";
    /**
     * Throughout these pairs, an empty string or a port of 0 means "not yet resolved".
     * initServerConfig replaces either with a built-in default after its lookups, so these values
     * appear only before that call.
     */
    public static int serverPort = 0;
    //数据模版2
    public static String standyByServerIp = "";
    public static int standyByServerPort = 0;
    //网关socket地址
    public static String gatewayServiceIp = "";
    /**
     * Paired with gatewayServiceIp; both are read from the node whose key matches
     * ServiceKeyType.APPGateway.
     */
    public static int gatewayServicePortPort = 0;
    //备用网关socket地址
    public static String standBygatewayServiceIp = "";
    public static int standBygatewayServicePort = 0;
    //网关MDS地址
    public static String appCommMDSServiceIp = "";
    public static int appCommMDSServicePort = 0;
    /**
     * Filled from the APPGatewayMDS node, in the same way as the APPCommMDS pair above.
     */
    public static String appGatewayMDSServiceIp = "";
    public static int appGatewayMDSServicePort = 0;
    //红外智能插座 网关socket地址
    public static String deviceGatewayServiceIp = "";
    /**
     * Unlike the app endpoints, the device gateway pairs are never written to the phone info model
     * and get no fallback, so they stay empty and 0 when the region has no matching node.
     */
    public static int deviceGatewayServicePort = 0;
    //备用红外智能插座 网关socket地址
    public static String deviceStandBygatewayServiceIp = "";
    public static int deviceStandBygatewayServicePort = 0;

    public static final String DEFAULT_DEVICE_IP_ADDRESS = "192.168.168.168";
    /**
     * Each base address is the external URL of the node with the matching key. getServerUrl
     * prefixes it to a relative path with no separator, so the base must carry its own trailing
     * slash.
     */
    public static String CAPI_SERVER_ADDRESS = "";// 服务器地址
    public static String PAPI_SERVER_ADDRESS = "";// 服务器地址
    public static String FISH_WEB_SERVER_ADDRESS = "";// 服务器地址
    public static String IRAPI_SERVER_ADDRESS = "";
    public static String DOCAPI_SERVER_ADDRESS = "";// 服务器地址
    public static String DOCWeb_SERVER_ADDRESS = "";// 服务器地址
    public static String DOCWeb_SERVER_ADDRESS2 = "";// 服务器地址
    public static String CommunityWeb_SERVER_ADDRESS = "";// 服务器地址
    public static String FeedbackWeb_SERVER_ADDRESS = "";// 服务器地址
    /**
     * IcoUrl and CommunityWeb get no fallback at the end of initServerConfig, so they remain empty
     * if the region lacks those nodes.
     */
    public static String IcoUrl_SERVER_ADDRESS = "";// Ico图片的服务器地址
    public static String PapiMDSNode_SERVER_ADDRESS = "";// 服务器地址

    /**
     * Paths are relative and have no leading slash, so they are meant to be appended to a base,
     * e.g. getServerUrl(ServiceKeyType.PAPI, PAPI_GetAreaList).
     */
    public static String PAPI_ACCOUNT_URL_MODIFY_NEW = "Account/UpdateAccountInfo";
    public static String PAPI_ACCOUNT_URL_GET_ACCOUNT_INFO_NEW = "Account/GetInfo";
    public static String PAPI_ACCOUNT_URL_FEEDBACK_NEW = "FeedBack/Submit";
    public static String PAPI_GetAreaList = "LanguageAreaCode/GetAreaList";
    public static String PAPI_GetConfigList = "ServiceNodeConfig/GetConfigList";
    public static String PAPI_GetAppShowVirtualList = "PlatApi/DeviceVirtualType/GetDeviceVirtualTypeList";
    public static String PAPI_GetDeviceTypeIcoList = "DeviceType/GetDeviceTypeIcoList";

    /**
     * Takes five placeholders in order: language code, area code, token, UID as an integer (%d),
     * and APPID. getFormatUrl case 3 fills it and appends it to the CommunityWeb base.
     */
    public static final String Community = "#/community?LanguageCode=%s&LanguageAreaCode=%s&Token=%s&UID=%d&APPID=%s";
    /**
     * Its argument order differs from the other templates: token, UID, language code, APPID.
     * getFormatUrl case 4 pairs it with the FeedbackWeb base, not DOCWeb.
     */
    public static final String DOCWeb_DOC_FEEDBACK = "index.html#/index?Token=%s&UID=%d&LanguageCode=%s&APPID=%s";

    //料理大全接口 PAPI_SERVER_ADDRESS
    public static String PAPI_SearchCookerRecipe = "CookerApi/CookerRecipe/Search";
    public static String PAPI_CookerRecipeDetail = "CookerApi/CookerRecipe/Detail";
    public static String PAPI_CookerRecipeRecipeImgs = "CookerApi/CookerRecipe/RecipeImgs";
    public static String PAPI_CookerRecipeHome = "CookerApi/CookerRecipe/Home";
    public static String PAPI_CookerRecipeRecipeListByCategoryID = "CookerApi/CookerRecipe/RecipeListByCategoryID";
    public static String PAPI_CookerCookerRecord = "CookerApi/Cooker/CookerRecord";

    //鱼缸操作记录查看
    public static String CAPI_FISH_QUERY_RECODE = "FeedingFish/FeedingRecord";

    /**
     * Takes a string followed by two integers; formatting with a non-integer in either %d slot
     * throws IllegalFormatConversionException.
     */
    public static String FISH_INFO = "FeedingInfo.html?token=%s&uid=%d&relationID=%d";

    // plug------------
    public static String CAPI_PLUG_URL_POWER_STATIS_BY_DATE = "PlugApi/Plug/PowerStatisByDate";
    /**
     * Relative paths with no base of their own; the caller decides which base they join by the key
     * it passes to getServerUrl.
     */
    public static String CAPI_ACCOUNT_URL_RECORD = "PlugApi/Plug/SwitchRecord";
    public static String CAPI_ACCOUNT_URL_MULTIRECORD = "PlugApi/Plug/MultiSwitchRecord";

    // Fan---------
    public static String CAPI_FAN_QUERY_RECODE = "Fan/SwitchRecord";
    public static String CAPI_FAN_URL_POWER_STATIS_BY_DATE = "Fan/PowerStatisByDate";

    /**
     * PLC智能灯
     */
    public static String CAPI_SPLC_UPDATELAYOUT = "SPLC/UpdateLayout";
    public static String CAPI_SPLC_DOWNLOADLAYOUT = "SPLC/DownLoadLayout";
    public static String CAPI_SPLC_UPDATELAYOUT_BG_IMAGE = "SPLC/UpdateLayoutBgImage";
    public static String CAPI_SPLC_DOWNLOADLAYOUT_BG_IMAGE = "SPLC/DownLoadLayoutBgImage";
    public static String CAPI_SPLC_DOWNLOAD_ICO = "SPLC/DownLoadLampIco";
    public static String CAPI_SPLC_GETLINEINFO = "SPLC/GetLineInfo";
    public static String CAPI_SPLC_UPDATELINENAME = "SPLC/UpdateLineName";

    /**
     * Every IR path starts with "api/", so it relies on the IRAPI base ending in "/", as the
     * built-in default does.
     */
    public static String IR_GET_CODESET_DETAIL = "api/InfraredBusinessService/GetInfraredCodeSetDetailInfo";
    public static String IR_GET_BRAND_LIST = "api/InfraredBusinessService/GetBrandList";
    public static String IR_GET_BRAND_DETAIL = "api/InfraredBusinessService/GetBrandInfoByBrandID";
    public static String IR_GET_APPLIANCE_LIST = "api/InfraredBusinessService/GetApplianceTypeList";
    public static String IR_GET_APPLIANCE_DETAIL = "api/InfraredBusinessService/GetApplianceTypeInfoById";
    public static String IR_ONE_KEY_MATCH = "api/InfraredBusinessService/OneKeyMatchCode";
    public static String IR_ONE_KEY_MATCH_GET_RESULT = "api/InfraredBusinessService/GetOneKeyMatchCodeResult";
    public static String IR_GET_SIMPLIFY_CODE_BY_BRAND = "api/InfraredBusinessService/GetCodeSetByBrand";
    public static String IR_GET_HOT_BRAND_LIST = "api/InfraredBusinessService/GetHotBrandList";


    /**
     * Bare operation names with no path segments or placeholders.
     */
    public static String GET_FIRMWARE_VERSION = "getFirmwareVersion";
    public static String DOWNLOAD_FIRMWARE = "downloadFirmware";
    public static String GET_OPERATING_RECORD = "getOperatingRecord";
    public static String GET_POWER_STATISTICS = "getPowerStatistics";

    /**
     * Expects the full region list, where each entry carries a region code and its own config list
     * of keyed nodes. A null list throws at the first size() call, outside any try block.
     */
    public static void initServerConfig(List<ServiceNode> serviceNodeList) {

        String serviceNodeCode = null;
        // Any exception here, such as a missing language area, is swallowed and leaves the code
        // null, so execution falls through to the fallback below.
        try {
            if (TATAPRODUCT) {
                serviceNodeCode = "TaTaRegion";
            } else {
                LanguageArea languageArea = MyApplication.getInstance().getLanguageArea();
                serviceNodeCode = languageArea.getServiceNodeCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty region code falls back to "CNRegion".
        if (TextUtils.isEmpty(serviceNodeCode)) {
            L.e(TAG, "初始化服务器时  区域语言为空");
            serviceNodeCode = "CNRegion";
        }

        // Starts empty, so when no region matches, every lookup below returns null and only the
        // previous or default values apply.
        List<ServiceNode> serviceNodeConfigList = new ArrayList<ServiceNode>();

        // The comparison ignores case and the loop does not break, so if two regions share a code,
        // the last one wins.
        for (int i = 0; i < serviceNodeList.size(); i++) {
            if (serviceNodeCode.equalsIgnoreCase(serviceNodeList.get(i).getServiceNodeCode())) {
                serviceNodeConfigList = serviceNodeList.get(i).getServiceNodeConfigList();
            }
        }

        try {
            // Each socket block has its own try, so a failure in one does not stop the rest. The
            // port is narrowed to short, keeping the low 16 bits: 19799 passes unchanged, but
            // 40000 would arrive as -25536. Defaults are applied only at the end, so a missing
            // node writes the current field value to the model, which is empty and 0 on a first
            // run.
            ServiceNode node = getServerIpFromList(ServiceKeyType.APPComm, serviceNodeConfigList);
            if (node != null) {
                serverIp = node.getExternalUrl();
                serverPort = node.getExternalPort();
            }
            MyApplication.getInstance().getC_phoneInfoModel().setParamContent(1025,
                    serverIp);
            MyApplication.getInstance().getC_phoneInfoModel().setParamContent(1026,
                    (short) serverPort);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Same pattern for the spare app endpoint: look up the node, copy URL and port, then
            // push both to the model.
            ServiceNode node = getServerIpFromList(ServiceKeyType.APPCommSpare, serviceNodeConfigList);
            if (node != null) {
                standyByServerIp = node.getExternalUrl();
                standyByServerPort = node.getExternalPort();
            }
            MyApplication.getInstance().getC_phoneInfoModel()
                    .setParamContent(5121, standyByServerIp);
            MyApplication.getInstance().getC_phoneInfoModel().setParamContent(5122,
                    (short) standyByServerPort);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Same pattern for the primary app gateway, writing into gatewayServiceIp and
            // gatewayServicePortPort.
            ServiceNode node = getServerIpFromList(ServiceKeyType.APPGateway, serviceNodeConfigList);
            if (node != null) {
                gatewayServiceIp = node.getExternalUrl();
                gatewayServicePortPort = node.getExternalPort();
            }
            MyApplication.getInstance().getC_phoneInfoModel().setParamContent(513,
                    gatewayServiceIp);
            MyApplication.getInstance().getC_phoneInfoModel().setParamContent(
                    514, (short) gatewayServicePortPort);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Same pattern for the spare app gateway.
            ServiceNode node = getServerIpFromList(ServiceKeyType.APPGatewaySpare, serviceNodeConfigList);
            if (node != null) {
                standBygatewayServiceIp = node.getExternalUrl();
                standBygatewayServicePort = node.getExternalPort();
            }
            MyApplication.getInstance().getC_phoneInfoModel()
                    .setParamContent(769, standBygatewayServiceIp);
            MyApplication.getInstance().getC_phoneInfoModel().setParamContent(
                    770, (short) standBygatewayServicePort);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Same pattern for the APPCommMDS endpoint.
            ServiceNode node = getServerIpFromList(ServiceKeyType.APPCommMDS, serviceNodeConfigList);
            if (node != null) {
                appCommMDSServiceIp = node.getExternalUrl();
                appCommMDSServicePort = node.getExternalPort();
            }
            MyApplication.getInstance().getC_phoneInfoModel().setParamContent(6145,
                    appCommMDSServiceIp);
            MyApplication.getInstance().getC_phoneInfoModel().setParamContent(
                    6146, (short) appCommMDSServicePort);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Same pattern for the APPGatewayMDS endpoint.
            ServiceNode node = getServerIpFromList(ServiceKeyType.APPGatewayMDS, serviceNodeConfigList);
            if (node != null) {
                appGatewayMDSServiceIp = node.getExternalUrl();
                appGatewayMDSServicePort = node.getExternalPort();
            }
            MyApplication.getInstance().getC_phoneInfoModel()
                    .setParamContent(6401, appGatewayMDSServiceIp);
            MyApplication.getInstance().getC_phoneInfoModel().setParamContent(
                    6402, (short) appGatewayMDSServicePort);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The device gateway values are only stored in the static fields; nothing is pushed to
            // the phone info model.
            ServiceNode node = getServerIpFromList(ServiceKeyType.DevGateway, serviceNodeConfigList);
            if (node != null) {
                deviceGatewayServiceIp = node.getExternalUrl();
                deviceGatewayServicePort = node.getExternalPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ServiceNode node = getServerIpFromList(ServiceKeyType.DevGatewaySpare, serviceNodeConfigList);
            if (node != null) {
                deviceStandBygatewayServiceIp = node.getExternalUrl();
                deviceStandBygatewayServicePort = node.getExternalPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The HTTP base lookups sit outside any try block, so an exception here reaches the
        // caller. Only the URL is taken from each node; its port is ignored.
        ServiceNode node = getServerIpFromList(ServiceKeyType.CAPI, serviceNodeConfigList);
        if (node != null) {
            CAPI_SERVER_ADDRESS = node.getExternalUrl();
        }
        ServiceNode node2 = getServerIpFromList(ServiceKeyType.PAPI, serviceNodeConfigList);
        if (node2 != null) {
            PAPI_SERVER_ADDRESS = node2.getExternalUrl();
        }
        ServiceNode fishWeb = getServerIpFromList(ServiceKeyType.FishWeb, serviceNodeConfigList);
        if (fishWeb != null) {
            FISH_WEB_SERVER_ADDRESS = fishWeb.getExternalUrl();
        }
        ServiceNode IRAPINode = getServerIpFromList(ServiceKeyType.IRAPI, serviceNodeConfigList);
        if (IRAPINode != null) {
            IRAPI_SERVER_ADDRESS = IRAPINode.getExternalUrl();
        }
        ServiceNode node3 = getServerIpFromList(ServiceKeyType.DOCAPI, serviceNodeConfigList);
        if (node3 != null) {
            DOCAPI_SERVER_ADDRESS = node3.getExternalUrl();
        }
        ServiceNode node4 = getServerIpFromList(ServiceKeyType.DOCWeb, serviceNodeConfigList);
        if (node4 != null) {
            DOCWeb_SERVER_ADDRESS = node4.getExternalUrl();
        }
        ServiceNode node5 = getServerIpFromList(ServiceKeyType.DOCWeb2, serviceNodeConfigList);
        if (node5 != null) {
            DOCWeb_SERVER_ADDRESS2 = node5.getExternalUrl();
        }

        ServiceNode node6 = getServerIpFromList(ServiceKeyType.CommunityWeb, serviceNodeConfigList);
        if (node6 != null) {
            CommunityWeb_SERVER_ADDRESS = node6.getExternalUrl();
        }
        ServiceNode feedbackWeb = getServerIpFromList(ServiceKeyType.FeedbackWeb, serviceNodeConfigList);
        if (feedbackWeb != null) {
            FeedbackWeb_SERVER_ADDRESS = feedbackWeb.getExternalUrl();
        }

        ServiceNode icoNode = getServerIpFromList(ServiceKeyType.IcoUrl, serviceNodeConfigList);
        if (icoNode != null) {
            IcoUrl_SERVER_ADDRESS = icoNode.getExternalUrl();
        }

        ServiceNode node7 = getServerIpFromList(ServiceKeyType.PAPIMDS, serviceNodeConfigList);
        if (node7 != null) {
            PapiMDSNode_SERVER_ADDRESS = node7.getExternalUrl();
        }

        L.v("ServerConfig", "");
        // Fallbacks run after all lookups and replace only empty strings and zero ports, so any
        // value a node supplied is kept.
        if (TextUtils.isEmpty(serverIp)) {
            serverIp = "203.0.113.10";
        }
        if (serverPort == 0) {
            serverPort = 19799;
        }
        if (TextUtils.isEmpty(standyByServerIp)) {
            standyByServerIp = "203.0.113.10";
        }
        if (standyByServerPort == 0) {
            standyByServerPort = 19899;
        }
        if (TextUtils.isEmpty(gatewayServiceIp)) {
            gatewayServiceIp = "acom.vendor.example";
        }
        if (gatewayServicePortPort == 0) {
            gatewayServicePortPort = 19500;
        }
        if (TextUtils.isEmpty(standBygatewayServiceIp)) {
            standBygatewayServiceIp = "acom.vendor.example";
        }
        if (standBygatewayServicePort == 0) {
            standBygatewayServicePort = 19600;
        }
        // The MDS pairs fall back to fixed defaults in the same way when no node supplied them.
        if (TextUtils.isEmpty(appCommMDSServiceIp)) {
            appCommMDSServiceIp = "192.168.2.158";
        }
        if (appCommMDSServicePort == 0) {
            appCommMDSServicePort = 9091;
        }
        if (TextUtils.isEmpty(appGatewayMDSServiceIp)) {
            appGatewayMDSServiceIp = "192.168.2.158";
        }
        if (appGatewayMDSServicePort == 0) {
            appGatewayMDSServicePort = 9091;
        }
        // HTTP fallbacks cover CAPI, PAPI, FishWeb, IRAPI, DOCAPI, DOCWeb, DOCWeb2, PAPIMDS and
        // FeedbackWeb only.
        if (TextUtils.isEmpty(CAPI_SERVER_ADDRESS)) {
            CAPI_SERVER_ADDRESS = "http://capi.vendor.example/"; // 服务器地址
        }
        if (TextUtils.isEmpty(PAPI_SERVER_ADDRESS)) {
            PAPI_SERVER_ADDRESS = "http://papi.vendor.example/"; // 服务器地址
        }
        if (TextUtils.isEmpty(FISH_WEB_SERVER_ADDRESS)) {
            FISH_WEB_SERVER_ADDRESS = "http://fish.vendor.example/"; // 服务器地址
        }
        if (TextUtils.isEmpty(IRAPI_SERVER_ADDRESS)) {
            IRAPI_SERVER_ADDRESS = "http://irapi.vendor.example/";
        }
        if (TextUtils.isEmpty(DOCAPI_SERVER_ADDRESS)) {
            DOCAPI_SERVER_ADDRESS = "http://docapi.vendor.example/"; // 服务器地址
        }
        if (TextUtils.isEmpty(DOCWeb_SERVER_ADDRESS)) {
            DOCWeb_SERVER_ADDRESS = "http://doc.vendor.example/"; // 服务器地址
        }

        if (TextUtils.isEmpty(DOCWeb_SERVER_ADDRESS2)) {
            DOCWeb_SERVER_ADDRESS2 = "http://doc2.vendor.example"; // 服务器地址
        }
        if (TextUtils.isEmpty(PapiMDSNode_SERVER_ADDRESS)) {
            PapiMDSNode_SERVER_ADDRESS = "http://192.168.2.158/"; // 服务器地址
        }
        if (TextUtils.isEmpty(FeedbackWeb_SERVER_ADDRESS)) {
            FeedbackWeb_SERVER_ADDRESS = "http://feedback.vendor.example/"; // 服务器地址
        }
    }

    /**
     * Scans the list linearly and returns the first node whose service key equals the enum's key,
     * ignoring case. The result is the node itself, not an IP. It returns null for an empty list
     * or when no key matches; a null list or null key type throws.
     */
    public static ServiceNode getServerIpFromList(ServiceKeyType serviceKeyType, List<ServiceNode> list) {
        for (int i = 0; i < list.size(); i++) {
            if (serviceKeyType.getKey().equalsIgnoreCase(list.get(i).getServiceKey())) {
                return list.get(i);
            }
        }
        return null;

    }

    /**
     * Plain string concatenation of base and path. The second parameter can be any relative path
     * or template, whatever its name. Keys without a case here, such as APPComm or DevGateway,
     * leave the result as an empty string. For example, PAPI with a base ending in "/" and
     * "Account/GetInfo" yields that base followed directly by "Account/GetInfo".
     */
    public static String getServerUrl(ServiceKeyType serviceKeyType, String fishInfo) {
        String url = "";
        switch (serviceKeyType) {
            case CAPI:
                url = CAPI_SERVER_ADDRESS + fishInfo;
                break;
            case PAPI:
                url = PAPI_SERVER_ADDRESS + fishInfo;
                break;
            case IRAPI:
                url = IRAPI_SERVER_ADDRESS + fishInfo;
                break;
            case FishWeb:
                url = FISH_WEB_SERVER_ADDRESS + fishInfo;
                break;
            case DOCAPI:
                url = DOCAPI_SERVER_ADDRESS + fishInfo;
                break;
            case DOCWeb:
                url = DOCWeb_SERVER_ADDRESS + fishInfo;
                break;
            case DOCWeb2:
                url = DOCWeb_SERVER_ADDRESS2 + fishInfo;
                break;
            case FeedbackWeb:
                url = FeedbackWeb_SERVER_ADDRESS + fishInfo;
                break;
            case IcoUrl:
                url = IcoUrl_SERVER_ADDRESS + fishInfo;
                break;
            case PAPIMDS:
                url = PapiMDSNode_SERVER_ADDRESS + fishInfo;
                break;
            case CommunityWeb:
                url = CommunityWeb_SERVER_ADDRESS + fishInfo;
                break;
        }
        return url;
    }

    /**
     * webType 1 to 4 selects the template and base; any other value returns an empty string.
     * nodeCode is used only by case 2. url is assigned only after String.format succeeds, so a
     * thrown exception, such as a null language area or a non-integer UID in a %d slot, is caught
     * and the method returns an empty string. Every call logs the result at error level.
     */
    public static String getFormatUrl(int webType, String nodeCode) {
        String url = "";
        try {
            LanguageArea languageArea = MyApplication.getInstance().getLanguageArea();
            switch (webType) {
                case 1:
                    // Case 1 joins the DOCWeb2 base with the home template and fills language
                    // code, area code, token, UID and APPID in that order.
                    url = String.format(getServerUrl(ServiceKeyType.DOCWeb2, DOCWeb_DOC_MAIN),
                            languageArea.getLanguageCode(), languageArea.getLanguageAreaCode(),
                            SeeTimeSmartSDK.getInstance().getAccessToken(), SeeTimeSmartSDK.getInstance().getUid(), AppConstant.APPID);
                    break;
                case 2:
                    // Case 2 uses the same base with the operation template, inserting nodeCode
                    // between UID and APPID.
                    url = String.format(getServerUrl(ServiceKeyType.DOCWeb2, DOCWeb_DOC_MODEL),
                            languageArea.getLanguageCode(), languageArea.getLanguageAreaCode(),
                            SeeTimeSmartSDK.getInstance().getAccessToken(), SeeTimeSmartSDK.getInstance().getUid(), nodeCode, AppConstant.APPID);
                    break;
                case 3:
                    // Case 3 builds the community page URL from the CommunityWeb base, which has
                    // no built-in default, so an unresolved base yields just the filled template.
                    url = String.format(getServerUrl(ServiceKeyType.CommunityWeb, Community),
                            languageArea.getLanguageCode(), languageArea.getLanguageAreaCode(),
                            SeeTimeSmartSDK.getInstance().getAccessToken(), SeeTimeSmartSDK.getInstance().getUid(), AppConstant.APPID);
                    break;
                case 4:
                    // Arguments follow the feedback template's order: token, UID, language code,
                    // APPID. The area code is not passed.
                    url = String.format(getServerUrl(ServiceKeyType.FeedbackWeb, DOCWeb_DOC_FEEDBACK),
                            SeeTimeSmartSDK.getInstance().getAccessToken(), SeeTimeSmartSDK.getInstance().getUid(),
                            languageArea.getLanguageCode(), AppConstant.APPID);
                    break;
            }
            L.e(TAG, "getFormatUrl=" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Used above its declaration, which Java allows for static final constants. MAIN has five
     * placeholders; MODEL has six, with NodeCode placed just before APPID.
     */
    public static final String DOCWeb_DOC_MAIN = "#/home?LanguageCode=%s&LanguageAreaCode=%s&Token=%s&UID=%d&APPID=%s";
    public static final String DOCWeb_DOC_MODEL = "#/operation?LanguageCode=%s&LanguageAreaCode=%s&Token=%s&UID=%d&NodeCode=%s&APPID=%s";
}
