/*
 * Builds command datagrams of type 0x0201 (513 in the header) for a device, one static builder per
 * data-point ID. Each builder fills a fixed-size byte array in order: the device ID, the SDK user
 * ID, the password padded to 32 bytes, a one-byte data-point ID, a short giving the data-field
 * length, and then the data field. The builder then picks one of two forms by the device's online
 * state. When the state is 3 it sends the plain body with the device's session ID; otherwise it
 * sends the AES-padded body with the SDK's session ID. buildHeader2 forms the header and
 * buildDatagram joins it to the body.
 */
package com.dalvevio.data.assembly.java;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.data.assembly.CommonDeviceDatagramFactory;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSPlugModel;
import com.dalvevio.data.model.OgeSPlugTiming;

/**
 * <p>
 * Description: 打包控制指令
 * </p>
 */
public class SPlugDeviceDatagramFactory extends CommonDeviceDatagramFactory {
	/**
	 * Data-point IDs, written as the single byte after the password; each builder writes exactly
	 * one of them.
	 */
	public final static byte D_C_0x01 = 0x01;
	public final static byte D_C_0x02 = 0x02;
	public final static byte D_C_0x03 = 0x03;
	public final static byte D_C_0x04 = 0x04;
	public final static byte D_C_0x05 = 0x05;
	public final static byte D_C_0x06 = 0x06;
	public final static byte D_C_0x07 = 0x07;
	public final static byte D_C_0x08 = 0x08;

