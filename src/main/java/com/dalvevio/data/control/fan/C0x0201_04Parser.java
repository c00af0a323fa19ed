package com.dalvevio.data.control.fan;

/**
 * 电风扇 0x0201/0x04 修改定时 (update a timing): the device answers with its whole timing list
 * (sub, result, len16, count, 49-byte records), read by BaseFanTimingParser.
 */
public class C0x0201_04Parser extends BaseFanTimingParser {
}
