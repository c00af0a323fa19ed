/*
 * Holds the state, settings and command building for one fish-feeder device, on top of the shared
 * device model it extends. Status and settings come in as device bytes: parseWorkStatus fills the
 * live counters on this instance, while parseParams reads a map of tagged values into a new model.
 * The get…CMD, read…, query… and write… methods each look up the link between the current SDK user
 * and this device, then pass that user's decrypted password and this model to
 * FishDeviceDatagramFactory to build a request frame. Storage goes through the inherited
 * where/find/update/delete calls; update is skipped for virtual devices, and delete first removes
 * this device's feed timings.
 */
package com.dalvevio.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.R;
import com.dalvevio.data.assembly.FishDeviceDatagramFactory;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 喂鱼器
 */
public class OgeFeedFishModel extends OgeCommonDeviceModel {


    /**
     * Log tag used by getIpString logging in getControlCMD and by the max-feed-count trace in
     * parseParams.
     */
    public static final String TAG = "OgeFeedFishModel";
    /**
     * ON and OFF form one code pair; OFF_LINE below has the same value 2 but belongs to a separate
     * set of line-state codes.
     */
    public static final int ON = 1;
    public static final int OFF = 2;
    /**
     * Line-state codes: 1 remote, 2 offline, 3 local.
     */
    public static final int LOCAL_LINE = 3;
    public static final int OFF_LINE = 2;
    public static final int REMOTE_LINE = 1;
    /**
     * Security-level codes, matching the single byte that parseParams reads for tag 0x0901 into
     * the safety rank.
     */
    public static final int SEC_PUBLIC = 0;
    public static final int SEC_SECURITY = 1;
    /**
     * Camera action codes, passed by callers as the type argument of getCameraCMD.
     */
    public static final int CAMERA_START = 1;
    public static final int CAMERA_STOP = 2;
    public static final int CAMERA_CONTINUE = 3;

    /**
     * Fixed value that getCameraCMD passes with every camera request, next to the type, frame rate
     * and bit rate.
     */
    public static final int TIME_CONTINUE = 30;


    private int id;
    private int feedState;  // 喂食状态
    private int dryState;   // 打粮状态
    private int feedFishStatus; // 鱼的状态
    /**
     * Filled from a 4-byte int by parseWorkStatus.
     */
    private int feedAllCount; // 总投粮数
    /**
     * Filled either from the status frame as a short or from tag 0x0B06 in parseParams.
     */
    private int feedNowCount; // 剩余存粮数

    //参数配置
    private boolean dryEnable; // 打粮模式
    private int dryStartTime; // 烘干模式的开始时间
    private int dryDurationTime;  // 烘干模式的持续时间
    private int maxFeedCountDay; // 每天最大投粮次数
    private int feedDurationTime;  // 每次投粮时长
    /**
     * Starts at 1 so a new model already has a usable gear; values set outside 1–4 are stored
     * as-is but getFeedGear reports them as 1.
     */
    private int feedGear = 1;   // 出粮档位  1, 2, 3, 4
    /**
     * The four gear times are packed together as four shorts by getGearBytes and read back by
     * setGearBytes and by tag 0x0C07 in parseParams; toString labels them in seconds.
     */
    private int firstFeedGearTime;   // 第1档位时间
    private int secondFeedGearTime;   // 第2档位时间
    private int thirdFeedGearTime;   // 第3档位时间
    private int fourthFeedGearTime;   // 第4档位时间
    private boolean photoEnable;    // 拍摄开关
    private int feedRecordMaxCache;   // 投粮记录最大缓存

    private String tutkId;
    private String tutkUserName;
    private String tutkPassword; //访问码密码


    //视频参数
    private int frameRate;  // 帧率
    private int frameWidth; // 宽度
    private int frameHeight;    // 高度
    private int frameBitRate;   // 比特率

    /**
     * Starts as an empty list rather than null; setPhones replaces the reference with whatever
     * list the caller passes.
     */
    private List<Phone> phones = new ArrayList<>();


    public OgeFeedFishModel(){}


    /**
     * Sets only the name, ID and checked flag; every feeder field keeps its default, so feedGear
     * is 1 and all counters are 0.
     */
    public OgeFeedFishModel(String deviceName, int deviceID, boolean checked) {
        this.deviceID = deviceID;
        this.deviceName = deviceName;
        this.checked = checked;
    }


    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFeedState() {
        return feedState;
    }

