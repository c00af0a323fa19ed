/*
 * Acts as the application object and the shared holder of app-wide state, reached through the
 * static getInstance. onCreate stores the singleton, registers activity lifecycle callbacks and
 * sets up XLog to write to the Android log and to a folder on external storage. A separate
 * one-time start() loads language areas, lamp types and server domains, picks the UI language,
 * starts the SDK and its device-list task, and loads cached device icons. It then installs the
 * crash handler and launches a background thread that reconnects to the server when it stops
 * responding. Other code reads and replaces the language, service-node, lamp-type and icon data
 * through the getters and setters.
 */
package com.dalvevio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.interceptor.BlacklistTagsFilterInterceptor;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.dalvevio.Callbacks.SuperActivityLifecycleCallbacks;
import com.dalvevio.HttpResponse.DeviceICO;
import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.HttpResponse.ServiceNode;
import com.dalvevio.ServerConfigInit.LamptypeInitTask;
import com.dalvevio.ServerConfigInit.LanguageAreaInitTask;
import com.dalvevio.ServerConfigInit.ServerDomainInitTasK;
import com.dalvevio.api.SeeTimeBLESDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.bean.DownloadLampIcoResponse;
import com.dalvevio.data.utils.LanguageUtils;
import com.dalvevio.http.GetDeviceIconTask;
import com.dalvevio.params.C_PhoneInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {


    private static final String TAG = "MyApplication";

    public static HashMap<String, Boolean> mGroupSwitchStateMap = new HashMap<String, Boolean>();
    /**
     * Assigned in onCreate; it is null before that.
     */
    protected static MyApplication mInstance;
    public static final String SDCARD_LOG = "/0_SupperApp/";
    /**
     * Set by the first call to start(); later calls return at once.
     */
    private boolean init = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        // path must be set before initLog(), because the FilePrinter is built from it.
        path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + SDCARD_LOG;
        initLog();
    }

    /**
     * The order matters here: initLang() reads the language-area list, so it runs after
     * LanguageAreaInitTask.init().
     */
    public void start() {
        if (init) {
            return;
        }
        init = true;
        LanguageAreaInitTask.init();
        initLang();
        LamptypeInitTask.init();
        ServerDomainInitTasK.init();
        SeeTimeSmartSDK.getInstance().init(this);
        SeeTimeSmartSDK.getInstance().startGetUserDeviceListTask();
        setDeviceICOS(new GetDeviceIconTask().getCachedData());
        // The ExceptionHandler is built before setDefaultUncaughtExceptionHandler runs, so it
        // captures the handler that was default until now.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(mInstance));
        // 定时检测服务器响应是否超时
        new Thread(new ServiceAliveCheckTask()).start();
    }

    protected List<DeviceICO> mDeviceICOS;

    /**
     * Maps each icon's trimmed type value to its ICO string, and is rebuilt by setDeviceICOS.
     */
    protected Map<String, String> mDeviceICOsMap = new HashMap<String, String>();

    public Map<String, String> getDeviceICOsMap() {
        return mDeviceICOsMap;
    }

    public void setDeviceICOsMap(Map<String, String> mDeviceICOsMap) {
        this.mDeviceICOsMap = mDeviceICOsMap;
    }

    public List<DeviceICO> getDeviceICOS() {
        return mDeviceICOS;
    }

    /**
     * A null list is ignored, so the old list and map stay in place. Otherwise the map is cleared
     * and refilled; for a duplicate type value, the later entry wins. For example, type values " A
     * " and "A" become one key "A". An exception part way through leaves the map partly filled,
     * but the list is still stored.
     */
    public void setDeviceICOS(List<DeviceICO> mDeviceICOS) {
        if (mDeviceICOS == null)
            return;
        mDeviceICOsMap.clear();
        try {
            for (int i = 0; i < mDeviceICOS.size(); i++) {
                mDeviceICOsMap.put(mDeviceICOS.get(i).getTypeValue().trim(), mDeviceICOS.get(i).getICO());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mDeviceICOS = mDeviceICOS;
    }

    protected SuperActivityLifecycleCallbacks activityLifecycleCallbacks = new SuperActivityLifecycleCallbacks();

    public SuperActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return activityLifecycleCallbacks;
    }

    public void setActivityLifecycleCallbacks(
            SuperActivityLifecycleCallbacks activityLifecycleCallbacks) {
        this.activityLifecycleCallbacks = activityLifecycleCallbacks;
    }

    protected LanguageArea mLanguageArea;

    public LanguageArea getLanguageArea() {
        return mLanguageArea;
    }

    public void setLanguageArea(LanguageArea languageArea) {
        this.mLanguageArea = languageArea;
    }


    public static MyApplication getInstance() {
        return mInstance;
    }


    protected List<LanguageArea> mLanguageAreas;

    /**
     * Created lazily, so after setLanguageAreas(null) the next call returns a fresh empty list
     * rather than null.
     */
    public List<LanguageArea> getLanguageAreas() {
        if (mLanguageAreas == null)
            mLanguageAreas = new ArrayList<LanguageArea>();
        return mLanguageAreas;
    }

    public void setLanguageAreas(List<LanguageArea> mLanguageAreas) {
        this.mLanguageAreas = mLanguageAreas;
    }

    protected List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> mLampTypeList;

    public List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> getLampTypeList() {
        if (mLampTypeList == null)
            mLampTypeList = new ArrayList<>();
        return mLampTypeList;
    }

    public void setLampType(List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> lampType) {
        this.mLampTypeList = lampType;
    }

    protected List<ServiceNode> mServiceNodes;

    /**
     * The default code used until setServiceNodeCode replaces it.
     */
    protected String serviceNodeCode = "CNRegion";

    protected String path;

    protected C_PhoneInfoModel mC_phoneInfoModel = new C_PhoneInfoModel();

    public C_PhoneInfoModel getC_phoneInfoModel() {
        return mC_phoneInfoModel;
    }

    public void setC_phoneInfoModel(C_PhoneInfoModel c_phoneInfoModel) {
        this.mC_phoneInfoModel = c_phoneInfoModel;
    }

    public List<ServiceNode> getServiceNodes() {
        if (mServiceNodes == null) {
            mServiceNodes = new ArrayList<ServiceNode>();
        }
        return mServiceNodes;
    }

    public void setServiceNodes(List<ServiceNode> mServiceNodes) {
        this.mServiceNodes = mServiceNodes;
    }

    private void initLog() {

        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(2)                                      // 指定日志级别，低于该级别的日志将不会被打印
                .tag(TAG)                                         // 指定 TAG，默认为 "X-LOG"
                .b()                                           // 允许打印日志边框
                .addInterceptor(new BlacklistTagsFilterInterceptor(// 添加黑名单 TAG 过滤器
                        "blacklist1", "blacklist2", "blacklist3")
                )
                .build();

        Printer androidPrinter = new AndroidPrinter();             // 通过 android.util.Log 打印日志的打印器
        Printer consolePrinter = new ConsolePrinter();           // 通过 System.out 打印日志到控制台的打印器
        // Output goes to logcat and to files under path, named by MyDateFileNameGenerator. With
        // NeverBackupStrategy, the files are not rotated.
        XLog.init(                                                 // 初始化XLog
                config,                                            // 指定日志配置
                androidPrinter,
                new FilePrinter                                    // 打印日志到文件的打印器
                        .Builder(path)      // 指定保存日志文件的路径,e.g. /sdcard/a/b/c/
                        .fileNameGenerator(new MyDateFileNameGenerator())        // 指定日志文件名生成器
                        .backupStrategy(new NeverBackupStrategy())              // 指定日志文件备份策略
                        .logFlattener(new ClassicFlattener())
                        .build()
        );
    }


    /**
     * Looks through at most 300 services reported by ActivityManager and returns true on the first
     * exact, case-sensitive match of the fully qualified class name.
     */
    public static boolean isServiceRunning(Context context,
                                           String ServiceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager
                .getRunningServices(300);
        if (servicesList.size() > 0) {
            for (int i = 0; i < servicesList.size(); i++) {
                if (servicesList.get(i).service.getClassName().equals(ServiceName)) {
                    isRunning = true;
                    break;
                }
            }
        }


        return isRunning;
    }

    protected String currentLangCode;

    /**
     * Phase one picks a code. A saved "lang-region" value such as "zh-CN" becomes
     * Locale("zh","CN") and is applied to the resources configuration; an empty value falls back
     * to the system code. Any exception, such as a saved value with no "-" so that arrays[1]
     * fails, forces "en-US". Phase two maps the code to a LanguageArea, first by an exact
     * area-code match, then by the looser rule below, and finally by English.
     */
    private void initLang() {

        try {
            currentLangCode = (String) SPUtils.get(MyApplication.this, "LANG_KEY", "");
            if (!TextUtils.isEmpty(currentLangCode)) {

                String[] arrays = currentLangCode.split("-");

                Locale locale = new Locale(arrays[0], arrays[1]);

                Resources resources = getResources();//获得res资源对象
                Configuration config = resources.getConfiguration();//获得设置对象
                DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
                config.locale = locale;

                resources.updateConfiguration(config, dm);

            } else {

                currentLangCode = LanguageUtils.getLanguageCountryCode(MyApplication.this);

            }

        } catch (Exception e) {
            e.printStackTrace();
            currentLangCode = "en-US";
        }

        try {

            for (int i = 0; i < getLanguageAreas().size(); i++) {

                // An exact match keeps currentLangCode unchanged and skips the fallbacks.
                if (currentLangCode.equalsIgnoreCase(getLanguageAreas().get(i).getLanguageAreaCode())) {

                    setLanguageArea(getLanguageAreas().get(i));
                    return;
                }

            }

            boolean has = false;
            int num = MyApplication.getInstance().getLanguageAreas().size();

            for (int i = 0; i < num; i++) {

                // Loose match: the code contains the area's language code, ignoring case, or the
                // code contains "zh" and the area's language code is "CN". For example, "fr-CA"
                // against an area with language code "FR" and area code "fr-FR" matches, and
                // currentLangCode becomes "fr-FR".
                if (currentLangCode.toUpperCase().contains(getLanguageAreas().get(i).getLanguageCode().toUpperCase()) || (currentLangCode.contains("zh") && "CN".equalsIgnoreCase(getLanguageAreas().get(i).getLanguageCode()))) {
                    has = true;
                    currentLangCode = getLanguageAreas().get(i).getLanguageAreaCode();
                    setLanguageArea(getLanguageAreas().get(i));
                    break;
                }

            }


            // If the list is empty, getLanguageAreaEnglish throws. The catch below absorbs this
            // and leaves the language area unset.
            if (!has) {
                currentLangCode = "en-US";
                setLanguageArea(getLanguageAreaEnglish());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the "en-US" area if present, otherwise the first area in the list. It throws when
     * the list is empty.
     */
    public LanguageArea getLanguageAreaEnglish() {

        for (int i = 0; i < MyApplication.getInstance().getLanguageAreas().size(); i++) {

            if ("en-US".equalsIgnoreCase(MyApplication.getInstance().getLanguageAreas().get(i).getLanguageAreaCode())) {
                return MyApplication.getInstance().getLanguageAreas().get(i);
            }
        }

        return MyApplication.getInstance().getLanguageAreas().get(0);
    }

    public String getCurrentLang() {
        return currentLangCode;
    }

    /**
     * The value is saved under "LANG_KEY", which initLang reads on the next start(). The language
     * area and resources are not updated here.
     */
    public void setCurrentLang(String currentLangCode) {
        this.currentLangCode = currentLangCode;
        SPUtils.put(MyApplication.this, "LANG_KEY", currentLangCode);
    }

    public String getServiceNodeCode() {
        return serviceNodeCode;
    }

    public void setServiceNodeCode(String serviceNodeCode) {
        this.serviceNodeCode = serviceNodeCode;
    }

    /**
     * Sends the logout broadcast first, then logs out of the SDK and unbinds the BLE service. An
     * exception skips the remaining steps and is only printed.
     */
    public void logout() {

        try {

            Intent intent = new Intent();
            intent.setAction("com.dalvevio.superapp.LOGOUT");
            sendBroadcast(intent);

            SeeTimeSmartSDK.userLogout();
            SeeTimeBLESDK.getInstance().unbindService();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Every 6 s it checks three conditions: the user is logged in, the last server response is
     * more than 5 s old, and the service is neither connected nor connecting. If all hold, it
     * reconnects. For example, with a last response at t=0 and a check at t=6 s, 6000 > 5000
     * starts a reconnect.
     */
    public class ServiceAliveCheckTask implements Runnable {
        @Override
        public void run() {
            while (true) {
                SystemClock.sleep(6 * 1000);
                if (SeeTimeSmartSDK.getInstance().isLogined()
                        && System.currentTimeMillis() - SeeTimeSmartSDK.getServerService().getLastResonseTime() > 1000 * 5
                        && !SeeTimeSmartSDK.getServerService().isConnected() && !SeeTimeSmartSDK.getServerService().isConnecting()) {
                    L.e(TAG, "检测到超时------");
                    // 服务器没有响应，需要重连
                    SeeTimeSmartSDK.getServerService().setLastResonseTime(System.currentTimeMillis());
                    SeeTimeSmartSDK.getServerService().disconnectServer();
                    SeeTimeSmartSDK.getServerService().connectToServer();
                }
            }
        }
    }


}
