/*
 * Models one timer entry for a light device. It holds the schedule fields inherited from
 * OgeCommonTiming plus light-only fields: display type, operation way, special effect and alarm
 * reminder settings. fillTiming decodes a device datagram into these fields in a fixed byte order.
 * getAddTimingCMD, getUpdateTimingCMD and getDeleteTimingCMD turn the entry back into command
 * bytes through LightDeviceDatagramFactory, using the decrypted password of the user-device link.
 * Times are kept as seconds and become Date values by multiplying by 1000, and equality depends
 * only on serial and deviceId.
 */
package com.dalvevio.data.model;

import android.content.Context;
import android.view.View;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.R;
import com.dalvevio.data.assembly.LightDeviceDatagramFactory;

import java.util.Date;

import org.litepal.annotation.Column;

public class OgeLightTiming extends OgeCommonTiming {

    private static final String TAG = "OgeLightTiming";
    /**
     * Fields marked ignore are not mapped to a database column, so newExecuteTime, remindDays and
     * isMutilClose live only in memory and are lost when the record is reloaded.
     */
    @Column(ignore = true)
    private long newExecuteTime;
    @Column(ignore = true)
    private int remindDays;//提醒的时间
    /**
     * The defaultValue applies to the database column; a freshly constructed object still holds
     * the Java default 0 until a setter or a load fills it.
     */
    @Column(defaultValue = "1")
    private int ringType;//铃声类型
    @Column(defaultValue = "1")
    private int alarmRemindSwitch;//闹钟提醒开关
    @Column(defaultValue = "2")
    private int alarmRemindTimes;//闹钟提醒次数
    @Column(defaultValue = "15")
    private int alarmInterval;//闹钟提醒间隔

    public int getRingType() {
        return ringType;
    }

