/*
 * Builds the outgoing request datagrams for switch devices and infrared gateways, with one static
 * builder per data-point ID. Each builder sizes a byte array for a 43-byte prefix plus a payload.
 * The prefix is 4 + 4 + 32 + 1 + 2: the device ID, the user ID from the SDK singleton, the
 * AES-encrypted password, the data-point ID and a 2-byte payload length. The builder fills the
 * array in order through one BytesIO cursor, then passes it to buildHeader and buildDatagram. The
 * allocation, the length field and the sequence of puts must agree byte for byte. The class keeps
 * no state; the only outside inputs are the SDK singleton and the current time.
 */
package com.dalvevio.data.assembly.java;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeIrApplianceTiming;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchTiming;

import java.util.Arrays;
import java.util.Date;

/**
 * Extends the common factory, which supplies buildHeader, buildDatagram, EMPTY_BYTES, TAG and
 * getIntFromDate for every builder below.
 */
public class PlugDeviceDatagramFactoryJava extends CommonDeviceDatagramFactoryJava {
	/**
	 * 数据点ID: D_C_0x01(控制开关命令) ---- D_C_0x14(删除红外转发命令)
	 */
	public final static byte D_C_0x01 = 0x01;
	public final static byte D_C_0x02 = 0x02;
	public final static byte D_C_0x03 = 0x03;
	public final static byte D_C_0x04 = 0x04;
	public final static byte D_C_0x05 = 0x05;
	public final static byte D_C_0x06 = 0x06;

	/**
	 * 0x07 to 0x0B are used by the infrared-send and wireless-setup builders further down.
	 */
	public final static byte D_C_0x07 = 0x07;
	public final static byte D_C_0x08 = 0x08;
	public final static byte D_C_0x09 = 0x09;
	public final static byte D_C_0x0A = 0x0A;
	public final static byte D_C_0x0B = 0x0B;

	/**
	 * 0x11 to 0x14 are the gateway data points. Their builders encrypt a gateway bind code in the
	 * password slot.
	 */
	public final static byte D_C_0x11 = 0x11;
	public final static byte D_C_0x12 = 0x12;
	public final static byte D_C_0x13 = 0x13;
	public final static byte D_C_0x14 = 0x14;

	/**
	 * STATE_控制开关CMD
	 */
	public final static short STATE_STATE_REPORT_CMD_0x01 = 0x01;

	/**
	 * STATE_倒计时CMD
	 */
	public final static short STATE_TIMING_REPORT_CMD_0x02 = 0x02;

