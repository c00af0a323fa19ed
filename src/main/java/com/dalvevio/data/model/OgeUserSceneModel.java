/*
 * Persists, through LitePal, a user's scene with its schedule: period is a weekday bit mask
 * (Monday 0x02 through Sunday 0x80) and executeTime is held in seconds. The scene's tasks are
 * loaded lazily by sceneID and cached in a non-persisted list. Helpers turn the stored seconds
 * into a Date, minutes-of-day or "HH:mm" text, and turn the mask into localized repeat text built
 * from string resources.
 */
package com.dalvevio.data.model;

import android.view.View;

import com.dalvevio.data.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class OgeUserSceneModel extends DataSupport implements Serializable {
	public static final String PASS_KEY = "OgeUserSceneModel";

	private int id;

	private int userID;

	private int sceneID;

	private String sceneName;

	private int iconID;

	/**
	 * 类型 1->回家模式 2->离家模式 3->起床模式 4->睡眠模式 5->自定义模式
	 */
	private int type;

	/**
	 * 是否启用定时功能 false->不启用 true->启用
	 */
	private boolean timingEnable = false;

	/**
	 * 是否开启情景模式的消息推送
	 */
	private boolean msgEnable = true;

	/**
	 * 日期掩码（0不重复 1重复），见 MONDAY 至 SUNDAY
	 */
	private int period;

	/**
	 * 下一次执行的时间，单位为秒
	 */
	private long executeTime;

	private String taskDIDs;

	public String getTaskIDs() {
		return taskIDs;
	}

	public void setTaskIDs(String taskIDs) {
		this.taskIDs = taskIDs;
	}

	private String sceneAuthCode;

	private String taskIDs;

	/**
	 * 真实顺序
	 */
	private int sortNum;
	public static final int TYPE_GO_HOME = 0x01;//回家模式
	public static final int TYPE_LEAVE_HOME = 0x02;//离家模式
	public static final int TYPE_GET_UP = 0x03;//起床模式
	public static final int TYPE_SLEEP = 0x04;//睡眠模式
	public static final int TYPE_CUSTOM = 0x05;//自定义模式

	public List<OgeUserSceneTaskModel> getOgeUserSceneTaskModels() {
		if (mOgeUserSceneTaskModels == null){
			// Loaded once and cached; changing sceneID later does not reload it, but
			// setOgeUserSceneTaskModels replaces the cache.
			mOgeUserSceneTaskModels = OgeUserSceneTaskModel.findBySceneID(sceneID);
		}
		return mOgeUserSceneTaskModels;
	}

	public void setOgeUserSceneTaskModels(List<OgeUserSceneTaskModel> ogeUserSceneTaskModels) {
		mOgeUserSceneTaskModels = ogeUserSceneTaskModels;
	}

	@Column(ignore = true)
	private List<OgeUserSceneTaskModel> mOgeUserSceneTaskModels;

	public OgeUserSceneModel(){}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public String getSceneAuthCode() {
		return sceneAuthCode;
	}

	public void setSceneAuthCode(String sceneAuthCode) {
		this.sceneAuthCode = sceneAuthCode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getSceneID() {
		return sceneID;
	}

	public void setSceneID(int sceneID) {
		this.sceneID = sceneID;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public int getIconID() {
		return iconID;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isTimingEnable() {
		return timingEnable;
	}

	public void setTimingEnable(boolean timingEnable) {
		this.timingEnable = timingEnable;
	}

	public boolean isMsgEnable() {
		return msgEnable;
	}

	public void setMsgEnable(boolean msgEnable) {
		this.msgEnable = msgEnable;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public long getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(long executeTime) {
		this.executeTime = executeTime;
	}

	public String getTaskDIDs() {
		return taskDIDs;
	}

	public void setTaskDIDs(String taskDIDs) {
		this.taskDIDs = taskDIDs;
	}

	public void setExecuteTime(Date date) {
		// Milliseconds are divided by 1000, which drops the remainder, e.g. 1500 ms gives 1 s.
		this.executeTime = date.getTime() / 1000;
	}

	public int getCode(){
		// Minutes since local midnight, e.g. 07:30 gives 7 * 60 + 30 = 450.
		return getExecuteTimeDate().getHours() * 60 + getExecuteTimeDate().getMinutes();
	}

	public byte getRepeatByte() {
		return (byte)period;
	}

	public Date getExecuteTimeDate(){
		// Zero is read as unset, and the current time is returned instead of the epoch.
		if(executeTime==0){
			return new Date();
		}
		// Seconds are multiplied back to milliseconds for Date.
		return new Date(executeTime * 1000);
	}
	/**
	 * 日期掩码 每位表示一天（0不重复 1重复），周一至周日依次为 0x02 至 0x80，最低位固定0.
	 */
	public static final byte SINGLE = 0x00;
	/**
	 * 0xFE sets all seven day bits; bit 0x01 is never a day.
	 */
	public static final byte EVERYDAY = (byte) 0xFE;
	public static final byte MONDAY = 0x02;
	public static final byte TUESDAY = 0x04;
	public static final byte WEDNESDAY = 0x08;
	public static final byte THURSDA = 0x10;
	public static final byte FRIDAY = 0x20;
	public static final byte SATURDAY = 0x40;
	public static final byte SUNDAY = (byte) 0x80;

	public String getRepeatString(View view) {
		return getRepeatString(view," ");
	}

	public String getRepeatString(View view, String desc) {
		List<String> list = new ArrayList<>();
		// Checked first and returned directly, so Saturday plus Sunday never reaches the per-day
		// join.
		if(isWeekend()) {
			return view.getResources().getString(R.string.Linkage_work_time_weekend);
		}else if(period == OgeUserSceneModel.SINGLE){
			list.add(view.getResources().getString(R.string.Linkage_work_time_once));
		}else if((period & 0xFF) == (EVERYDAY & 0xFF)){
			list.add(view.getResources().getString(R.string.Linkage_work_time_everyday));
		}else if(period ==(OgeUserSceneModel.MONDAY |
				OgeUserSceneModel.TUESDAY |
				OgeUserSceneModel.WEDNESDAY |
				OgeUserSceneModel.THURSDA |
				OgeUserSceneModel.FRIDAY )){
			list.add(view.getResources().getString(R.string.Linkage_work_time_workday));
		}else{
			// Each set bit adds its day, e.g. period 0x0A (Monday and Wednesday) adds those two
			// names.
			if ((period & OgeUserSceneModel.MONDAY) == OgeUserSceneModel.MONDAY) {
				list.add(view.getResources().getString(R.string.Linkage_work_time_Mon));
			}
			if ((period & OgeUserSceneModel.TUESDAY) == OgeUserSceneModel.TUESDAY) {
				list.add(view.getResources().getString(R.string.Linkage_work_time_Tue));
			}
			if ((period & OgeUserSceneModel.WEDNESDAY) == OgeUserSceneModel.WEDNESDAY) {
				list.add(view.getResources().getString(R.string.Linkage_work_time_Wed));
			}
			if ((period & OgeUserSceneModel.THURSDA) == OgeUserSceneModel.THURSDA) {
				list.add(view.getResources().getString(R.string.Linkage_work_time_Thu));
			}
			if ((period & OgeUserSceneModel.FRIDAY) == OgeUserSceneModel.FRIDAY) {
				list.add(view.getResources().getString(R.string.Linkage_work_time_Fri));
			}
			if ((period & OgeUserSceneModel.SATURDAY) == OgeUserSceneModel.SATURDAY) {
				list.add(view.getResources().getString(R.string.Linkage_work_time_Sat));
			}
			// SUNDAY is the byte -128, so both sides are masked to compare bit 0x80 whether period
			// holds 128 or a sign-extended value.
			if ((period & OgeUserSceneModel.SUNDAY & 0xFF) == (OgeUserSceneModel.SUNDAY & 0xFF)) {
				list.add(view.getResources().getString(R.string.Linkage_work_time_Sun));
			}
		}
		StringBuilder str = new StringBuilder("");
		// Joins every entry but the last with "、", e.g. [Mon, Wed] gives "Mon、Wed".
		for(int i = 0 ; i < list.size() - 1;i++){
			str.append(list.get(i));
			str.append("、");
		}
		// An empty list, e.g. period 0x01 with no day bits, falls back to the once text.
		if(list.size() == 0){
			str.append(view.getResources().getString(R.string.Linkage_work_time_once));
		}else {
			str.append(list.get(list.size()-1));
		}
		return str.toString();
	}

	public boolean isWeekend() {
		// True only when exactly Saturday (0x40) and Sunday (0x80) are set, 0x40 | 0x80 = 0xC0.
		return (period & 0xFF) == 0xC0;
	}

	public String getHourAndMinuteText() {
		// A new formatter is built on each call, using the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		return dateFormat.format(getExecuteTimeDate());
	}

	@Override
	public String toString() {
		return "OgeUserSceneModel{" +
				"id=" + id +
				", userID=" + userID +
				", sceneID=" + sceneID +
				", sceneName='" + sceneName + '\'' +
				", iconID=" + iconID +
				", type=" + type +
				", timingEnable=" + timingEnable +
				", msgEnable=" + msgEnable +
				", period=" + period +
				", executeTime=" + executeTime +
				'}';
	}
}
