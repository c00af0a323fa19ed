/*
 * Names parameter codes by their hex value; C_PhoneInfoModel uses six of them to list the
 * server-address codes it watches. The fields are static but not final, so reassigning one changes
 * that check.
 */
package com.dalvevio.params;

public class DeviceParams {
	// APP用于连接主GlobalGateway的网络域名
	public static int DP_0x0201 = 0x0201;
	// APP用于连接主GlobalGateway的网络端口 2Byte
	public static int DP_0x0202 = 0x0202;
	
	// APP用于连接辅GlobalGateway的网络域名
	public static int DP_0x0301 = 0x0301;
	// APP用于连接辅GlobalGateway的网络端口 2Byte
	public static int DP_0x0302 = 0x0302;
	
	// APP用于连接主大循环服务器IP
	public static int DP_0x0401 = 0x0401;
	// APP与设备在大循环连接时的通信参数定义 2Byte
	public static int DP_0x0504 = 0x0504;
	
	// APP用于连接备大循环服务器IP
	public static int DP_0x1401 = 0x1401;
	
	public static int DP_0x0A03 = 0x0A03;
	public static int DP_0x0112 = 0x0112;
}