	/**
	 * Sends the switch state for one channel. The payload is two bytes: the channel index and that
	 * channel's current state as read from the model. The model must therefore already hold the
	 * state to send before this is called.
	 */
	public static final byte[] build0x0201_0x01(String devicePwd,
													OgeSwitchModel device, int switchIndex) {
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + 1 + 1];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(devicePwd));// 设备密码
		bytesIO.put(D_C_0x01);// 数据点ID
		// 1 + 0x01 = 2, which matches the two payload bytes written next.
		bytesIO.put((short) (1 + STATE_STATE_REPORT_CMD_0x01));// 数据点长度
		bytesIO.put((byte) switchIndex);// 开启或关闭那一路开关设置
		bytesIO.put((byte) device.getSwitchStateByIndex(switchIndex));// 开或关
		// Logs a separate isSwitchState value, not the indexed state that was just written.
		L.i(TAG, "控制之前的状态=="
				+ device.isSwitchState());

		// The header carries the content length and the user ID as 4 bytes; 513 is 0x0201 in hex,
		// the same value in every builder's name.
		byte[] bytes = buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES);
		return buildDatagram(bytes, content);
	}

	/**
	 * 刷新状态
	 */
	public static final byte[] build0x0201_0x02(String devicePwd,
													OgeSwitchModel device) {
		// Prefix only, 43 bytes, with no payload.
		byte[] content = new byte[4 + 4 + 32 + 1 + 2];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(devicePwd));// 设备密码
		bytesIO.put(D_C_0x02);// 数据点ID
		// 0x01 - 1 = 0, so the length field declares an empty payload.
		bytesIO.put((short) (STATE_STATE_REPORT_CMD_0x01 - 1));// 数据点长度
		byte[] bytes = buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES);
		return buildDatagram(bytes, content);
	}

	/**
	 * 添加倒计时信息
	 */
	public static final byte[] build0x0201_0x03(String devicePwd,
													OgeCommonDeviceModel device, OgeSwitchTiming Timing) {
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + 45];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(devicePwd));// 设备密码
		bytesIO.put(D_C_0x03);// 数据点ID
		bytesIO.put((short) (1 + 1 + 32 + 1 + 1 + 1 + 4 + 4));// 数据点长度

		// STATE_TIMING_REPORT_CMD_0x02 -- START
		bytesIO.put((byte) 0); // 版本号
		bytesIO.put((byte) Timing.getSwitchSerial());// 开关路数
		// The timing name takes a fixed 32-byte slot in the layout, whatever the name's length.
		bytesIO.put(Timing.getTimingName(), 32); // 名字
		bytesIO.put((byte) (Timing.getEnabled()?1:0)); // 是否开启倒计时
		bytesIO.put(Timing.getRepeatByte());// 重复周期
		bytesIO.put((byte) Timing.isSwitchState()); // 定时开关状态
		// The execute time is narrowed from a long to 4 bytes.
		bytesIO.put(ByteUtils.longToBytes(Timing.getExecuteTime(), 4)); // 执行时间
		// The "set time" is taken from the clock when the datagram is built, not from the timing
		// model.
		bytesIO.put(PlugDeviceDatagramFactoryJava.getIntFromDate(new Date())); // 设置时间

		// STATE_TIMING_REPORT_CMD_0x02 -- END
		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);
		return bytes;
	}

	/**
	 * 编辑定时计划
	 */
	public static final byte[] build0x0201_0x04(String devicePwd,
													OgeCommonDeviceModel device, OgeSwitchTiming Timing) {
		// Same 88-byte layout as build0x0201_0x03. Only the first payload byte differs: here it is
		// the timing serial, which selects the entry to replace.
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + 45];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(devicePwd));// 设备密码
		bytesIO.put(D_C_0x04);// 数据点ID
		bytesIO.put((short) (1 + 1 + 32 + 1 + 1 + 1 + 4 + 4));// 数据点长度

		// STATE_TIMING_REPORT_CMD_0x02 -- START
		bytesIO.put((byte) Timing.getSerial());// 序号
		bytesIO.put((byte) Timing.getSwitchSerial());// 开关路数
		bytesIO.put(Timing.getTimingName(), 32); // 名字
		bytesIO.put((byte) (Timing.getEnabled()?1:0)); // 是否开启倒计时
		bytesIO.put(Timing.getRepeatByte());// 重复周期
		bytesIO.put((byte) Timing.isSwitchState()); // 定时开关状态
		bytesIO.put(ByteUtils.longToBytes(Timing.getExecuteTime(), 4)); // 执行时间
		bytesIO.put(PlugDeviceDatagramFactoryJava.getIntFromDate(new Date())); // 设置时间
		// STATE_TIMING_REPORT_CMD_0x02 -- END

		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);
		return bytes;
	}

	/**
	 * 删除定时计划
	 */
	public static final byte[] build0x0201_0x05(String devicePwd,
													OgeCommonDeviceModel device, OgeSwitchTiming ti) {
		// 43 + 1 = 44 bytes. The one payload byte is the serial of the timing to delete.
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + 1];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(devicePwd));// 设备密码
		bytesIO.put(D_C_0x05);// 数据点ID
		bytesIO.put((short) 1);// 数据点长度
		bytesIO.put((byte) ti.getSerial());// 序号
		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);
		return bytes;
	}

	/**
	 * 编辑手机信息
	 */
	public static final byte[] build0x0201_0x06(String devicePwd,
													OgeCommonDeviceModel device, boolean type, int sessionID) {
		// 43 + 7 = 50 bytes, and the length field declares the same 7 bytes.
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + 7];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(devicePwd));// 设备密码
		bytesIO.put(D_C_0x06);// 数据点ID
		bytesIO.put((short) 7);// 数据点长度
		bytesIO.put(SeeTimeSmartSDK.getInstance().getSessionId()); // Session ID
		bytesIO.put(type);
		bytesIO.put((short) sessionID);

		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);

		return bytes;
	}

	/**
	 * 添加红外转发信息
	 */
	public static final byte[] build0x0201_0x07(String devicePwd,
													OgeCommonDeviceModel device, int comparess, int wave_length,
													String ir_wave) {
		try {
			// The size uses ir_wave.length(), a character count. The same count is written as the
			// length field, the inner short and the put width, so all four agree. For a
			// 10-character code the content is 43 + 4 + 10 = 57 bytes and the length field is 14.
			byte[] content = new byte[4 + 4 + 32 + 1 + 2 + 4 + ir_wave.length()];
			BytesIO bytesIO = new BytesIO(content);
			bytesIO.put(device.getDeviceID());// 设备ID
			bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
			bytesIO.put(AESUtils.encryptAES(devicePwd));// 设备密码
			bytesIO.put(D_C_0x07);// 数据点ID
			bytesIO.put((short) (4 + ir_wave.length()));// 数据点长度
			// Both ints are cut to one byte each, so only their low 8 bits are sent.
			bytesIO.put((byte) comparess);
			bytesIO.put((byte) wave_length);
			bytesIO.put((short) ir_wave.length());
			bytesIO.put(ir_wave, ir_wave.length());
			L.i(TAG, "发送的红外数据 "+" isReverseCode="+comparess+" ;CompressType ="+wave_length+" ;irCode="+ir_wave);
			byte[] bytes = buildDatagram(buildHeader(content.length,
					513, 1, 0, 0,
					ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
							4), EMPTY_BYTES),
					content);

			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If anything above throws, the trace is printed and a zero-filled array of
		// ProtocolConstants.bufferMinLength bytes is returned. Callers get no exception and no
		// null.
		return new byte[ProtocolConstants.bufferMinLength];
	}

	/**
	 * 发送原始波形
	 */
	public static final byte[] build0x0201_0x08(String devicePwd,
													OgeCommonDeviceModel device, int iskey, int[] codes1, int[] codes2) {
		// When iskey is 1, the second wave is discarded even if the caller passed one. Only codes1
		// is sent, followed by a zero count.
		if (iskey == 1) {
			codes2 = new int[0];
		}
		// A null codes2 is treated as empty, so codes2.length below is always defined. codes1 has
		// no such fallback and must be non-null.
		if (codes2 == null) {
			codes2 = new int[0];
		}
		// Each code is written as a 4-byte int, and each array is preceded by a 2-byte count. With
		// three codes in codes1 and none in codes2, the payload is 1 + 2 + 12 + 2 + 0 = 17 and the
		// content is 60 bytes.
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + 1 + 2 + codes1.length * 4 + 2
				+ codes2.length * 4];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(devicePwd));// 设备密码
		bytesIO.put(D_C_0x08);// 数据点ID
		bytesIO.put((short) (1 + 2 + codes1.length * 4 + 2 + codes2.length * 4));// 数据点长度
		bytesIO.put((byte) iskey);
		bytesIO.put((short) codes1.length);
		for (int i = 0; i < codes1.length; i++) {
			bytesIO.put(codes1[i]);
		}
		bytesIO.put((short) codes2.length);
		for (int i = 0; i < codes2.length; i++) {
			bytesIO.put(codes2[i]);
		}
		L.i(TAG, "发送的红外码原始波形 " + " codes1 len=" + codes1.length
				+ "isReverseCode=" + iskey
				+ "codes1=" + Arrays.toString(codes1) + "codes2="
				+ codes2);

		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);
		return bytes;
	}

	/**
	 * 主人请求添加普通用户的离家信息
	 */
	public static final byte[] build0x0201_0x09(String devicePwd,
													OgeCommonDeviceModel device) {
		// Prefix only, with a declared payload length of 0.
		byte[] content = new byte[4 + 4 + 32 + 1 + 2];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(devicePwd));// 设备密码
		bytesIO.put(D_C_0x09);// 数据点ID
		bytesIO.put((short) 0);// 数据点长度
		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);
		return bytes;
	}

	/**
	 * 控制设备设置无线网路
	 */
	public static final byte[] build0x0201_0x0A(String devicePwd,
													OgeCommonDeviceModel device) {
		// 43 + 32 + 32 + 1 + 1 = 109 bytes. The length field 1 + 1 + 64 = 66 covers the SSID, the
		// encrypted password and the two flag bytes.
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + 32 + 32 + 1 + 1];
		if (device instanceof OgeSwitchModel) {// 设备类型区分
			String wiatSSID = device.getDeviceApSsid();// 等待用户输入的AP
			// SSID
			String wiatPASS =device.getDeviceApPwd().trim();// 等待用户输入的AP 密码
			BytesIO bytesIO = new BytesIO(content);
			bytesIO.put(device.getDeviceID());// 设备ID
			bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
			bytesIO.put(AESUtils.encryptAES(devicePwd));// 设备密码
			bytesIO.put(D_C_0x0A);// 数据点ID
			bytesIO.put((short) (1 + 1 + 64));// 数据点长度
			bytesIO.put(wiatSSID, 32);
			// The layout reserves 32 bytes for the encrypted AP password, right after the 32-byte
			// SSID slot.
			bytesIO.put(AESUtils.encryptAES(wiatPASS));
			OgeSwitchModel deviceExtends = (OgeSwitchModel) device;
			bytesIO.put((byte) deviceExtends.getHideSsid());
			bytesIO.put((byte) deviceExtends.getRoaming());

		} else {
			// For any other device type the content is replaced by an empty array. The header is
			// then built with length 0 and the datagram carries no prefix at all.
			content = new byte[0];
		}
		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);
		return bytes;
	}

	/**
	 * 添加绑定的无线ssid和Pwd
	 */
	public static final byte[] build0x0201_0x0B(String devicePwd,
													OgeCommonDeviceModel device) {
		String wiatSSID = device.getRouterSsid();// 等待用户输入的AP SSID
		String wiatPASS = device.getRouterPwd();// 等待用户输入的 AP 密码
		// 43 + 64 = 107 bytes: a 32-byte router SSID slot followed by 32 bytes for the encrypted
		// router password. The router password is not trimmed, unlike the AP password above.
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + 32 + 32];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(devicePwd));// 设备密码
		bytesIO.put(D_C_0x0B);// 数据点ID
		bytesIO.put((short) (64));// 数据点长度
		bytesIO.put(wiatSSID, 32);
		bytesIO.put(AESUtils.encryptAES(wiatPASS));

		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);
		return bytes;
	}

	// 网关控制指令: D_C_0x11 ---- D_C_0x14(删除红外转发命令)
	/**
	 * 添加指定红外设备
	 */
	public static final byte[] build0x0201_0x11(String AirConditionerBindCode,
													OgeCommonDeviceModel device, int RoomID) {
		// 43 + 4 = 47 bytes. The payload is the room ID, with 4 bytes reserved for it.
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + 4];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		// The gateway builders put the encrypted bind code in the same 32-byte slot that the
		// device builders use for the device password.
		bytesIO.put(AESUtils.encryptAES(AirConditionerBindCode));// 网关密码
		bytesIO.put(D_C_0x11);// 数据点ID
		bytesIO.put((short) 4);// 数据点长度
		bytesIO.put(RoomID);
		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);
		return bytes;
	}

	/**
	 * 添加定时
	 */
	public static final byte[] build0x0201_0x12(String AirConditionerBindCode,
													OgeCommonDeviceModel device,
													OgeIrApplianceTiming Timing) {
		int len = Timing.getActionContentLength()
				+ Timing.getActionDespLength()
				+ Timing.getActionStructLength() + 1 + 5 + 1 + 1 + 1 + 4 + 4
				+ 1 + 4;
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + len];

		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(AirConditionerBindCode));// 网关密码
		bytesIO.put(D_C_0x12);// 数据点ID
		bytesIO.put((short) (Timing.getActionContentLength()
				+ Timing.getActionDespLength()
				+ Timing.getActionStructLength() + 1 + 5 + 1 + 1 + 1 + 4 + 4 + 1 + 4));// 数据点长度

		// STATE_TIMING_REPORT_CMD_0x02 -- START
		bytesIO.put((byte) (0)); // 版本号
		bytesIO.put((byte) (Timing.getEnabled()?1:0)); // 是否开启倒计时
		bytesIO.put(Timing.getRepeatByte());// 重复周期
		bytesIO.put(ByteUtils.longToBytes(Timing.getExecuteTime(), 4)); // 执行时间
		bytesIO.put(Timing.getApplicanceID()); // 电器ID和电器型号ID
		bytesIO.put(Timing.getApplicanceType());

		// Each variable section is written as its length followed by exactly that many bytes. The
		// lengths come from the same getters used to size the array, so they must not change while
		// the datagram is being built.
		bytesIO.put(Timing.getActionContentLength());// 动作内容，字节流
		bytesIO.put(Timing.getActionContent(),
				Timing.getActionContentLength());
		bytesIO.put(Timing.getActionDespLength());// 动作描述，字节流
		bytesIO.put(Timing.getActionDesp(),
				Timing.getActionDespLength());
		bytesIO.put(Timing.getActionStructLength());// 动作结构描述，字节流
		bytesIO.put(
				Timing.getActionStruct(),
				Timing.getActionStructLength());
		// The set time is taken from the clock at build time, as in the switch timing builders.
		bytesIO.put(getIntFromDate(new Date())); // 设置时间

		// STATE_TIMING_REPORT_CMD_0x02 -- END
		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);
		return bytes;

	}

	/**
	 * 编辑定时
	 */
	public static final byte[] build0x0201_0x13(String AirConditionerBindCode,
													OgeCommonDeviceModel device,
													OgeIrApplianceTiming Timing) {

		int len = Timing.getActionContentLength()
				+ Timing.getActionDespLength()
				+ Timing.getActionStructLength() + 1 + 5 + 1 + 1 + 1 + 4 + 4
				+ 1 + 4;
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + len];

		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(AirConditionerBindCode));// 网关密码
		bytesIO.put(D_C_0x13);// 数据点ID
		bytesIO.put((short) (Timing.getActionContentLength()
				+ Timing.getActionDespLength()
				+ Timing.getActionStructLength() + 1 + 5 + 1 + 1 + 1 + 4 + 4 + 1 + 4));// 数据点长度

		// STATE_TIMING_REPORT_CMD_0x02 -- START
		bytesIO.put((byte) (Timing.getSerial())); // 序号
		bytesIO.put((byte) (Timing.getEnabled()?1:0)); // 是否开启倒计时
		bytesIO.put(Timing.getRepeatByte());// 重复周期
		bytesIO.put(ByteUtils.longToBytes(Timing.getExecuteTime(), 4)); // 执行时间
		bytesIO.put(Timing.getApplicanceID()); // 电器ID和电器型号ID
		bytesIO.put(Timing.getApplicanceType());
		bytesIO.put(Timing.getActionContentLength());// 动作内容，字节流
		bytesIO.put(Timing.getActionContent(),
				Timing.getActionContentLength());
		bytesIO.put(Timing.getActionDespLength());// 动作描述，字节流
		bytesIO.put(Timing.getActionDesp(),
				Timing.getActionDespLength());
		bytesIO.put(Timing.getActionStructLength());// 动作结构描述，字节流
		bytesIO.put(Timing.getActionStruct(),
				Timing.getActionStructLength());
		bytesIO.put(getIntFromDate(new Date())); // 设置时间

		// STATE_TIMING_REPORT_CMD_0x02 -- END
		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);
		return bytes;

	}

	/**
	 * 删除定时计划 D_C_0x14(删除红外转发命令)
	 */
	public static final byte[] build0x0201_0x14(String AirConditionerBindCode,
													OgeCommonDeviceModel device,
													OgeIrApplianceTiming Timing) {

		// 43 + 1 = 44 bytes. The single payload byte is the serial of the gateway timing to
		// delete.
		byte[] content = new byte[4 + 4 + 32 + 1 + 2 + 1];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(AESUtils.encryptAES(AirConditionerBindCode));// 网关密码
		bytesIO.put(D_C_0x14);// 数据点ID
		bytesIO.put((short) 1);// 数据点长度
		// Only the timing's serial is sent; the other timing fields are not read here.
		bytesIO.put((byte) Timing.getSerial());// 序号
		byte[] bytes = buildDatagram(buildHeader(content.length,
				513, 1, 0, 0,
				ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
						4), EMPTY_BYTES),
				content);
		return bytes;
	}

}
