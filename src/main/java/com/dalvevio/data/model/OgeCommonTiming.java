/*
 * Abstract base for a stored device timer, saved through LitePal. It keeps the run time in epoch
 * seconds and the repeat days as a bitmask in period. It also keeps an enabled flag and
 * modification data. Subclasses turn a timer into add, delete and update command bytes and fill it
 * from a received buffer. Static helpers build a Date with a chosen hour and minute.
 * getRepeatString turns the bitmask into labels from a View's resources.
 */
package com.dalvevio.data.model;

import android.view.View;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.data.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public abstract class OgeCommonTiming extends DataSupport implements Serializable, Cloneable {
    public static final String PASS_KEY = "OgeCommonTiming";

    /**
     * Repeat mask layout: bit 0 is not a day. Monday through Sunday are bits 1 to 7, and a value
     * of 0 means run once.
     */
    public static final byte SINGLE = (byte) 0x00;
    /**
     * 0xfe sets all seven day bits, Monday to Sunday, with bit 0 clear.
     */
    public static final byte EVERYDAY = (byte) 0xfe;
    public static final byte MONDAY = (byte) 0x02;
    public static final byte TUESDAY = (byte) 0x04;
    public static final byte WEDNESDAY = (byte) 0x08;
    public static final byte THURSDA = (byte) 0x10;
    public static final byte FRIDAY = (byte) 0x20;
    public static final byte SATURDAY = (byte) 0x40;
    public static final byte SUNDAY = (byte) 0x80;

    public static final int DELETE = 2;

    protected int serial = -1;
    protected int deviceId;
    protected int enabled;
    /**
     * Seconds since the epoch, not milliseconds. setExecuteTime(Date) divides by 1000 and
     * getExecuteTimeDate multiplies by 1000.
     */
    protected long executeTime;
    protected int period;
    protected int lastModifyDate;
    protected int lastModifyUser;
    protected String timingName;

    public long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public String getTimingName() {
        return timingName;
    }

    public void setTimingName(String timingName) {
        this.timingName = timingName;
    }

    public void setExecuteTime(Date date) {
        // Integer division drops the milliseconds, so a Date read back can be up to 999 ms earlier
        // than the one passed in.
        executeTime = date.getTime() / 1000;
    }

    /**
     * Minutes since local midnight, using the default time zone of the deprecated Date getters.
     * For example, 07:30 gives 7*60+30 = 450.
     */
    public int getCode() {
        return getExecuteTimeDate().getHours() * 60 + getExecuteTimeDate().getMinutes();
    }

    public Date getExecuteTimeDate() {
        // Zero is treated as unset, and the current time is returned instead.
        return executeTime == 0 ? new Date() : new Date(executeTime * 1000);
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getPeriod() {
        return period;
    }

    public byte getRepeatByte() {
        // Keeps only the low 8 bits of period, which is the width of the day mask.
        return (byte) period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(int lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public void setLastModifyDate(byte[] b) {
        lastModifyDate = ByteUtils.bytesToInt(b);
    }

    public int getLastModifyUser() {
        return lastModifyUser;
    }

    public void setLastModifyUser(int lastModifyUser) {
        this.lastModifyUser = lastModifyUser;
    }

    public int getUsed() {
        // The raw stored value. getEnabled reports true only when it is exactly 1.
        return enabled;
    }

    public boolean getEnabled() {
        return enabled == 1;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public abstract void fillTiming(byte[] cmdBuffer, OgeCommonDeviceModel deviceModel);

    public abstract byte[] getAddTimingCMD(OgeCommonDeviceModel deviceModel);

    public abstract byte[] getDeleteTimingCMD(OgeCommonDeviceModel deviceModel);

    public abstract byte[] getUpdateTimingCMD(OgeCommonDeviceModel deviceModel);

    /**
     * Keeps the calendar day of the given timestamp but replaces the hour and minute. The seconds
     * are lost because the pattern stops at minutes. For example, a timestamp at 23:59:40 with 7
     * and 5 gives 07:05:00 on the same day. If parsing fails, the unchanged timestamp Date is
     * returned.
     */
    public static Date timeToDate(long seconds, int hours, int minectues) {
        Date date = new Date(seconds * 1000);
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault());
        String dStr = dataFormat.format(date);
        L.i("TIMING", "----------timeToDate------" + dStr + "hour=" + hours + "minite" + minectues);
        // With the pattern yyyy-MM-dd-HH-mm, index 3 is the hour and index 4 is the minute.
        String[] dstrs = dStr.split("-");
        // Pads to two digits so the rebuilt string still fits HH, so 7 becomes "07".
        String hourString = hours < 10 ? ("0" + hours) : ("" + hours);
        String minString = minectues < 10 ? ("0" + minectues) : ("" + minectues);
        dstrs[3] = hourString;
        dstrs[4] = minString;
        StringBuilder sBuidler = new StringBuilder("");
        // Joins the parts back with "-" so the string matches the same pattern for parsing.
        for (int i = 0; i < dstrs.length - 1; i++) {
            sBuidler.append(dstrs[i]);
            sBuidler.append("-");
        }
        sBuidler.append(dstrs[dstrs.length - 1]);
        L.i("TIMING", "----------timeToDate------dStr2" + sBuidler);
        try {
            date = dataFormat.parse(sBuidler.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same steps as the overload above, but based on today's date, and the formatter uses the
     * default locale implicitly.
     */
    public static Date timeToDate(int hours, int minectues) {
        Date date = new Date();
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String dStr = dataFormat.format(date);
        String[] dstrs = dStr.split("-");

        String hourString = hours < 10 ? ("0" + hours) : ("" + hours);
        String minString = minectues < 10 ? ("0" + minectues) : ("" + minectues);
        dstrs[3] = hourString;
        dstrs[4] = minString;
        StringBuilder sBuidler = new StringBuilder("");
        for (int i = 0; i < dstrs.length - 1; i++) {
            sBuidler.append(dstrs[i]);
            sBuidler.append("-");
        }
        sBuidler.append(dstrs[dstrs.length - 1]);
        try {
            date = dataFormat.parse(sBuidler.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    protected OgeDeviceOfUser getOgeDeviceOfUser(OgeCommonDeviceModel deviceModel) {
        // The binding is looked up for the uid of the current SDK user, not for any user stored on
        // the timer.
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDevicesOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(),
                uid);
        return ogeDevicesOfUser;
    }

    public String getRepeatString(View viewContext) {
        return getRepeatString(viewContext, " ");
    }

    /**
     * Weekend is checked first, then the whole-mask cases (once, every day, workdays). After that,
     * one label is added per set day bit, in order from Monday to Sunday. Labels are joined with
     * "、". For example, 0x0a (Monday plus Wednesday) gives the Monday and Wednesday labels joined
     * by "、".
     */
    public String getRepeatString(View viewContext, String spaceString) {
        List<String> rs = new ArrayList<String>();
        if (isWeekend()) {
            return viewContext.getResources().getString(R.string.Linkage_work_time_weekend);
        }
        byte repeat = (byte) period;
        if (repeat == OgeCommonTiming.SINGLE) {
            rs.add(viewContext.getResources().getString(R.string.Linkage_work_time_once));
        } else if (repeat == OgeCommonTiming.EVERYDAY) {
            rs.add(viewContext.getResources().getString(R.string.Linkage_work_time_everyday));
        } else if (repeat == 62) {
            rs.add(viewContext.getResources().getString(R.string.Linkage_work_time_workday));
        } else {
            if ((repeat & MONDAY) == MONDAY) {
                rs.add(viewContext.getResources().getString(R.string.Linkage_work_time_Mon));
            }
            if ((repeat & TUESDAY) == TUESDAY) {
                rs.add(viewContext.getResources().getString(R.string.Linkage_work_time_Tue));
            }
            if ((repeat & WEDNESDAY) == WEDNESDAY) {
                rs.add(viewContext.getResources().getString(R.string.Linkage_work_time_Wed));
            }
            if ((repeat & THURSDA) == THURSDA) {
                rs.add(viewContext.getResources().getString(R.string.Linkage_work_time_Thu));
            }
            if ((repeat & FRIDAY) == FRIDAY) {
                rs.add(viewContext.getResources().getString(R.string.Linkage_work_time_Fri));
            }
            if ((repeat & SATURDAY) == SATURDAY) {
                rs.add(viewContext.getResources().getString(R.string.Linkage_work_time_Sat));
            }

            if ((repeat & SUNDAY) == SUNDAY) {
                rs.add(viewContext.getResources().getString(R.string.Linkage_work_time_Sun));
            }
        }
        StringBuilder sb1 = new StringBuilder("");
        // Adds a separator after every label but the last, so no trailing "、" is left.
        for (int i = 0; i < rs.size() - 1; i++) {
            sb1.append(rs.get(i));
            sb1.append("、");
        }
        // The list is empty when no day bit is set but the mask is not 0, for example period 1
        // with only bit 0 set. The "once" label is then shown.
        if (rs.size() == 0) {
            sb1.append(viewContext.getResources().getString(R.string.Linkage_work_time_once));
        } else {
            sb1.append(rs.get(rs.size() - 1));
        }

        return sb1.toString();
    }

    public boolean isWeekend() {
        // 192 is 0xc0, only the Saturday and Sunday bits. Any other bit set, such as Friday, makes
        // this false.
        return (period & 0xff) == 192;
    }
}
