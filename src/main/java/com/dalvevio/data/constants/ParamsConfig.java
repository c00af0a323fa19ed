/*
 * Holds a static map filled at class load with 0x0C01, 0x0C02 and 0x0901, each mapped to 1, plus
 * three public parameter-code constants.
 */
package com.dalvevio.data.constants;

import java.util.HashMap;
import java.util.Map;

public class ParamsConfig {
	/**
	 * 存储已知设备的列表
	 */
	public static final Map<Integer, Integer> deviceParams = new HashMap<Integer, Integer>();
	public static int PLUG_PARAMS_0x0C02 = 0x0C02;
	public static int PLUG_PARAMS_0x0C05 = 0x0C05;
	public static int PLUG_PARAMS_0x0C11 = 0x0C11;
	static {
		deviceParams.put(0x0C01, 1);
		deviceParams.put(0x0C02, 1);
		deviceParams.put(0x0901, 1);
	}
}
