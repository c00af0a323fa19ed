/*
 * Builds the binary request frames an app sends to a multi-lamp lighting controller: single-lamp
 * switching, brightness and colour temperature, scene timers, key bindings and function-key task
 * lists. Each static builder fills a fixed-size content array through a BytesIO in one order:
 * device ID, the SDK uid, the AES-encrypted random code, a one-byte D_C_ command, a two-byte
 * payload length, then the payload. It then passes the array, with a header from buildHeader, to
 * buildDatagram; both come from CommonDeviceDatagramFactory. The binding builders (command 0x07)
 * wrap an action block led by a type byte and close it with a crc8 over that block, and
 * getFunctionList lays out function-key tasks using the same type codes. No state is kept between
 * calls: apart from the current date, every value is read from the passed models and the SDK
 * singleton when the builder runs.
 */
package com.dalvevio.data.assembly;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFunctionKeyModel;
import com.dalvevio.data.model.OgeFunctionKeyTaskModel;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.data.model.OgeSplcTiming;

import java.util.Date;
import java.util.List;

/**
 * Every builder allocates 43 bytes for the fixed prefix (IDs, encrypted code, command byte and
 * two-byte length) plus its payload, so the short written as the data length always equals
 * content.length − 43. Keep the two in step when adding fields.
 */
public class SplcDeviceDatagramFactory extends CommonDeviceDatagramFactory {

	/**
	 * 应答
	 */
	public static final int T_R_0xC1 = 0xC1;
	/**
	 * T_R_ values are int action-type codes; getFunctionList switches on them to choose each
	 * task's content layout, while the 0x07 binding builders write the same codes as literal
	 * bytes.
	 */
	public static final int T_R_0xC2 = 0xC2;
	public static final int T_R_0xC3 = 0xC3;
	public static final int T_R_0xC4 = 0xC4;
	public static final int T_R_0xC5 = 0xC5;
	public static final int T_R_0xC6 = 0xC6;
	public static final int T_R_0xC8 = 0xC8;
	public static final int T_R_0xC9 = 0xC9;
	/**
	 * 指令
	 */
	public static final byte D_C_0x01 = 0x01;
	/**
	 * D_C_ values are the command byte written right after the encrypted code; each
	 * build0x0201_0xNN writes the D_C_ of its own NN, and all 0x07 variants share D_C_0x07.
	 */
	public static final byte D_C_0x02 = 0x02;
	public static final byte D_C_0x03 = 0x03;
	public static final byte D_C_0x04 = 0x04;
	public static final byte D_C_0x05 = 0x05;
	public static final byte D_C_0x06 = 0x06;
	public static final byte D_C_0x07 = 0x07;
	public static final byte D_C_0x08 = 0x08;
	public static final byte D_C_0x09 = 0x09;

