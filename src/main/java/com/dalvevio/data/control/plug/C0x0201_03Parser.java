package com.dalvevio.data.control.plug;

/**
 * 智能插座 0x0201/0x03 新增定时 (add a timing): the device answers with its whole timing list
 * (sub, result, len16, count, 49-byte records), read by BasePlugTimingParser.
 */
public class C0x0201_03Parser extends BasePlugTimingParser {
}
