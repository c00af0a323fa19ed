/*
 * Builds the request frames sent to a water-heating device: four commands with no payload (0x01 to
 * 0x04), a one-byte switch flag (0x05), two sets of temperature parameters (0x06 and 0x07) and a
 * table of five timer slots (0x08). Every builder fills a fixed content array through BytesIO with
 * the device ID, the SDK uid, the AES-encrypted pwd, a D_C_ command byte and a short payload
 * length, then appends the payload. It passes the array, with a header from buildHeader (family
 * 513, i.e. 0x0201), to buildDatagram from CommonDeviceDatagramFactory. Nothing is stored between
 * calls; each frame reflects the model values at the moment of the call.
 */
package com.dalvevio.data.assembly;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;

/**
 * 此类用于组装发送给热水器设备的报文数据 热水器控制报文构建工厂，如有报文更改请到此类中
 *
 **/
public class WaterHeatingDeviceDatagramFactory extends CommonDeviceDatagramFactory {

	/**
	 * 指令
	 */
	public static final byte D_C_0x01 = 0x01;
	/**
	 * Command byte values; each build0x0201_0xNN writes its matching D_C_0xNN.
	 */
	public static final byte D_C_0x02 = 0x02;
	public static final byte D_C_0x03 = 0x03;
	public static final byte D_C_0x04 = 0x04;
	public static final byte D_C_0x05 = 0x05;
	public static final byte D_C_0x06 = 0x06;
	public static final byte D_C_0x07 = 0x07;
	public static final byte D_C_0x08 = 0x08;