	/**
	 * 控制灯的开关
	 *
	 * @param randomCode  随机码 4个字节
	 * @param ogeSplcModel 智联路灯模型
	 * @param lightSerial 灯的序号
	 */
	public static final byte[] build0x0201_0x01(String randomCode, final OgeSplcModel ogeSplcModel, int lightSerial) {
		// The payload is the lamp index byte followed by that lamp's switch state byte. The index
		// is cast to a byte, so values above 255 wrap: 257 is sent as 1, while the state lookup
		// still uses 257.
		byte[] content = new byte[45];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x01);// 数据类型
		io.put((short) 2);// 数据长度
		io.put((byte) lightSerial);
		io.put((byte) ogeSplcModel.getSwitchStateByIndex(lightSerial));
		// Logs the model's overall switch state, not the per-lamp state just written.
		L.i(TAG, "控制之前的状态==" + ogeSplcModel.isSwitchState());
		// 513 is 0x0201, the command family in the method names; the uid is passed again here,
		// converted to 4 bytes.
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 单灯亮度色温控制
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 * @param lightSerial 灯的序号
	 */
	public static final byte[] build0x0201_0x02(String randomCode, final OgeSplcModel ogeSplcModel, int lightSerial) {
		// lightSerial indexes both the brightness and the temperature arrays, so it must be below
		// each array's length, or an ArrayIndexOutOfBoundsException is thrown before any datagram
		// is built.
		byte[] content = new byte[46];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x02);// 数据类型
		io.put((short) (1 + 2));// 数据长度
		io.put((byte) lightSerial);
		io.put(ogeSplcModel.getBrightData()[lightSerial]);
		io.put(ogeSplcModel.getTemperatureData()[lightSerial]);
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 全开，全关
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 */
	public static final byte[] build0x0201_0x03(String randomCode, final OgeSplcModel ogeSplcModel) {
		// Takes no lamp or state argument, so only the command byte tells the device what to do.
		byte[] content = new byte[43];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x03);// 数据类型
		io.put((short) 0);// 数据长度
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/*************************** 场景 *************************************/
	/**
	 * 新增或编辑一个场景
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 * @param ogeSplcScenesTiming 场景模型
	 */
	public static final byte[] build0x0201_0x04(String randomCode, OgeCommonDeviceModel ogeSplcModel, OgeSplcTiming ogeSplcScenesTiming) {
		// Serial 0 is written instead of the timing's own serial; on the wire, this and the
		// command byte are what set a new scene timer apart from an edit through build0x0201_0x05.
		byte[] content = new byte[88];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x04);// 数据类型
		io.put((short) 45);// 数据长度
		io.put((byte) 0);// 定时任务的序号
		io.put(ogeSplcScenesTiming.getTimingName(), 32);// 名称
		io.put((byte) (ogeSplcScenesTiming.getEnabled() ? 1 : 0));// 启用
		io.put(ogeSplcScenesTiming.getRepeatByte());// 重复Bit
		io.put((byte) ogeSplcScenesTiming.getShuntSerial());// 场景序号
		io.put((byte) ogeSplcScenesTiming.isSwitchState());// 场景开关状态 0x00 ~关 0x01~开
		io.put(ByteUtils.longToBytes(ogeSplcScenesTiming.getExecuteTime(), 4));// 执行时间
		// Stamps the phone's date and time at the moment of building through getIntFromDate, so a
		// frame rebuilt later carries a different stamp.
		io.put(CommonDeviceDatagramFactory.getIntFromDate(new Date()));
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 * @param ogeSplcScenesTiming 场景模型
	 */
	public static final byte[] build0x0201_0x05(String randomCode, OgeCommonDeviceModel ogeSplcModel, OgeSplcTiming ogeSplcScenesTiming) {
		// Same 88-byte layout as build0x0201_0x04, but with command 0x05 and the timing's existing
		// serial, so the request names a timer the device already holds under that serial.
		byte[] content = new byte[88];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x05);// 数据类型
		io.put((short) 45);// 数据长度
		io.put((byte) ogeSplcScenesTiming.getSerial());// 定时任务的序号
		io.put(ogeSplcScenesTiming.getTimingName(), 32);// 名称
		io.put((byte) (ogeSplcScenesTiming.getEnabled() ? 1 : 0));// 启用
		io.put(ogeSplcScenesTiming.getRepeatByte());// 重复Bit
		io.put((byte) ogeSplcScenesTiming.getShuntSerial());// 场景序号
		io.put((byte) (ogeSplcScenesTiming.isSwitchState()));// 场景开关状态 0x00 ~关 0x01~开
		io.put(ByteUtils.longToBytes(ogeSplcScenesTiming.getExecuteTime(), 4));// 执行时间
		io.put(CommonDeviceDatagramFactory.getIntFromDate(new Date()));
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 开启和关闭定时
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 * @param ogeSplcScenesTiming 场景模型
	 */
	public static final byte[] build0x0201_0x06(String randomCode, OgeCommonDeviceModel ogeSplcModel, OgeSplcTiming ogeSplcScenesTiming) {
		// Only the timer serial is sent (length 1); no on or off value is included, so the request
		// carries no target state.
		byte[] content = new byte[44];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x06);// 数据类型
		io.put((short) 1);// 数据长度
		io.put((byte) ogeSplcScenesTiming.getSerial());// 定时任务的序号
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	// ---------------------------------场景绑定----------------------------------//

