/*
 * Holds one timer for a device whose outputs are picked by a shunt serial, and turns it into
 * protocol datagrams and back. fillTiming decodes a fixed-layout record in this order: serial
 * byte, 32-byte name, enabled byte, repeat mask byte, shunt serial byte, switch state byte, 4-byte
 * execute time, 4-byte modify date and 4-byte modify user. The add, update and delete builders
 * each look up the current user's link to the device and pass its decrypted password, the device
 * model and this timer to SplcDeviceDatagramFactory. Equality and hashing use only the inherited
 * serial and deviceId.
 */
package com.dalvevio.data.model;

import android.view.View;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.R;
import com.dalvevio.data.assembly.SplcDeviceDatagramFactory;

public class OgeSplcTiming extends OgeCommonTiming {
	public static final String PASS_KEY = "OgeSplcTiming";

	private int id;

	/**
	 * 开关定时器的开关状态 0->关, 1->开
	 */
	private int switchState;
	/**
	 * Starts at 0; fillTiming here does not read it from the bytes, so only setSwitchSerial
	 * changes it.
	 */
	private int switchSerial = 0;
	/**
	 * Output route the timer drives; 0 means all routes, which getSwitchString shows as "所有路线".
	 */
	private int shuntSerial;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the same int as getSwitchState despite the boolean-style name; callers compare it to
	 * 1.
	 */
	public int isSwitchState() {
		return switchState;
	}

	public int getSwitchState() {
		return switchState;
	}

	public void setSwitchState(int switchState) {
		this.switchState = switchState;
	}

	public int getShuntSerial() {
		return shuntSerial;
	}

	public void setShuntSerial(int shuntSerial) {
		this.shuntSerial = shuntSerial;
	}

	@Override
	public long getExecuteTime() {
		return executeTime;
	}

	@Override
	public void setExecuteTime(long executeTime) {
		this.executeTime = executeTime;
	}

	/**
	 * 重复日期掩码
	 *
	 * @return
	 */
	@Override
	public int getPeriod() {
		return period;
	}

	@Override
	public byte getRepeatByte() {
		// Keeps only the low 8 bits of period, e.g. 254 (0xFE) becomes the byte -2.
		return (byte) period;
	}

	/**
	 * 重复日期掩码
	 *
	 * @param period
	 */
	@Override
	public void setPeriod(int period) {
		this.period = period;
	}

	/**
	 * 智能插座的deviceid
	 *
	 * @return
	 */
	@Override
	public int getDeviceId() {
		return deviceId;
	}

	@Override
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getSwitchSerial() {
		return switchSerial;
	}

	public void setSwitchSerial(int switchSerial) {
		this.switchSerial = switchSerial;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		OgeSplcTiming that = (OgeSplcTiming) o;
		// Name, time and switch state are ignored, so two timers with the same serial on the same
		// device are equal.
		return serial == that.serial && deviceId == that.deviceId;
	}

	@Override
	public int hashCode() {
		// Matches equals by mixing the same two fields, e.g. serial 3 and deviceId 100 give 3 * 31
		// + 100 = 193.
		return serial * 31 + deviceId;
	}

	@Override
	public byte[] getAddTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		// The password comes from the link between this device and the current uid, so a device
		// the user is not linked to cannot get a command.
		OgeDeviceOfUser userOfDevice = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), uid);
		if (userOfDevice != null) {
			return SplcDeviceDatagramFactory.build0x0201_0x04(userOfDevice.getPasswrodDecrypt(), ogeCommonDeviceModel, this);
		} else {
			L.e("getAddTimingCMD3_0", "用户与设备的对应关系不存在");
			// Without that link a zero-filled array of bufferMinLength is returned instead of
			// null, so callers always get an array.
			return new byte[ProtocolConstants.bufferMinLength];
		}
	}

	@Override
	public byte[] getUpdateTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser userOfDevice = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), uid);
		if (userOfDevice != null) {
			return SplcDeviceDatagramFactory.build0x0201_0x05(userOfDevice.getPasswrodDecrypt(), ogeCommonDeviceModel, this);
		} else {
			L.e("getAddTimingCMD3_0", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}
	}

	@Override
	public byte[] getDeleteTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser userOfDevice = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), uid);
		if (userOfDevice != null) {
			return SplcDeviceDatagramFactory.build0x0201_0x06(userOfDevice.getPasswrodDecrypt(), ogeCommonDeviceModel, this);
		} else {
			L.e("getAddTimingCMD3_0", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}
	}

	@Override
	public void fillTiming(byte[] bytes,OgeCommonDeviceModel ogeCommonDeviceModel) {
		BytesIO bytesIO = new BytesIO(bytes);
		// Masked to 0..255 so a high-bit byte does not become negative.
		int serial = bytesIO.get() & 0xff;
		setSerial(serial);

		// Each read advances the cursor, so reads must stay in this exact order and width for
		// later fields to line up.
		String timingName = bytesIO.getString(32);
		setTimingName(timingName);

		int isUsed = bytesIO.get() & 0xff;
		setEnabled(isUsed);

		int dateValue = bytesIO.get() & 0xff;
		setPeriod(dateValue);

		int shuntSerial = bytesIO.get() & 0xff;
		setShuntSerial(shuntSerial);

		// 0->关 1->开
		int openOrClose = bytesIO.get();
		setSwitchState(openOrClose);

		// The 4-byte int is widened into the long executeTime field.
		int executeTime = bytesIO.getInt();// 4
		setExecuteTime(executeTime);

		byte[] bodLasytModifydate = bytesIO.getBytes(4);
		setLastModifyDate(bodLasytModifydate);

		int lastModifyUser = bytesIO.getInt();// 4
		setLastModifyUser(lastModifyUser);
	}


	public String getSwitchString(View view) {
		StringBuilder str = new StringBuilder("");
		if (shuntSerial == 0) {
			// Only a state of exactly 1 selects the turn-on text; any other value shows turn-off.
			str.append("所有路线").append(" ").append(view.getResources().getString((isSwitchState() == 1) ? R.string.AddTimerView_Turnon_Text : R.string.AddTimerView_Turnoff_Text));
		} else {
			str.append(shuntSerial).append("路").append(" ").append(view.getResources().getString((isSwitchState() == 1) ? R.string.AddTimerView_Turnon_Text : R.string.AddTimerView_Turnoff_Text));
		}

		return str.toString();
	}

	@Override
	public OgeSplcTiming clone() {
		OgeSplcTiming clone = null;
		try {
			// Returns null if super.clone() throws CloneNotSupportedException.
			clone = (OgeSplcTiming) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return clone;
	}

}