    public void setFeedState(int feedState) {
        this.feedState = feedState;
    }

    public int getDryState() {
        return dryState;
    }

    public void setDryState(int dryState) {
        this.dryState = dryState;
    }

    public int getFeedFishStatus() {
        return feedFishStatus;
    }

    public void setFeedFishStatus(int feedFishStatus) {
        this.feedFishStatus = feedFishStatus;
    }

    public int getFeedAllCount() {
        return feedAllCount;
    }

    public void setFeedAllCount(int feedAllCount) {
        this.feedAllCount = feedAllCount;
    }

    public int getFeedNowCount() {
        return feedNowCount;
    }

    public void setFeedNowCount(int feedNowCount) {
        this.feedNowCount = feedNowCount;
    }

    public boolean isDryEnable() {
        return dryEnable;
    }

    public void setDryEnable(boolean dryEnable) {
        this.dryEnable = dryEnable;
    }

    public int getDryStartTime() {
        return dryStartTime;
    }

    public void setDryStartTime(int dryStartTime) {
        this.dryStartTime = dryStartTime;
    }

    public int getDryDurationTime() {
        return dryDurationTime;
    }

    public void setDryDurationTime(int dryDurationTime) {
        this.dryDurationTime = dryDurationTime;
    }

    public int getMaxFeedCountDay() {
        return maxFeedCountDay;
    }

    public void setMaxFeedCountDay(int maxFeedCountDay) {
        this.maxFeedCountDay = maxFeedCountDay;
    }

    public int getFeedDurationTime() {
        return feedDurationTime;
    }

    public void setFeedDurationTime(int feedDurationTime) {
        this.feedDurationTime = feedDurationTime;
    }

    public int getFeedGear() {
        // Clamps the reported gear to the 1–4 range without changing the stored field: a stored 0
        // or 5 returns 1, while a stored 3 returns 3.
        if (feedGear < 1 || feedGear > 4) {
            return 1;
        }
        return feedGear;
    }

    public void setFeedGear(int feedGear) {
        this.feedGear = feedGear;
    }

    public int getFirstFeedGearTime() {
        return firstFeedGearTime;
    }

    public void setFirstFeedGearTime(int firstFeedGearTime) {
        this.firstFeedGearTime = firstFeedGearTime;
    }

    public int getSecondFeedGearTime() {
        return secondFeedGearTime;
    }

    public void setSecondFeedGearTime(int secondFeedGearTime) {
        this.secondFeedGearTime = secondFeedGearTime;
    }

    public int getThirdFeedGearTime() {
        return thirdFeedGearTime;
    }

    public void setThirdFeedGearTime(int thirdFeedGearTime) {
        this.thirdFeedGearTime = thirdFeedGearTime;
    }

    public int getFourthFeedGearTime() {
        return fourthFeedGearTime;
    }

    public void setFourthFeedGearTime(int fourthFeedGearTime) {
        this.fourthFeedGearTime = fourthFeedGearTime;
    }

    public boolean isPhotoEnable() {
        return photoEnable;
    }

    public void setPhotoEnable(boolean photoEnable) {
        this.photoEnable = photoEnable;
    }

    public int getFeedRecordMaxCache() {
        return feedRecordMaxCache;
    }

    public void setFeedRecordMaxCache(int feedRecordMaxCache) {
        this.feedRecordMaxCache = feedRecordMaxCache;
    }

    public String getTutkId() {
        return tutkId;
    }

    public void setTutkId(String tutkId) {
        this.tutkId = tutkId;
    }

    public String getTutkUserName() {
        return tutkUserName;
    }

    public void setTutkUserName(String tutkUserName) {
        this.tutkUserName = tutkUserName;
    }

    public String getTutkPassword() {
        return tutkPassword;
    }

