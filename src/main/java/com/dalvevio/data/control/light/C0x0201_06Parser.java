package com.dalvevio.data.control.light;

/**
 * 修改定时(0x0201_06)的回复: 设备上现在的全部定时
 */
public class C0x0201_06Parser extends BaseLightTimingParser {
}
