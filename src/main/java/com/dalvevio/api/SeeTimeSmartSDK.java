package com.dalvevio.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.MyApplication;
import com.dalvevio.api.listener.OgeCommonListener;
import com.dalvevio.api.listener.OgeDeviceListChangeListener;
import com.dalvevio.api.listener.OgeDeviceStateChangeListener;
import com.dalvevio.api.listener.OgeIRLearnSingalListener;
import com.dalvevio.api.listener.OgeOneKeyMatchListener;
import com.dalvevio.api.listener.OgeReceiveMessageListener;
import com.dalvevio.api.listener.OgeServerConnectionStateChangedListener;
import com.dalvevio.api.listener.OgeSmartConfigListener;
import com.dalvevio.asyncsocket.TCPSocketFactory;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.GeoManager;
import com.dalvevio.common.L;
import com.dalvevio.common.MD5;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common.WifiUtils;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IConnection;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.common2.Response;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.bean.OgeLoginInfoBean;
import com.dalvevio.data.bll.DataManager;
import com.dalvevio.data.bll.ServerDataHandler;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeFunctionKeyModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeIrApplianceTiming;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightScene;
import com.dalvevio.data.model.OgeSPlugModel;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;
import com.dalvevio.data.model.Phone;
import com.dalvevio.data.parser.DataParser0x0001_2_50;
import com.dalvevio.data.parser.DataParser0x0002;
import com.dalvevio.data.response.UserInfoResponse;
import com.dalvevio.data.task.EvictMessageTask;
import com.dalvevio.data.task.GetUserDeviceListTask;
import com.dalvevio.data.task.MessageStateUpdateTask;
import com.dalvevio.data.task.UploadDeviceListTask;
import com.dalvevio.server.PhoneNetworkStatusManager;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceConnectionManager;
import com.dalvevio.server.VistorLogin;
import com.dalvevio.task.STAConfigManager;
import com.dalvevio.udp.TCPCenter;
import com.dalvevio.udp.UDPManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK初始化设置类
 */
public class SeeTimeSmartSDK implements UDPManager.UDPReceiverObserver, PhoneNetworkStatusManager.NetworkChangeObserver {
    private final static String TAG = "SeeTimeSmartSDK";
    /**
     * 对应ProtocolConstants的LoginTypeConstant常量id
     */
    public static final int OgeUserLoginTypeMac = 1;
    /***
     * 表示用户名uname为手机号
     */
    public static final int OgeUserLoginTypeMobile = 2;
    /***
     * 表示用户名uname为邮箱
     */
    public static final int OgeUserLoginTypeEmail = 3;
    /**
     * 注册时获取验证码的类型，对应ProtocolConstants的InforTypeConstants常量id
     */
    public static final int OgeUserCodeTypeRegister = 1;// 注册获取到的验证码
    public static final int OgeUserCodeTypeRepassword = 2;// 找回密码获取到的验证码

    /**
     * 验证码接收账号类型，对应ProtocolConstants的InforAccountTypeConstants常量id
     */
    public static final int OgeUserCodeAccountMobile = 1;
    public static final int OgeUserCodeAccountEmail = 2;

    /**
     * 灯光设置类型，对应ProtocolConstants的LightControlTypeConstants常量id
     */
    public static final int ON_OFF = 0;
    public static final int C_COLOR = 1;
    public static final int BRIGHTNESS = 2;
    public static final int COLOR_TEMPERATURE = 3;
    public static final int EFFECT = 4;

    /**
     * 添加/删除/更新图标操作的操作类型
     */
    public static final int ADD = 0;
    public static final int DELETE = 1;
    public static final int UPDATE = 2;

    /**
     * 产品属性
     */
    public static final String PRODUCT_PROPERTY_PLAT = "Plat";
    public static final String PRODUCT_PROPERTY_CUSTOMIZED = "Customized";
    public static final String PRODUCT_PROPERTY_PLAT_CUSTOMIZED = "Plat,Customized";
    public static final String PRODUCT_PROPERTY_ALL = "All";
    /**
     * 标记工程模式切换
     */
    public static final String SERVER_TYPE = "SERVER_TYPE";

    /**
     * 登录账号类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeUserLoginType {
    }

    /**
     * 验证码类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeUserCodeType {
    }

    /**
     * 验证码账号类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeUserCodeAccountType {
    }

    /**
     * 灯光控制类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LightControlType {
    }

    /**
     * 操作类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperateType {
    }

    /**
     * UDP 广播间隔
     */
    private int expireTime = 3000;
    /**
     * 心跳间隔，默认10秒
     */
    private int heartTime = 10;
    /**
     * Timeout in milliseconds applied to the first request of userLogin. It is a public static
     * field, so a change made anywhere affects every later login in the process.
     */
    public static int LOGIN_TIMEOUTS = 4000;

    /**
     * Created on first use by getInstance; the static entry points reach all instance state
     * through it.
     */
    private static SeeTimeSmartSDK instance = null;

    /**
     * Static and shared by all callers; initService sets it to the ServiceConnectionManager
     * singleton. While it is null, sendRequest logs and drops requests, whereas getServerService
     * creates it on demand.
     */
    private static IConnection mServerService;
    private static ServiceConnection mServiceConnection;
    /**
     * User ID read by the message queries, the location reports and addToDeleteList. clear does
     * not reset it, unlike sessionId and the communication key.
     */
    private int uid;
    private int sessionId;
    /**
     * Starts as 32 zero bytes and is replaced by a fresh 32-byte array in clear.
     * setCommunicationkey stores the caller's array object itself, so later changes to that array
     * show through.
     */
    private byte[] communicationkey = new byte[32];
    private String accessToken;

    /**
     * Six-byte phone MAC that initPhoneMac fills during init; it stays all zeros if neither the
     * cached address nor the live one passes the checks there.
     */
    private byte[] phoneMac = new byte[6];

    /**
     * Login type of the current session, 0 when none; clear puts it back to 0.
     */
    private int loginType = 0;
    // 标记SDK是否已经初始化
    private static boolean init = false;
    /**
     * Volatile, like the other session flags, so a change made on a network or worker thread is
     * seen by other threads without locking; clear resets it together with isLogined.
     */
    private volatile boolean isLogin = false;


    /**
     * 标记所用界面是否成功登录
     */
    private volatile boolean isLogined = false;

    /**
     * 标记用户是否已经退出至登录界面
     */
    private volatile boolean isLoginedPage = false;


    /**
     * 用户登录信息记录
     */
    private OgeLoginInfoBean mLoginInfo = null;
    /**
     * 用户当前的全部设备
     */
    private List<OgeCommonDeviceModel> mDeviceModels = new ArrayList<OgeCommonDeviceModel>();
    /**
     * 共享给当前用户的设备
     */
    private List<OgeCommonDeviceModel> mSharedDeviceModels = new ArrayList<OgeCommonDeviceModel>();
    /**
     * 用户设置的所有的场景
     */
    private List<OgeUserSceneModel> mOgeUserSceneModels = new ArrayList<OgeUserSceneModel>();

    /**
     * 标识是不是首次登陆
     */
    private volatile boolean isFirstLogin = true;
    /**
     * 标记是否需要获取共享列表当前用户的设备,默认不需要，需要共享用户就调用进行设置
     */
    private volatile boolean isNeedSharedDevice = false;

    /**
     * 标记是否需要处理设备的UDP广播数据
     */
    private volatile boolean isNeedReceiverBroadcast = true;

    /**
     * Soft reference, so the SDK does not by itself keep an Activity alive. The field is null
     * until setActivity runs, and getActivity throws NullPointerException before that.
     */
    private SoftReference<Activity> activitySoftReference;
    /***所有的界面的监听*/
    private Map<String, WeakReference<OgeCommonListener>> mListenerMap = new HashMap();

    /**
     * 线程池
     */
    private ExecutorService executorService;

    /**
     * 上次通知设备列表刷新的时间
     */
    private long lastRefreshTime = 0;


    /**
     * 用于外部监听设备的状态，联网状态，UDP广播状态，主动更新状态进行使用
     */
    private List<OgeDeviceStateChangeListener> mOgeDeviceStateChangeListener = new ArrayList<>();
    // 支持的设备(type表示设备的大类型)
    private List<Integer> supportDeviceTypes = new ArrayList<>();

    /***
     * 查询设备列表的间隔
     */
    private int mDeviceListQueryInterval = DEFAULT_DEVICE_LIST_QUERY_INTERVAL;


    /***
     * 查询单个设备的离线间隔
     */
    private int mSingleDeviceStateQueryInterval = DEFAULT_SINGLE_DEVICE_STATE_QUERY_INTERVAL;

    /***
     * UDP离线判定标准
     */
    private int mUDPOfflineTime = DEFAULT_UDP_OFFLINE_TIME;

    /****
     * 默认查询间隔 单位毫秒
     */
    private static final int DEFAULT_DEVICE_LIST_QUERY_INTERVAL = 6000;
    /****
     * 默认查询单个设备在线状态的间隔 单位毫秒
     */
    private static final int DEFAULT_SINGLE_DEVICE_STATE_QUERY_INTERVAL = 6000;
    /****
     * 默认查询标准
     */
    private static final int DEFAULT_UDP_OFFLINE_TIME = 6000;

    /***
     * 产品属性是否包含有定制 Plat(标准模块) ，Customized（定制模块）,Plat,Customized（标准+定制）
     */
    private String productProperty = PRODUCT_PROPERTY_PLAT;

    /**
     * 公司编码 用于产品生产测试过程中的公司选择，查询等功能
     */
    private String companyCode = "";


    public boolean isLoginedPage() {
        return isLoginedPage;
    }

    public void setLoginedPage(boolean isLoginedPage) {
        this.isLoginedPage = isLoginedPage;
    }


    public String getProductProperty() {
        return productProperty;
    }