    public void setTutkPassword(String tutkPassword) {
        this.tutkPassword = tutkPassword;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public int getFrameBitRate() {
        return frameBitRate;
    }

    public void setFrameBitRate(int frameBitRate) {
        this.frameBitRate = frameBitRate;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    /**
     * Saves this row under the model's own id. Both overloads check isVirtualDevice and return 0
     * for virtual devices, so a virtual model is never written. Both are synchronized on this
     * instance.
     */
    public synchronized int update() {
        if (isVirtualDevice) return 0;//虚拟设备不支持本地存储更新
        return update(id);
    }

    /**
     * Both this overload and update() guard against virtual devices, so a caller passing any id is
     * covered too.
     */
    @Override
    public synchronized int update(long id) {
        if (isVirtualDevice) return 0;//虚拟设备不支持本地存储更新
        return super.update(id);
    }

    /**
     * Builds the feed control frame, the same way getFeedCMD does. Like the other builders here,
     * it needs a user-to-device link for the current SDK uid, because the frame is built with that
     * user's decrypted password.
     */
    public byte[] getControlCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        // No link for this uid and deviceID means there is no password to build a frame with, so
        // the method logs the problem and falls back.
        if (ouser == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            // The fallback is a newly allocated array, so it is all zeros, bufferMinLength bytes
            // long, rather than null; callers get a byte array in every case.
            return new byte[ProtocolConstants.bufferMinLength];
        }
        L.i(TAG, "device deviceIp=" + getIpString());
        return FishDeviceDatagramFactory.build0x0201_0x01(ouser.getPasswrodDecrypt(), this);
    }

    @Override
    public byte[] getChangeHostNameCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (ouser == null) {
            L.e("getChangeHostNameCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FishDeviceDatagramFactory.build0x0202(ouser.getPasswrodDecrypt(), this);
    }

    @Override
    public byte[] getRecoveryCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        // A reset is refused both when the link is missing and when the link's user type is 2;
        // either way the caller gets the zero-filled minimum buffer.
        if (ouser == null || ouser.getUserType() == 2) {
            L.e("getChangeHostNameCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FishDeviceDatagramFactory.build0x0F11(ouser.getPasswrodDecrypt(), this);
    }

    /**
     * Converts the text MAC into bytes with ByteUtils and stores them through the byte-array
     * setter. getWifiMacString turns the stored bytes back into text the same way.
     */
    public void setWifiMac(String wifiMac) {
        setWifiMac(ByteUtils.getMacBytes(wifiMac));
    }

    /**
     * 返回mac的字符串形式
     */
    public String getWifiMacString() {
        return ByteUtils.getMacString(this.wifiMac);
    }


    /**
     * 返回ip的字符串形式
     */
    public String getIpString() {
        // Returns deviceIp as stored, with no formatting, so it may be null.
        return deviceIp;
    }


    /**
     * Removes the dependent OgeFeedFishTiming rows for this deviceID before the device row itself.
     * An exception while removing the timings is printed and swallowed, so the device is still
     * deleted.
     */
    @Override
    public synchronized int delete() {
        //删除与之关联的数据
        try {
            // deviceID is turned into a string because the where-argument is passed as text.
            OgeFeedFishTiming.deleteAll(OgeFeedFishTiming.class, "deviceID=?", deviceID + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.delete();
    }

    @Override
    public OgeFeedFishModel copy() {
        // The copy is built field by field: identity, network, version and status fields come from
        // the base model, the five live feeder counters are set here, and the configuration block
        // goes through copyCustomParams.
        OgeFeedFishModel newBox = new OgeFeedFishModel();
        newBox.deviceMAC = deviceMAC;
        newBox.deviceIp = deviceIp;
        newBox.deviceName = deviceName;
        newBox.onLineState = onLineState;
        newBox.wifiMac = wifiMac;
        newBox.serverState = serverState;
        newBox.deviceID = deviceID;
        newBox.proVersion = proVersion;

        newBox.deviceMainType = deviceMainType;
        newBox.deviceSubType = deviceSubType;
        newBox.firmwareVersion = firmwareVersion;
        newBox.resetVersion = resetVersion;
        newBox.productAttribute = productAttribute;
        newBox.wifiPower = wifiPower;
        newBox.isVirtualDevice = isVirtualDevice;

        newBox.feedState = feedState;
        newBox.dryState = dryState;
        newBox.feedFishStatus = feedFishStatus;
        newBox.feedAllCount = feedAllCount;
        newBox.feedNowCount = feedNowCount;
        //复制自己的参数
        copyCustomParams(newBox, this);
        return newBox;
    }

    /**
     * Copies only the configuration fields: dry mode, feed limits, gear and gear times, photo
     * flag, record cache, tutk credentials and video settings. It does not touch identity or live
     * status. Strings and primitives are assigned directly, so the two models share String
     * references.
     */
    public static void copyCustomParams(OgeFeedFishModel target, OgeFeedFishModel source) {
        target.dryEnable = source.dryEnable;
        target.dryStartTime = source.dryStartTime;
        target.dryDurationTime = source.dryDurationTime;
        target.maxFeedCountDay = source.maxFeedCountDay;
        target.feedDurationTime = source.feedDurationTime;
        target.feedGear = source.feedGear;
        target.firstFeedGearTime = source.firstFeedGearTime;
        target.secondFeedGearTime = source.secondFeedGearTime;
        target.thirdFeedGearTime = source.thirdFeedGearTime;
        target.fourthFeedGearTime = source.fourthFeedGearTime;
        target.photoEnable = source.photoEnable;
        target.feedRecordMaxCache = source.feedRecordMaxCache;

        target.tutkId = source.tutkId;
        target.tutkUserName = source.tutkUserName;
        target.tutkPassword = source.tutkPassword;

        target.frameRate = source.frameRate;
        target.frameWidth = source.frameWidth;
        target.frameHeight = source.frameHeight;
        target.frameBitRate = source.frameBitRate;
    }

    @Override
    public int hashCode() {
        // The hash depends only on deviceMAC, with 0 for a null MAC; two models with the same MAC
        // hash alike whatever their other fields hold.
        return deviceMAC != null ? deviceMAC.hashCode() : 0;
    }

    /**
     * A null or empty MAC returns null at once, without querying storage.
     */
    public static final OgeFeedFishModel findByMac(String mac) {
        if (TextUtils.isEmpty(mac)) return null;
        List<OgeFeedFishModel> list = OgeFeedFishModel.where("deviceMAC=?", mac).find(OgeFeedFishModel.class);
        // An empty result gives null. When several rows share the MAC, the first row returned by
        // find is used.
        if (list.size() == 0) return null;
        else return list.get(0);
    }

    /**
     * deviceID 0 is treated as "no device" and returns null without a query; other IDs are matched
     * as text and the first row found wins.
     */
    public static final OgeFeedFishModel findByDid(int did) {
        if (did == 0) return null;
        List<OgeFeedFishModel> list = OgeFeedFishModel.where("deviceID=?", String.valueOf(did)).find(OgeFeedFishModel.class);
        if (list.size() == 0) return null;
        else return list.get(0);
    }

    /**
     * Builds the same 0x0201_0x01 frame as getControlCMD, under a separate name. The error tag
     * logged here is writeParamsCMD.
     */
    public byte[] getFeedCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (ouser == null) {
            L.e("writeParamsCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FishDeviceDatagramFactory.build0x0201_0x01(ouser.getPasswrodDecrypt(), this);
    }

    /**
     * type is one of the CAMERA_* codes. frameRate and bitRate go straight into the frame, and
     * TIME_CONTINUE is added as the fixed value between them. The Context parameter is not read.
     */
    public byte[] getCameraCMD(Context context, int type, int frameRate, int bitRate) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (ouser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FishDeviceDatagramFactory.build0x0201_0x02(ouser.getPasswrodDecrypt(), this, type, TIME_CONTINUE, frameRate, bitRate);
    }

    public byte[] readDeviceFirmwareVersion() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (ouser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // Asks for three child tags in one 0x0E02 query. Of these, parseParams decodes 0x0105 into
        // the main and sub device types.
        List<Integer> childIDs = new ArrayList<>();
        childIDs.add(0x0105);
        childIDs.add(0x0401);
        childIDs.add(0x0701);
        return FishDeviceDatagramFactory.build0x0E02(this, ouser.getPasswrodDecrypt(), childIDs);
    }

    @Override
    public byte[] queryWorkType() {
        // Needs no user link or password, unlike the other builders: build0x00A5 takes no
        // arguments, so the frame depends only on the factory.
        SeeTimeSmartSDK.getInstance().getUid();
        return FishDeviceDatagramFactory.build0x00A5();
    }

    @Override
    public byte[] writeWorkType(int type, String SSID, String psw, String share) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (ouser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // Passes the work type and the SSID, password and share values unchanged to the factory,
        // along with the user's decrypted password; this model itself is not passed.
        return FishDeviceDatagramFactory.build0x00A4(ouser.getPasswrodDecrypt(), type, SSID, psw, share);
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel o1, OgeCommonDeviceModel o2) {
        return false;
    }

    /**
     * 前后对比深度相等
     */
    public static boolean deepEquals(OgeFeedFishModel o1, OgeFeedFishModel o2) {

        // The same reference, including two nulls, counts as equal; after that, one null is enough
        // for false.
        if (o2 == o1) {
            return true;
        }
        if (o2 == null || o1 == null) {
            return false;
        }
        // Compares only the fields shown on a device list, not the feeder counters or settings.
        // The switch-state check always passes here, because isSwitchState in this class returns
        // false.
        if (o1.getDeviceID() != o2.getDeviceID())
            return false;
        if (o1.isSwitchState() != o2.isSwitchState())
            return false;
        // A null IP or name on o1 gives false even if o2 holds the same null, so a model with a
        // null IP or name is equal only to itself.
        if (o1.getDeviceIp() == null)
            return false;
        if (!o1.getDeviceIp().equals(o2.getDeviceIp()))
            return false;
        if (o1.getOnLineState() != o2.getOnLineState())
            return false;
        if (o1.getDeviceName() == null) {
            return false;
        }
        if (o1.getWifiPower() != o2.getWifiPower())
            return false;
        return o1.getDeviceName().equals(o2.getDeviceName());
    }

    @Override
    public String getRandomDefaultPicPath() {
        String[] defaultPic = {"img_home_1", "img_home_2", "img_home_3", "img_home_4"};
        return defaultPic[new Random().nextInt(3)];
    }

    @Override
    public int getSignalIcon() {
        // Maps wifiPower 1–6 to four signal icons: 1–2 give wifi0, 3 gives wifi1, 4 gives wifi2,
        // 5–6 give wifi3. Any other value, such as 0 or 7, keeps the starting wifi0.
        int resId = R.drawable.icon_wifi0;
        switch (wifiPower) {
            case 1:
            case 2:
                resId = R.drawable.icon_wifi0;
                break;
            case 3:
                resId = R.drawable.icon_wifi1;
                break;
            case 4:
                resId = R.drawable.icon_wifi2;
                break;
            case 5:
            case 6:
                resId = R.drawable.icon_wifi3;
                break;
        }
        return resId;
    }

    @Override
    public boolean isSwitchState() {
        return false;
    }

    @Override
    public void setSwitchState(boolean switchState) {

    }

    @Override
    public boolean isPasswordAllEmpty() {
        // True only when both password fields are null; an empty string counts as set, so "" and
        // null give false.
        return deviceManagerPsw == null && devicePsw == null;
    }

    @Override
    public String toString() {
        // Byte-array fields are printed with Arrays.toString, so wifiMac appears as a list of
        // signed byte values rather than as a MAC string.
        return "OgeFeedFishModel{" +
                ", deviceMAC='" + deviceMAC + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", deviceID=" + deviceID +
                ", proVersion='" + proVersion + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", onLineState=" + onLineState +
                ", deviceMainType=" + deviceMainType +
                ", deviceSubType=" + deviceSubType +
                ", wifiMac=" + Arrays.toString(wifiMac) +
                ", serverState=" + serverState +
                ", resetVersion=" + resetVersion +
                ", productAttribute=" + Arrays.toString(productAttribute) +
                ", deviceManagerPsw='" + deviceManagerPsw + '\'' +
                ", devicePsw='" + devicePsw + '\'' +
                ", deviceFirmware='" + deviceFirmware + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", checked=" + checked +
                ", workPattern=" + workPattern +
                ", deviceApSsid='" + deviceApSsid + '\'' +
                ", deviceApPwd='" + deviceApPwd + '\'' +
                ", picPath='" + picPath + '\'' +
                ", defaultPicPath='" + defaultPicPath + '\'' +
                ", configStatus=" + configStatus +
                ", safetyRank=" + safetyRank +
                ", deviceAuthCode=" + Arrays.toString(deviceAuthCode) +
                ", wifiPower=" + wifiPower +
                ", feedState=" + feedState +
                ", dryState=" + dryState +
                ", feedFishStatus=" + feedFishStatus +
                ", feedAllCount=" + feedAllCount +
                ", feedNowCount=" + feedNowCount +
                ", dryEnable=" + dryEnable +
                ", dryStartTime=" + dryStartTime +
                ", dryDurationTime=" + dryDurationTime +
                ", maxFeedCountDay=" + maxFeedCountDay +
                ", feedDurationTime=" + feedDurationTime +
                ", feedGear=" + feedGear +
                ", firstFeedGearTime(s)=" + firstFeedGearTime +
                ", secondFeedGearTime(s)=" + secondFeedGearTime +
                ", thirdFeedGearTime(s)=" + thirdFeedGearTime +
                ", fourthFeedGearTime(s)=" + fourthFeedGearTime +
                ", photoEnable=" + photoEnable +
                ", feedRecordMaxCache=" + feedRecordMaxCache +
                ", tutkId='" + tutkId + '\'' +
                ", tutkUserName='" + tutkUserName + '\'' +
                ", tutkPassword='" + tutkPassword + '\'' +
                ", frameRate=" + frameRate +
                ", frameWidth=" + frameWidth +
                ", frameHeight=" + frameHeight +
                ", frameBitRate=" + frameBitRate +
                ", isVirtualDevice=" + isVirtualDevice +
                '}';
    }

    public byte[] getGearBytes() {
        // Four shorts at two bytes each fill the 8-byte buffer exactly, in the same order
        // setGearBytes reads them.
        byte[] gears = new byte[8];
        BytesIO io = new BytesIO(gears);
        // A zero time for the first three gears is replaced by 10, 15 and 20 in the output. For
        // example, stored times 0, 0, 25, 0 are written as 10, 15, 25, 0. The fields themselves
        // are not changed.
        io.put((short) (firstFeedGearTime == 0 ? 10 : firstFeedGearTime));
        io.put((short) (secondFeedGearTime == 0 ? 15 : secondFeedGearTime));
        io.put((short) (thirdFeedGearTime == 0 ? 20 : thirdFeedGearTime));
        // The fourth gear gets no default, so a stored 0 is sent as 0.
        io.put((short) (fourthFeedGearTime));
        return gears;
    }

    public void setGearBytes(byte[] bytes) {
        // Reads four shorts in gear order and needs at least 8 bytes. Unlike getGearBytes, it
        // applies no defaults, so zeros are stored as zeros.
        BytesIO io = new BytesIO(bytes);
        setFirstFeedGearTime(io.getShort());
        setSecondFeedGearTime(io.getShort());
        setThirdFeedGearTime(io.getShort());
        setFourthFeedGearTime(io.getShort());
    }


    public static void parseWorkStatus(byte[] bytes, OgeFeedFishModel model) {

    }


    @Override
    public OgeFeedFishModel parseParams(Map<Integer, byte[]> sourse) {
        // Parsed values go into a new model, which is returned; this instance is not changed. The
        // result holds only the tags present in the map, and every other field keeps its
        // constructor default.
        OgeFeedFishModel model = new OgeFeedFishModel();
        // Each entry is a tag and its raw value bytes. Iteration order does not matter because
        // each tag writes its own fields.
        for (Map.Entry<Integer, byte[]> keyValue : sourse.entrySet()) {
            int key = keyValue.getKey();
            switch (key) {
                case 0x0105:    //HOST
                    // The & 0xff mask reads each byte as unsigned, so a byte of -1 becomes 255
                    // rather than -1. The single-byte tags below use the same mask.
                    model.setDeviceMainType(keyValue.getValue()[0] & 0xff);
                    model.setDeviceSubType(keyValue.getValue()[1] & 0xff);
                    break;
                case 0x0901:    //SEC
                    model.setSafetyRank(keyValue.getValue()[0] & 0xff);
                    break;
                case 0x0B06:    // today's feed count (FishControlActivity asks for it)
                    // Decoded as a short through ByteUtils, unlike the status frame, which reads
                    // this count with BytesIO.
                    model.setFeedNowCount(ByteUtils.byteToShort(keyValue.getValue()));
                    break;
                case 0x0C01:
                    // Only a first byte of exactly 1 turns the mode on; 0, 2 or 255 all give
                    // false. Tag 0x0C08 follows the same rule for the photo flag.
                    model.setDryEnable((keyValue.getValue()[0] & 0xff) == 1);
                    break;
                case 0x0C02:
                    model.setDryStartTime(ByteUtils.bytesToInt(keyValue.getValue()));
                    break;
                case 0x0C03:
                    model.setDryDurationTime(ByteUtils.bytesToInt(keyValue.getValue()));
                    break;
                case 0x0C04:
                    model.setMaxFeedCountDay(keyValue.getValue()[0] & 0xff);
                    L.i(TAG, "MaxFeedCountDay=" + model.getMaxFeedCountDay());
                    break;
                case 0x0C05:
                    model.setFeedDurationTime(ByteUtils.byteToShort(keyValue.getValue()));
                    break;
                case 0x0C06:
                    model.setFeedGear(keyValue.getValue()[0] & 0xff);
                    break;
                case 0x0C07:
                    // Same four-short layout as setGearBytes, decoded straight onto the new model,
                    // with no defaults for zero times.
                    BytesIO ioTime = new BytesIO(keyValue.getValue());
                    model.setFirstFeedGearTime(ioTime.getShort());
                    model.setSecondFeedGearTime(ioTime.getShort());
                    model.setThirdFeedGearTime(ioTime.getShort());
                    model.setFourthFeedGearTime(ioTime.getShort());
                    break;
                case 0x0C08:
                    model.setPhotoEnable((keyValue.getValue()[0] & 0xff) == 1);
                    break;
                case 0x0C09:
                    model.setFeedRecordMaxCache(keyValue.getValue()[0] & 0xff);
                    break;
                case 0x0C0A:
                    // The three tutk strings, tags 0x0C0A to 0x0C0C, are decoded with
                    // ByteUtils.bytesToString and stored as returned.
                    model.setTutkId(ByteUtils.bytesToString(keyValue.getValue()));
                    break;
                case 0x0C0B:
                    model.setTutkUserName(ByteUtils.bytesToString(keyValue.getValue()));
                    break;
                case 0x0C0C:
                    model.setTutkPassword(ByteUtils.bytesToString(keyValue.getValue()));
                    break;
                case 0x0C0D:
                    model.setFrameRate(keyValue.getValue()[0] & 0xff);
                    break;
                case 0x0C0E:
                    model.setFrameWidth(ByteUtils.byteToShort(keyValue.getValue()));
                    break;
                case 0x0C0F:
                    model.setFrameHeight(ByteUtils.byteToShort(keyValue.getValue()));
                    break;
                case 0x0C10:
                    model.setFrameBitRate(ByteUtils.bytesToInt(keyValue.getValue()));
                    break;
                // Tags not listed above are skipped without error, so extra values in a reply do
                // not stop parsing.
                default:
                    break;
            }
        }
        // Callers that want the parsed settings on an existing model can pass this result to
        // copyCustomParams.
        return model;
    }

    @Override
    public void parseWorkStatus(byte[] deviceStatus) {
        // Reads the status frame on this instance in a fixed order: four unsigned single bytes
        // (Wi-Fi power, feed state, dry state, fish status), then a 4-byte int, then a 2-byte
        // short, which is 10 bytes in all.
        BytesIO io = new BytesIO(deviceStatus);
        setWifiPower(io.get() & 0xff);
        setFeedState(io.get() & 0xff);
        setDryState(io.get() & 0xff);
        setFeedFishStatus(io.get() & 0xff);
        // The total feed count is the only 4-byte field in the frame; the current count after it
        // takes 2 bytes.
        setFeedAllCount(io.getInt());
        // getShort returns a signed short, so a value above 32767 would be stored as negative in
        // this int field.
        setFeedNowCount(io.getShort());
    }


    @Override
    public byte[] getQueryTimingCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ouser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (ouser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // Builds the timing query with the same user lookup and zero-filled fallback as the other
        // builders.
        return FishDeviceDatagramFactory.build0x0201_0x06(ouser.getPasswrodDecrypt(), this);
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        // No condition actions are offered for this device. A new empty list is returned on each
        // call, so callers may add to it.
        return new ArrayList<>();
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        // Likewise, no actions are offered; a new empty list is returned each time.
        return new ArrayList<>();
    }
}