    /**
     * Ring types count from 1, so type n reads names[n - 1], while 0 maps to the last entry; with
     * five names, type 3 gives names[2] and type 0 gives names[4]. A negative or too-large type
     * throws inside the try, and the method then returns an empty string.
     */
    public String getRingTypeName(Context context) {
        String[] names = context.getResources().getStringArray(R.array.rings_name);
        try {
            if (ringType == 0) {
                return names[names.length - 1];
            } else {
                return names[ringType - 1];//数组是从0开始的 而铃声类型从1开始
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public int getAlarmRemindSwitch() {
        return alarmRemindSwitch;
    }

    public void setAlarmRemindSwitch(int alarmRemindSwitch) {
        this.alarmRemindSwitch = alarmRemindSwitch;
    }

    public int getAlarmRemindTimes() {
        return alarmRemindTimes;
    }

    public void setAlarmRemindTimes(int alarmRemindTimes) {
        this.alarmRemindTimes = alarmRemindTimes;
    }

    public int getAlarmInterval() {
        return alarmInterval;
    }

    public void setAlarmInterval(int alarmInterval) {
        this.alarmInterval = alarmInterval;
    }

    public boolean isMutilClose() {
        return isMutilClose;
    }

    public void setMutilClose(boolean mutilClose) {
        isMutilClose = mutilClose;
    }

    @Column(ignore = true)
    private boolean isMutilClose;

    /**
     * 状态开关
     */
    private boolean switchType;
    /**
     * 提醒时间(用秒表示)
     */
    private long remindTime;
    /**
     * Kept apart from serial; equals and hashCode ignore it.
     */
    private int id;
    /**
     * ⑤灯具显示风格(亮度—0x01、颜色—0x02、效果—0x03)
     */
    private int type;
    /**
     * 灯具操作方式(定时—0x01、提醒—0x02)
     */
    private int way;
    private int specialWay;

    public OgeLightTiming() {
    }

    /**
     * Leaves id and remindTime at 0; use the longer constructor when those are known.
     */
    public OgeLightTiming(int deviceId, long executeTime, boolean switchType, int period, int serial, int specialWay, String timingName, int type, int way, int enabled) {
        this.deviceId = deviceId;
        this.executeTime = executeTime;
        this.switchType = switchType;
        this.period = period;
        this.serial = serial;
        this.specialWay = specialWay;
        this.timingName = timingName;
        this.type = type;
        this.way = way;
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OgeLightTiming that = (OgeLightTiming) o;

        // Only serial and deviceId decide equality, so two entries for the same slot on the same
        // device match even if their times or styles differ; hashCode must use the same two
        // fields.
        return serial == that.serial && deviceId == that.deviceId;

    }

    @Override
    public int hashCode() {
        // Example: serial 3 and deviceId 10 give 31 * 3 + 10 = 103.
        int result = serial;
        result = 31 * result + deviceId;
        return result;
    }

    public OgeLightTiming(int deviceId, long executeTime, int id, boolean switchType, long remindTime, byte period, int serial, int specialWay, String timingName, int type, int way, int enabled) {
        this.deviceId = deviceId;
        this.executeTime = executeTime;
        this.id = id;
        this.switchType = switchType;
        this.remindTime = remindTime;
        this.period = period;
        this.serial = serial;
        this.specialWay = specialWay;
        this.timingName = timingName;
        this.type = type;
        this.way = way;
        this.enabled = enabled;
    }

    public long getNewExecuteTime() {
        return newExecuteTime;
    }

    public void setNewExecuteTime(long newExecuteTime) {
        this.newExecuteTime = newExecuteTime;
    }

    public int getRemindDays() {
        return remindDays;
    }

    public void setRemindDays(int remindDays) {
        this.remindDays = remindDays;
    }

    @Override
    public String getTimingName() {
        return timingName;
    }

    /**
     * The two reserved keys are compared after trimming and replaced by localized labels; any
     * other name comes back untrimmed, and null stays null.
     */
    public String getTimingName(Context context) {
        if (timingName == null) {
            return timingName;
        }
        if ("tm_get_up".equals(timingName.trim())) {
            return context.getString(R.string.Light_Timer_Label_Get_Up);
        } else if ("tm_sleep".equals(timingName.trim())) {
            return context.getString(R.string.Light_Timer_Label_Sleep);
        } else {
            return timingName;
        }
    }

    @Override
    public void setTimingName(String timingName) {
        this.timingName = timingName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    @Override
    public int getUsed() {
        return enabled;
    }

    @Override
    public boolean getEnabled() {
        return enabled == 1;
    }

    @Override
    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public boolean isSwitchType() {
        return switchType;
    }

    public void setSwitchType(boolean switchType) {
        this.switchType = switchType;
    }

    @Override
    public long getExecuteTime() {
        return executeTime;
    }

    @Override
    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public int getSpecialWay() {
        return specialWay;
    }

    public void setSpecialWay(int specialWay) {
        this.specialWay = specialWay;
    }

    /**
     * 提醒
     */
    public static final int REMIND = 2;

    /**
     * 定时
     */
    public static final int TIMIMG = 1;

    /**
     * 灯具显示风格 (亮光 1) (色光 2) (效果 3)
     */
    public static final int BRIGHT = 1;
    public static final int COLOR = 2;
    public static final int EFFECT = 3;
    /**
     * 特殊显示风格 (流光 1) （渐变 2） （呼吸 3） （闪烁 4） （彩虹 7）
     */
    public static final int GLEAM = 1;
    public static final int GRADUAL_CHANGE = 2;
    public static final int BREATHING = 3;
    public static final int TWINKLE = 4;
    public static final int RAINBOW = 7;


    /**
     * 状态开关(开:1、关:0、删除:2)
     */
    public static final int DELETE = 2;

    /**
     * 定时类型 事件 1 、睡眠 2、 自定义3
     */
    public static final int TIMING_TYPE_EVENT = 1;
    public static final int TIMING_TYPE_SLEEP = 2;
    public static final int TIMING_TYPE_CUSTOM = 3;

    public static final int NONE = 0;

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel device) {
        OgeDeviceOfUser ogeDeviceOfUser = getOgeDeviceOfUser(device);
        if (ogeDeviceOfUser == null) {
            // If the current user has no link to the device, a zero-filled buffer of the minimum
            // protocol length is returned instead of null, so callers always get an array.
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // The factory gets the decrypted device password along with the device and this entry.
        return LightDeviceDatagramFactory.build0x0201_0x05(ogeDeviceOfUser.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel device) {
        OgeDeviceOfUser ogeDeviceOfUser = getOgeDeviceOfUser(device);
        if (ogeDeviceOfUser == null) {
            L.e("getModifyTiming3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x06(ogeDeviceOfUser.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel device) {
        OgeDeviceOfUser ogeDeviceOfUser = getOgeDeviceOfUser(device);
        if (ogeDeviceOfUser == null) {
            L.e("getDeleteTiming3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightDeviceDatagramFactory.build0x0201_0x07(ogeDeviceOfUser.getPasswrodDecrypt(), device, this);
    }

    /**
     * The label depends on specialWay. For GRADUAL_CHANGE with type 2 (color), a true switchType
     * gives the fade-up label and false gives fade-down; other types get the general gradient
     * label. Any unlisted value, NONE included, falls back to the bright label.
     */
    public String getStyleString(View view) {
        if (specialWay == GLEAM) return view.getResources().getString(R.string.Light_Control_Effect_Stream);
        else if (specialWay == GRADUAL_CHANGE)
            return switchType ? (type == 2 ? view.getResources().getString(R.string.Light_Timer_Fade_Up) : view.getResources().getString(R.string.Show_msg_gradient)) : (type == 2 ? view.getResources().getString(R.string.Light_Timer_Fade_Down) : view.getResources().getString(R.string.Show_msg_gradient));
        else if (specialWay == BREATHING)
            return view.getResources().getString(R.string.Light_Control_Effect_Breathe);
        else if (specialWay == TWINKLE)
            return view.getResources().getString(R.string.Light_Control_Effect_Flashing);
        else if (specialWay == RAINBOW)
            return view.getResources().getString(R.string.Light_Control_Effect_Colorful);
        else
            return view.getResources().getString(R.string.Light_Control_Effect_Bright);
    }

    @Override
    public Date getExecuteTimeDate() {
        // An executeTime of 0 is treated as unset and yields the current moment; otherwise seconds
        // become milliseconds, for example 60 becomes 60000.
        if (executeTime == 0L) {
            return new Date();
        } else {
            return new Date(executeTime * 1000);
        }
    }

    public Date getNewExecuteTimeDate() {
        // There is no zero check here, so an unset newExecuteTime gives the epoch.
        return new Date(newExecuteTime * 1000);
    }

    public Date getRemindTimeDate() {
        return new Date(remindTime * 1000);
    }

    public void setRemindTime(Date date) {
        // Milliseconds are truncated to whole seconds, so 1500 ms stores 1.
        this.remindTime = date.getTime() / 1000;
    }

    /**
     * A remindTime below 1000 seconds counts as unset and gives 0. Otherwise the gap in seconds is
     * divided by 86400 and truncated; executeTime 259200 with remindTime 86400 gives 172800 /
     * 86400 = 2 days. A quotient beyond int range makes parseInt throw NumberFormatException.
     */
    public int getRemindInterval() {
        if (remindTime < 1000) {
            return 0;
        }
        return Integer.parseInt(String.valueOf((executeTime - remindTime) / (60 * 60 * 24)));
    }

    @Override
    public int getCode() {
        // Minutes since local midnight of the execute time, so 07:30 gives 7 * 60 + 30 = 450; when
        // executeTime is 0 the current time is used.
        return getExecuteTimeDate().getHours() * 60 + getExecuteTimeDate().getMinutes();
    }

    @Override
    public OgeLightTiming clone() {
        try {
            // Object.clone makes a shallow field copy; null is returned if cloning is not
            // supported up the hierarchy.
            return (OgeLightTiming) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "OgeLightTiming{" +
                "id=" + id +
                ", type=" + type +
                ", way=" + way +
                ", switchType=" + switchType +
                ", specialWay=" + specialWay +
                ", remindDays=" + remindDays +
                ", remindTime=" + remindTime +
                ", newExecuteTime=" + newExecuteTime +
                ", isMutilClose=" + isMutilClose +
                ", ringType=" + ringType +
                ", alarmRemindSwitch=" + alarmRemindSwitch +
                ", alarmRemindTimes=" + alarmRemindTimes +
                ", alarmInterval=" + alarmInterval +
                "} " + super.toString();
    }

    @Override
    public void fillTiming(byte[] data, OgeCommonDeviceModel deviceModel) {
        // Fields are read in this order: serial, a 32-byte name, type, way, enabled, period,
        // switch flag, specialWay, execute time, remind time, then four optional alarm bytes and
        // four date bytes. Each read advances the cursor, so reordering or dropping one shifts
        // every later field.
        BytesIO bytesIO = new BytesIO(data);
        // Masking with 0xFF reads the byte unsigned, so 0xC8 becomes 200 rather than -56.
        setSerial(bytesIO.get() & 0xFF);
        setTimingName(bytesIO.getString(32));
        int temp = bytesIO.get() & 0xFF;
        // A type byte of 0 is stored as TIMING_TYPE_CUSTOM (3); any other value is kept as read.
        if (temp == 0) {
            setType(TIMING_TYPE_CUSTOM);
        } else {
            setType(temp);
        }
        setWay(bytesIO.get() & 0xFF);
        setEnabled(bytesIO.get() & 0xFF);
        // Period is passed without masking, so its sign follows the byte value.
        setPeriod(bytesIO.get());
        // Only a byte equal to 1 turns switchType on; any other value means off.
        setSwitchType(bytesIO.get() == 1);
        setSpecialWay(bytesIO.get() & 0xFF);
        setExecuteTime(bytesIO.getInt());
        setRemindTime(bytesIO.getInt());
        // Only device subtype 3 sends the four alarm bytes; for other subtypes they are not read,
        // and the alarm fields keep their current values.
        if (deviceModel.getDeviceSubType() == 3) {
            setRingType(bytesIO.get());
            setAlarmRemindSwitch(bytesIO.get());
            setAlarmRemindTimes(bytesIO.get());
            setAlarmInterval(bytesIO.get());
        }
        setLastModifyDate(bytesIO.getBytes(4));
        // The device id comes from the model passed in, not from the datagram.
        setDeviceId(deviceModel.getDeviceID());
    }
}
