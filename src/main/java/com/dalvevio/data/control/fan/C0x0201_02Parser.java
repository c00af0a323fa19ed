package com.dalvevio.data.control.fan;

/**
 * 电风扇 0x0201/0x02 查询定时 (query timings): the device answers with its whole timing list
 * (sub, result, len16, count, 49-byte records), read by BaseFanTimingParser.
 */
public class C0x0201_02Parser extends BaseFanTimingParser {
}
