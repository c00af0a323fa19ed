/*
 * Holds the stored state of one light device and builds the byte commands sent to it. Reads and
 * writes go through LitePal-style `where(...).find(...)`, `update(id)` and `delete()` calls.
 * Parsers (`parseWorkStatus`, `parse0402_42Report`, `updateOrSaveByDeviceWorkBytes`) and the
 * colour and channel setters all write the same 10-byte `RGBWT` buffer, and the getters read it
 * back. Each command method looks up the user-device record for the SDK's current uid and hands
 * the decrypted password and this model to `LightDeviceDatagramFactory`; if no record exists, it
 * returns a zero-filled buffer instead. `setProductAttribute` unpacks the product bytes into the
 * ratio, channel-count and type fields that the colour maths and type checks depend on. Virtual
 * devices skip database updates and ignore online-state changes.
 */
package com.dalvevio.data.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.R;
import com.dalvevio.data.assembly.LightDeviceDatagramFactory;
import com.dalvevio.data.bean.OgeDeviceActionBean;
import com.dalvevio.udp.TCPCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.litepal.annotation.Column;

/**
 * Extends the common device model and uses many of its fields directly, such as `deviceID`,
 * `deviceMAC`, `identifierExtension`, `productAttribute` and `isVirtualDevice`, so their layout
 * matters here as well.
 */
public class OgeLightModel extends OgeCommonDeviceModel {

    public static final String TAG = OgeLightModel.class.getSimpleName();

    /**
     * Each of these eight flag values is a distinct single bit (0x01 through 0x80), so they can be
     * combined with OR and tested with AND. 0x80 needs the cast because it becomes -128 as a
     * signed byte.
     */
    public static final byte LIGTH_TYPE_BRIGHT = 0x01;
    public static final byte LIGTH_TYPE_GRADUAL = 0x04;
    public static final byte LIGTH_TYPE_STREAM = 0x02;
    public static final byte LIGTH_TYPE_COLORFUL = (byte) 0x80;

    public static final byte LIGTH_TYPE_RESET = (byte) 0x40;
    public static final byte LIGTH_TYPE_SWITCH = (byte) 0x20;
    public static final byte LIGTH_TYPE_BREATHE = (byte) 0x08;
    public static final byte LIGTH_TYPE_FLASHING = (byte) 0x10;

    public static final int LIGHT_TYPE_0 = 0;
    public static final int LIGHT_TYPE_1 = 1;
    public static final int LIGHT_TYPE_2 = 2;

    // 灯的类型 0：纯白，1：冷暖，2：全彩，3：灯带，4:顶开灯带
    public static final int LIGTH_TYPE_DENGDAI = 3;
    /**
     * These numbers follow the numbering in the comment above. `LIGTH_TYPE_LENGNUAN` and
     * `LIGTH_TYPE_QUANCAI` share their values with `LIGHT_TYPE_1` and `LIGHT_TYPE_2`.
     */
    public static final int LIGTH_TYPE_LENGNUAN = 1;
    public static final int LIGTH_TYPE_QUANCAI = 2;
    public static final int LIGTH_TYPE_DK_DENGDAI = 4;

    public OgeLightModel() {
    }

