package com.dalvevio.data.control.plug;

/**
 * 智能插座 0x0201/0x02 查询定时 (query timings): the device answers with its whole timing list
 * (sub, result, len16, count, 49-byte records), read by BasePlugTimingParser.
 */
public class C0x0201_02Parser extends BasePlugTimingParser {
}
