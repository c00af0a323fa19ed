/*
 * Holds one timer for a plug-style device and converts it to and from protocol datagrams.
 * fillTiming decodes a fixed-layout record: serial byte, switch serial byte, 32-byte name, enabled
 * byte, repeat mask byte, switch state byte, 4-byte execute time, 4-byte modify date and 4-byte
 * modify user, then takes deviceId from the device model passed in. The add, update and delete
 * builders look up the current user's link to the device and pass its decrypted password, the
 * model and this timer to PlugDeviceDatagramFactory. Equality and hashing use only serial and
 * deviceId.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.PlugDeviceDatagramFactory;

public class OgeSwitchTiming extends OgeCommonTiming {
	public static final String PASS_KEY = "OgeSwitchTiming";

	private int id;

	/**
	 * 开关定时器的开关状态 0->关, 1->开
	 */
	private int switchState;
	/**
	 * Defaults to 0 and is overwritten by the second byte of each record in fillTiming.
	 */
	private int switchSerial = 0;

	public int getSwitchState(){
		return switchState;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		OgeSwitchTiming that = (OgeSwitchTiming) o;
		// Because fillTiming sets deviceId from the model, timers decoded for the same device with
		// the same serial compare equal.
		return serial == that.serial && deviceId == that.deviceId;
	}

	@Override
	public int hashCode() {
		// For example serial 3 and deviceId 100 give 3 * 31 + 100 = 193.
		return serial * 31 + deviceId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the same int as getSwitchState; the name does not make it boolean.
	 */
	public int isSwitchState() {
		return switchState;
	}

	public void setSwitchState(int switchState) {
		this.switchState = switchState;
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
		// Low 8 bits of period only, e.g. 254 becomes the byte -2.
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
	public byte[] getAddTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		// The current uid and the device id pick the user-device link whose decrypted password the
		// datagram needs.
		OgeDeviceOfUser userOfDevice = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), uid);
		if (userOfDevice != null) {
			return PlugDeviceDatagramFactory.build0x0201_0x03(userOfDevice.getPasswrodDecrypt(), ogeCommonDeviceModel, this);
		} else {
			L.e("getAddTimingCMD3_0", "用户与设备的对应关系不存在");
			// With no link a zero-filled array of bufferMinLength is returned rather than null.
			return new byte[ProtocolConstants.bufferMinLength];
		}
	}

	@Override
	public byte[] getUpdateTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser userOfDevice = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), uid);
		if (userOfDevice != null) {
			return PlugDeviceDatagramFactory.build0x0201_0x04(userOfDevice.getPasswrodDecrypt(), ogeCommonDeviceModel, this);
		} else {
			L.e("getModifyTiming3_0", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}
	}

	@Override
	public byte[] getDeleteTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser userOfDevice = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), uid);
		if (userOfDevice != null) {
			return PlugDeviceDatagramFactory.build0x0201_0x05(userOfDevice.getPasswrodDecrypt(), ogeCommonDeviceModel, this);
		} else {
			L.e("getDeleteTiming3_0", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}
	}

	@Override
	public OgeSwitchTiming clone() {
		OgeSwitchTiming clone = null;
		try {
			clone = (OgeSwitchTiming) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return clone;
	}

	@Override
	public String toString() {
		return "OgeSwitchTiming{" +
				"id=" + id +
				", serial=" + serial +
				", switchSerial=" + switchSerial +
				", timingName='" + timingName + '\'' +
				", used=" + enabled +
				", repeat=" + period +
				", open=" + switchState +
				", executeTime=" + executeTime +
				", deviceId=" + deviceId +
				", date=" + lastModifyDate +
				'}';
	}

	@Override
	public void fillTiming(byte[] bytes,OgeCommonDeviceModel ogeCommonDeviceModel) {
		BytesIO bytesIO = new BytesIO(bytes);
		// Reads advance a shared cursor, so the order and widths below must match the record
		// layout exactly.
		int serial =bytesIO.get() & 0xff;
		setSerial(serial);

		// Masked to 0..255 like the serial.
		int switchSerial = bytesIO.get()&0xff;
		setSwitchSerial(switchSerial);

		String timingName = bytesIO.getString(32);
		setTimingName(timingName);

		int isUsed = bytesIO.get() & 0xff;
		setEnabled(isUsed);
		// 8位 0和1 分开表示 定时器 周天~周一的重复
		int dateValue = bytesIO.get() & 0xff ;
		setPeriod(dateValue);
		// 0->关 1->开
		int openOrClose = bytesIO.get();
		setSwitchState(openOrClose);
		// Widened from a 4-byte int into the long executeTime field.
		int executeTime = bytesIO.getInt();// 4
		setExecuteTime(executeTime);

		byte[] bodLasytModifydate = bytesIO.getBytes(4);
		setLastModifyDate(bodLasytModifydate);

		int lastModifyUser = bytesIO.getInt();// 4
		setLastModifyUser(lastModifyUser);
		// deviceId is not in the bytes; it comes from the model argument, so the model must be the
		// device the bytes came from for equals and hashCode to place this timer correctly.
		setDeviceId(ogeCommonDeviceModel.getDeviceID());
	}

}