    @Override
    public byte[] getQueryTimingCMD() {
        // Every command builder in this class starts the same way: it resolves the device-user
        // pairing for the SDK's current uid, because the datagram factory needs that pairing's
        // decrypted password.
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser findByDeviceAndUid = OgeDeviceOfUser.findByDeviceAndUid(
                getDeviceID(), uid);
        // With no pairing, the caller gets a buffer of `ProtocolConstants.bufferMinLength` zero
        // bytes rather than null. Unlike the other builders, this one logs nothing.
        if (findByDeviceAndUid == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x04(
                findByDeviceAndUid.getPasswrodDecrypt(), this);

    }

    /**
     * Switch-effect values, passed as the `value` of `getChangeSwitchEffect`.
     */
    public static final int EFFECT_OFF = 0, EFFECT_ON = 1;

    /**
     * Off is 2, not 0, so these cannot be treated as boolean 0/1 values.
     */
    public static final int ON = 1, OFF = 2;
    /**
     * Several of these names share a number (for example `LIGHT_TYPE_ZERO` and `LIGHT_TYPE_ENABLE`
     * are both 0), so a value can only be read correctly in the context where it is used.
     */
    public static final int LIGHT_TYPE_ZERO = 0, LIGHT_TYPE_ONE = 1, LIGHT_TYPE_TWO = 2, LIGHT_TYPE_THREE = 3, LIGHT_TYPE_FOUR = 4, LIGHT_TYPE_FIVE = 5, LIGHT_TYPE_ENABLE = 0, LIGHT_TYPE_CLICK = 1, LIGHT_TYPE_DBLCLICK = 2, LIGHT_TYPE_OPENING = 4, LIGHT_TYPE_CLOSEDOWN = 3;
    /**
     * 表数据库id
     */
    private int id;
    /**
     * Filled from `productAttribute[5]` as a raw signed byte, without `& 0xff`, so values above
     * 0x7F read back negative.
     */
    private byte mSpecialType;
    /**
     * 开关状态,true为on，false为off
     */
    private boolean switchState;
    /**
     * RGBWT——》R1,R2,G1,G2,B1,B2,W1,W2,T1,T2
     */
    private byte[] RGBWT = {0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
            0x1E, 0x00};

    /**
     * 特别工作方式
     */
    private int specialWay;
    /**
     * 延时时间
     */
    private int delayTime;

    /**
     * 开关机功能
     */
    private int switchFunction;

    /**
     * These four attributes are unpacked unsigned from `productAttribute` bytes 0 to 3 by
     * `setProductAttribute`. The two ratios feed `getRatio`. `moduleChannelNumAttr` bounds the
     * per-channel loops, which reuse `RGBWT` as one byte per channel.
     */
    private int colorRatioAttr;
    private int whiteRatioAttr;
    private int moduleChannelNumAttr;
    private int lightTypeAttr;
    private boolean onGC;
    private boolean offGC;

    private boolean autoShutDown;// 自动关灯
    private int autoShutDownTime;// 自动关灯分钟
    private boolean voiceFuc;// 语音功能
    private boolean voiceSleepFuc;
    /**
     * Both sleep bounds hold seconds. The `Date` overloads below convert from milliseconds.
     */
    private long voiceSleepStart;// s为单位
    private long voiceSleepEnd;// s为单位
    /**
     * LitePal's `ignore = true` keeps this field out of the table, so it lives only in memory and
     * is lost when the model is reloaded.
     */
    @Column(ignore = true)
    private int currentTime;

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    /**
     * Unpacked from `productAttribute[4]`. The type checks at the end of the class read that byte
     * directly rather than this field.
     */
    private int lightType;

    public byte getSpecialType() {
        return mSpecialType;
    }

    public void setSpecialType(byte specialType) {
        this.mSpecialType = specialType;
    }

    public int getModuleChannelNumAttr() {
        return moduleChannelNumAttr;
    }

    public void setModuleChannelNumAttr(int moduleChannelNumAttr) {
        this.moduleChannelNumAttr = moduleChannelNumAttr;
    }

    public int getLightTypeAttr() {
        return lightTypeAttr;
    }

    public void setLightTypeAttr(int lightTypeAttr) {
        this.lightTypeAttr = lightTypeAttr;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public boolean isAutoShutDown() {
        return autoShutDown;
    }

    public void setAutoShutDown(boolean autoShutDown) {
        this.autoShutDown = autoShutDown;
    }

    public int getAutoShutDownTime() {
        return autoShutDownTime;
    }

    public void setAutoShutDownTime(int autoShutDownTime) {
        this.autoShutDownTime = autoShutDownTime;
    }

    public boolean isVoiceFuc() {
        return voiceFuc;
    }

    public void setVoiceFuc(boolean voiceFuc) {
        this.voiceFuc = voiceFuc;
    }

    public long getVoiceSleepEnd() {
        return voiceSleepEnd;
    }

    public void setVoiceSleepEnd(long voiceSleepEnd) {
        this.voiceSleepEnd = voiceSleepEnd;
    }

    /**
     * Integer division drops the milliseconds; for example, a `Date` at 90,500 ms stores 90.
     */
    public void setVoiceSleepEnd(Date date) {
        this.voiceSleepEnd = date.getTime() / 1000;
    }

    public boolean isVoiceSleepFuc() {
        return voiceSleepFuc;
    }

    public void setVoiceSleepFuc(boolean voiceSleepFuc) {
        this.voiceSleepFuc = voiceSleepFuc;
    }

    public long getVoiceSleepStart() {
        return voiceSleepStart;
    }

    public void setVoiceSleepStart(long voiceSleepStart) {
        this.voiceSleepStart = voiceSleepStart;
    }

    public void setVoiceSleepStart(Date date) {
        this.voiceSleepStart = date.getTime() / 1000;
    }

    /**
     * Matches on the device id turned into a string. It returns the matching timing rows, or an
     * empty list when there are none.
     */
    public List<OgeLightTiming> getTimingsByDid() {
        List<OgeLightTiming> findByDeviceID = OgeLightTiming.where("deviceId = ?", "" + deviceID).find(
                OgeLightTiming.class);
        return findByDeviceID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSwitchState() {
        return switchState;
    }

    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }

    /**
     * 计算冷暖比例
     */
    public double getRatio() {
        // The share of the colour ratio in the total; for example, colour 3 and white 1 give 3 / 4
        // = 0.75. Because the division is done in double, both attributes being 0 gives NaN rather
        // than an exception.
        return (colorRatioAttr * 1.0) / (colorRatioAttr + whiteRatioAttr);
    }

    /**
     * 根据RGB颜色和比例计算W值
     */
    public int getBestWByRGB() {
        // Starts from the stored white percentage and replaces it with a value derived from the
        // RGB channels only when the ratio is not 0.
        int whiteW = getW();
        double ratio = getRatio();
        // A ratio of exactly 0 (colour attribute 0, white attribute non-zero) keeps the stored W
        // percentage unchanged.
        if (ratio != 0) {
            byte[] rbytes = {RGBWT[0], RGBWT[1]};
            double r = ByteUtils.bytesToInt(rbytes);
            byte[] gbytes = {RGBWT[2], RGBWT[3]};
            double g = ByteUtils.bytesToInt(gbytes);
            byte[] bbytes = {RGBWT[4], RGBWT[5]};
            double b = ByteUtils.bytesToInt(bbytes);
            // The RGB total is taken out of its maximum of 6144 (three channels at 2048 each),
            // weighted by the ratio and scaled to 0–2048, then turned into a percentage. For
            // example, R = G = B = 2048 with ratio 0.75 gives 1536, and `getNum(1536, 0)` gives
            // 75.
            whiteW = getNum((int) ((r + g + b) / 6144 * ratio * 2048), 0);
        }
        return whiteW;
    }

    /**
     * Converts a percentage (type 0) or a 0–255 value (type 1) to the 0–2048 range, rounding half
     * up. Any other type returns 0.
     */
    public int get0_2048Num(int num, int type) {
        int temp = 0;
        if (type == 0) {// 常量100
            // For example, 50 gives 50 × 2048 / 100 + 0.5 = 1024.5, which truncates to 1024. Type
            // 1 with 255 gives 2048.5, which truncates to 2048.
            temp = (int) ((num * 2048.0) / 100 + 0.5);
        } else if (type == 1) {// 常量255
            temp = (int) ((num * 2048.0) / 255 + 0.5);
        }
        return temp;
    }

    /**
     * The inverse of `get0_2048Num`: converts 0–2048 down to 0–100 (type 0) or 0–255 (type 1). Any
     * other type returns 0.
     */
    private int getNum(int num, int type) {
        int temp = 0;
        if (type == 0) {// 常量100
            // The 0.5 is added to the input before scaling. For example, `getNum(1024, 1)` gives
            // 1024.5 × 255 / 2048 ≈ 127.56, which truncates to 127.
            temp = (int) ((num + 0.5) * 100 / 2048);
        } else if (type == 1) {// 常量255
            temp = (int) ((num + 0.5) * 255 / 2048);
        }
        return temp;
    }

    public byte[] getRGBWT() {
        return RGBWT;
    }

    public void setRGBWT(byte[] rGBWT) {
        RGBWT = rGBWT;
    }

    public int getSpecialWay() {
        return specialWay;
    }

    public void setSpecialWay(int specialWay) {
        this.specialWay = specialWay;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getSwitchFunction() {
        return switchFunction;
    }

    public void setSwitchFunction(int switchFunction) {
        this.switchFunction = switchFunction;
    }

    public int getColorRatioAttr() {
        return colorRatioAttr;
    }

    public void setColorRatioAttr(int colorRatioAttr) {
        this.colorRatioAttr = colorRatioAttr;
    }

    public int getWhiteRatioAttr() {
        return whiteRatioAttr;
    }

    public void setWhiteRatioAttr(int whiteRatioAttr) {
        this.whiteRatioAttr = whiteRatioAttr;
    }

    /**
     * Virtual devices are never written to the database, and the call reports 0 rows.
     */
    public synchronized int update() {
        if (this.isVirtualDevice)
            return 0;
        // Persists by this model's stored row id, not by `deviceID`.
        return this.update(this.id);
    }

    /**
     * The same virtual-device guard applies when a caller passes an explicit row id.
     */
    @Override
    public synchronized int update(long id) {
        if (this.isVirtualDevice)
            return 0;
        return super.update(id);
    }

    /**
     * Builds the control datagram from this model's current state, so set the switch state and
     * colour before calling.
     */
    public byte[] getControlCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser findByDeviceAndUid = OgeDeviceOfUser.findByDeviceAndUid(
                getDeviceID(), uid);
        if (findByDeviceAndUid == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x01(
                findByDeviceAndUid.getPasswrodDecrypt(), this);
    }

    /**
     * Builds the delay command from this model. `delayTime` is the field the work-status parsers
     * fill.
     */
    public byte[] getDelayCMD3_0() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser findByDeviceAndUid = OgeDeviceOfUser.findByDeviceAndUid(
                getDeviceID(), uid);
        if (findByDeviceAndUid == null) {
            L.e("getDelayCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x08(
                findByDeviceAndUid.getPasswrodDecrypt(), this);
    }

    /**
     * Parses the text form into bytes through `ByteUtils` and then stores them through the
     * `byte[]` overload.
     */
    public void setWifiMac(String macStr) {
        setWifiMac(ByteUtils.getMacBytes(macStr));
    }

    public String getWifiMacString() {
        return ByteUtils.getMacString(wifiMac);
    }

    /**
     * Returns the raw 0–2048 channel values, without the 0–255 scaling that `getRGB` applies.
     */
    public int[] getRGBInt() {
        byte[] rbytes = {RGBWT[0], RGBWT[1]};
        byte[] gbytes = {RGBWT[2], RGBWT[3]};
        byte[] bbytes = {RGBWT[4], RGBWT[5]};
        int r = ByteUtils.bytesToInt(rbytes);
        int g = ByteUtils.bytesToInt(gbytes);
        int b = ByteUtils.bytesToInt(bbytes);
        return new int[]{r, g, b};
    }

    /**
     * 获得原本硬件位的RGBW值
     */
    public int[] getRGBWTInt() {
        byte[] rbytes = {RGBWT[0], RGBWT[1]};
        byte[] gbytes = {RGBWT[2], RGBWT[3]};
        byte[] bbytes = {RGBWT[4], RGBWT[5]};
        byte[] wbytes = {RGBWT[6], RGBWT[7]};
        byte[] tbytes = {RGBWT[8], RGBWT[9]};
        int r = ByteUtils.bytesToInt(rbytes);
        int g = ByteUtils.bytesToInt(gbytes);
        int b = ByteUtils.bytesToInt(bbytes);
        int w = ByteUtils.bytesToInt(wbytes);
        int t = ByteUtils.bytesToInt(tbytes);
        return new int[]{r, g, b, w, t};
    }

    /**
     * 返回0-100的百分比数字
     */
    public int getW() {
        // A null buffer is replaced with the default 10-byte layout and written back through
        // `update`. That write is skipped for virtual devices.
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(this.id);
        }
        byte[] wbytes = {RGBWT[6], RGBWT[7]};
        int originIntW = ByteUtils.bytesToInt(wbytes);
        Log.i("刷新纯白", originIntW + "   getW");
        // For example, a raw value of 1024 gives 1024 × 101 / 2048 = 50.5, which truncates to 50.
        int percentW = originIntW * 101 / 2048;
        return percentW;
    }

    /**
     * Takes a percentage and stores it scaled to 0–2048 in bytes 6 and 7.
     */
    public void setW(int w) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(this.id);
        }
        // For example, `setW(50)` stores 50 × 2048 / 100 = 1024, and `getW` reads that back as 50.
        int ffW = w * 2048 / 100;
        Log.i("刷新纯白", w + "   setW  " + ffW);
        byte[] newW = ByteUtils.intToBytes(ffW, 2);
        RGBWT[6] = newW[0];
        RGBWT[7] = newW[1];
    }