	/**
	 * 控制开关0x0201+数据指令域
	 */
	public static final byte[] build0x0201_0x01(String passWord, OgeSPlugModel device) {
		try {
			// The 2 + 4 bytes after the fixed prefix are the switch short and the delay value,
			// which is why the data-point length below is 4 + 2.
			byte[] content = new byte[38 + 4 + 4 + 2 + 1];
			BytesIO bytesIO = new BytesIO(content);

			bytesIO.put(device.getDeviceID());// 设备ID
			bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
			bytesIO.put(passWord, 32);// 设备密码
			bytesIO.put(D_C_0x01);// 数据点ID
			bytesIO.put((short) (4 + 2));// 数据点长度
			// 数据域
			bytesIO.put((short) (device.isSwitchState() ? 1 : 0));
			// Rounds the delay up to a whole multiple of 60: 60 and 0 stay as they are, 61 becomes
			// (1 + 1) * 60 = 120, and 119 also becomes 120.
			bytesIO.put(device.getIsdelay() % 60 == 0 ? device.getIsdelay() : (device.getIsdelay() / 60 + 1) * 60);

			// 判断是否在线
			boolean online = device.getOnLineState() == 3;
			// 状态不为3时发送加密内容
			byte[] encodeCont = AESPaddingUtils.encode(content);

			byte[] bytes;

			// Online state 3 sends the plain body, the device's own session ID and flag 0. The
			// header length is content.length, so it matches the body actually appended.
			if (online) {
				bytes = buildHeader2(content.length, 513, device.getSessionId(), 0x34, 0x01, 0, 0,
						ByteUtils.intToBytes(device.getDeviceID(), 4), EMPTY_BYTES);
				return buildDatagram(bytes, content);
			} else {
				// In every other state the body is the encrypted array, so the header length must
				// be encodeCont.length, not content.length, and flag 1 marks it. The session ID
				// comes from the SDK singleton, not from the device.
				bytes = buildHeader2(encodeCont.length, 513, SeeTimeSmartSDK.getInstance().getSessionId(), 0x34, 0x01, 0, 1,
						ByteUtils.intToBytes(device.getDeviceID(), 4), EMPTY_BYTES);
				return buildDatagram(bytes, encodeCont);
			}
		} catch (Exception e) {
			// Any exception in this builder, including one from encoding or header building, is
			// printed and turns into a null return. The other builders let exceptions reach the
			// caller.
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 同步数据 0x0201-D_C_0x03
	 */
	public static final byte[] build0x0201_0x03(String passWord, OgeCommonDeviceModel device, OgeSPlugTiming Timing) {
		// 1 + 1 + 1 + 1 + 4 + 4 = 12 bytes of timing fields, which match the data-point length of
		// 12 written below.
		byte[] content = new byte[38 + 5 + 1 + 1 + 1 + 1 + 4 + 4];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(passWord, 32);// 设备密码
		bytesIO.put(D_C_0x03);// 数据点ID
		bytesIO.put((short) 12);// 数据点长度

		// 数据域-- START
		bytesIO.put((byte) Timing.getSerial());// 序号
		// The boolean is sent as one byte, 1 for enabled and 0 otherwise; serial, period and
		// switch state are each cut to their low byte by the casts.
		bytesIO.put((byte) (Timing.getEnabled()?1:0)); // 是否开启倒计时
		bytesIO.put((byte) Timing.getPeriod());// 周期
		bytesIO.put((byte) Timing.getSwitchState()); // 定时开关状态
		// The begin and end times are cast to int, so each takes 4 bytes; this keeps the data
		// field at the 12 bytes declared above.
		bytesIO.put((int) Timing.getBegintime());// 开始时间
		bytesIO.put((int) Timing.getEndtime());// 结束时间
		// 数据域-- END

		// 判断是否在线
		boolean online = device.getOnLineState() == 3;
		// 状态不为3时发送加密内容
		byte[] encodeCont = AESPaddingUtils.encode(content);

		byte[] bytes;

		// This path and the ones in the later builders pass a 6-byte device ID to buildHeader2,
		// while build0x0201_0x01 passes 4 bytes.
		if (online) {
			bytes = buildHeader2(content.length, 513, device.getSessionId(), 0x34, 0x01, 0, 0,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, content);
		} else {
			bytes = buildHeader2(encodeCont.length, 513, SeeTimeSmartSDK.getInstance().getSessionId(), 0x34, 0x01, 0, 1,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, encodeCont);
		}

	}

	/**
	 * 0x0201-D_C_0x04
	 */
	public static final byte[] build0x0201_0x04(String passWord, OgeSPlugModel device) {
		// The 4 extra bytes hold the auto-closing time, which matches the declared data-point
		// length of 4.
		byte[] content = new byte[38 + 5 + 4];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(passWord, 32);// 设备密码
		bytesIO.put(D_C_0x04);// 数据点ID
		bytesIO.put((short) 4);// 数据点长度
		// The array is sized for a 4-byte value here, so the getter's result must take 4 bytes in
		// BytesIO.
		bytesIO.put(device.getAutoclosingtime());
		// 判断是否在线
		boolean online = device.getOnLineState() == 3;
		// 状态不为3时发送加密内容
		byte[] encodeCont = AESPaddingUtils.encode(content);

		byte[] bytes;

		if (online) {
			bytes = buildHeader2(content.length, 513, device.getSessionId(), 0x34, 0x01, 0, 0,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, content);
		} else {
			bytes = buildHeader2(encodeCont.length, 513, SeeTimeSmartSDK.getInstance().getSessionId(), 0x34, 0x01, 0, 1,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, encodeCont);
		}

	}

	/**
	 * 控制 0x0201-D_C_0x05
	 */
	public static final byte[] build0x0201_0x05(String passWord, OgeCommonDeviceModel device) {
		// Only one byte of data follows the prefix: the direction value.
		byte[] content = new byte[38 + 5 + 1];
		BytesIO bytesIO = new BytesIO(content);

		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(passWord, 32);// 设备密码
		bytesIO.put(D_C_0x05);// 数据点ID
		// 4 + 2 - 5 evaluates to 1, the size of the single direction byte written next.
		bytesIO.put((short) (4 + 2 - 5));// 数据点长度
		// 数据域
		bytesIO.put((byte) device.getDirectionequipment());
		// 判断是否在线
		boolean online = device.getOnLineState() == 3;
		// 状态不为3时发送加密内容
		byte[] encodeCont = AESPaddingUtils.encode(content);

		byte[] bytes;

		if (online) {
			bytes = buildHeader2(content.length, 513, device.getSessionId(), 0x34, 0x01, 0, 0,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, content);
		} else {
			bytes = buildHeader2(encodeCont.length, 513, SeeTimeSmartSDK.getInstance().getSessionId(), 0x34, 0x01, 0, 1,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, encodeCont);
		}

	}

	/**
	 * 开关状态上报 0x0201-D_C_0x06
	 */
	public static final byte[] build0x0201_0x06(String passWord, OgeSPlugModel device) {
		// There is no data field, so the array is only the shared prefix and the data-point length
		// is 0.
		byte[] content = new byte[38 + 5];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(passWord, 32);// 设备密码
		bytesIO.put(D_C_0x06);// 数据点ID
		// A zero length tells the receiver that nothing follows the length short.
		bytesIO.put((short) 0);// 数据点长度

		// 判断是否在线
		boolean online = device.getOnLineState() == 3;
		// 状态不为3时发送加密内容
		byte[] encodeCont = AESPaddingUtils.encode(content);

		byte[] bytes;

		if (online) {
			bytes = buildHeader2(content.length, 513, device.getSessionId(), 0x34, 0x01, 0, 0,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, content);
		} else {
			bytes = buildHeader2(encodeCont.length, 513, SeeTimeSmartSDK.getInstance().getSessionId(), 0x34, 0x01, 0, 1,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, encodeCont);
		}

	}

	/**
	 * 0x0201-D_C_0x07
	 */
	public static final byte[] build0x0201_0x07(String passWord, OgeCommonDeviceModel device, OgeSPlugTiming Timing) {
		// The layout is the same as build0x0201_0x03 and only the data-point ID differs (0x07
		// instead of 0x03), so the 12-byte timing field and its casts follow the same rules.
		byte[] content = new byte[38 + 5 + 1 + 1 + 1 + 1 + 4 + 4];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(passWord, 32);// 设备密码
		bytesIO.put(D_C_0x07);// 数据点ID
		// 12 again equals the four one-byte fields plus the two 4-byte times.
		bytesIO.put((short) 12);// 数据点长度

		// 数据域-- START
		bytesIO.put((byte) Timing.getSerial());// 序号
		bytesIO.put((byte) (Timing.getEnabled()?1:0)); // 是否开启倒计时
		bytesIO.put((byte) Timing.getPeriod());// 周期
		bytesIO.put((byte) Timing.getSwitchState()); // 定时开关状态
		bytesIO.put((int) Timing.getBegintime());// 开始时间
		bytesIO.put((int) Timing.getEndtime());// 结束时间
		// 数据域-- END

		// 判断是否在线
		boolean online = device.getOnLineState() == 3;
		// 状态不为3时发送加密内容
		byte[] encodeCont = AESPaddingUtils.encode(content);

		byte[] bytes;

		if (online) {
			bytes = buildHeader2(content.length, 513, device.getSessionId(), 0x34, 0x01, 0, 0,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, content);
		} else {
			bytes = buildHeader2(encodeCont.length, 513, SeeTimeSmartSDK.getInstance().getSessionId(), 0x34, 0x01, 0, 1,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, encodeCont);
		}

	}

	/**
	 * 删除定时 0x0201-D_C_0x08
	 */
	public static final byte[] build0x0201_0x08(String passWord, OgeCommonDeviceModel device, OgeSPlugTiming Timing) {
		// The Timing argument is read only for its serial, which is the one data byte that selects
		// the timing entry.
		byte[] content = new byte[38 + 5 + 1];
		BytesIO bytesIO = new BytesIO(content);
		bytesIO.put(device.getDeviceID());// 设备ID
		bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());// SeeTime用户ID
		bytesIO.put(passWord, 32);// 设备密码
		bytesIO.put(D_C_0x08);// 数据点ID
		// A length of 1 matches the single serial byte cast from Timing.getSerial().
		bytesIO.put((short) 1);// 数据点长度
		bytesIO.put((byte) Timing.getSerial());
		// 判断是否在线
		boolean online = device.getOnLineState() == 3;
		// 状态不为3时发送加密内容
		byte[] encodeCont = AESPaddingUtils.encode(content);

		byte[] bytes;

		// This uses the same online test and header choice as the other builders: plain body with
		// the device session for state 3, and the encrypted body with the SDK session otherwise.
		if (online) {
			bytes = buildHeader2(content.length, 513, device.getSessionId(), 0x34, 0x01, 0, 0,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, content);
		} else {
			bytes = buildHeader2(encodeCont.length, 513, SeeTimeSmartSDK.getInstance().getSessionId(), 0x34, 0x01, 0, 1,
					ByteUtils.intToBytes(device.getDeviceID(), 6), EMPTY_BYTES);
			return buildDatagram(bytes, encodeCont);
		}

	}

}