	/**
	 * 绑定单灯开关
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 * @param lightSerial 灯的序号
	 */
	public static final byte[] build0x0201_0x07_0xC1(String randomCode, final OgeSplcModel ogeSplcModel, int lightSerial) {
		// Action block: type 0xC1, the model's address byte, then the lamp index. The crc8 below
		// is computed over these 3 bytes only.
		byte[] actContent = new byte[3];// 数据
		actContent[0] = (byte) 0xC1;// 数据类型
		actContent[1] = (byte) ogeSplcModel.getAddress();
		actContent[2] = (byte) lightSerial;
		byte[] content = new byte[49];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x07);// 数据类型
		io.put((short) 6);// 数据长度
		io.put((byte) ogeSplcModel.getLineNo());// 灯组回路
		// The action length is the block size plus its CRC byte (3 + 1 = 4). Loop number, length
		// byte, block and CRC together give the declared 1 + 1 + 3 + 1 = 6.
		io.put((byte) 0x04);// 动作类型长度
		io.put(actContent);// 动作内容
		// crc8 comes from the parent class and is computed over the action block alone, not over
		// the loop number or the length byte.
		int crc8 = crc8(actContent);
		io.put((byte) crc8);// 校验
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 绑定单灯亮度、色温
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 */
	public static final byte[] build0x0201_0x07_0xC2(String randomCode, final OgeSplcModel ogeSplcModel) {
		// Always uses index 0 of the brightness and temperature arrays, so both must hold at least
		// one element. The 4-byte block plus its CRC gives action length 5, and the payload is 1 +
		// 1 + 4 + 1 = 7.
		byte[] actContent = new byte[4];// 数据
		actContent[0] = (byte) 0xC2;// 数据类型
		actContent[1] = (byte) ogeSplcModel.getAddress();
		actContent[2] = ogeSplcModel.getBrightData()[0];
		actContent[3] = ogeSplcModel.getTemperatureData()[0];
		byte[] content = new byte[50];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x07);// 数据类型
		io.put((short) 7);// 数据长度
		io.put((byte) ogeSplcModel.getLineNo());// 灯组回路
		io.put((byte) 0x05);// 动作类型长度
		io.put(actContent);// 动作内容
		int crc8 = crc8(actContent);
		io.put((byte) crc8);// 校验
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 绑定回路翻转
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 */
	public static final byte[] build0x0201_0x07_0xC5(String randomCode, final OgeSplcModel ogeSplcModel, int lineStatus) {
		// lineStatus is cut to its low byte by the cast, so 0x101 is written as 0x01.
		byte[] actContent = new byte[3];// 数据
		actContent[0] = (byte) 0xC5;// 数据类型
		actContent[1] = (byte) ogeSplcModel.getAddress();
		actContent[2] = (byte) lineStatus;
		byte[] content = new byte[49];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x07);// 数据类型
		io.put((short) 6);// 数据长度
		io.put((byte) ogeSplcModel.getLineNo());// 灯组回路
		io.put((byte) 0x04);// 动作类型长度
		io.put(actContent);// 动作内容
		int crc8 = crc8(actContent);
		io.put((byte) crc8);// 校验
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 绑定回路闪烁
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 */
	public static final byte[] build0x0201_0x07_0xC6(String randomCode, final OgeSplcModel ogeSplcModel, int lineStatus) {
		// Same 3-byte block and sizes as build0x0201_0x07_0xC5, with only the type byte changed to
		// 0xC6.
		byte[] actContent = new byte[3];// 数据
		actContent[0] = (byte) 0xC6;// 数据类型
		actContent[1] = (byte) ogeSplcModel.getAddress();
		actContent[2] = (byte) lineStatus;
		byte[] content = new byte[49];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x07);// 数据类型
		io.put((short) 6);// 数据长度
		io.put((byte) ogeSplcModel.getLineNo());// 灯组回路
		io.put((byte) 0x04);// 动作类型长度
		io.put(actContent);// 动作内容
		int crc8 = crc8(actContent);
		io.put((byte) crc8);// 校验
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 绑定色温亮度
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 */
	public static final byte[] build0x0201_0x07_0xC8(String randomCode, final OgeSplcModel ogeSplcModel, int bright, int temperature) {
		// Unlike the other bindings, this block has no address byte: bright and temperature follow
		// the 0xC8 type directly, each cut to one byte.
		byte[] actContent = new byte[3];// 数据
		actContent[0] = (byte) 0xC8;// 数据类型
		actContent[1] = (byte) bright;
		actContent[2] = (byte) temperature;
		byte[] content = new byte[49];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x07);// 数据类型
		io.put((short) 6);// 数据长度
		io.put((byte) ogeSplcModel.getLineNo());// 灯组回路
		io.put((byte) 0x04);// 动作类型长度
		io.put(actContent);// 动作内容
		int crc8 = crc8(actContent);
		io.put((byte) crc8);// 校验
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 绑定场景
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 */
	public static final byte[] build0x0201_0x07_0xC9(String randomCode, final OgeSplcModel ogeSplcModel, int sceneSerial) {
		// Two-byte block (0xC9, scene serial), so the action length is 2 + 1 = 3 and the payload
		// is 1 + 1 + 2 + 1 = 5.
		byte[] actContent = new byte[2];// 数据
		actContent[0] = (byte) 0xC9;// 数据类型
		actContent[1] = (byte) sceneSerial;
		byte[] content = new byte[48];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x07);// 数据类型
		io.put((short) 5);// 数据长度
		io.put((byte) ogeSplcModel.getLineNo());// 灯组回路
		io.put((byte) 0x03);// 动作类型长度
		io.put(actContent);// 动作内容
		int crc8 = crc8(actContent);
		io.put((byte) crc8);// 校验
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 删除场景绑定
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 */
	public static final byte[] build0x0201_0x08(String randomCode, final OgeSplcModel ogeSplcModel) {
		// No loop number or action is included; the command byte alone identifies the request.
		byte[] content = new byte[43];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x08);// 数据类型
		io.put((short) 0);// 数据长度
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * 修改回路功能键设置
	 *
	 * @param randomCode  随机码
	 * @param ogeSplcModel 智联路灯模型
	 */
	public static final byte[] build0x0201_0x09(String randomCode, final OgeSplcModel ogeSplcModel, final OgeFunctionKeyModel ogeFunctionKeyModel) {
		// Both task lists are read up front, but the sizes below are derived from the long-press
		// list alone.
		List<OgeFunctionKeyTaskModel> ogeLongFunctionKeyTaskModels = ogeFunctionKeyModel.getOgeLongFunctionKeyTaskModels();
		List<OgeFunctionKeyTaskModel> ogeShortFunctionKeyTaskModels = ogeFunctionKeyModel.getOgeShortFunctionKeyTaskModels();
		// Each task takes 8 bytes per list, so 16 bytes per long-press task leaves room for one
		// short and one long entry; this relies on the short-press list being the same length as
		// the long one. Example: 2 tasks in each list gives 44 + 32 = 76 bytes and a declared
		// length of 1 + 32 = 33.
		byte[] content = new byte[44 + ogeLongFunctionKeyTaskModels.size() * 16];// 数据
		BytesIO io = new BytesIO(content);
		io.put(ogeSplcModel.getDeviceID());// 设备ID
		io.put(SeeTimeSmartSDK.getInstance().getUid());// 手机ID
		io.put(AESUtils.encryptAES(randomCode));// 数据校验 随机数AES加密
		io.put(D_C_0x09);// 数据类型
		io.put((short) (1 + ogeLongFunctionKeyTaskModels.size() * 16));// 数据长度
		// A single count byte taken from the long-press list comes first, followed by all
		// short-press entries and then all long-press entries, in that order.
		io.put((byte) ogeLongFunctionKeyTaskModels.size());
		io.put(getFunctionList(ogeShortFunctionKeyTaskModels));
		io.put(getFunctionList(ogeLongFunctionKeyTaskModels));
		ProtocolHeader header = buildHeader(content.length, 513, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(),
				4), EMPTY_BYTES);
		byte[] ret = buildDatagram(header, content);
		return ret;
	}

	/**
	 * Serialises function-key tasks back to back into an array of 8 × size bytes. For each of the
	 * six handled types an entry is action type, loop number, delay in minutes as a short, an
	 * action length byte, then 3 content bytes, which is 1 + 1 + 2 + 1 + 3 = 8. An empty list
	 * yields an empty array.
	 */
	public static byte[] getFunctionList(List<OgeFunctionKeyTaskModel> task) {
		byte[] content = new byte[8 * task.size()];// 数据
		BytesIO io = new BytesIO(content);
		for (int i = 0; i < task.size(); i++) {
			OgeFunctionKeyTaskModel taskModel = task.get(i);
			// The action type is written as the entry's first byte and also selects the case
			// below, so it must match one of the T_R_ codes to get a content layout.
			int switchType = taskModel.getActType();
			io.put((byte) switchType);
			io.put((byte) taskModel.getLineNo());
			io.put((short) taskModel.getDelayMinutes());

			// The content is fixed at 3 bytes for every type; cases that fill only two of them
			// leave the third as 0.
			byte[] actContent = new byte[3];
			switch (switchType) {
				case T_R_0xC1:// 单灯开关
					actContent[0] = (byte) taskModel.getAddress();
					actContent[1] = (byte) taskModel.getSwitchStatus();
					// The action length is 4 in every two-value case and 5 only for 0xC2, the one
					// case that fills all three content bytes.
					io.put((byte) 0x04);// 动作类型长度
					break;
				case T_R_0xC6:// 回路闪烁
					actContent[0] = (byte) taskModel.getAddress();
					// The scene number field supplies the second content byte here for flashing,
					// and again below for toggling.
					actContent[1] = (byte) taskModel.getScenesNuber();
					io.put((byte) 0x04);// 动作类型长度
					break;
				case T_R_0xC5:// 回路翻转
					actContent[0] = (byte) taskModel.getAddress();
					actContent[1] = (byte) taskModel.getScenesNuber();
					io.put((byte) 0x04);// 动作类型长度
					break;
				case T_R_0xC2:// 色温亮度
					actContent[0] = (byte) taskModel.getAddress();
					actContent[1] = (byte) taskModel.getBright();
					actContent[2] = (byte) taskModel.getTemperature();
					io.put((byte) 0x05);// 动作类型长度
					break;
				case T_R_0xC3:// 单灯亮度
					actContent[0] = (byte) taskModel.getAddress();
					actContent[1] = (byte) taskModel.getBright();
					io.put((byte) 0x04);// 动作类型长度
					break;
				case T_R_0xC4:// 单灯色温
					actContent[0] = (byte) taskModel.getAddress();
					actContent[1] = (byte) taskModel.getTemperature();
					io.put((byte) 0x04);// 动作类型长度
					break;
				default:
					break;
			}
			// The full 3-byte array is written even when a case leaves bytes unused, so each
			// handled entry keeps its fixed 8-byte size.
			io.put(actContent);// 动作内容
		}
		return content;
	}

}
