package com.dalvevio.data.control.light;

/**
 * 添加定时(0x0201_05)的回复: 设备上现在的全部定时
 */
public class C0x0201_05Parser extends BaseLightTimingParser {
}