    /***
     * 注意属性需要创建模块配置类中保持和配置文件一致
     * @param productProperty
     */
    public SeeTimeSmartSDK withProductProperty(String productProperty) {
        // The value is only stored here; getProductProperty hands it to other code. The expected
        // values are the PRODUCT_PROPERTY_* strings, for example "Plat,Customized" when both
        // module kinds are present.
        this.productProperty = productProperty;
        return this;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    /***
     * 根据公司配置的编码进行相应特定功能的处理
     * @param companyCode
     * @return
     */
    public SeeTimeSmartSDK withCompanyCode(String companyCode) {
        this.companyCode = companyCode;
        return this;
    }

    /**
     *  定制loginActivity 的全名，例如 com.dalvevio.activity.CustomLoginActivity
     * @param loginActivityClassFullName
     * @return
     */
    public SeeTimeSmartSDK withLoginActivityClassFullName(String loginActivityClassFullName) {
        // Writes a static field of ServerDataHandler, so the class name is global to the process
        // and not tied to this instance.
        ServerDataHandler.LOGIN_ACTIVITY = loginActivityClassFullName;
        return this;
    }

    /**
     * 设置TCP连接超时，单位毫秒
     *
     * @param timeout 单位毫秒
     * @return
     */
    public SeeTimeSmartSDK withTCPConnectTimeout(int timeout) {
        // Sets a static default held by TCPSocketFactory; the builder only forwards the value and
        // returns this for chaining.
        TCPSocketFactory.setDefaultTimeout(timeout);
        return this;
    }


    /**
     * 初始化SDK时必须配置一个应用appId
     *
     * @param appId 必须为32位长度
     * @return
     */
    public synchronized SeeTimeSmartSDK startWithAppId(String appId) {
        // Validation comes before any global state changes. A null or empty appId, or one whose
        // length is not exactly 32 characters, throws IllegalArgumentException and leaves APPID
        // untouched. The method is synchronized, so two concurrent calls cannot interleave the
        // write with the start.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }

        if (appId.length() != 32) {
            throw new IllegalArgumentException("appId len not 32");
        }

        // APPID is assigned before MyApplication.start, so whatever start triggers already sees
        // the new ID.
        AppConstant.APPID = appId;
        MyApplication.getInstance().start();
        return this;
    }

    /**
     * 设置支持的设备类型,
     *
     * @param deviceTypes
     * @return
     */
    public SeeTimeSmartSDK withSupportDeviceTypes(int... deviceTypes) {
        // Appends rather than replaces, so repeated calls accumulate types and keep duplicates.
        // Example: withSupportDeviceTypes(1, 2) followed by withSupportDeviceTypes(5) leaves [1,
        // 2, 5].
        for (int i = 0; i < deviceTypes.length; i++) {
            supportDeviceTypes.add(deviceTypes[i]);
        }
        // A 0 anywhere in the list empties it, and an empty list means every type is supported.
        // Example: withSupportDeviceTypes(1, 0) leaves [], so isSupportDeviceType returns true for
        // any type; a later withSupportDeviceTypes(3) then narrows the list to [3].
        if (supportDeviceTypes.contains(0)) {
            supportDeviceTypes.clear();
        }
        return this;
    }

    /**
     * 是否开启DEBUG信息
     *
     * @param isDebug
     * @return
     */
    public SeeTimeSmartSDK withLog(boolean isDebug) {
        DebugConfig.DEBUG = isDebug;
        L.isDebug = isDebug;
        return this;
    }

    /***
     * 获取支持的设备类型，若返回0长度表示全部支持
     *
     * @return
     */
    public int[] getSupportDeviceType() {
        // Copies the list into a new int array, so callers cannot change supportDeviceTypes
        // through the result. A zero-length result means all types are supported.
        int[] deviceTypes = new int[supportDeviceTypes.size()];
        for (int i = 0; i < supportDeviceTypes.size(); i++) {
            deviceTypes[i] = supportDeviceTypes.get(i);
        }
        return deviceTypes;
    }


    /***
     * 设置查询设备列表的间隔
     * @param deviceListQueryInterval 单位毫秒
     * @return
     */
    public SeeTimeSmartSDK withDeviceListQueryInterval(int deviceListQueryInterval) {
        // Values under 3000 ms are rejected by the private setter, which logs an error and keeps
        // the previous interval; the builder returns this either way.
        setDeviceListQueryInterval(deviceListQueryInterval);
        return this;
    }

    /**
     * 设置查询单个设备在线状态
     *
     * @param singleDeviceStateQueryInterval
     * @return
     */
    public SeeTimeSmartSDK withSingleDeviceStateQueryInterval(int singleDeviceStateQueryInterval) {
        setSingleDeviceStateQueryInterval(singleDeviceStateQueryInterval);
        return this;
    }

    /**
     * 设置UDP离线判断标准
     *
     * @param offlineTime 单位毫秒
     * @return
     */
    public SeeTimeSmartSDK withUDPOfflineTime(int offlineTime) {
        setUDPOfflineTime(offlineTime);
        return this;
    }

    public int getDeviceListQueryInterval() {
        // A stored value below 3000 ms reads back as the 6000 ms default. Example: a stored 2500
        // is reported as 6000, while a stored 8000 is reported unchanged.
        return mDeviceListQueryInterval < 3000 ? DEFAULT_DEVICE_LIST_QUERY_INTERVAL : mDeviceListQueryInterval;
    }

    private void setDeviceListQueryInterval(int queryInterval) {
        // Keeps the interval at or above 3000 ms. For example, 1000 is logged and ignored, while
        // 4000 is stored.
        if (queryInterval < 3000) {
            Log.e(TAG, "设置查询设备间隔时间不支持小于3000毫秒");
            return;
        }
        mDeviceListQueryInterval = queryInterval;
    }

    public int getSingleDeviceStateQueryInterval() {
        return DEFAULT_SINGLE_DEVICE_STATE_QUERY_INTERVAL;
    }

    private void setSingleDeviceStateQueryInterval(int queryInterval) {
        if (queryInterval < 3000) {
            Log.e(TAG, "设置查询单个设备间隔不支持小于3000毫秒");
            return;
        }
        mSingleDeviceStateQueryInterval = queryInterval;
    }

    public int getUDPOfflineTime() {
        // Same 3000 ms floor as the device-list interval: anything lower reads back as the 6000 ms
        // default.
        return mUDPOfflineTime < 3000 ? DEFAULT_UDP_OFFLINE_TIME : mUDPOfflineTime;
    }

    private void setUDPOfflineTime(int udpOfflineTime) {
        if (udpOfflineTime < 3000) {
            Log.e(TAG, "设置查询UDP离线判断标准时间不支持小于3000毫秒");
            return;
        }
        mUDPOfflineTime = udpOfflineTime;
    }

    /***
     * 通知外部设备列表变化
     */
    public void notifyDeviceListChange() {
        // Looks up the weakly held listener under the key "OgeDeviceListChangeList", which is
        // exactly the string getKey returns for OgeDeviceListChangeListener, so registerListener
        // must use that key. Nothing happens when no listener is registered or its reference has
        // been collected. The callback runs on the caller's thread.
        if (getInstance().getCommonListener("OgeDeviceListChangeList") != null) {
            ((OgeDeviceListChangeListener) getInstance().getCommonListener("OgeDeviceListChangeList")).didReceiveDeviceListChange();
        }
    }

    /***
     * 添加设备状态监听记录，详见OgeDeviceStateChangeListener
     * @param ogeDeviceStateChangeListener
     */
    public void addOgeDeviceStateChangeListener(final OgeDeviceStateChangeListener ogeDeviceStateChangeListener) {
        // The list holds strong references and does not check for duplicates, so a listener added
        // twice fires twice per event until it is removed twice.
        mOgeDeviceStateChangeListener.add(ogeDeviceStateChangeListener);
    }

    /***
     * 移除设备状态监听
     * @param ogeDeviceStateChangeListener
     */
    public void removeOgeDeviceStateChangeListener(final OgeDeviceStateChangeListener ogeDeviceStateChangeListener) {
        // List.remove removes only the first equal entry, so a listener added twice needs two
        // calls.
        mOgeDeviceStateChangeListener.remove(ogeDeviceStateChangeListener);
    }

    /***
     * 通知监听的外部状态设备状态信息变化
     * @param deviceModel
     */
    public void notifyDeviceWorkStateChange(OgeCommonDeviceModel deviceModel) {
        // Calls each listener synchronously on the caller's thread, in the order they were added.
        for (int i = 0; i < mOgeDeviceStateChangeListener.size(); i++) {
            mOgeDeviceStateChangeListener.get(i).didReceiveDeviceWorkStateChange(deviceModel);
        }
    }

    /***
     * 通知外部设备是否在线推送信息
     * @param isOnLine true表示设备在线，false表示设备离线
     */
    public void notifyDeviceOnLineStateChange(boolean isOnLine) {
        // Only the boolean is passed on; listeners are not told which device changed.
        for (int i = 0; i < mOgeDeviceStateChangeListener.size(); i++) {
            mOgeDeviceStateChangeListener.get(i).didReceiveDeviceOnLineStateChange(isOnLine);
        }
    }

    /***
     * 通知外部设备已经删除
     * @param deviceModel
     */
    public void notifyDeviceDeleted(OgeCommonDeviceModel deviceModel) {
        // The state-change list is notified first and the keyed device-list listener second,
        // through notifyDeviceListChange, so observers see the deletion before the list refresh.
        for (int i = 0; i < mOgeDeviceStateChangeListener.size(); i++) {
            mOgeDeviceStateChangeListener.get(i).didReceiverDeviceDeleted(deviceModel);
        }
        notifyDeviceListChange();
    }

    /**
     * 通知设备名字修改完成
     *
     * @param deviceName
     */
    public void notifyDeviceNameChanged(String deviceName) {
        for (int i = 0; i < mOgeDeviceStateChangeListener.size(); i++) {
            mOgeDeviceStateChangeListener.get(i).didReceiverDeviceNameChanged(deviceName);
        }
    }


    public void registerListener(String deviceListener, OgeCommonListener ogeCommonListener) {
        // A null listener is logged and ignored, so an existing registration under the same key
        // stays in place.
        if (ogeCommonListener == null) {
            L.e(TAG, "registerListener ogeCommonListener is null");
            return;
        }
        // Only one listener is kept per key, and registering again replaces the previous one. Only
        // a WeakReference is stored, so the caller must hold the listener strongly, for example as
        // an Activity field, or it can be collected and silently stop receiving events.
        mListenerMap.put(deviceListener, new WeakReference<OgeCommonListener>(ogeCommonListener));
    }

    public void unregisterListener(String deviceListener) {
        // Removing a key that was never registered has no effect.
        mListenerMap.remove(deviceListener);
    }

    public OgeCommonListener getCommonListener(String commonListenerKey) {
        // Returns null both when the key was never registered and when the weakly held listener
        // has been garbage collected, so callers must null-check the result before casting.
        if (mListenerMap.get(commonListenerKey) != null) {
            return mListenerMap.get(commonListenerKey).get();
        }
        return null;
    }

    private String getKey(OgeCommonListener ogeCommonListener) {
        // Maps a listener to the key string that the notify methods look up. The checks run in
        // order, so a listener implementing several of these interfaces gets the first matching
        // key. A listener of none of these types maps to the empty string.
        if (ogeCommonListener instanceof OgeDeviceListChangeListener) {
            return "OgeDeviceListChangeList";
        } else if (ogeCommonListener instanceof OgeDeviceStateChangeListener) {
            return "OgeDeviceStateChangeListener";
        } else if (ogeCommonListener instanceof OgeIRLearnSingalListener) {
            return "OgeIRLearnSingalListener";
        } else if (ogeCommonListener instanceof OgeOneKeyMatchListener) {
            return "OgeOneKeyMatchListener";
        } else if (ogeCommonListener instanceof OgeReceiveMessageListener) {
            return "OgeReceiveMessageListener";
        } else if (ogeCommonListener instanceof OgeServerConnectionStateChangedListener) {
            return "OgeServerConnectionStateChangedListener";
        } else if (ogeCommonListener instanceof OgeSmartConfigListener) {
            return "OgeSmartConfigListener";
        }
        return "";
    }


    /**
     * Virtual device types set by other code through setVirtualDeviceTypes; the field is null
     * until then.
     */
    private List<VirtualDeviceType> mVirtualDeviceTypes;

    public List<VirtualDeviceType> getVirtualDeviceTypes() {
        return mVirtualDeviceTypes;
    }

    public void setVirtualDeviceTypes(List<VirtualDeviceType> mVirtualDeviceTypes) {
        this.mVirtualDeviceTypes = mVirtualDeviceTypes;
    }

    /***
     * 云匹配所有可能的结果
     */
    private List<OgeInfraredCodeSet> matchedResult;

    /***
     * 获取云匹配配置结果
     */
    public List<OgeInfraredCodeSet> getMatchedResult() {
        // The result is null until setMatchedResult runs, and clear sets it back to null, so
        // readers must handle null.
        return matchedResult;
    }

    /**
     * 设置云匹配的配置结果
     */
    public void setMatchedResult(List<OgeInfraredCodeSet> ogeInfraredCodeSets) {
        this.matchedResult = ogeInfraredCodeSets;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isConnectSuccess) {
        // Despite the parameter name, this only sets the isLogin flag. clear resets the flag to
        // false.
        this.isLogin = isConnectSuccess;
    }

    public boolean isNeedSharedDevice() {
        // When true, receiver collects broadcasting devices into mSharedDeviceModels and
        // localOffLine removes them again.
        return isNeedSharedDevice;
    }

    public void setNeedSharedDevice(boolean isNeedSharedDevice) {
        this.isNeedSharedDevice = isNeedSharedDevice;
    }

    public boolean isNeedReceiverBroadcast() {
        // When false, receiver and localOffLine return at once, so UDP broadcasts neither update
        // device states nor move devices offline.
        return isNeedReceiverBroadcast;
    }

    public void setNeedReceiverBroadcast(boolean isNeedReceiverBroadcast) {
        this.isNeedReceiverBroadcast = isNeedReceiverBroadcast;
    }

    private UserInfoResponse mUserInfoResponse;

    public UserInfoResponse getUserInfoResponse() {
        return mUserInfoResponse;
    }

    public void setUserInfoResponse(UserInfoResponse userInfoResponse) {
        this.mUserInfoResponse = userInfoResponse;
    }


    public List<OgeCommonDeviceModel> getSharedDeviceModels() {
        // Returns the live list, not a copy; receiver and localOffLine change it in place.
        return mSharedDeviceModels;
    }

    public void setSharedDeviceModels(List<OgeCommonDeviceModel> sharedDeviceModels) {
        // Swaps the reference; UDP callbacks that run after this call work on the new list.
        this.mSharedDeviceModels = sharedDeviceModels;
    }

    /**
     * 用户登录后
     *
     * @return
     */
    public boolean isLogined() {
        return isLogined;
    }

    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }

    public int getHeartTime() {
        return heartTime;
    }

