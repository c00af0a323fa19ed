package com.dalvevio.data.model;

import android.view.View;

import com.dalvevio.data.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A user automation (linkage): when the condition of the main device is met inside the effective
 * time window, the tasks run. startTime and endTime are epoch seconds; period is the weekday mask
 * of OgeUserSceneModel (Monday 0x02 ... Sunday 0x80). A conditionType below zero means that no
 * condition is set.
 */
public class OgeAutomationModel implements Serializable, Cloneable {
    public static final String PASS_KEY = "OgeAutomationModel";

    private int automationID;
    private String name;
    private boolean enable;
    private int period;
    private int startTime;
    private int endTime;
    private boolean msgEnable;
    private int mainDeviceID;
    private String mainDeviceName;
    /**
     * -1 means no condition is set; clearCondition puts it back to -1.
     */
    private int conditionType = -1;
    private String conditionContent;
    private String conditionDesp;
    private String conditionStateJson;
    /**
     * Comma-separated ids of the devices the tasks act on, as the automation list carries them.
     */
    private String taskDIDs;
    private List<OgeAutomationTaskModel> ogeAutomationTaskModels;

    public int getAutomationID() {
        return automationID;
    }

    public void setAutomationID(int automationID) {
        this.automationID = automationID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Keeps only the low 8 bits of period, e.g. 0x1FE gives 0xFE (-2). The weekday mask is one
     * byte.
     */
    public byte getRepeatByte() {
        return (byte) period;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public boolean isMsgEnable() {
        return msgEnable;
    }

    public void setMsgEnable(boolean msgEnable) {
        this.msgEnable = msgEnable;
    }

    public int getMainDeviceID() {
        return mainDeviceID;
    }

    public void setMainDeviceID(int mainDeviceID) {
        this.mainDeviceID = mainDeviceID;
    }

    public String getMainDeviceName() {
        return mainDeviceName;
    }

    public void setMainDeviceName(String mainDeviceName) {
        this.mainDeviceName = mainDeviceName;
    }

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public String getConditionContent() {
        // Null becomes "", as in OgeCommonTaskModel, so the wire builders can take its bytes.
        if (conditionContent == null) {
            conditionContent = "";
        }
        return conditionContent;
    }

    public void setConditionContent(String conditionContent) {
        this.conditionContent = conditionContent;
    }

    public String getConditionDesp() {
        // Null becomes "" here too, and the empty string is kept on the model.
        if (conditionDesp == null) {
            conditionDesp = "";
        }
        return conditionDesp;
    }

    public void setConditionDesp(String conditionDesp) {
        this.conditionDesp = conditionDesp;
    }

    public String getConditionStateJson() {
        // Null becomes "" and is kept on the model, so callers never get null.
        if (conditionStateJson == null) {
            conditionStateJson = "";
        }
        return conditionStateJson;
    }

    public void setConditionStateJson(String conditionStateJson) {
        this.conditionStateJson = conditionStateJson;
    }

    /**
     * Removes the condition: the type goes back to -1 and the main device and condition texts are
     * emptied.
     */
    public void clearCondition() {
        conditionType = -1;
        // Clears the main device as well. A later condition has to name its device again.
        mainDeviceID = 0;
        mainDeviceName = null;
        conditionContent = null;
        conditionDesp = null;
        conditionStateJson = null;
    }

    public String getTaskDIDs() {
        return taskDIDs;
    }

    public void setTaskDIDs(String taskDIDs) {
        this.taskDIDs = taskDIDs;
    }

    /**
     * Never null: an automation without tasks gives an empty list, which is kept on the model.
     */
    public List<OgeAutomationTaskModel> getOgeAutomationTaskModels() {
        if (ogeAutomationTaskModels == null) {
            ogeAutomationTaskModels = new ArrayList<>();
        }
        return ogeAutomationTaskModels;
    }

    public void setOgeAutomationTaskModels(List<OgeAutomationTaskModel> ogeAutomationTaskModels) {
        this.ogeAutomationTaskModels = ogeAutomationTaskModels;
    }

    public String getRepeatString(View view) {
        List<String> list = new ArrayList<>();
        // The mask is read as a byte, so 254 and -2 both mean every day.
        byte repeat = getRepeatByte();
        if ((repeat & 0xFF) == 0xC0) {// Saturday and Sunday only
            return view.getResources().getString(R.string.Linkage_work_time_weekend);
        } else if (repeat == OgeUserSceneModel.SINGLE) {
            list.add(view.getResources().getString(R.string.Linkage_work_time_once));
        } else if (repeat == OgeUserSceneModel.EVERYDAY) {
            list.add(view.getResources().getString(R.string.Linkage_work_time_everyday));
        } else if (repeat == (OgeUserSceneModel.MONDAY | OgeUserSceneModel.TUESDAY | OgeUserSceneModel.WEDNESDAY
                | OgeUserSceneModel.THURSDA | OgeUserSceneModel.FRIDAY)) {
            list.add(view.getResources().getString(R.string.Linkage_work_time_workday));
        } else {
            int[] days = {OgeUserSceneModel.MONDAY, OgeUserSceneModel.TUESDAY, OgeUserSceneModel.WEDNESDAY,
                    OgeUserSceneModel.THURSDA, OgeUserSceneModel.FRIDAY, OgeUserSceneModel.SATURDAY, OgeUserSceneModel.SUNDAY & 0xFF};
            int[] names = {R.string.Linkage_work_time_Mon, R.string.Linkage_work_time_Tue, R.string.Linkage_work_time_Wed,
                    R.string.Linkage_work_time_Thu, R.string.Linkage_work_time_Fri, R.string.Linkage_work_time_Sat,
                    R.string.Linkage_work_time_Sun};
            for (int i = 0; i < days.length; i++) {
                // Each day value is below 0x100, so the AND keeps only that day's bit even when
                // repeat is negative.
                if ((repeat & days[i]) == days[i]) {
                    list.add(view.getResources().getString(names[i]));
                }
            }
        }
        // Day names are joined with "、"; a mask with no day bit reads as once.
        if (list.size() == 0) {
            return view.getResources().getString(R.string.Linkage_work_time_once);
        }
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                // Days are listed Monday first, in the order of the arrays above.
                str.append("、");
            }
            str.append(list.get(i));
        }
        return str.toString();
    }