    /**
     * Stores `w` as-is in bytes 6 and 7, with no percentage scaling. Callers must pass a value
     * already in the raw range.
     */
    public void setWhiteW(int w) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(this.id);
        }
        byte[] newW = ByteUtils.intToBytes(w, 2);
        RGBWT[6] = newW[0];
        RGBWT[7] = newW[1];
    }

    /**
     * Writes a switch command into the first two bytes of the buffer: byte 0 holds the channel
     * index and byte 1 holds 1 or 2.
     */
    public void setSwitchByIndex(int index, boolean switchState) {
        if (RGBWT == null) {
            // This fallback buffer is 8 bytes long, not the 10 bytes used elsewhere.
            RGBWT = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        }
        // Index 0 takes byte 1 from `switchState`: 2 when it is true, otherwise 1.
        if (index == 0) {
            RGBWT[0] = (byte) index;
            RGBWT[1] = (byte) (switchState ? 0x02 : 0x01);
        } else {
            // For a non-zero index, `switchState` is not read. Byte 1 is chosen from the previous
            // byte 0: 1 if it was not 1, otherwise 2. For example, if byte 0 was 0, calling with
            // index 2 leaves byte 0 = 2 and byte 1 = 1.
            byte temp = RGBWT[0];
            RGBWT[0] = (byte) index;
            RGBWT[1] = (byte) (temp != 0x01 ? 0x01 : 0x02);
        }

    }


    /**
     * Updates the local per-channel on/off bytes, where channel n is stored at `RGBWT[n - 1]`.
     */
    public void setAfterSwitchStateByIndex(int index, boolean switchState) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        }
        if (index == 0) {
            // Index 0 sets every channel byte, up to `moduleChannelNumAttr`, to 1 or 0 according
            // to `switchState`.
            for (int i = 0; i < moduleChannelNumAttr; i++) {
                RGBWT[i] = (byte) (switchState ? 0x01 : 0x00);
            }
        } else {
            // A non-zero index toggles that one channel: any value other than 1 becomes 1, and 1
            // becomes 0.
            RGBWT[index - 1] = (byte) (RGBWT[index - 1] != 0x01 ? 0x01 : 0x00);
        }

    }

    /**
     * Stores a channel level as a single byte, using the same 1-based channel layout as
     * `setAfterSwitchStateByIndex`.
     */
    public void setAfterValueW(int value, int index) {

        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(this.id);
        }
        try {
            int valuew = value * 255 / 100;
            // The level is stored unscaled. For example, a value of 60 is written as byte 60.
            byte[] newW = ByteUtils.intToBytes(value, 1);
            // `identifierExtension[7]` is the colour byte of the aggregate entry read by
            // `getDeviceValueList`. When it is non-zero, index 0 means all channels.
            if ((identifierExtension[7] & 0xff) != 0 && index == 0) {
                for (int i = 0; i < moduleChannelNumAttr; i++) {
                    RGBWT[i] = newW[0];
                }
            } else {
                // Without an aggregate entry, index 0 writes only channel 1.
                if (index == 0)
                    RGBWT[0] = newW[0];
                else {
                    RGBWT[index - 1] = newW[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs a channel-level command into the first two buffer bytes: the channel in byte 0 and the
     * level in byte 1.
     */
    public void setValueW(int value, int index) {

        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(this.id);
        }
        try {
            int valuew = value * 255 / 100;
            // With no aggregate entry (`identifierExtension[7]` is 0), the index is shifted by
            // one. For example, index 0 is written as channel 1.
            if ((identifierExtension[7] & 0xff) == 0) {
                RGBWT[0] = (byte) (index + 1);
            } else
                RGBWT[0] = (byte) index;
            // The level is narrowed to a byte. For example, 200 is stored as -56, and `& 0xff`
            // reads it back as 200.
            RGBWT[1] = (byte) value;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same percentage conversion as `getW`, applied to bytes 8 and 9.
     */
    public int getT() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(this.id);
        }
        byte[] tbytes = {RGBWT[8], RGBWT[9]};
        int originIntW = ByteUtils.bytesToInt(tbytes);
        int percentT = originIntW * 101 / 2048;
        return percentT;
    }

    /**
     * For example, `setT(25)` stores 25 × 2048 / 100 = 512 in bytes 8 and 9.
     */
    public void setT(int t) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(this.id);
        }
        t = t * 2048 / 100;
        byte[] newT = ByteUtils.intToBytes(t, 2);
        RGBWT[8] = newT[0];
        RGBWT[9] = newT[1];
    }

    /**
     * Stores `t` unscaled, like `setWhiteW`.
     */
    public void setWhiteT(int t) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(this.id);
        }
        byte[] newT = ByteUtils.intToBytes(t, 2);
        RGBWT[8] = newT[0];
        RGBWT[9] = newT[1];
    }

    /**
     * Scales each raw 0–2048 channel to 0–255. For example, 1024 gives 255 × 1024 / 2048 = 127.
     */
    public int[] getRGB() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(this.id);
        }
        byte[] rbytes = {RGBWT[0], RGBWT[1]};
        int r = 255 * ByteUtils.bytesToInt(rbytes) / 2048;
        byte[] gbytes = {RGBWT[2], RGBWT[3]};
        int g = 255 * ByteUtils.bytesToInt(gbytes) / 2048;
        byte[] bbytes = {RGBWT[4], RGBWT[5]};
        int b = 255 * ByteUtils.bytesToInt(bbytes) / 2048;
        return new int[]{r, g, b};
    }

    /**
     * Scales 0–255 inputs to 0–2048 before storing. For example, 255 gives 2048 and 128 gives 128
     * × 2048 / 255 ≈ 1028.
     */
    public void setRGB(int r, int g, int b) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(this.id);
        }
        r = r * 2048 / 255;
        byte[] rbytes = ByteUtils.intToBytes(r, 2);
        g = g * 2048 / 255;
        byte[] gbytes = ByteUtils.intToBytes(g, 2);
        b = b * 2048 / 255;
        byte[] bbytes = ByteUtils.intToBytes(b, 2);
        RGBWT[0] = rbytes[0];
        RGBWT[1] = rbytes[1];
        RGBWT[2] = gbytes[0];
        RGBWT[3] = gbytes[1];
        RGBWT[4] = bbytes[0];
        RGBWT[5] = bbytes[1];
    }

    /**
     * Parses a delimited text form into the byte buffer through `ByteUtils`. The regex is the
     * separator.
     */
    public void setRGBWT(String RGBWT, String regex) {
        setRGBWT(ByteUtils.getRGBWTBytes(RGBWT, regex));
    }

    public String getRGBWTString(String regex) {
        return ByteUtils.getRGBWTString(RGBWT, regex);
    }

    /**
     * Uses a comma as the separator, matching `getRGBWTString()`.
     */
    public void setRGBWT(String RGBWT) {
        setRGBWT(RGBWT, ",");
    }

    public String getRGBWTString() {
        return getRGBWTString(",");
    }

    /**
     * The null check comes first so that a debug string never triggers the default reset and the
     * database write inside `getRGB`.
     */
    public String getReadableRGBWT() {
        if (RGBWT == null) {
            return "rgbwt is null";
        }
        int[] rgb = getRGB();
        int w = getW();
        int t = getT();
        return "r=" + rgb[0] + ";g:" + rgb[1] + ";b:" + rgb[2] + ";w:" + w
                + " ;t:" + t;
    }

    public String getIpString() {
        return deviceIp;
    }

    /**
     * Deletes this device's timing rows before the device row. A failure there is printed and does
     * not stop the device deletion.
     */
    @Override
    public synchronized int delete() {
        try {
            // Matches by the device id as text.
            OgeLightTiming.deleteAll(OgeLightTiming.class, "deviceID=?", "" + this.deviceID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.delete();
    }

    /**
     * Builds a new model from the fields listed below. The row `id` is not copied and stays 0, so
     * the copy refers to no database row. `RGBWT` must be non-null here.
     */
    @Override
    public OgeLightModel copy() {
        OgeLightModel itemModel = new OgeLightModel();
        itemModel.setDeviceMAC(deviceMAC); // mac;
        itemModel.setDeviceIp(deviceIp); // ip
        itemModel.setSwitchState(switchState);// 开关状态
        itemModel.setDeviceName(deviceName);// 设备名称
        // Online state is set while the copy is still non-virtual, so the guard in
        // `setOnLineState` cannot drop it. `setVirtualDevice` is applied afterwards.
        itemModel.setOnLineState(onLineState);// 在线状态
        {
            // The colour buffer is copied byte by byte, so changes to the copy's colours do not
            // reach this model.
            itemModel.RGBWT = new byte[10];
            for (int j = 0; j < RGBWT.length; j++) {
                itemModel.RGBWT[j] = RGBWT[j];
            }
        }
        itemModel.setSpecialWay(specialWay);// 特殊方式
        itemModel.setDelayTime(delayTime);// 延时时间
        itemModel.setSwitchFunction(switchFunction);// 开关功能
        itemModel.setWifiMac(wifiMac);// mac
        itemModel.setServerState(serverState);// 服务器状态
        itemModel.setDeviceID(deviceID);// 设备ID
        itemModel.setProVersion(proVersion);// 版本号
        itemModel.setColorRatioAttr(colorRatioAttr);// 冷暖比例
        itemModel.setWhiteRatioAttr(whiteRatioAttr);
        itemModel.setDeviceMainType(deviceMainType);// 设备主类型
        itemModel.setDeviceSubType(deviceSubType);// 设备子类型
        itemModel.setLightType(lightType);
        itemModel.setFirmwareVersion(firmwareVersion);
        itemModel.setResetVersion(resetVersion);
        // `productAttribute` is assigned directly, so it is not run through `setProductAttribute`.
        // Both models share the same array.
        itemModel.productAttribute = productAttribute;
        itemModel.setModuleChannelNumAttr(moduleChannelNumAttr);
        itemModel.setLightTypeAttr(lightTypeAttr);
        itemModel.setSpecialType(mSpecialType);
        itemModel.setWifiPower(wifiPower);
        // The extension array is shared as well, not duplicated.
        itemModel.identifierExtension = identifierExtension;
        itemModel.setVirtualDevice(isVirtualDevice());
        // The voice and auto-shutdown settings are copied only when the device subtype is 160 or
        // above. Otherwise the copy keeps their defaults.
        if (deviceSubType >= 160) {
            itemModel.setVoiceFuc(voiceFuc);
            itemModel.setVoiceSleepStart(voiceSleepStart);
            itemModel.setVoiceSleepEnd(voiceSleepEnd);
            itemModel.setVoiceSleepFuc(voiceSleepFuc);
            itemModel.setAutoShutDownTime(autoShutDownTime);
            itemModel.setAutoShutDown(autoShutDown);
        }
        return itemModel;
    }

    /**
     * Hashes by MAC address; a null MAC gives 0.
     */
    @Override
    public int hashCode() {
        return deviceMAC != null ? deviceMAC.hashCode() : 0;
    }

    /**
     * Returns the first row with this MAC, or null for an empty MAC or when no row matches.
     */
    public final static OgeLightModel findByMac(String deviceMAC) {
        if (TextUtils.isEmpty(deviceMAC)) {
            return null;
        }
        List<OgeLightModel> findBymacs = OgeLightModel.where(
                "deviceMAC=?", deviceMAC).find(
                OgeLightModel.class);
        if (findBymacs.size() == 0) {
            return null;
        }
        return findBymacs.get(0);
    }

    /**
     * Returns the first row with this device id. Id 0 is treated as absent and returns null
     * without querying.
     */
    public final static OgeLightModel findByDid(int did) {
        if (did == 0) {
            return null;
        }
        List<OgeLightModel> findBymacs = OgeLightModel.where(
                "deviceID=?", String.valueOf(did)).find(
                OgeLightModel.class);
        if (findBymacs.size() == 0) {
            return null;
        }
        return findBymacs.get(0);
    }

    /**
     * Two models are equal when they are the same class and have the same `deviceID`.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OgeLightModel that = (OgeLightModel) o;

        return deviceID == that.deviceID;
    }

    /**
     * Copies a work-status payload into `item` with the same layout as `parseWorkStatus`: byte 0
     * is the switch, 1–10 are `RGBWT`, 11 is the special way and 12–13 are the delay. It always
     * overwrites the colour and never reads byte 14. At least 14 bytes are required.
     */
    public static void updateOrSaveByDeviceWorkBytes(OgeLightModel item, byte[] workBytes, boolean isUpdate) {
        item.setSwitchState(workBytes[0] == 0x01);
        byte[] rgbwsBytes = new byte[]{workBytes[1], workBytes[2],
                workBytes[3], workBytes[4], workBytes[5], workBytes[6],
                workBytes[7], workBytes[8], workBytes[9], workBytes[10]};
        item.setRGBWT(rgbwsBytes);
        // Single bytes are wrapped in an array so that `ByteUtils.bytesToInt` can convert them.
        byte[] specialWay = new byte[]{(workBytes[11])};
        int sp = ByteUtils.bytesToInt(specialWay);
        item.setSpecialWay(sp);
        byte[] delayTime = new byte[]{(workBytes[12]), (workBytes[13])};
        int dt = ByteUtils.bytesToInt(delayTime);
        item.setDelayTime(dt);
    }

    /**
     * Builds the scene query. The error log reuses the tag `getQueryCMD3_0`, as do several
     * builders below.
     */
    public byte[] getQueryScenesCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser findByDeviceAndUid = OgeDeviceOfUser.findByDeviceAndUid(this.getDeviceID(), uid);
        if (findByDeviceAndUid == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x09(findByDeviceAndUid.getPasswrodDecrypt(), this);
    }

    /**
     * Sends the given scene list to the device together with this model.
     */
    public byte[] getAddScenesCMD(List<OgeLightScene> scenesList) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser findByDeviceAndUid = OgeDeviceOfUser.findByDeviceAndUid(this.getDeviceID(), uid);
        if (findByDeviceAndUid == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x0A(findByDeviceAndUid.getPasswrodDecrypt(), this, scenesList);
    }

    /**
     * 0x0E01,点动功能、长按功能、自动关灯开关设置
     *
     * @param type  1点动功能 2长按功能 3自动关灯开关
     * @param value 设置的值
     */
    public byte[] getChangeSwitchEffect(int type, int value) {
        // Writes one switch-effect setting through the 0x0E01 command, using one id and one value
        // each.
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser findByDeviceAndUid = OgeDeviceOfUser.findByDeviceAndUid(this.getDeviceID(), uid);
        if (findByDeviceAndUid == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // Type 1 and any unknown type map to 0x0C01, type 2 to 0x0C02 and type 3 to 0x0901.
        int id = 0x0C01;
        if (type == 1) {
            id = 0x0C01;
        } else if (type == 2) {
            id = 0x0C02;
        } else if (type == 3) {
            id = 0x0901;
        }
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(id);
        // The value is narrowed to one byte. For example, 300 is sent as 44.
        byte[] valueBytes = new byte[]{(byte) value};
        List<byte[]> values = new ArrayList<byte[]>();
        values.add(valueBytes);
        return LightDeviceDatagramFactory.build0x0E01(this,
                findByDeviceAndUid.getPasswrodDecrypt(), ids, values);
    }

    /**
     * 0x0E02,读开关功能
     */
    public byte[] readSwitchEffect() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser findByDeviceAndUid = OgeDeviceOfUser.findByDeviceAndUid(this.getDeviceID(), uid);
        if (findByDeviceAndUid == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // Requests the same three setting ids that `getChangeSwitchEffect` can write, in a single
        // 0x0E02 read.
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(0x0C01);
        ids.add(0x0C02);
        ids.add(0x0901);
        return LightDeviceDatagramFactory.build0x0E02(this,
                findByDeviceAndUid.getPasswrodDecrypt(), ids);
    }


    /**
     * Reads three setting ids with the same 0x0E02 command as `readSwitchEffect`.
     */
    public byte[] readDeviceFirmwareVersion() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser findByDeviceAndUid = OgeDeviceOfUser.findByDeviceAndUid(this.getDeviceID(), uid);
        if (findByDeviceAndUid == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(0x0105);
        ids.add(0x0401);
        ids.add(0x0701);
        return LightDeviceDatagramFactory.build0x0E02(this,
                findByDeviceAndUid.getPasswrodDecrypt(), ids);
    }

    /**
     * This no-argument overload builds a command; unlike `setAutoShutDown(boolean)`, it changes no
     * state. It passes this whole model to the factory.
     */
    public byte[] setAutoShutDown() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser find = OgeDeviceOfUser
                .findByDeviceAndUid(this.getDeviceID(), uid);
        if (find == null) {
            L.e("setAutoShutDown", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x0B(
                find.getPasswrodDecrypt(), this);
    }

    /**
     * Builds the auto-shutdown query. The set command uses the 0x0B builder and the query uses
     * 0x0C.
     */
    public byte[] queryAutoShutDownDetail() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser find = OgeDeviceOfUser
                .findByDeviceAndUid(this.getDeviceID(), uid);
        if (find == null) {
            L.e("queryAutoShutDownDetail", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x0C(
                find.getPasswrodDecrypt(), this);
    }

    /**
     * 时区
     */
    public byte[] setTimeToClockLightCMD() {
        // The clock-light set command uses the `_0x0C_ClockLight` builder. The log includes the
        // device id.
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser find = OgeDeviceOfUser.findByDeviceAndUid(
                this.getDeviceID(), uid);
        if (find == null) {
            L.e("setTimeToClockLightCMD", "用户与设备的对应关系不存在did=" + this.getDeviceID());
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory
                .build0x0201_0x0C_ClockLight(find.getPasswrodDecrypt(), this);
    }

    /**
     * 时区查询
     */
    public byte[] queryTimeClockLightCMD() {
        // The clock-light query uses the `_0x0B_ClockLight` builder. The log reuses the set
        // command's tag.
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser find = OgeDeviceOfUser.findByDeviceAndUid(
                this.getDeviceID(), uid);
        if (find == null) {
            L.e("setTimeToClockLightCMD", "用户与设备的对应关系不存在did=" + this.getDeviceID());
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory
                .build0x0201_0x0B_ClockLight(find.getPasswrodDecrypt(), this);
    }

    /**
     * Builds the voice-sleep set command from this model. The sleep bounds are kept in seconds.
     */
    public byte[] setVoiceSleepFunctionCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser find = OgeDeviceOfUser.findByDeviceAndUid(
                this.getDeviceID(), uid);
        if (find == null) {
            L.e("setVoiceSleepFunctionCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x0D(
                find.getPasswrodDecrypt(), this);
    }

    /**
     * Builds the voice-sleep query command.
     */
    public byte[] queryVoiceSleepFunctionDetail() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser find = OgeDeviceOfUser.findByDeviceAndUid(
                this.getDeviceID(), uid);
        if (find == null) {
            L.e("queryVoiceSleepFunctionDetail", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x0E(
                find.getPasswrodDecrypt(), this);
    }

    /**
     * 配对指令
     */
    public byte[] sendPairCMD() {
        // Builds the pairing command. Its error log reuses the tag
        // `queryVoiceSleepFunctionDetail`.
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser find = OgeDeviceOfUser.findByDeviceAndUid(
                this.getDeviceID(), uid);
        if (find == null) {
            L.e("queryVoiceSleepFunctionDetail", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x11(find.getPasswrodDecrypt(), this);
    }

    /**
     * Compares the fields that matter for display, failing at the first difference: id, switch,
     * colour bytes, IP, online state, special way, Wi-Fi power and name.
     */
    @Override
    public boolean deepEquals(OgeCommonDeviceModel model, OgeCommonDeviceModel other) {
        if (other == model) {
            return true;
        }
        if (other == null || model == null) {
            return false;
        }
        if (model.getDeviceID() != other.getDeviceID()) {
            return false;
        }
        if (model.isSwitchState() != other.isSwitchState()) {
            return false;
        }
        // Both arguments are cast to `OgeLightModel`, so any other subclass throws
        // `ClassCastException` once the id and switch checks pass.
        OgeLightModel lightModel = (OgeLightModel) model;
        // A null colour buffer, IP or name on `model` gives false even if `other` is also null
        // there.
        if (lightModel.getRGBWT() == null) {
            return false;
        }
        byte[] rgbwt = lightModel.getRGBWT();
        OgeLightModel otherLightModel = (OgeLightModel) other;
        if (!Arrays.equals(rgbwt, otherLightModel.getRGBWT())) {
            return false;
        }
        if (model.getDeviceIp() == null) {
            return false;
        }
        if (!model.getDeviceIp().equals(other.getDeviceIp())) {
            return false;
        }
        if (model.getOnLineState() != other.getOnLineState()) {
            return false;
        }
        if (model.getDeviceName() == null) {
            return false;
        }
        if (lightModel.getSpecialWay() != otherLightModel.getSpecialWay()) {
            return false;
        }
        if (model.getWifiPower() != other.getWifiPower()) {
            return false;
        }
        if (!model.getDeviceName().equals(other.getDeviceName())) {
            return false;
        }
        return true;
    }

    public boolean isOffGC() {
        return offGC;
    }

    public void setOffGC(boolean offGC) {
        this.offGC = offGC;
    }

    public boolean isOnGC() {
        return onGC;
    }

    public void setOnGC(boolean onGC) {
        this.onGC = onGC;
    }

    @Override
    public String toString() {
        return "OgeLightModel{" +
                "id=" + id +
                ", deviceMAC='" + deviceMAC + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", deviceID=" + deviceID +
                ", proVersion='" + proVersion + '\'' +
                ", switchState=" + switchState +
                ", deviceName='" + deviceName + '\'' +
                ", onLineState=" + onLineState +
                ", RGBWT=" + Arrays.toString(RGBWT) +
                ", specialWay=" + specialWay +
                ", delayTime=" + delayTime +
                ", switchFunction=" + switchFunction +
                ", colorRatioAttr=" + colorRatioAttr +
                ", whiteRatioAttr=" + whiteRatioAttr +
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
                ", onGC=" + onGC +
                ", offGC=" + offGC +
                ", workPattern=" + workPattern +
                ", deviceApSsid='" + deviceApSsid + '\'' +
                ", deviceApPwd='" + deviceApPwd + '\'' +
                ", picPath='" + picPath + '\'' +
                ", defaultPicPath='" + defaultPicPath + '\'' +
                ", configStatus=" + configStatus +
                ", autoShutDown=" + autoShutDown +
                ", autoShutDownTime=" + autoShutDownTime +
                ", voiceFuc=" + voiceFuc +
                ", voiceSleepFuc=" + voiceSleepFuc +
                ", voiceSleepStart=" + voiceSleepStart +
                ", voiceSleepEnd=" + voiceSleepEnd +
                ", safetyRank=" + safetyRank +
                ", deviceAuthCode=" + Arrays.toString(deviceAuthCode) +
                ", timeZoneHour=" + timeZoneHour +
                ", timeZoneMinute=" + timeZoneMinute +
                ", timeZoneCityId=" + timeZoneCityId +
                ", currentTime=" + currentTime +
                ", wifiPower=" + wifiPower +
                ", isVirtualDevice=" + isVirtualDevice +
                '}';
    }

    /**
     * Payload layout: byte 0 is the switch, 1–10 are `RGBWT`, 11 is the special way, 12–13 are the
     * delay, and an optional byte 14 is the Wi-Fi power. Fewer than 14 bytes throws.
     */
    @Override
    public void parseWorkStatus(byte[] workBytes) {
        byte e = workBytes[0];
        {
            // Only exactly 0x01 counts as on.
            setSwitchState(e == 0x01);

        }
        // The colour bytes are always extracted but are applied only when `TCPCenter` has no
        // connection for this `deviceID`; otherwise the parsed values are dropped.
        byte[] rgbwsBytes = new byte[]{workBytes[1], workBytes[2],
                workBytes[3], workBytes[4], workBytes[5], workBytes[6],
                workBytes[7], workBytes[8], workBytes[9], workBytes[10]};
        // 有TCP连接时不覆盖本地颜色值
        if (TCPCenter.getInstance().getConnection(deviceID) == null)
            setRGBWT(rgbwsBytes);
        byte[] specialWay = new byte[]{(workBytes[11])};
        int sp = ByteUtils.bytesToInt(specialWay);
        setSpecialWay(sp);
        byte[] delayTime = new byte[]{(workBytes[12]), (workBytes[13])};
        int dt = ByteUtils.bytesToInt(delayTime);
        setDelayTime(dt);
        // Byte 14 is read only when the payload is longer than 14 bytes.
        if (workBytes.length > 14) {
            // The signed byte is widened to an int, so values above 0x7F become negative.
            setWifiPower((workBytes[14]));
        }
    }

    /**
     * 管理员密码和操作者密码是否都为空
     */
    public boolean isPasswordAllEmpty() {
        // True only when both passwords are null. An empty string counts as set.
        return deviceManagerPsw == null & devicePsw == null;
    }

    @Override
    public String getDefaultPicPath() {
        return defaultPicPath;
    }

    @Override
    public void setDefaultPicPath(String picPath) {
        this.defaultPicPath = picPath;
    }

    @Override
    public String getDeviceApPwd() {
        return this.deviceApPwd;
    }

    @Override
    public void setDeviceApPwd(String deviceApPwd) {
        this.deviceApPwd = deviceApPwd;

    }

    @Override
    public int getConfigStatus() {
        return configStatus;
    }

    @Override
    public void setConfigStatus(int configStatus) {
        this.configStatus = configStatus;
    }

    @Override
    public int getWorkPattern() {
        return workPattern;
    }

    @Override
    public void setWorkPattern(int workPattern) {
        this.workPattern = workPattern;
    }

    @Override
    public String getDeviceApSsid() {
        return deviceApSsid;
    }

    @Override
    public void setDeviceApSsid(String deviceApSsid) {
        this.deviceApSsid = deviceApSsid;
    }

    @Override
    public String getDeviceFirmware() {
        return deviceFirmware;
    }

    @Override
    public boolean isVirtualDevice() {
        return isVirtualDevice;
    }

    @Override
    public void setVirtualDevice(boolean isVirtualDevice) {
        this.isVirtualDevice = isVirtualDevice;
    }

    @Override
    public void setDeviceFirmware(String deviceFirmware) {
        this.deviceFirmware = deviceFirmware;
    }

    @Override
    public int getWifiPower() {
        return wifiPower;
    }

    @Override
    public void setWifiPower(int wifiPower) {
        this.wifiPower = wifiPower;
    }

    @Override
    public byte getTimeZoneHour() {
        return timeZoneHour;
    }

    @Override
    public void setTimeZoneHour(byte timeZoneHour) {
        this.timeZoneHour = timeZoneHour;
    }

    @Override
    public byte getTimeZoneMinute() {
        return timeZoneMinute;
    }

    @Override
    public void setTimeZoneMinute(byte timeZoneMinute) {
        this.timeZoneMinute = timeZoneMinute;
    }

    @Override
    public int getTimeZoneCityId() {
        return timeZoneCityId;
    }

    @Override
    public void setTimeZoneCityId(int timeZoneCityId) {
        this.timeZoneCityId = timeZoneCityId;
    }

    @Override
    public byte[] getDeviceAuthCode() {
        return deviceAuthCode;
    }

    @Override
    public void setDeviceAuthCode(byte[] deviceAuthCode) {
        this.deviceAuthCode = deviceAuthCode;
    }

    @Override
    public int getSafetyRank() {
        return safetyRank;
    }

    @Override
    public void setSafetyRank(int safetyRank) {
        this.safetyRank = safetyRank;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public String getProVersion() {
        return proVersion;
    }

    public void setProVersion(String proVersion) {
        this.proVersion = proVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getOnLineState() {
        return onLineState;
    }

    /**
     * Online-state changes are ignored for virtual devices.
     */
    public void setOnLineState(int onLineState) {
        if (this.isVirtualDevice)
            return;
        this.onLineState = onLineState;
    }

    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    /**
     * Converts the bytes into the `deviceMAC` text field, not `wifiMac`.
     */
    @Override
    public void setMacString(byte[] macString) {
        this.deviceMAC = ByteUtils.getMacString(macString);
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }


    public int getDeviceMainType() {
        return deviceMainType;
    }

    public void setDeviceMainType(int deviceMainType) {
        this.deviceMainType = deviceMainType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public byte[] getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(byte[] wifiMac) {
        this.wifiMac = wifiMac;
    }

    public int getServerState() {
        return serverState;
    }

    public void setServerState(int serverState) {
        this.serverState = serverState;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public byte[] getProductAttribute() {
        return productAttribute;
    }

    /**
     * The array is stored first and then unpacked. It must be non-null and at least 6 bytes long.
     */
    public void setProductAttribute(byte[] productAttribute) {
        this.productAttribute = productAttribute;
        // Bytes 0–4 are read unsigned with `& 0xff`. For example, 0xF0 becomes 240.
        colorRatioAttr = (int) (productAttribute[0] & 0xff);
        whiteRatioAttr = (int) (productAttribute[1] & 0xff);
        moduleChannelNumAttr = (int) (productAttribute[2] & 0xff);
        lightTypeAttr = (int) (productAttribute[3] & 0xff);
        lightType = (int) (productAttribute[4] & 0xff);
        mSpecialType = productAttribute[5];
    }

    public int getResetVersion() {
        return resetVersion;
    }

    public void setResetVersion(int resetVersion) {
        this.resetVersion = resetVersion;
    }

    public String getDevicePsw() {
        return devicePsw;
    }

    public void setDevicePsw(String devicePsw) {
        this.devicePsw = devicePsw;
    }

    public String getDeviceManagerPsw() {
        return deviceManagerPsw;
    }

    public void setDeviceManagerPsw(String deviceManagerPsw) {
        this.deviceManagerPsw = deviceManagerPsw;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public OgeLightModel parseParams(Map<Integer, byte[]> decodeParamsList) {
        OgeLightModel model = new OgeLightModel();
        return model;
    }

    /**
     * Returns two scene actions: content "1" with power 1, and content "0" with power 0. The
     * labels come from string resources.
     */
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context ctx) {
        List<OgeDeviceActionBean> actions = new ArrayList<OgeDeviceActionBean>();

        OgeDeviceActionBean action_1 = new OgeDeviceActionBean();
        action_1.setActionType(1);
        action_1.setActionContent("1");
        action_1.setActionDesp(ctx.getString(R.string.Scene_creat_task_row1));// 执行 On
        // Scene actions carry the full JSON, including `isSmartDevice` and `deviceType` next to
        // the power content.
        String jsonStr = "{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":1}}";
        action_1.setActionJsonState(jsonStr);
        OgeDeviceActionBean action_2 = new OgeDeviceActionBean();
        action_2.setActionType(1);
        action_2.setActionContent("0");
        action_2.setActionDesp(ctx.getString(R.string.Scene_creat_task_row2));// 执行Off
        String jsonStr_c = "{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":0}}";
        action_2.setActionJsonState(jsonStr_c);

        actions.add(action_1);
        actions.add(action_2);

        return actions;
    }

    /**
     * Linkage conditions use the same two power states but carry only the bare power JSON, plus a
     * format label.
     */
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context ctx) {
        List<OgeDeviceActionBean> actions = new ArrayList<OgeDeviceActionBean>();

        OgeDeviceActionBean action_1 = new OgeDeviceActionBean();
        action_1.setActionType(1);
        action_1.setActionContent("1");
        action_1.setActionDesp(ctx.getString(R.string.Linkage_creat_task_row1));// 执行 On
        action_1.setActionDespFormat(ctx
                .getString(R.string.Linkage_creat_task_row1));
        String jsonStr = "{\"power\":1}";
        action_1.setActionJsonState(jsonStr);
        OgeDeviceActionBean action_2 = new OgeDeviceActionBean();
        action_2.setActionType(1);
        action_2.setActionContent("0");
        action_2.setActionDesp(ctx.getString(R.string.Linkage_creat_task_row2));// 执行Off
        action_2.setActionDespFormat(ctx
                .getString(R.string.Linkage_creat_task_row2));
        String jsonStr_c = "{\"power\":0}";
        action_2.setActionJsonState(jsonStr_c);

        actions.add(action_1);
        actions.add(action_2);

        return actions;
    }

    /**
     * Logs the product attributes, then decides by bytes 3 and 4.
     */
    public boolean isT2C_CW() {
        L.e(TAG, Arrays.toString(productAttribute));
        // When byte 4 is 0, byte 3 decides: 0 or 3 is true only for subtypes 0xF2–0xF5, 1 is true,
        // and anything else is false. A non-zero byte 4 is true only when it equals 1.
        if (productAttribute[4] == 0) {
            if (productAttribute != null && (productAttribute[3] == 0 || productAttribute[3] == 3))
                return deviceSubType == 0xf2 || deviceSubType == 0xf4 || deviceSubType == 0xf3 || deviceSubType == 0xf5;
            else if (productAttribute != null && productAttribute[3] == 1)
                return true;
            else
                return false;
        } else
            return productAttribute[4] == 1;

    }

    /**
     * True only when byte 4 is 0 and byte 3 is 4.
     */
    public boolean isDKLightDtrips() {
        return productAttribute[4] == 0 && productAttribute != null && productAttribute[3] == 4;
    }

    /**
     * @return 出错时返回null
     */
    public List<OgeLightValue> getDeviceValueList() {
        // Builds one entry per channel, plus an aggregate entry first when its colour byte is set
        // and a special entry last. Any exception returns null.
        try {
            List<OgeLightValue> valueList = new ArrayList<>();
            // Loop step i uses extension bytes `5 + 3i` and `6 + 3i` as the entry id and `7 + 3i`
            // as its colour. For example, i = 1 reads bytes 8, 9 and 10.
            for (int i = 0; i < moduleChannelNumAttr + 1; i++) {
                OgeLightValue value = new OgeLightValue();
                // Masked to 0–255. A zero colour on the aggregate entry (i = 0) skips it entirely.
                int color = identifierExtension[7 + 3 * i] & 0xff;
                if (i == 0) {
                    if (color != 0) {
                        int progress = 0;
                        for (int j = 0; j < moduleChannelNumAttr; j++) {
                            progress += RGBWT[j] & 0xff;
                        }
                        // The aggregate level is the integer mean of the channel bytes. For
                        // example, 100 and 50 give 75. A channel count of 0 divides by zero and
                        // returns null through the catch.
                        progress = progress / moduleChannelNumAttr;
                        value.setProgress(progress);
                    } else
                        continue;
                } else {
                    // Channel i reads `RGBWT[i - 1]`, unsigned.
                    value.setProgress(RGBWT[i - 1] & 0xff);
                }
                // The entry id is built from two extension bytes through `ByteUtils.bytesToInt`.
                value.setId(ByteUtils.bytesToInt(new byte[]{identifierExtension[5 + 3 * i], identifierExtension[6 + 3 * i]}));
                value.setColor(color);
                valueList.add(value);
            }
            // The final entry holds only `getSpecialType` as its progress, a signed byte widened
            // to an int.
            OgeLightValue special = new OgeLightValue();
            special.setProgress(getSpecialType());
            valueList.add(special);
            return valueList;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null, for example from a short `identifierExtension` or `RGBWT`.
            return null;
        }
    }

    /**
     * Reads the report in sequence: one switch byte, ten colour bytes, one special-way byte and a
     * short delay. Unlike `parseWorkStatus`, it always overwrites the colour.
     */
    public void parse0402_42Report(byte[] ics40_4_2_bytes) {
        try {
            BytesIO bytesIO = new BytesIO(ics40_4_2_bytes);
            // Only exactly 0x01 counts as on.
            setSwitchState(bytesIO.get() == 0x01);
            byte[] RGBWT = bytesIO.getBytes(10);

            setRGBWT(RGBWT);
            // The special-way byte is widened to an int as read.
            setSpecialWay(bytesIO.get());
            setDelayTime(bytesIO.getShort());

        } catch (Exception e) {

            // A short or malformed report is printed and ignored. Fields set before the failure
            // keep their new values.
            e.printStackTrace();
        }

    }
}
