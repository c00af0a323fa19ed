/*
 * Holds the byte offsets and lengths of the frame layout shared by sender and receiver. A 40-byte
 * header has the start flag at bytes 0–1, the total length at 2–3, the command at 6–7, the serial
 * number at 12–13 and the end flag at 38–39. The remaining values size the fixed fields of
 * particular requests.
 */
package com.dalvevio.server;

public class ProtocolConstants {
	//================================ 公共部分 ===============================
	/**帧头帧尾标志位第一个字节位置*/
	public static int firstStartFlag = 0;
	/**帧头帧尾标志位第二个字节位置*/
	public static int secondStartFlag=firstStartFlag+1;
	/**协议头帧长度第一个字节位置*/
	public static int firstLength = secondStartFlag+1;
	/**协议头帧长度第二个字节位置*/
	public static int secondLength = firstLength+1;
	/**协议头帧CMD命令第一个字节位置*/
	public static int firstCMD= 6;
	/**协议头帧CMD命令第二个字节位置*/
	public static int secondCMD= firstCMD+1;
	/**协议头帧流水号第一个字节位置*/
	public static int firstSerial= 12;
	/**协议头帧流水号第二个字节位置*/
	public static int secondSerial= firstSerial+1;
	
	/**协议头帧结束标志第一个字节位置*/
	public static int firstEndFlag= 38;
	/**协议头帧结束标志第二个字节位置*/
	public static int secondEndFlag= firstEndFlag+1;	
	
	
	//================================ 服务器响应部分 ===============================
	public static int headerLength= 40;
	
	/**校验UDP组播服务器响应的数据长度*/
	public static int udp_mutlicast_length= 151;

	/**包扩后缀长度10个字节*/
	public static int extendLength= 10; 
	//================================ 具体协议部分 ===============================
	/** 注册时 固定值字节位置*/
	public static int register_type= 85;
	/** 注册时 密码字节开始位置*/
	public static int register_passwrod_begin= 118;
	/** 注册时 密码字节长度*/
	public static int register_passwrod_length = 32;
	
	/** 灯具控制发送时的命令长度 */
	public static int light_status_length= 14;
	
	/** 灯具名称长度 */
	public static int light_name_length= 32;
	/** 灯具控制 情景长度 */
	public static int light_scene_length= 32;
	
	/**
	 * 14 + 32 = 46 bytes: the status command followed by the light name.
	 */
	public static int light_status_total_length = light_status_length+light_name_length;
	
	/** 定时情景 */
	public static int light_timing_length= 51;
	
	/**
	 * 40 + 4 = 44: the receiver buffers incoming bytes until at least this many have arrived
	 * before it tries to parse a frame.
	 */
	public static int bufferMinLength = headerLength+4;
	
	/**将包扩后缀的值都设置为00*/
	protected static final byte[] mEmptyExtends = new byte[extendLength];
}