    public void setHeartTime(int heartTime) {
        this.heartTime = heartTime;
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private SeeTimeSmartSDK() {

    }

    public static IConnection getmServerService() {
        // Returns the static connection as it is, possibly null, whereas getServerService creates
        // the connection when it is missing.
        return mServerService;
    }

    public void startGetUserDeviceListTask() {
        // Every call creates a new task and runs it on the shared pool. The field then refers only
        // to the newest task, so stopGetUserDeviceListTask reaches that one alone.
        mGetUserDeviceListTask = new GetUserDeviceListTask();
        getExecutorService().execute(mGetUserDeviceListTask);
    }

    public void stopGetUserDeviceListTask() {
        // Before any start the field is null and the call does nothing.
        if (mGetUserDeviceListTask != null) {
            mGetUserDeviceListTask.stopQuery();
        }
    }

    private GetUserDeviceListTask mGetUserDeviceListTask;


    public List<OgeUserSceneModel> getOgeUserSceneModels() {
        // Returns the live scene list; setOgeUserSceneModels swaps the reference rather than
        // copying.
        return mOgeUserSceneModels;
    }

    public void setOgeUserSceneModels(List<OgeUserSceneModel> ogeUserSceneModels) {
        this.mOgeUserSceneModels = ogeUserSceneModels;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean isFristLogin) {
        this.isFirstLogin = isFristLogin;
    }

    public List<OgeCommonDeviceModel> getDeviceModels() {
        // Returns the live list, so adding to it directly bypasses the checks in addDeviceModel:
        // supported type, non-zero ID and the merge of equal entries.
        return mDeviceModels;
    }

    /**
     * 判断类型是否为当前支持设备类型
     *
     * @param deviceModel
     * @return
     */
    public boolean isSupportDeviceType(OgeCommonDeviceModel deviceModel) {
        // A null model counts as unsupported, which is also why addDeviceModel0x01304 returns
        // false for null.
        if (deviceModel == null) {
            return false;
        }
        return isSupportDeviceType(deviceModel.getDeviceMainType());
    }

    /**
     * 判断设备大类型是否为当前支持设备类型
     *
     * @param deviceType 设备大类型
     * @return
     */
    public boolean isSupportDeviceType(int deviceType) {
        // An empty list, or a list containing 0, lets every type pass; otherwise the main type
        // must be listed. Example: with [1, 5], type 5 gives true and type 2 gives false.
        if (supportDeviceTypes.isEmpty()) {
            return true;
        }
        if (supportDeviceTypes.contains(0)) {
            return true;
        }
        return supportDeviceTypes.contains(deviceType);
    }

    /**
     * 移出设备
     *
     * @param deviceModel
     */
    public void removeOgeCommonDeviceModel(OgeCommonDeviceModel deviceModel) {
        // Removal uses equals, so an equal but distinct instance removes the stored one. After the
        // list change, the device's TCP connection is dropped by its ID and the keyed state-change
        // listener is told. A null model makes getDeviceID throw; the exception is caught and
        // printed, so no connection is touched and no listener is called.
        try {
            mDeviceModels.remove(deviceModel);
            L.e(TAG, "removeOgeCommonDeviceModel" + deviceModel);
            TCPCenter.getInstance().removeConnection(deviceModel.getDeviceID());
            if (getCommonListener("OgeDeviceStateChangeListener") != null) {
                ((OgeDeviceStateChangeListener) getCommonListener("OgeDeviceStateChangeListener")).didReceiverDeviceDeleted(deviceModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 移出设备
     * @param deviceID
     */
    public void removeOgeCommonDeviceModelByDID(int deviceID) {
        // An unknown ID gives a null model. The removal step swallows its own exception, but the
        // notify calls below still run and pass null to the state-change listeners.
        try {
            OgeCommonDeviceModel deviceModel = findDeviceModel(deviceID);
            removeOgeCommonDeviceModel(deviceModel);
            // Notifies the state-change list and then the keyed device-list listener. The removal
            // above has already informed the keyed state-change listener directly.
            getInstance().notifyDeviceDeleted(deviceModel);
            getInstance().notifyDeviceListChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void setDeviceModels(List<OgeCommonDeviceModel> deviceModels) {
        // Merges rather than replaces. Each entry goes through the checks in addDeviceModel, and
        // devices that are already stored but missing from the argument stay in the list. A null
        // argument is ignored.
        if (deviceModels == null) {
            return;
        }
        for (int i = 0; i < deviceModels.size(); i++) {
            addDeviceModel(deviceModels.get(i));
        }
    }

    public synchronized boolean addDeviceModel(OgeCommonDeviceModel deviceModel) {
        // Synchronized on the instance, like setDeviceModels and addDeviceModel0x01304, so merges
        // do not interleave; readers such as receiver and findDeviceModel do not take this lock.
        // Returns false for a null model, an unsupported main type, a filtered sub type or a
        // device ID of 0. Returns true whenever the model was appended or merged.
        if (deviceModel == null) {
            L.e(TAG, "addDeviceModel deviceModel=NULL");
            return false;
        }
        if (!isSupportDeviceType(deviceModel)) {
            return false;
        }
        /** 该应用中主类型3的设备只保留子类型3和4**/
        if (mApplication.getApplicationInfo().packageName.equals("com.dalvevio.lt0402")) {
            // Reached only for the one package named in the check above. That check reads
            // mApplication, so init must have set it first; a NullPointerException there is not
            // caught in this method.
            if (deviceModel.getDeviceMainType() == 3) {
                if (deviceModel.getDeviceSubType() != 3 && deviceModel.getDeviceSubType() != 4) {
                    return false;
                }
            }
        }

        // ID 0 is rejected, and this check runs only after the type checks.
        if (deviceModel.getDeviceID() == 0) {
            return false;
        }
        // contains and indexOf both rely on OgeCommonDeviceModel.equals. A new device is appended.
        // For a known device, the stored instance stays in place and is passed together with the
        // incoming model to OgeCommonDeviceModel.copy, so references held elsewhere to the stored
        // instance stay valid.
        if (!mDeviceModels.contains(deviceModel)) {
            mDeviceModels.add(deviceModel);
        } else {
            OgeCommonDeviceModel model = mDeviceModels.get(mDeviceModels.indexOf(deviceModel));
            OgeCommonDeviceModel.copy(model, deviceModel);
        }
        try {
            // Rebuilds the list keeping the first of any equal entries in their original order,
            // then refills the same list object, so outside references to it remain valid. This
            // collapses duplicates however they got in, for example through direct changes to the
            // list returned by getDeviceModels. Example: [A, B, A2] with A equal to A2 becomes [A,
            // B].
            List<OgeCommonDeviceModel> list = new ArrayList<>();
            for (OgeCommonDeviceModel model : mDeviceModels) {
                if (!list.contains(model)) {
                    list.add(model);
                }
            }
            mDeviceModels.clear();
            mDeviceModels.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /***
     * 0x01304 在线设备信息状态查询 获取到设备的在线离线状态等信息
     * @param deviceModel
     * @return
     */
    public synchronized boolean addDeviceModel0x01304(OgeCommonDeviceModel deviceModel) {
        // Only refreshes devices that are already stored; an unknown device is not added here and
        // gives false. The result comes from OgeCommonDeviceModel.copy0x01304, applied to the
        // stored instance and the incoming model.
        if (!isSupportDeviceType(deviceModel)) {
            return false;
        }
        if (mDeviceModels.contains(deviceModel)) {
            OgeCommonDeviceModel model = mDeviceModels.get(mDeviceModels.indexOf(deviceModel));
            return OgeCommonDeviceModel.copy0x01304(model, deviceModel);
        }
        return false;
    }


    /**
     * 找出DeviceID等于deviceId的设备
     *
     * @param deviceId
     * @return
     */
    public OgeCommonDeviceModel findDeviceModel(int deviceId) {
        // Linear scan that returns the first stored model with the given ID, or null. Callers such
        // as triggerUserScene and removeOgeCommonDeviceModelByDID have to handle null.
        for (int i = 0; i < mDeviceModels.size(); i++) {
            if (mDeviceModels.get(i).getDeviceID() == deviceId) {
                return mDeviceModels.get(i);
            }
        }
        return null;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * 获取线程池
     *
     * @return
     */
    public synchronized ExecutorService getExecutorService() {
        // Created on first use as a cached thread pool, which starts threads on demand and reuses
        // idle ones. The method is synchronized, so two first callers cannot create two pools.
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    /**
     * 执行线程
     *
     * @param runnable
     */
    public void execute(Runnable runnable) {
        // Any exception from submitting the task, such as a rejection, is printed and swallowed,
        // so the runnable may silently not run.
        try {
            if (getExecutorService() != null) {
                getExecutorService().execute(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static IConnection getServerService() {
        // Creates the connection on first use with MyApplication's instance, so calls that go
        // through here work even before init; sendRequest reads the field directly and does not do
        // this.
        if (mServerService == null) {
            getInstance().initService(MyApplication.getInstance());
        }
        return mServerService;
    }

    public Activity getActivity() {
        // Returns null once the Activity has been reclaimed under memory pressure, and throws if
        // setActivity was never called.
        return activitySoftReference.get();
    }

    public void setActivity(Activity activity) {
        activitySoftReference = new SoftReference<>(activity);
    }

    /**
     * Static, and set by init through setApplication. addDeviceModel and the login and register
     * builders read it, so they depend on init having run.
     */
    private static Application mApplication;

    public Application getApplication() {
        return mApplication;
    }

    public void setApplication(Application mApplication) {
        SeeTimeSmartSDK.mApplication = mApplication;
    }

    /**
     * 获取SDK单例
     */
    public static SeeTimeSmartSDK getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check under the class lock keeps two first callers from building
        // two instances.
        if (instance == null) {
            synchronized (SeeTimeSmartSDK.class) {
                if (instance == null) {
                    instance = new SeeTimeSmartSDK();
                }
            }
        }
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public byte[] getCommunicationkey() {
        return communicationkey;
    }

    public void setCommunicationkey(byte[] communicationkey) {
        this.communicationkey = communicationkey;
    }

    public byte[] getPhoneMac() {
        // Returns the internal array itself, so changes made by the caller alter the stored MAC.
        return phoneMac;
    }

    public void setPhoneMac(byte[] phoneMac) {
        this.phoneMac = phoneMac;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int userType) {
        this.loginType = userType;
    }

    /**
     * 返回同一个OgeLoginInfoBean对象实例
     *
     * @return
     */
    public OgeLoginInfoBean getLoginInfo() {
        // Creates an empty bean on the first call and returns the same object after that. Once
        // clear sets the field to null, the next call creates a fresh bean.
        if (mLoginInfo == null) {
            mLoginInfo = new OgeLoginInfoBean();
        }
        return mLoginInfo;
    }

    public void setLoginInfo(OgeLoginInfoBean mLoginInfo) {
        this.mLoginInfo = mLoginInfo;
    }

    /**
     * SDK初始化
     */
    public void init(Application application) {
        // The body runs once per process. The static init flag is set only after every step has
        // finished, so a step that throws leaves the flag false and a later call repeats the whole
        // sequence.
        L.i(TAG, "init=" + init);
        if (!init) {
            // 为application赋值
            setApplication(application);
            // 获取手机Mac地址
            initPhoneMac(application);
            // The Application is stored first because initPhoneMac, the broadcast registration and
            // later device filtering all use it. The server connection is set up before the
            // receiver and the network observer are attached.
            initService(application);
            registerNetworkReceiver(application);

            // EvictMessageTask runs on the shared pool, so init returns without waiting for it.
            getExecutorService().execute(new EvictMessageTask());
            DataManager.startProcess();

            // 监听网络状态变化
            PhoneNetworkStatusManager.attach(this);
            init = true;
        }
    }

    /**
     * 清除登录信息
     */
    public synchronized void clear() {
        // Ends the local session. Both login flags drop first, then the session ID, key, login
        // type, login bean, token, cloud match result and user info are reset. uid, the device and
        // scene lists, the registered listeners and isLoginedPage are left as they are.
        try {
            getInstance().setLogined(false);
            getInstance().setLogin(false);

            sessionId = 0;
            communicationkey = new byte[32];
            loginType = 0;
            mLoginInfo = null;
            accessToken = "";
            matchedResult = null;
            mUserInfoResponse = null;

            // When a connection exists, the login-button flag is cleared, the heartbeat is stopped
            // and the server is disconnected, in that order; without one, only the local fields
            // are reset.
            if (mServerService != null) {
                mServerService.setClickLoginBtn(false);
                mServerService.stopSendHeart();
                mServerService.disconnectServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPhoneMac(Application application) {
        // Reads the cached MAC string stored under "PHONE_MAC" in preferences, with the empty
        // string as the fallback when nothing is stored. A null parse result becomes six zero
        // bytes, which the next check treats as unusable.
        byte[] mac = ByteUtils.getMacBytes((String) SPUtils.get(application, "PHONE_MAC", ""));
        if (mac == null) {
            mac = new byte[6];
        }
        // The cached value is kept only if it is six bytes long and not all zeros; otherwise the
        // live address from WifiUtils is tried.
        if (mac.length != 6 || "00:00:00:00:00:00".equals(ByteUtils.getMacString(mac))) {
            byte[] macC = ByteUtils.getMacBytes(WifiUtils.getLocalMacAddress(application));
            if (macC != null && macC.length != 0) {
                // The live address is accepted under the same rule, six bytes and not all zeros,
                // and is then written back to preferences so later starts can use the cache. If it
                // fails too, mac keeps whatever the cache produced, possibly the six zero bytes.
                if (macC.length != 6 || "00:00:00:00:00:00".equals(ByteUtils.getMacString(macC))) {
                    // 空mac地址
                } else {
                    mac = macC;
                    SPUtils.put(application, "PHONE_MAC", ByteUtils.getMacString(macC));
                }
            }
        }
        setPhoneMac(mac);
    }

    public void initService(Application application) {
        // Points the static field at the ServiceConnectionManager singleton and calls init on it
        // every time this runs, including each time getServerService finds the field null.
        mServerService = ServiceConnectionManager.getInstance();
        mServerService.init();
    }

    /**
     * 注册wifi和网络状态变化的广播
     *
     * @param application
     */
    private void registerNetworkReceiver(Application application) {
        // wifi和网络状态变化的广播
        IntentFilter wifiFilter = new IntentFilter();
        // Listens for Wi-Fi network state, Wi-Fi on/off and general connectivity changes.
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver object is registered on each call, and the guard in init keeps this to
        // one registration per process.
        application.registerReceiver(new PhoneNetworkStatusManager.ConnectionReceiver(), wifiFilter);
    }

    /**
     * 客户端请求结束会话
     */
    public static void userLogout() {
        // Every device TCP connection is dropped first, before the end-session request is built.
        try {
            // 删除所有插座的TCP连接
            TCPCenter.getInstance().removeAllConnections();

            // The end-session request carries a null callback, so its result is not reported to
            // anyone.
            byte[] data = ServerDatagramFactory.build0x1103();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(null).build();
            sendRequest(request);
            // clear runs right after the request is handed to sendRequest, and it then stops the
            // heartbeat and disconnects from the server.
            getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v1/v2登录方法，区别是登录传入语言，其他的没区别
     *
     * @param account
     * @param password
     * @param lang
     * @param callback
     */
    public static void userLogin(final String account, final String password, String lang, final IResponseCallback callback) {
        // Login takes two server round trips. First a 0x1107 request runs, and its byte[] result
        // feeds the 0x1102V3 login datagram. Then the login request runs, carrying the caller's
        // callback. Exceptions while building either request are printed, and the caller's
        // callback is not invoked for them.
        try {
            byte[] data = ServerDatagramFactory.build0x1107();
            // The first request is built with after(false) and wrapped in a
            // DefaultResponseCallback that forwards before, error and timeout to the caller. On
            // error and timeout it also calls the caller's after, because the login ends at this
            // step.
            Request request = (Request) new RequestBuilder().requestBody(data).after(false).callback(new DefaultResponseCallback() {

                @Override
                public void before(IRequest request) {
                    if (callback != null) {
                        callback.before(request);
                    }

                }

                @Override
                public void error(IRequest request, IResponse response) {
                    if (callback != null) {
                        callback.error(request, response);
                        callback.after(request);
                    }
                }

                @Override
                public void timeout(IRequest request) {
                    if (callback != null) {
                        callback.timeout(request);
                        callback.after(request);
                    }

                }

                @Override
                public void success(IRequest request, IResponse response) {
                    // On success, the second request is built here; from then on, its outcome
                    // reaches the caller through the caller's own callback.
                    try {
                        Phone phone = new Phone();
                        phone.setAccount(account);
                        String md5password = MD5.MD5Encode(password);
                        // If hashing yields an empty string, the method returns without sending,
                        // and the caller receives neither a result nor after.
                        if (TextUtils.isEmpty(md5password)) {
                            return;
                        }
                        phone.setPassword(md5password);

                        int loginType = SeeTimeSmartSDK.OgeUserLoginTypeMobile;
                        if (account.contains("@")) {
                            loginType = SeeTimeSmartSDK.OgeUserLoginTypeEmail;
                        }

                        OgeLoginInfoBean bean = new OgeLoginInfoBean();
                        bean.setUsername(account);
                        // The login bean, attached as the request tag, keeps the password
                        // AES-encoded, while the datagram gets the MD5 hash set on phone.
                        bean.setPassword(AESPaddingUtils.encode(password));

                        // The first step's result is cast to byte[] and passed straight into the
                        // login datagram together with the language argument. A result of another
                        // type throws ClassCastException, which the catch below prints.
                        byte[] bytes = ServerDatagramFactory.build0x1102V3(mApplication, phone, loginType, 0,
                                (byte[]) response.getResult(), lang);
                        // Built with before(false), since the caller's before was already
                        // forwarded during the first step; the bean travels with the request as
                        // its tag.
                        Request loginRequest = (Request) new RequestBuilder().before(false).requestBody(bytes).callback(callback).tag(bean).build();
                        sendRequest(loginRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).build();

            // LOGIN_TIMEOUTS applies only to the first step; the login request keeps the default
            // timeout of Request.
            request.setTimeouts(LOGIN_TIMEOUTS);
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v2登录方法
     *
     * @param account
     * @param password
     * @param callback
     */
    public static void userLogin2_50(final String account, final String password, final IResponseCallback callback) {
        // Single-step variant. Unlike userLogin, both the datagram and the bean receive the
        // password exactly as passed, without MD5 or AES encoding, and no language is sent.
        try {

            Phone phone = new Phone();
            phone.setAccount(account);
            phone.setPassword(password);

            OgeLoginInfoBean bean = new OgeLoginInfoBean();
            bean.setUsername(account);
            bean.setPassword(password);

            byte[] bytes = ServerDatagramFactory.build0x1102_2_50(mApplication, phone);
            Request request = (Request) new RequestBuilder().before(false).requestBody(bytes).callback(callback).tag(bean).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendRequest(Request request) {
        // With no connection, the request is only logged and dropped. Its callback never fires, so
        // callers waiting on it get no timeout from this path.
        if (mServerService == null) {
            L.e(TAG, "sendRequest:mServerService=null");
            return;
        }
        mServerService.send(request);
    }

    /**
     * 访客登录
     *
     * @param callback
     */
    public static void userVistorLogin(IResponseCallback callback) {
        // Uses getServerService, which creates the connection if needed, and hands it to
        // VistorLogin.
        VistorLogin.vistorLogin(getServerService());
    }

    /**
     * v1、v2版本获取验证码的方法
     * CodeType是验证码的用处
     *
     * @param loginType 1手机 2邮箱
     * @param codeType  1注册验证 2找回密码验证
     */
    public static void userGetVerificationCode(@OgeUserCodeType int codeType, @OgeUserLoginType final int loginType, String account, final IResponseCallback callback) {
        try {
            // '@' in the account selects OgeUserCodeAccountEmail (2); anything else selects
            // OgeUserCodeAccountMobile (1). The login type is passed through separately, along
            // with the app's current language.
            int userMsgType = SeeTimeSmartSDK.OgeUserCodeAccountMobile;
            if (account.contains("@")) {
                userMsgType = SeeTimeSmartSDK.OgeUserCodeAccountEmail;
            }
            byte[] data = ServerDatagramFactory.build0x1106V2(codeType, userMsgType, loginType, account, MyApplication.getInstance().getCurrentLang());
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v2获取验证码的方法
     *
     * @param account
     */
    public static void userGetVerificationCode2_50(String account, final IResponseCallback callback) {
        try {
            // The 2.50 variant sends only the account, with no code type, account type or
            // language.
            byte[] data = ServerDatagramFactory.build0x1106_2_50(account);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载图片验证码,
     *
     * @param width
     */
    public static void userGetImageCode(int width, final IResponseCallback callback) {
        try {
            // The width is passed unchanged into the 0x1108 datagram.
            byte[] data = ServerDatagramFactory.build0x1108(width);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v1/v2注册账号方法
     *
     * @param account  账号
     * @param password 密码
     * @param code     验证码
     * @param loginType
     * @param photo
     * @param callback
     */
    public static void userRegister(final String account, final String password, final String code, final int loginType, final String photo, final IResponseCallback callback) {
        try {
            // The AES-encoded password goes into the bean tag, while the datagram below gets the
            // MD5 hash.
            OgeLoginInfoBean bean = new OgeLoginInfoBean();
            bean.setUsername(account);
            bean.setPassword(AESPaddingUtils.encode(password));

            // Two type values reach the datagram: the account kind derived from '@' (2 for mobile,
            // 3 for email) and the caller's loginType as a separate argument.
            int loginAcountUserType = SeeTimeSmartSDK.OgeUserLoginTypeMobile;
            if (account.contains("@")) {
                loginAcountUserType = SeeTimeSmartSDK.OgeUserLoginTypeEmail;
            }

            Phone phone = new Phone();
            phone.setAccount(account);
            phone.setPassword(MD5.MD5Encode(password));
            byte[] data = ServerDatagramFactory.build0x1101V3(mApplication, phone, loginAcountUserType, code, loginType, 0, account, photo);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).tag(bean).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v2注册账号方法
     *
     * @param account
     * @param password
     * @param code
     * @param callback
     */
    public static void userRegister2_50(final String account, final String password, final String code, final IResponseCallback callback) {
        try {
            // As in the other 2.50 calls, the password is passed unhashed and no tag is attached.
            Phone phone = new Phone();
            phone.setAccount(account);
            phone.setPassword(password);
            byte[] data = ServerDatagramFactory.build0x1101_2_50(mApplication, phone, code);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v1/v2找回密码
     *
     * @param account
     * @param password
     * @param code
     * @param callback
     */

    public static void userRetrievePassword(final String account, final String password, String code, final IResponseCallback callback) {
        try {
            // Here '@' selects the verification-code account constants (1 mobile, 2 email), not
            // the login-type constants that userLogin uses. The new password is sent as its MD5
            // hash.
            int loginType = SeeTimeSmartSDK.OgeUserCodeAccountMobile;
            if (account.contains("@")) {
                loginType = SeeTimeSmartSDK.OgeUserCodeAccountEmail;
            }
            byte[] data = ServerDatagramFactory.build0x1105V2(loginType, account, MD5.MD5Encode(password), MyApplication.getInstance().getCurrentLang(), code);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v2找回密码方法
     *
     * @param account
     * @param password
     * @param code
     * @param callback
     */
    public static void userRetrievePassword2_50(final String account, final String password, String code, final IResponseCallback callback) {
        try {
            // Account, password and code go to the 2.50 datagram as passed, without hashing.
            byte[] data = ServerDatagramFactory.build0x1105_2_50(account, password, code);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 第三方登录
     */
    public static void userThirdLogin(IResponseCallback callback) {


    }

    public static void userClearAccout(Context context, String account, final IResponseCallback callback) {
        try {
            // The third argument to build0x110F is fixed at 0.
            byte[] data = ServerDatagramFactory.build0x110F(context, account, 0);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 当前登录的网络名称
     *
     * @return
     */
    public static String getSSID() {
        // Returns the empty string on every call.
        return "";
    }

    /**
     * 配网
     */
    public static void startSTAConfig(String ssid, String pwd, byte[] mac, final int timeout) {
        try {
            // The boolean returned by startConfig is passed to the registered
            // OgeSmartConfigListener, if there is one, through didStartConfig. An exception from
            // startConfig skips the listener entirely.
            boolean in = STAConfigManager.getInstance().startConfig(ssid, pwd, mac, timeout);
            if (getInstance().getCommonListener("OgeSmartConfigListener") != null) {
                ((OgeSmartConfigListener) getInstance().getCommonListener("OgeSmartConfigListener")).didStartConfig(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止配网
     */
    public static void stopSTAConfig() {
        try {
            STAConfigManager.getInstance().cancelConfig();
            getInstance().getCommonListener("OgeSmartConfigListener");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startApConfig(String ssid, String pwd, final boolean isVideo) {

    }

    public static void stopAPConfig() {


    }

    /**
     * 设备获取操作模式
     *
     * @param deviceModel
     * @param callback
     */
    public static void getDeviceWorkType(OgeCommonDeviceModel deviceModel, IResponseCallback callback) {
        try {
            // The device model builds its own query payload, and sendDeviceRequest chooses between
            // LAN, server and BLE.
            byte[] data = deviceModel.queryWorkType();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设备设置操作模式
     *
     * @param workType
     * @param startTime
     * @param endTime
     * @param executionState
     * @param deviceModel
     * @param callback
     */
    public static void setDeviceWorkType(int workType, String startTime, String endTime, String executionState, OgeCommonDeviceModel deviceModel, IResponseCallback callback) {
        try {
            // The schedule fields are passed to the model as strings, and the model encodes them
            // into the command.
            byte[] data = deviceModel.writeWorkType(workType, startTime, endTime, executionState);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将用户移出设备
     *
     * @param deviceModel
     * @param userIds
     * @param callback
     */
    public static void kickUserOfDevice(OgeCommonDeviceModel deviceModel, int[] userIds, final IResponseCallback callback) {
        try {
            // The user count is taken from userIds.length, so one array supplies both the count
            // and the IDs. A null array throws, and nothing is sent.
            byte[] data = ServerDatagramFactory.build0x1302(0, deviceModel.getDeviceID(), userIds.length,
                    userIds);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 2.50将用户移出设备
     *
     * @param deviceModel
     * @param userIds
     * @param callback
     */
    public static void kickUserOfDevice2_50(OgeCommonDeviceModel deviceModel, int[] userIds, final IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1302_2_50(0, deviceModel.getDeviceID(), userIds.length,
                    userIds);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部的设备信息
     */
    public static void getDeviceList(int page, int pageSize, IResponseCallback callBack) {
        try {
            // The paging values go unchanged into the 0x1333 datagram, after a fixed 0.
            byte[] data = ServerDatagramFactory.build0x1333(0, page, pageSize);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callBack).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v2获取设备列表信息接口
     *
     * @param page
     * @param pageSize
     * @param callBack
     */
    public static void getDeviceList2_50(int page, int pageSize, IResponseCallback callBack) {
        try {
            byte[] data = ServerDatagramFactory.build0x1333_2_50(0, page, pageSize);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callBack).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getDevicesState(int page, int pageSize, IResponseCallback callBack) {
        try {
            // Same paging shape as getDeviceList, but builds the 0x1314 state query.
            byte[] data = ServerDatagramFactory.build0x1314(0, page, pageSize);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callBack).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.50获取设备状态信息接口
     *
     * @param page
     * @param pageSize
     * @param callBack
     */
    public static void getDevicesState2_50(int page, int pageSize, IResponseCallback callBack) {
        try {
            byte[] data = ServerDatagramFactory.build0x1314_2_50(0, page, pageSize);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callBack).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备用户列表
     *
     * @param deviceModel
     */
    public static void getDeviceUserList(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            // Goes to the server through sendRequest rather than sendDeviceRequest, so it does not
            // depend on the device's online state.
            byte[] data = ServerDatagramFactory.build0x1305(0, deviceModel.getDeviceID());
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getDeviceUserList2_50(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1305_2_50(deviceModel.getDeviceID());
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 恢复单个设备
     *
     * @param deviceModel
     * @param callback
     */
    public static void recoverDevice(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            // Unlike recoverDeleteDevice, this goes to the device itself through
            // sendDeviceRequest, so the device must be reachable by LAN, server or BLE.
            byte[] data = deviceModel.getRecoveryCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 2.50通用接口 恢复出厂
     *
     * @param deviceModel
     * @param callback
     */
    public static void recoverDevice2_50(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getRecoveryCMD2_50();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void firmwareUpgrade2_50(OgeCommonDeviceModel deviceModel, String ver, int checkSum, String url, final IResponseCallback callback) {
        try {
            // Version, checksum and URL are encoded by the device model, and routing follows the
            // device's online state.
            byte[] data = deviceModel.firmwareUpgradeCMD2_50(ver, checkSum, url);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void firmwareUpgradeS202_2_50(OgeCommonDeviceModel deviceModel, String ver, int checkSum, String urlA, String urlB, final IResponseCallback callback) {
        try {

            // Both URLs are passed, together with version and checksum, to the model's
            // firmwareUpgradeCMDS201_2_50 builder.
            byte[] data = deviceModel.firmwareUpgradeCMDS201_2_50(ver, checkSum, urlA, urlB);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备控制请求封装判断
     *
     * @param deviceModel
     * @param request
     */
    public static void sendDeviceRequest(OgeCommonDeviceModel deviceModel, Request request) {
        try {
            // Routing priority is LAN, then remote, then BLE, then offline handling. Example: a
            // device with online state 3 and BLE up still goes over TCP, and one with state 1 goes
            // through the server even if BLE is up.
            request.setDevice(deviceModel);
            if (deviceModel.getOnLineState() == 3) {
                // 局域网在线
                L.v(TAG, "本地发送控制设备数据 request=" + request + " 流水号：" + (int) request.getSerial() + " 指令：" + Integer.toHexString(request.getCommand()));
                // Local TCP sends are marked local and without an asynchronous response, the
                // opposite of the flags that sendRemoteDevice sets.
                request.setLocal(true);
                request.setNeedAsyncResponse(false);
                TCPCenter.getInstance().send(deviceModel, request);
            } else if (deviceModel.getOnLineState() == 1) {
                // 远程在线
                sendRemoteDevice(request);
            } else if (deviceModel.isBleOnLine()) {
                // ble蓝牙在线
                request.setLocal(true);
                request.setNeedAsyncResponse(false);
                // BLE uses the same two flags as a LAN send and hands the request to
                // SeeTimeBLESDK.
                SeeTimeBLESDK.getInstance().send(deviceModel, request);
            } else {
                // 769 is 0x0301; only that command is still sent through the server when none of
                // the branches above applies.
                if (request.getCommand() == 769) {
                    // 指令0x0301在离线时仍尝试远程发送
                    sendRemoteDevice(request);
                } else {
                    // Any other command fails at once: the callback gets error with a zero-length
                    // byte[] response, then after, and the network is not touched. A request built
                    // with a null callback throws here; the exception is printed and nothing is
                    // reported.
                    request.getResponseCallback().error(request, new Response<byte[]>(new byte[0]));
                    request.getResponseCallback().after(request);
                    L.e(TAG, "sendDeviceRequest device is offline" + Integer.toHexString(request.getCommand()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendRemoteDevice(Request request) {
        // 无局域网，远程发送
        request.setLocal(false);
        // Remote sends are marked non-local and wait for an asynchronous response. If no server
        // connection exists, sendRequest drops the request.
        request.setNeedAsyncResponse(true);
        sendRequest(request);
    }

    /**
     * 将设备删除用户账号，删除到回收站
     *
     * @param deviceModel
     */
    public static void deleteDevice(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            // Wraps the single ID in a one-element array, because build0x1306 takes an array of
            // IDs.
            byte[] data = ServerDatagramFactory.build0x1306(0, new int[]{deviceModel.getDeviceID()});
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.50删除设备
     *
     * @param deviceModel
     * @param callback
     */
    public static void deleteDevice2_50(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1306_2_50(new int[]{deviceModel.getDeviceID()});
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除服务端数据恢复出厂
     *
     * @param deviceModel
     */
    public static void recoverDeleteDevice(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            // Goes through the server with the 0x1307 datagram, whereas recoverDevice sends its
            // command to the device.
            byte[] data = ServerDatagramFactory.build0x1307(0, new int[]{deviceModel.getDeviceID()});
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换设备主机名称
     *
     * @param deviceModel
     * @param callback
     */
    public static void renameDevice(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            // The new name is read from the model when the command is built, so the model has to
            // be updated before this call.
            byte[] data = deviceModel.getChangeHostNameCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.50
     * 切换设备名称
     *
     * @param deviceModel
     * @param callback
     */
    public static void renameDevice2_50(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getChangeHostNameCMD2_50();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * v2 发送设备重定向指令
     *
     * @param deviceModel
     * @param callback
     */
    public static void reDirectDevice2_50(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getDirectCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备写参数
     * 写单个参数，详见OrderNumbersConstants里面的参数id
     *
     * @param deviceModel
     * @param orderNumber
     * @param orderContent
     * @param callback
     */
    public static void writeSingleParams(OgeCommonDeviceModel deviceModel, int orderNumber, byte[] orderContent, final IResponseCallback callback) {
        try {
            // Wraps one parameter ID and its content into single-element lists, so one payload
            // builder serves both the single and the multi-parameter write.
            List<Integer> orderNumberList = new ArrayList<>();
            List<byte[]> orderContentList = new ArrayList<>();
            orderNumberList.add(orderNumber);
            orderContentList.add(orderContent);
            writeDeviceParams(deviceModel, orderNumberList, orderContentList, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写多个设备参数，详见OrderNumbersConstants里面的参数id
     *
     * @param deviceModel
     * @param paramsIds
     * @param orderContents
     * @param callback
     */
    public static void writeDeviceParams(OgeCommonDeviceModel deviceModel, List<Integer> paramsIds, List<byte[]> orderContents, final IResponseCallback callback) {
        try {
            // The two lists are handed to getWriteParamsCMD together, and each ID is expected to
            // sit at the same index as its content.
            byte[] data = deviceModel.getWriteParamsCMD(paramsIds, orderContents);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备读参数，详见OrderNumbersConstants里面的参数id
     *
     * @param deviceModel
     * @param orderNumbers
     * @param callback
     */
    public static void readDeviceParams(OgeCommonDeviceModel deviceModel, List<Integer> orderNumbers, final IResponseCallback callback) {
        try {
            // The model encodes the requested parameter IDs; the values come back through the
            // callback.
            byte[] data = deviceModel.getReadParamsCMD(orderNumbers);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制设备，开或关
     *
     * @param deviceModel
     * @param callback
     */
    public static void setSwitch(OgeSwitchModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getControlCMD();
            // The tag holds channel 0's state as the model has it when the request is built, so
            // the callback can tell which state this request carried.
            Request request = (Request) new RequestBuilder().requestBody(data).tag(deviceModel.getSwitchStateByIndex(0)).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制设备的其中一路通道
     *
     * @param deviceModel
     * @param callback
     * @param roadNumber  设备的哪些通道，0表示第一路，1表示第二路
     */
    public static void setSwitchByIndex(OgeSwitchModel deviceModel, final IResponseCallback callback, int roadNumber) {
        try {
            // Works on a copy, so the stored model keeps its current state; the copy only shapes
            // the payload and the tag.
            OgeSwitchModel sJCDeviceModel = deviceModel.copy();
            // Toggles the chosen channel: 0 becomes 1 and any other value becomes 0. Example: if
            // channel 1 is currently 0, the copy gets 1 and the tag is 1.
            sJCDeviceModel.setSwitchStateByIndex(roadNumber, deviceModel.getSwitchStateByIndex(roadNumber) == 0 ? 1 : 0);
            byte[] data = sJCDeviceModel.getControlCMD(roadNumber);
            Request request = (Request) new RequestBuilder().requestBody(data).tag(sJCDeviceModel.getSwitchStateByIndex(roadNumber)).callback(callback)
                    .build();
            L.v(TAG, "0x0201 setSwitch==本次设置的开关状态=" + sJCDeviceModel.getSwitchStateByIndex(roadNumber) + "serial=" + (int) request.getSerial());
            // Routing uses the original model, because its online state and connection belong to
            // the stored device and not to the copy.
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 电磁炉控制电磁炉加热
     *
     * @param deviceModel
     * @param callback
     */
    public static void setHeatingStatus(OgeCookerModel deviceModel, final IResponseCallback callback) {
        try {
            // The heating command is built from the state already held in the model, so the caller
            // sets that state first.
            byte[] data = deviceModel.getControlCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 智能设备常用接口 获取模块连接的WIFI客户端列表
     *
     * @param deviceModel
     * @param callback
     */
    public static void getWIFIClientsFromRepeater(OgeSwitchModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getWIFIClientsFromRepeater();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 智能设备开关常用接口 设置模块进入中继器模式
     *
     * @param deviceModel
     * @param callback
     */
    public static void setRepeaterSetting(OgeSwitchModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getRepeaterSetting();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 智能设备开关常用接口 设置模块进入路由器模式
     *
     * @param deviceModel
     * @param callback
     */
    public static void setRepeaterRouterSetting(OgeSwitchModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getRepeaterRouterSetting();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 智能设备开关常用接口 开始红外接收
     *
     * @param deviceModel
     * @param callback
     */
    public static void startIRReceive(OgeSwitchModel deviceModel, int timeout, final IResponseCallback callback) {
        try {
            // true starts receiving for the given timeout; startOneKeyMatch calls this with 30.
            byte[] data = deviceModel.getOperateIRReceive(true, timeout);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 智能设备开关常用接口 取消红外接受
     *
     * @param deviceModel
     * @param callback
     */
    public static void stopIRReceive(OgeSwitchModel deviceModel, final IResponseCallback callback) {
        try {
            // The same builder with false and a zero timeout stops receiving.
            byte[] data = deviceModel.getOperateIRReceive(false, 0);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 智能设备常用接口 发送红外数据指令(使用红外码库下发)
     * 参数 codeSet表示红外码库的CodeSet信息
     *
     * @param deviceModel
     * @param codeSet
     * @param callback
     */
    public static void sendIRCodeSet(OgeSwitchModel deviceModel, OgeInfraredCodeSet codeSet, final IResponseCallback callback) {
        try {
            // The log line dereferences codeSet first, so a null codeSet fails before any payload
            // is built, and nothing is sent.
            L.v(TAG, "控制空调的指令 codeSet=" + codeSet.toString());
            byte[] data = deviceModel.getSendIRCodeCMD(codeSet);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接发送红外脉冲指令（即原数据红外数据）
     * sightCopy：载波频率
     * lengthArray：红外数据长度数组
     * dataArray：红外数据值数组
     *
     * @param deviceModel
     * @param sightCopy
     * @param lengthArray
     * @param dataArray
     * @param callback
     */
    public static void sendIROriginData(OgeSwitchModel deviceModel, int sightCopy, int[] lengthArray, int[] dataArray, final IResponseCallback callback) {
        try {
            // Carrier value, lengths and data are passed to the model unchanged, and the model
            // combines the two arrays into one command.
            byte[] data = deviceModel.getSendIROrginDataCMD(sightCopy, lengthArray, dataArray);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取指定类型的红外全部遥控器列表
     *
     * @param deviceType 0表示获取所有的红外遥控器列表
     * @param callback
     */
    public static void getIRDeviceList(int deviceType, final IResponseCallback callback) {
        try {
            // Goes to the server through 0x1531, not to a device, so no device needs to be online.
            byte[] data = ServerDatagramFactory.build0x1531(deviceType);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 添加红外遥控器
     *
     * @param irDeviceModel
     * @param callback
     */
    public static void addIRDevice(OgeIRDeviceModel irDeviceModel, IResponseCallback callback) {
        try {
            // All the IR remote add, update and delete calls in this group build a server datagram
            // from the model and go through sendRequest.
            byte[] data = ServerDatagramFactory.build0x1532(irDeviceModel);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取指定类型的虚拟设备列表
     *
     * @param type
     * @param callback
     */
    public static void getVirtualList(int type, DefaultResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1541(type);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新指定类型的虚拟设备
     *
     * @param deviceType
     * @param switchReviseSet
     * @param callback
     */
    public static void updateVirtual(int deviceType, List<OgeSwitchReviseModel> switchReviseSet, IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1542(deviceType, switchReviseSet);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 添加红外遥控器码库
     *
     * @param irDeviceModel
     * @param callback
     */
    public static void addIRDeviceCodeSet(OgeIRDeviceModel irDeviceModel, OgeInfraredCodeSet infraredCodeSet, IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1533(irDeviceModel, infraredCodeSet);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改红外遥控器信息
     */
    public static void updateIRDevice(OgeIRDeviceModel irDeviceModel, IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1534(irDeviceModel);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改红外遥控器的码库
     */
    public static void updateIRDeviceCodeSet(OgeIRDeviceModel irDeviceModel, OgeInfraredCodeSet infraredCodeSet, IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1535(irDeviceModel, infraredCodeSet);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除红外遥控器
     */
    public static void deleteIRDevice(OgeIRDeviceModel irDeviceModel, IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1536(irDeviceModel);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制灯
     *
     * tag 用于标识当前设置的状态
     *
     * @param deviceModel
     * @param callback
     */
    public static void setLight(OgeLightModel deviceModel, int tag, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getControlCMD();
            // The caller's int is boxed as the tag, so the callback can read back which setting
            // this request carried.
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).tag(Integer.valueOf(tag)).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 设置灯的延时开关
     * @param deviceModel
     * @param callback
     */
    public static void setDelayLight(OgeLightModel deviceModel, final IResponseCallback callback) {
        try {
            // The delay settings are read from the model, so the caller fills them in before this
            // call.
            byte[] data = deviceModel.getDelayCMD3_0();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 对灯场景进行操作
     * @param deviceModel  灯对象
     * @param lightScenes  进行添加，删除和编辑的场景
     * @param callback
     */
    public static void operateLightScene(OgeLightModel deviceModel, List<OgeLightScene> lightScenes, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getAddScenesCMD(lightScenes);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 查询灯的场景列表 下发指令进行查询
     * @param deviceModel
     * @param callback
     */
    public static void queryLightScenes(OgeLightModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getQueryScenesCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询时钟灯的设备时间
     *
     * @param deviceModel
     * @param callback
     */
    public static void queryClockLightDeviceTime(OgeLightModel deviceModel, IResponseCallback callback) {
        try {
            byte[] data = deviceModel.queryTimeClockLightCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置时钟灯的时间与时区
     *
     * @param deviceModel
     * @param callback
     */
    public static void setClockLightDeviceTimeAndTimezone(OgeLightModel deviceModel, IResponseCallback callback) {
        try {
            byte[] data = deviceModel.setTimeToClockLightCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置智能灯的自动关闭时间
     *
     * @param deviceModel
     * @param autoShutDown
     * @param autoShutDownTime
     * @param callback
     */
    public static void setAutoShutdownTime(OgeLightModel deviceModel, boolean autoShutDown, int autoShutDownTime, IResponseCallback callback) {
        try {
            // Changes only a copy, so the stored model is not altered by this request.
            OgeLightModel lightModel = deviceModel.copy();
            lightModel.setAutoShutDown(autoShutDown);
            lightModel.setAutoShutDownTime(autoShutDownTime);
            byte[] data = lightModel.setAutoShutDown();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            // Routing still uses the original model, which holds the device's connection state.
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询智能灯的自动关闭时间
     *
     * @param deviceModel
     * @param callback
     */
    public static void queryAutoShutdownTime(OgeLightModel deviceModel, IResponseCallback callback) {
        try {
            byte[] data = deviceModel.queryAutoShutDownDetail();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置灯禁音、夜间禁音详细
     *
     * @param deviceModel
     * @param voiceFuc        禁音
     * @param voiceSleepFuc   夜间禁音
     * @param voiceSleepStart 夜间禁音开始
     * @param voiceSleepEnd   夜间禁音结束
     * @param callback
     */
    public static void setForbiddenVoice(OgeLightModel deviceModel, boolean voiceFuc, boolean voiceSleepFuc, long voiceSleepStart, long voiceSleepEnd, final IResponseCallback callback) {
        try {
            // Same copy-then-build pattern as setAutoShutdownTime: the four voice settings are
            // applied only to the copy.
            OgeLightModel lightModel = deviceModel.copy();
            lightModel.setVoiceFuc(voiceFuc);
            lightModel.setVoiceSleepFuc(voiceSleepFuc);
            lightModel.setVoiceSleepStart(voiceSleepStart);
            lightModel.setVoiceSleepEnd(voiceSleepEnd);
            byte[] data = lightModel.setVoiceSleepFunctionCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询设备禁音详细
     *
     * @param deviceModel
     * @param callback
     */
    public static void queryForbiddenVoice(OgeLightModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.queryVoiceSleepFunctionDetail();

            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送灯配对指示
     *
     * @param deviceModel
     * @param callback
     */
    public static void sendMatchingNotice(OgeLightModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.sendPairCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设备插座添加、删除、更新定时
     *
     * @param deviceModel
     * @param operateType 0：添加；1：删除；2：更新
     * @param timingModel
     * @param callback
     */
    public static void operateTimings(OgeCommonDeviceModel deviceModel, @OperateType final int operateType, OgeCommonTiming timingModel, final IResponseCallback callback) {

        try {
            byte[] data;
            // 0 adds, 1 deletes and 2 updates, matching the ADD, DELETE and UPDATE constants; the
            // timing model builds each payload for the given device.
            switch (operateType) {
                case 0:

                    data = timingModel.getAddTimingCMD(deviceModel);
                    break;
                case 1:
                    data = timingModel.getDeleteTimingCMD(deviceModel);
                    break;
                case 2:

                    data = timingModel.getUpdateTimingCMD(deviceModel);
                    break;
                default:
                    // Any other value does not throw; a zero-filled body of
                    // ProtocolConstants.bufferMinLength bytes is built and routed like the other
                    // cases.
                    data = new byte[ProtocolConstants.bufferMinLength];
                    break;
            }
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 红外家电定时的添加、删除、更新
     *
     * @param deviceModel
     * @param operateType 0：添加；1：删除；2：更新
     * @param timingModel
     * @param callback
     */
    public static void operateIRTimings(OgeCommonDeviceModel deviceModel, @OperateType final int operateType, OgeIrApplianceTiming timingModel, final IResponseCallback callback) {

        try {
            byte[] data;
            // Same mapping as operateTimings, using the IR appliance timing builders.
            switch (operateType) {
                case 0:
                    data = timingModel.getAddTimingCMD(deviceModel);
                    break;
                case 1:
                    data = timingModel.getDeleteTimingCMD(deviceModel);
                    break;
                case 2:
                    data = timingModel.getUpdateTimingCMD(deviceModel);
                    break;
                default:
                    data = new byte[ProtocolConstants.bufferMinLength];
                    break;
            }
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备插座查询定时
     *
     * @param deviceModel
     * @param callback
     */
    public static void queryTimings(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getQueryTimingCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询红外家电定时
     *
     * @param deviceModel
     * @param callback
     */
    public static void queryIRTimings(OgeSwitchModel deviceModel, int applianceID, final IResponseCallback callback) {
        try {
            // The appliance ID selects which appliance's timings the device reports.
            byte[] data = deviceModel.getQueryApplianceTimingCMD(applianceID);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 智能插座延时开关
     *
     * @param deviceModel
     * @param callback
     */
    public static void setDelayPlug(OgeSwitchModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getDelayCMD3_0();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 风扇开关
     *
     * @param deviceModel
     * @param callback
     */
    public static void setFan(OgeFanModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getControlCMD();
            // As with setSwitch, the tag is channel 0's state as held in the model.
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).tag(deviceModel.getSwitchStateByIndex(0)).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 控制 step spi

    /**
     * 控制设备的开关
     *
     * @param deviceModel
     * @param callback
     */
    public static void setSwitch(OgeSplcModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getControlCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).tag(deviceModel.getSwitchStateByIndex(0)).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSwitchByIndex(OgeSplcModel deviceModel, final IResponseCallback callback, int index) {
        try {

            // Unlike the OgeSwitchModel overload, nothing is toggled here. The command and tag use
            // the model's current state for that channel, so the caller sets the wanted state
            // first.
            byte[] data = deviceModel.getControlCMD(index);
            Request request = (Request) new RequestBuilder().requestBody(data).tag(deviceModel.getSwitchStateByIndex(index)).callback(callback).build();
            L.v(TAG, "0x0201 setSwitch==本次设置的开关状态=" + deviceModel.getSwitchStateByIndex(index) + "serial=" + (int) request.getSerial());
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 控制设备多路开关
     *
     * @param deviceModel
     * @param groupWT
     * @param callback
     */
    public static void setGroupWT(OgeSplcModel deviceModel, int groupWT, IResponseCallback callback) {
        try {


            // The group value is both encoded into the command and used as the tag.
            byte[] data = deviceModel.getWTControlCMD(groupWT);
            Request request = (Request) new RequestBuilder().requestBody(data).tag(groupWT).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制设备透传开关
     *
     * @param deviceModel
     * @param passthroughSwitch
     * @param callback
     */
    public static void setDataPenetrateSwitch(final OgeSplcModel deviceModel, int passthroughSwitch, IResponseCallback callback) {
        try {


            // The switch value is kept as the tag for the callback.
            byte[] data = deviceModel.getDataPenetrateSwitch(passthroughSwitch);
            Request request = (Request) new RequestBuilder().requestBody(data).tag(passthroughSwitch).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制设备透传写值
     *
     * @param deviceModel
     * @param callback
     */
    public static void setDataPenetrateWT(final OgeSplcModel deviceModel, IResponseCallback callback) {
        try {


            byte[] data = deviceModel.getDataPenetrateWT();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 控制step/spi 场景的开启
     *
     * @param deviceModel
     * @param callback
     * @param sceneIndex  场景位置，0为场景1，1为场景2,2为场景3,3为场景4
     */
    public static void setScenes(final OgeSplcModel deviceModel, final int sceneIndex, IResponseCallback callback) {
        try {
            // The scene index, 0 to 3, is encoded by the model and echoed as the tag.
            byte[] data = deviceModel.getScenesControl(sceneIndex);
            Request request = (Request) new RequestBuilder().requestBody(data).tag(sceneIndex).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 控制step/spi 保存新的场景到设备
     *
     * @param deviceModel
     * @param callback
     * @param sceneIndex  场景位置，0为场景1，1为场景2,2为场景3,3为场景4
     */
    public static void saveScenes(final OgeSplcModel deviceModel, final int sceneIndex, IResponseCallback callback) {
        try {
            // Same indexing as setScenes, but builds the save command.
            byte[] data = deviceModel.getScenesSaveControl(sceneIndex);
            Request request = (Request) new RequestBuilder().requestBody(data).tag(sceneIndex).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 单W发送查询寻址指令
     *
     * @param deviceModel
     * @param skeyNumber
     * @param timeSeconds
     * @param callback
     */
    public static void getDeviceFindAddress(final OgeSplcModel deviceModel, int skeyNumber, int timeSeconds, IResponseCallback callback) {
        try {
            // The key number and the duration in seconds go to the model unchanged.
            byte[] data = deviceModel.getFindAddressCMD(skeyNumber, timeSeconds);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单W发送设置地址指令
     *
     * @param deviceModel
     * @param addressNumber
     * @param callback
     */
    public static void setDeviceAddress(final OgeSplcModel deviceModel, int addressNumber, IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getDeviceAddressCMD(addressNumber);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单W发送查询键值指令
     *
     * @param deviceModel
     * @param callback
     */
    public static void readFunctionKeys(final OgeSplcModel deviceModel, IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getFunctionKeysCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单W发送写入键值指令
     *
     * @param deviceModel
     * @param functionKeyModel
     * @param callback
     */
    public static void writeFunctionKeys(final OgeSplcModel deviceModel, OgeFunctionKeyModel functionKeyModel, IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getWriteFunctionKeysCMD(functionKeyModel);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送开关指令
     *
     * @param deviceModel
     * @param callback
     */
    public static void setSwitch(OgeSPlugModel deviceModel, final IResponseCallback callback) {
        try {
            // No tag is attached here, unlike the other setSwitch overloads.
            byte[] data = deviceModel.getControlCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置自启动时间接口
     *
     * @param deviceModel
     * @param callback
     */
    public static void setAutoTime(OgeSPlugModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = deviceModel.getAutoTimeCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 结束 step spi

    /**
     * 喂鱼
     *
     * @param deviceModel
     * @param feedTimes   喂鱼的份数
     * @param callback
     */
    public static void feedFish(OgeCommonDeviceModel deviceModel, int feedTimes, final IResponseCallback callback) {
        try {
            // Casts to OgeFeedFishModel. Any other model type throws ClassCastException, which is
            // printed, so nothing is sent and the callback is not called.
            byte[] data = ((OgeFeedFishModel) deviceModel).getFeedCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开启或关闭摄像头的视频流
     *
     * @param deviceModel
     * @param frequency
     * @param operateType
     * @param stopTime
     * @param callback
     */
    public static void startReceiverVideoData(Context context, OgeCommonDeviceModel deviceModel, int frequency, int operateType, int stopTime, final DefaultResponseCallback callback) {
        try {
            // Same cast as feedFish; the context is passed on to the model's camera command
            // builder together with the timing values.
            byte[] data = ((OgeFeedFishModel) deviceModel).getCameraCMD(context, stopTime, frequency, operateType);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询单个设备的状态
     */
    public static void querySingleDeviceState(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = (deviceModel).getQueryCMD3_0();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询单个设备的状态
     */
    public static void querySingleDeviceState2_50(OgeCommonDeviceModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = (deviceModel).getQueryCMD2_50();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询消息
     */
    public static void queryMessages(IResponseCallback callback) {


    }

    /**
     * 查询未读消息
     *
     * @param callback
     */
    public static void queryUnreadMessages(IResponseCallback callback) {


    }

    /**
     * 更新消息
     */
    public static void updateMessage(List<OgeUserMessage> messages, int[] sids, IResponseCallback callback) {
        try {
            // Hands the messages and sids to MessageStateUpdateTask with the value 3;
            // deleteMessage uses the same task with 4.
            MessageStateUpdateTask.updateMessages(messages, 3, sids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除消息
     */
    public static void deleteMessage(int messageID, IResponseCallback callback) {


    }

    /**
     * 删除消息
     */
    public static void deleteMessage(List<OgeUserMessage> messages, int[] sids, final IResponseCallback callback) {
        try {
            MessageStateUpdateTask.updateMessages(messages, 4, sids, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 手机将用户消息已读报告回平台
     */
    public static void syncMessageResultState() {
        try {
            // Collects the not-yet-handled messages of the current uid. A null or empty result
            // means nothing to report, so no request is sent.
            List<OgeUserMessage> userMessageModels = OgeUserMessage.findUserMessageByUidUnDeal(
                    SeeTimeSmartSDK.getInstance().getUid());
            if (userMessageModels == null || userMessageModels.size() == 0) {
                return;
            }
            // The sids are copied in list order into the array sent by 0x1406.
            int[] sid = new int[userMessageModels.size()];
            for (int i = 0; i < userMessageModels.size(); i++) {
                sid[i] = userMessageModels.get(i).getSid();
            }
            byte[] data = ServerDatagramFactory.build0x1406(sid);
            // The success handler is empty, so the caller gets no signal about the report's
            // outcome.
            DefaultResponseCallback callback = new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                }
            };
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            SeeTimeSmartSDK.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getUserMessageSwitch(IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1407_250();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            SeeTimeSmartSDK.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUserMessageSwitch(int messageType, int status, IResponseCallback callback) {
        try {
            // messageType and status are passed unchanged into the 2.50 datagram.
            byte[] data = ServerDatagramFactory.build0x1408_250(messageType,status);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            SeeTimeSmartSDK.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享多个设备
     *
     * @param deviceIds
     * @param account
     * @param callback
     */
    public static void shareDevices(int[] deviceIds, String account, final IResponseCallback callback) {
        try {
            int accountType = 2;// 手机号
            if (account.contains("@")) {
                // 邮箱形式登录
                accountType = OgeUserLoginTypeEmail;
            }
            byte[] data = ServerDatagramFactory.build0x1301(0, accountType, account, deviceIds.length,
                    deviceIds);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback)
                    .build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.50分享多个设备
     *
     * @param deviceIds
     * @param account
     * @param callback
     */
    public static void shareDevices2_50(int[] deviceIds, String account, final IResponseCallback callback) {
        try {
            // Same account-type choice as shareDevices, with the 2.50 datagram.
            int accountType = 2;// 手机号
            if (account.contains("@")) {
                // 邮箱形式登录
                accountType = OgeUserLoginTypeEmail;
            }
            byte[] data = ServerDatagramFactory.build0x1301_2_50(0, accountType, account, deviceIds.length,
                    deviceIds);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback)
                    .build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同意被分享设备
     */
    public static void agreeDeviceShared(List<OgeUserMessage> messages, final IResponseCallback callback) {
        try {
            // Agree and refuse differ only in the single value in the array, 4 here and 5 in
            // refuseDeviceShared; both pass 3 as the second argument.
            MessageStateUpdateTask.updateMessages(messages, 3, new int[]{
                    4
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拒绝被分享设备
     *
     * @param userMessage
     * @param callback
     */
    public static void refuseDeviceShared(List<OgeUserMessage> userMessage, final IResponseCallback callback) {
        try {
            MessageStateUpdateTask.updateMessages(userMessage, 3, new int[]{
                    5
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据用户获取该用户下设备的分组
     *
     * @param userId
     * @param callback
     */
    public static void getGroupListByUserId(int userId, final IResponseCallback callback) {
        try {
            // The group calls in this block all go to the server through sendRequest, with a fixed
            // 0 as the first datagram argument.
            byte[] data = ServerDatagramFactory.build0x1511(0);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void addUserGroup(OgeUserGroupModel group, final IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1512(0, group);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void updateUserGroup(OgeUserGroupModel group, final IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1513(0, group);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void deleteUserGroup(OgeUserGroupModel group, final IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1514(0, group);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改设备所在的组,设备的GroupID为0则表示将设备从组中移出
     *
     * @param deviceId
     * @param groupId
     * @param callback
     */
    public static void setDeviceGroup(int deviceId, int groupId, final IResponseCallback callback) {
        try {
            // Device and group IDs go into the 0x1515 datagram after the fixed 0.
            byte[] data = ServerDatagramFactory.build0x1515(0, deviceId, groupId);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取用户场景列表
     *
     * @param callback
     */
    public static void getUserSceneByUserId(IResponseCallback callback) {
        try {
            // A fixed 0 is passed as uid rather than the value from getUid; the other scene
            // builders below also start with 0.
            int uid = 0;
            byte[] data = ServerDatagramFactory.build0x1501(uid);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取用户场景详细
     *
     * @param sceneID
     * @param callback
     */
    public static void getUserSceneDetails(int sceneID, final IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1502(0, sceneID);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void addUserScene(OgeUserSceneModel userScene, IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1503(0, userScene);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改用户场景
     *
     * @param userScene
     * @param callback
     */
    public static void updateUserScene(OgeUserSceneModel userScene, IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1504(0, userScene);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除用户场景
     */
    public static void deleteUserScene(OgeUserSceneModel userScene, IResponseCallback callback) {
        try {
            // Only the scene ID is sent; the rest of the model is not read.
            byte[] data = ServerDatagramFactory.build0x1505(0, userScene.getSceneID());
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 用户触发场景后，将场景触发的设备返回结果通知服务器端
     */
    public static void reportUserSceneResult(OgeUserSceneModel userScene, Integer sceneState, Integer[] taskIDs,
                                             Integer[] taskResults, IResponseCallback callback) {
        try {
            // Task IDs and their results are passed as parallel Integer arrays, together with the
            // scene state.
            byte[] data = ServerDatagramFactory.build0x1507(0, userScene.getSceneID(), sceneState, taskIDs, taskResults);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 触发用户场景：对场景中每个任务，向对应设备发送场景执行指令
     *
     * @param userScene
     * @param callback
     */
    public static void triggerUserScene(OgeUserSceneModel userScene, final IResponseCallback callback) {
        try {
            // Both strings are parsed into int arrays that are paired by index, so task i runs on
            // device dids[i]. The loop runs over tasks, so dids needs at least as many entries; an
            // extra task raises an exception that stops the remaining sends.
            int[] tasks = ByteUtils.stringToInts(userScene.getTaskIDs());
            int[] dids = ByteUtils.stringToInts(userScene.getTaskDIDs());
            L.v(TAG, "triggerUserScene 任务数=" + userScene.getTaskIDs() + " dids = " + userScene.getTaskDIDs());
            // With no device IDs the call ends with no request and no callback.
            if (dids.length == 0) {
                L.v(TAG, "triggerUserScene 任务数为0" + userScene.getTaskIDs() + " dids = " + userScene.getTaskDIDs());
                return;
            }
            for (int i = 0; i < tasks.length; i++) {
                int did = dids[i];
                OgeCommonDeviceModel model = getInstance().findDeviceModel(did);
                // Devices missing from the local list are skipped with a log line, and the
                // remaining tasks still run.
                if (model == null) {
                    L.v(TAG, "triggerUserScene DID=" + did + "设备不存在");
                    continue;
                }
                OgeUserSceneTaskModel sceneModel = new OgeUserSceneTaskModel();
                sceneModel.setDeviceID(dids[i]);
                sceneModel.setTaskID(tasks[i]);
                byte[] data = model.getSendSceneCMD(sceneModel);
                Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
                // Each request is tagged with its task ID, so the shared callback, which is called
                // once per task, can tell the results apart.
                request.setTag(tasks[i]);
                sendDeviceRequest(model, request);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取用户临时场景列表
     *
     * @param callback
     */
    public static void getAutomationByUserId(IResponseCallback callback) {
        try {
            // The automation calls mirror the scene calls: a fixed 0 as first argument and routing
            // through the server.
            int uid = 0;
            byte[] data = ServerDatagramFactory.build0x1521(uid);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取临时场景详细
     *
     * @param automationID
     * @param callback
     */
    public static void getAutomationDetails(int automationID, final IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1522(0, automationID);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void addAutomation(OgeAutomationModel automation, IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1523(0, automation);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改临时场景
     *
     * @param automation
     * @param callback
     */
    public static void updateAutomation(OgeAutomationModel automation, IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1524(0, automation);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除临时场景
     */
    public static void deleteAutomation(OgeAutomationModel automation, IResponseCallback callback) {
        try {
            byte[] data = ServerDatagramFactory.build0x1525(0, automation.getAutomationID());
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开/关闭临时情景
     */
    public static void setAutomationEnable(OgeCommonDeviceModel deviceModel, OgeAutomationModel automation,
                                           IResponseCallback callback) {
        try {
            // The payload comes from the device model, but it goes through sendRequest to the
            // server rather than through sendDeviceRequest, so the device's online state is not
            // checked.
            byte[] data = deviceModel.getEnableAutomationCMD(automation);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取当前用户的消息
     * @param page
     * @param pageSize
     * @return
     */
    public static List<OgeUserMessage> getUserMessage(int page, int pageSize) {
        try {
            // Returns every stored message for the current uid; on any exception an empty list
            // comes back instead.
            return OgeUserMessage.findByUid(SeeTimeSmartSDK.getInstance().getUid());

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<OgeUserMessage>();
        }


    }

    /**
     * 上报用户位置（经纬度和地址）
     */
    public static void reportUserLocation() {
        try {
            // A new GeoManager is created for each call and released in after once the report
            // request has finished.
            final GeoManager mGeoManager = new GeoManager();
            mGeoManager.init(getInstance().getApplication());
            Location location = mGeoManager.getLocation();
            // Without a location, nothing is reported and no request is sent.
            if (location == null) {
                return;
            }
            // Coordinates are sent as longs in millionths of a degree, and the cast truncates
            // toward zero. Example: longitude 120.5 gives 120500000, latitude 30.25 gives
            // 30250000.
            long longitude = (long) (location.getLongitude() * 1E6);// 经度
            long latitude = (long) (location.getLatitude() * 1E6);// 纬度
            String str = mGeoManager.getAddressString(getInstance().getApplication());
            byte[] data = ServerDatagramFactory.build0x1201(SeeTimeSmartSDK.getInstance().getUid(), longitude, latitude, str);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(new DefaultResponseCallback() {

                @Override
                public void error(IRequest request, IResponse response) {

                    super.error(request, response);
                }

                @Override
                public void timeout(IRequest request) {

                    super.timeout(request);
                }

                @Override
                public void success(IRequest request, IResponse response) {

                    super.success(request, response);
                }

                @Override
                public void after(IRequest request) {
                    super.after(request);
                    // destory runs in after, so the GeoManager lives until the request has
                    // completed.
                    mGeoManager.destory();
                }

            }).build();
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void reportRouterLocation() {

        try {
            // Reads the BSSID and SSID of the current Wi-Fi. A value of "NULL" in any letter case
            // ends the call before any location work starts.
            WifiUtils wifiUtils = new WifiUtils(getInstance().getApplication());
            String bssid = wifiUtils.getBSSID();
            String ssid = wifiUtils.getSSID();
            L.i(TAG, "reportRouterLocation bssid=" + bssid + " ssid=" + ssid);

            if ("NULL".equalsIgnoreCase(bssid)) {
                return;
            }

            if ("NULL".equalsIgnoreCase(ssid)) {
                return;
            }
            final GeoManager mGeoManager = new GeoManager();
            mGeoManager.init(getInstance().getApplication());
            Location location = mGeoManager.getLocation();
            if (location == null) {
                L.e(TAG, "---------------reportRouterLocation-----------------location为空");
                return;

            }
            // Same millionths-of-a-degree fixed point as in reportUserLocation.
            long longitude = (long) (location.getLongitude() * 1E6);// 经度
            long latitude = (long) (location.getLatitude() * 1E6);// 纬度
            String str = mGeoManager.getAddressString(getInstance().getApplication());
            L.e(TAG, "---------------reportRouterLocation--------\nlongitude=" + longitude + "  latitude=" + latitude + "  address=" + str
                    + " bssid=" + bssid + " ssid=" + ssid);
            // 去掉SSID两侧的引号
            if (!TextUtils.isEmpty(ssid)) {
                // Removes every double-quote character. Example: HomeNet wrapped in quotes becomes
                // HomeNet.
                ssid = ssid.replace("\"", "");
            }

            byte[] data = ServerDatagramFactory.build0x1205(SeeTimeSmartSDK.getInstance().getUid(), longitude, latitude, str, 5,
                    bssid, ssid);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(new DefaultResponseCallback() {

                @Override
                public void error(IRequest request, IResponse response) {
                    super.error(request, response);
                    L.e(TAG, "----上报路由器位置信息失败---错误码=" + response.getErrorCode());

                }

                @Override
                public void timeout(IRequest request) {
                    super.timeout(request);
                    L.e(TAG, "----上报路由器位置信息超时---");

                }

                @Override
                public void success(IRequest request, IResponse response) {

                    super.success(request, response);
                    L.e(TAG, "----上报路由器位置信息成功---");

                }

                @Override
                public void after(IRequest request) {
                    super.after(request);
                    // As in reportUserLocation, the GeoManager is released only after the request
                    // completes.
                    mGeoManager.destory();
                }

            }).build();

            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportUserMessage(String message, final IResponseCallback callback) {
        try {
            // The free-text message goes unchanged into the 2.50 0x1202 datagram.
            byte[] data = ServerDatagramFactory.build0x1202_2_50(message);

            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();

            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean notifyAllTime() {
        return true;
    }

    @Override
    public int filterDeviceType() {
        return 0;
    }

    public void registerUDPListener() {
        // Registers this instance with UDPManager as a UDPReceiverObserver, which is how receiver
        // and localOffLine get called.
        UDPManager.getInstance().addObserver(this);
    }

    public void unregisterUDPListener() {
        // After removal, broadcasts no longer reach receiver, and device states keep their last
        // values.
        UDPManager.getInstance().removeObserver(this);
    }

    /**
     * 根据serverType标识切换服务器
     */
    public SeeTimeSmartSDK withServerType(int serverType) {
        // Chooses the server and clears the cached config lists whenever the stored SERVER_TYPE
        // flag flips. Example: with false stored, withServerType(1) clears the caches, stores true
        // and sets that server's flag. Types 1 and 2 both store true, so a switch between them
        // leaves the caches in place. Any other type changes nothing.
        switch (serverType) {
            case 0:
                try {
                    // The stored flag is read as a Boolean; a stored value of another type throws,
                    // and the catch then skips both the cache removal and the new flag write.
                    boolean value = (Boolean) SPUtils.get(MyApplication.getInstance(), SERVER_TYPE, false);
                    if (value == true) {
                        removeInitData();
                    }
                    SPUtils.put(MyApplication.getInstance(), SERVER_TYPE, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The ServerConfig flags are static, and initConfigFilePath is called after each
                // change, so the config paths follow the selected server.
                ServerConfig.OUTERNET_ALIYUN = false;
                ServerConfig.initConfigFilePath();
                break;
            case 1:
                try {
                    boolean value = (Boolean) SPUtils.get(MyApplication.getInstance(), SERVER_TYPE, false);
                    if (!value) {
                        removeInitData();
                    }
                    SPUtils.put(MyApplication.getInstance(), SERVER_TYPE, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ServerConfig.OUTERNET_ALIYUN = true;
                ServerConfig.initConfigFilePath();
                break;
            case 2:
                try {
                    boolean value = (Boolean) SPUtils.get(MyApplication.getInstance(), SERVER_TYPE, false);
                    if (!value) {
                        removeInitData();
                    }
                    SPUtils.put(MyApplication.getInstance(), SERVER_TYPE, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ServerConfig.TATAPRODUCT = true;
                ServerConfig.initConfigFilePath();
                break;
            default:
                break;
        }
        return this;
    }

    /***
     * 清除缓存数据信息
     */
    private void removeInitData() {
        // Removes the cached config and area lists and their version keys, so nothing stored for
        // the previous server remains under these keys.
        SPUtils.removeKey(MyApplication.getInstance(), "GetConfigList");
        SPUtils.removeKey(MyApplication.getInstance(), "GetAreaList");
        SPUtils.removeKey(MyApplication.getInstance(), "GetAreaList_Version");
        SPUtils.removeKey(MyApplication.getInstance(), "GetConfigList_Version");
    }

    /***
     * 设置当前设备的蓝牙状态为不在线，并清空蓝牙服务中保存的设备连接记录
     */
    public void setDeviceBLEStateOffline() {
        try {
            // Marks every stored device as BLE offline, so sendDeviceRequest stops choosing BLE
            // for them until their BLE state is set again.
            for (int i = 0; i < mDeviceModels.size(); i++) {
                mDeviceModels.get(i).setBleOnLine(false);
            }
            // The BLE service may not exist yet; when it does, only its map of remembered
            // Bluetooth devices is cleared.
            if (SeeTimeBLESDK.getInstance().getBLEService() != null) {
                SeeTimeBLESDK.getInstance().getBLEService().getBluetoothDeviceHashMap().clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void receiver(byte[] dataBuffer, String ipAddress) {
        // When broadcast handling is switched off with setNeedReceiverBroadcast(false), the packet
        // is ignored here.
        if (!isNeedReceiverBroadcast) {
            return;
        }
        try {
            ProtocolHeader header = new ProtocolHeader();
            // The content buffer is sized from the length read out of the raw packet.
            // disassemblyPackage fills header and content and returns non-zero when it rejects the
            // packet.
            byte[] content = new byte[ByteUtils.getPackageContentLen(dataBuffer)];
            if (NativeApis.disassemblyPackage(dataBuffer, header, content) != 0) {
                // 解包失败
                L.e(TAG, "解包不合法 失败---");
                return;
            }

            // The byte at index 4 is stored on the header as a decimal string and also chooses the
            // parser. Values below 3 go to the 2.50 parser, which also receives the sender's IP; 3
            // and above go to DataParser0x0002.
            header.setProtocolVersion(String.valueOf(dataBuffer[4]));
            OgeCommonDeviceModel temTypeModel;
            if (dataBuffer[4] < 0x03) {
                temTypeModel = new DataParser0x0001_2_50().parse(header, content, ipAddress);
            } else {
                temTypeModel = new DataParser0x0002().parse(header, content);
            }
            if (temTypeModel == null) {
                // 不合法的数据
            } else {
                // Only business code 2 updates device state; packets with other codes are parsed
                // and then dropped.
                if (header.getBusinessCode() == 2) {
                    for (int j = 0; j < mDeviceModels.size(); j++) {

                        if (temTypeModel.getDeviceID() == mDeviceModels.get(j).getDeviceID()) {
                            // The stored model parses the state from the packet itself, so the
                            // temporary model serves only to match the device ID.
                            mDeviceModels.get(j).getResetVersion();
                            mDeviceModels.get(j).parseStateUDPDatagram(header, content);
                            mDeviceModels.get(j).getResetVersion();

                            OgeCommonDeviceModel value = mDeviceModels.get(j);
                            // Throttles list-change notifications to one per 1500 ms across all
                            // devices. Example: after a refresh at T, packets at T+1000 and T+1600
                            // produce one notification, at T+1600. The first packet after start
                            // always notifies, because lastRefreshTime starts at 0.
                            if (System.currentTimeMillis() - lastRefreshTime > 1500) {
                                getInstance().notifyDeviceListChange();
                                lastRefreshTime = System.currentTimeMillis();
                            }
                        }
                    }

                    // With shared tracking on, the parsed broadcast model itself is collected,
                    // whether or not it matched a stored device.
                    if (isNeedSharedDevice) {
                        OgeCommonDeviceModel value = temTypeModel;
                        // A non-zero safety rank ends processing of this packet, so that device is
                        // not collected.
                        if (value.getSafetyRank() != 0) {
                            return;
                        }
                        // contains uses equals, so a device that broadcasts repeatedly is added
                        // only once.
                        if (!mSharedDeviceModels.contains(value)) {
                            mSharedDeviceModels.add(value);
                            L.e(TAG, "添加共享设备--------------" + value.getDeviceID());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到UDP离线
     */
    @Override
    public void localOffLine(int deviceID) {
        // Called with a device ID when UDPManager reports it offline, and ignored while broadcast
        // handling is off.
        if (!isNeedReceiverBroadcast) {
            return;
        }
        try {
            // 包含共享设备的UDP广播离线处理
            for (int i = 0; i < mDeviceModels.size(); i++) {
                if (mDeviceModels.get(i).getDeviceID() == deviceID) {
                    // The online state falls back to the last state known from the server. The
                    // record is then saved with update under its stored ID, and listeners are
                    // told. Only the first matching device is changed.
                    mDeviceModels.get(i).setOnLineState(mDeviceModels.get(i).getServerState());
                    mDeviceModels.get(i).update(mDeviceModels.get(i).getId());
                    getInstance().notifyDeviceListChange();
                    break;
                }
            }
            // A shared device reported offline is dropped from the shared list; receiver adds it
            // back on its next broadcast if its safety rank is 0.
            if (isNeedSharedDevice) {
                for (int i = 0; i < mSharedDeviceModels.size(); i++) {
                    if (mSharedDeviceModels.get(i).getDeviceID() == deviceID) {
                        mSharedDeviceModels.remove(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkChange(boolean isConnect) {
        // Only a loss of connectivity is handled. Every stored device gets 2 for both server and
        // online state, which takes it out of the LAN and remote branches of sendDeviceRequest,
        // and one list-change notification follows. A reconnect changes nothing here.
        if (!isConnect) {
            // 断网更改设备的状态
            for (int i = 0; i < getInstance().getDeviceModels().size(); i++) {
                getInstance().getDeviceModels().get(i).setServerState(2);
                getInstance().getDeviceModels().get(i).setOnLineState(2);
            }
            getInstance().notifyDeviceListChange();
        }
    }

    /**
     * 开始红外匹配
     */
    public static void startOneKeyMatch(OgeSwitchModel deviceModel) {
        // The listener is looked up once when matching starts, so a listener registered later is
        // not told about this attempt.
        final OgeOneKeyMatchListener matchListener = ((OgeOneKeyMatchListener) getInstance()
                .getCommonListener("OgeOneKeyMatchListener"));
        // Starts IR receiving on the device with a timeout of 30. Success reports true to
        // didStartOneKeyMatch, and error or timeout reports false.
        startIRReceive(deviceModel, 30, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                if (matchListener != null) {
                    matchListener.didStartOneKeyMatch(true);
                }
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                if (matchListener != null) {
                    matchListener.didStartOneKeyMatch(false);
                }
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                if (matchListener != null) {
                    matchListener.didStartOneKeyMatch(false);
                }
            }
        });
    }

    /**
     * 从设备列表移出该设备
     *
     * @param deviceModel
     */
    private void addToDeleteList(OgeCommonDeviceModel deviceModel) {
        try {
            // The TCP connection goes first, then the in-memory entry and the stored device
            // record. The user-device link is then flagged as deleted but not yet uploaded and
            // queued for upload, and listeners are notified last.
            TCPCenter.getInstance().removeConnection(deviceModel.getDeviceID());
            getInstance().getDeviceModels().remove(deviceModel);
            OgeCommonDeviceModel.deleteByDid(deviceModel.getDeviceID());
            // If no link exists for this device and uid, exist is null and is still passed to
            // UploadDeviceListTask.addDevicePhone.
            OgeDeviceOfUser exist = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(),
                    getInstance().getUid());
            if (exist != null) {
                exist.setDeleted(true);
                exist.setDeletedUpload(false);
                exist.update(exist.getId());
            }
            UploadDeviceListTask.addDevicePhone(exist);
            getInstance().notifyDeviceDeleted(deviceModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询混水阀详细数据
     *
     * @param deviceModel
     * @param callback
     */
    public static void queryPumpData(OgeWaterHeatingModel deviceModel, IResponseCallback callback) {
        try {
            // The water-heating queries and settings in this group all take their payloads from
            // OgeWaterHeatingModel and go through sendDeviceRequest.
            byte[] data = ((OgeWaterHeatingModel) deviceModel).getQueryPumpCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询防冻详细数据
     *
     * @param deviceModel
     * @param callback
     */
    public static void queryAntifreezingData(OgeWaterHeatingModel deviceModel, IResponseCallback callback) {
        try {
            byte[] data = ((OgeWaterHeatingModel) deviceModel).getQueryAntifreezingCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询自动温度详细数据
     *
     * @param deviceModel
     * @param callback
     */
    public static void getAutomaticTemperature(OgeWaterHeatingModel deviceModel, final IResponseCallback callback) {
        try {
            byte[] data = ((OgeWaterHeatingModel) deviceModel).getAutomaticTemperatureCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 水热开关
     *
     * @param deviceModel
     * @param state
     * @param callback
     */
    public static void setSimpleControl(OgeWaterHeatingModel deviceModel, int state, IResponseCallback callback) {
        try {
            // The on/off state is passed straight to the model's command builder.
            byte[] data = deviceModel.setSimpleControlCMD(state);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置防冻数据
     *
     * @param deviceModel
     * @param callback
     */
    public static void setAntifreezing(OgeWaterHeatingModel deviceModel, IResponseCallback callback) {
        try {
            byte[] data = deviceModel.setAntifreezingCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置自动温度数据
     *
     * @param deviceModel
     * @param callback
     */
    public static void setAutomaticTemperature(OgeWaterHeatingModel deviceModel, IResponseCallback callback) {
        try {
            byte[] data = deviceModel.setAutomaticTemperatureCMD();
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置水热设备定时
     *
     * @param deviceModel
     * @param timingModel
     * @param callback
     */
    public static void operateTimings(OgeWaterHeatingModel deviceModel, OgeWaterHeatingTiming timingModel,
                                      IResponseCallback callback) {
        try {
            // The timing model builds one payload for this device; unlike the other operateTimings
            // overload, there is no add, delete or update choice.
            byte[] data = timingModel.setTimingCMD(deviceModel);
            Request request = (Request) new RequestBuilder().requestBody(data).callback(callback).build();
            sendDeviceRequest(deviceModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 设备列表中是否包含蓝牙设备
     * @return true 表示有蓝牙设备，false则否
     */
    public boolean containsBLEDevice() {
        try {
            // Only OgeCookerModel instances count as BLE devices here. An empty list gives false,
            // and any exception during the scan is printed and also gives false.
            for (OgeCommonDeviceModel model : mDeviceModels) {
                if (model instanceof OgeCookerModel) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 添加本地共享设备
     * @param deviceModel
     * @param callback
     */
    public static void addLocalSharedDevice(OgeCommonDeviceModel deviceModel, IResponseCallback callback) {

    }
}
