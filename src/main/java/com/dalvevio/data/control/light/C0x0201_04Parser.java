package com.dalvevio.data.control.light;

/**
 * 查询定时(0x0201_04)的回复: 设备上现在的全部定时
 */
public class C0x0201_04Parser extends BaseLightTimingParser {
}
