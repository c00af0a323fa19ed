package com.dalvevio.data.control.light;

/**
 * 删除定时(0x0201_07)的回复: 设备上现在的全部定时
 */
public class C0x0201_07Parser extends BaseLightTimingParser {
}