	/**
	 * 获取热水器的手动状态，模式，时控开关和设置的温度
	 */
	public static final byte[] build0x0201_0x01(String pwd, final OgeWaterHeatingModel ogeWaterHeatingModel) {
		// pwd is the string AES-encrypted into the check field, the same role randomCode plays in
		// the lighting builders. With a declared length of 0, the 43-byte prefix is the whole
		// request.
		byte[] content = new byte[43];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeWaterHeatingModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(pwd));// 数据校验 随机数AES加密
		io.put(D_C_0x01);// 数据类型
		io.put((short) 0);// 数据长度
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 查找当前所有故障
	 */
	public static final byte[] build0x0201_0x02(String pwd, final OgeWaterHeatingModel ogeWaterHeatingModel) {
		// Identical to build0x0201_0x01 except for the command byte 0x02.
		byte[] content = new byte[43];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeWaterHeatingModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(pwd));// 数据校验 随机数AES加密
		io.put(D_C_0x02);// 数据类型
		io.put((short) 0);// 数据长度

		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 开启或关闭防冻
	 */
	public static final byte[] build0x0201_0x03(String pwd, final OgeWaterHeatingModel ogeWaterHeatingModel) {
		// No payload, so the request carries no on or off value; only command 0x03 distinguishes
		// it.
		byte[] content = new byte[43];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeWaterHeatingModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(pwd));// 数据校验 随机数AES加密
		io.put(D_C_0x03);// 数据类型
		io.put((short) 0);// 数据长度
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;

	}

	/**
	 * 获取防冻状态
	 */
	public static final byte[] build0x0201_0x04(String pwd, final OgeWaterHeatingModel ogeWaterHeatingModel) {
		byte[] content = new byte[43];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeWaterHeatingModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(pwd));// 数据校验 随机数AES加密
		io.put(D_C_0x04);// 数据类型
		io.put((short) 0x00);// 数据长度
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 开启或关闭定时加热
	 */
	public static final byte[] build0x0201_0x05(String pwd, final OgeWaterHeatingModel ogeWaterHeatingModel, int switchsign) {
		// switchsign is cast to one byte, so only its low 8 bits are sent; 256 would arrive as 0.
		byte[] content = new byte[44];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeWaterHeatingModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(pwd));// 数据校验 随机数AES加密
		io.put(D_C_0x05);// 数据类型
		io.put((short) 0x01);// 数据长度
		io.put((byte) switchsign);// 开关标志
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;

	}

	/**
	 * 控制热水器参数
	 */
	public static final byte[] build0x0201_0x06(String pwd, final OgeWaterHeatingModel ogeWaterHeatingModel) {
		// 59 = 43 + 16 (0x10). One freeze-flag byte plus seven shorts take 15 bytes, leaving one
		// byte for the heating data written last.
		byte[] content = new byte[59];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeWaterHeatingModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(pwd));// 数据校验 随机数AES加密
		io.put(D_C_0x06);// 数据类型
		io.put((short) 0x10);// 数据长度
		io.put((byte) ogeWaterHeatingModel.getFreezIsEnable());// 防冻或解冻
		// Each temperature is narrowed to a short, so values outside −32768 to 32767 wrap.
		io.put((short) ogeWaterHeatingModel.getFreezeProofingMode());// 防冻模式
		io.put((short) ogeWaterHeatingModel.getPowerOnRoomTemperature());// 开定时室温
		io.put((short) ogeWaterHeatingModel.getPowerOffRoomTemperature());// 关定时室温
		io.put((short) ogeWaterHeatingModel.getPowerOnWaterTemperature());// 开定时水温
		io.put((short) ogeWaterHeatingModel.getPowerOffWaterTemperature());// 关定时水温
		io.put((short) ogeWaterHeatingModel.getAntifreezingPowerOnWaterTemperature());// 防冻开启水温
		io.put((short) ogeWaterHeatingModel.getAntifreezingPowerOffWaterTemperature());// 防冻结束水温(止)
		// 不管什么模式，传过去对应的温度进行设置，0x0008拿到数据没有的不用显示，其他显示
		// 当模式为普通加热和节能加热时，发送对应的数值给设备
		// 当为定时加热时，0x0008拿到的数据拿到水温，显示
		io.put(ogeWaterHeatingModel.getHeatingData());// 设置最高温
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 快热模式下的温度调节
	 */
	public static final byte[] build0x0201_0x07(String pwd, final OgeWaterHeatingModel ogeWaterHeatingModel) {
		// 52 = 43 + 9: four shorts (8 bytes), then one byte for the heating data. The freeze
		// fields sent by build0x0201_0x06 are left out.
		byte[] content = new byte[52];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeWaterHeatingModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(pwd));// 数据校验 随机数AES加密
		io.put(D_C_0x07);// 数据类型
		io.put((short) 0x09);// 数据长度
		io.put((short) ogeWaterHeatingModel.getPowerOnRoomTemperature());// 开定时室温
		io.put((short) ogeWaterHeatingModel.getPowerOffRoomTemperature());// 关定时室温
		io.put((short) ogeWaterHeatingModel.getPowerOnWaterTemperature());// 开定时水温
		io.put((short) ogeWaterHeatingModel.getPowerOffWaterTemperature());// 关定时水温

		// 不管什么模式，传过去对应的温度进行设置，0x0008拿到数据没有的不用显示，其他显示
		// 当模式为节能加热时，0x0008拿到的数据拿到水温，显示
		io.put(ogeWaterHeatingModel.getHeatingData());// 设置最高温
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 控制热水器定时时间设置
	 */
	public static final byte[] build0x0201_0x08(String pwd, final OgeWaterHeatingModel ogeWaterHeatingModel,
			OgeWaterHeatingTiming ogeWaterHeatingTiming) {
		// 124 = 43 + 81, the 0x51 declared below. The sixteen timing fields go into those 81 bytes
		// in slot order: control type, the five on/off flags, the five room temperatures, then the
		// five water temperatures.
		byte[] content = new byte[124];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeWaterHeatingModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(pwd));// 数据校验 随机数AES加密
		io.put(D_C_0x08);// 数据类型
		io.put((short) 0x51);// 数据长度
		io.put(ogeWaterHeatingTiming.getControlType());// 定时 1:开，0:关
		io.put(ogeWaterHeatingTiming.getTiming1());// 定时1（=1:开定时，=0:关定时）
		io.put(ogeWaterHeatingTiming.getTiming2());// 定时2（=1:开定时，=0:关定时）
		io.put(ogeWaterHeatingTiming.getTiming3());// 定时3（=1:开定时，=0:关定时）
		io.put(ogeWaterHeatingTiming.getTiming4());// 定时4（=1:开定时，=0:关定时）
		io.put(ogeWaterHeatingTiming.getTiming5());// 定时5（=1:开定时，=0:关定时）
		io.put(ogeWaterHeatingTiming.getTimingRoomTemperature1());
		io.put(ogeWaterHeatingTiming.getTimingRoomTemperature2());
		io.put(ogeWaterHeatingTiming.getTimingRoomTemperature3());
		io.put(ogeWaterHeatingTiming.getTimingRoomTemperature4());
		io.put(ogeWaterHeatingTiming.getTimingRoomTemperature5());
		io.put(ogeWaterHeatingTiming.getTimingWaterTemperature1());
		io.put(ogeWaterHeatingTiming.getTimingWaterTemperature2());
		io.put(ogeWaterHeatingTiming.getTimingWaterTemperature3());
		io.put(ogeWaterHeatingTiming.getTimingWaterTemperature4());
		io.put(ogeWaterHeatingTiming.getTimingWaterTemperature5());
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}
}