    /**
     * Epoch seconds of today's local midnight.
     */
    public static int getTodayZeroSecond() {
        return getTimeAfterSetHourOfTheDay(false, 0);
    }

    /**
     * Epoch seconds of tomorrow's local midnight.
     */
    public static int getTomorrowZeroSecond() {
        return getTimeAfterSetHourOfTheDay(true, 0);
    }

    /**
     * Epoch seconds of hour:00:00 local time, today or (nextDay) tomorrow.
     */
    public static int getTimeAfterSetHourOfTheDay(boolean nextDay, int hour) {
        // Uses the default time zone. Calendar is lenient, so an hour outside 0-23 rolls into the
        // previous or next day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (nextDay) {
            // The day is added after the time is set, so tomorrow keeps the same wall-clock hour
            // even across a daylight-saving change.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Milliseconds are divided down to seconds. The int cast holds values only up to 2^31-1.
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * Local "HH:mm" of a time in epoch seconds.
     */
    public static String getTimeFormatString(int seconds) {
        // The 1000L widens before multiplying, because an int product overflows for current times,
        // e.g. 1,700,000,000 * 1000. A new formatter is made on each call because SimpleDateFormat
        // is not thread-safe.
        return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000L));
    }

    /**
     * Local hour of the day (0-23) of a time in epoch seconds.
     */
    public static int getTimeFormatStringHH(int seconds) {
        Calendar calendar = Calendar.getInstance();
        // The multiplication is done in long for the same reason as in getTimeFormatString. The
        // hour is read in the default time zone.
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * A copy whose task list is a new list holding the same tasks.
     */
    @Override
    public OgeAutomationModel clone() {
        try {
            // super.clone copies every field shallowly. Only the task list is replaced, so adding
            // or removing tasks on the copy leaves this list alone. Edits to a shared task show in
            // both.
            OgeAutomationModel clone = (OgeAutomationModel) super.clone();
            if (ogeAutomationTaskModels != null) {
                clone.ogeAutomationTaskModels = new ArrayList<>(ogeAutomationTaskModels);
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "OgeAutomationModel{" +
                "automationID=" + automationID +
                ", name='" + name + '\'' +
                ", enable=" + enable +
                ", period=" + period +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", msgEnable=" + msgEnable +
                ", mainDeviceID=" + mainDeviceID +
                ", mainDeviceName='" + mainDeviceName + '\'' +
                ", conditionType=" + conditionType +
                ", conditionContent='" + conditionContent + '\'' +
                ", conditionDesp='" + conditionDesp + '\'' +
                ", conditionStateJson='" + conditionStateJson + '\'' +
                ", taskDIDs='" + taskDIDs + '\'' +
                ", ogeAutomationTaskModels=" + ogeAutomationTaskModels +
                '}';
    }
}
