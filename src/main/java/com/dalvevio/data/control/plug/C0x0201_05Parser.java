package com.dalvevio.data.control.plug;

/**
 * 智能插座 0x0201/0x05 删除定时 (delete a timing): the device answers with its whole timing list
 * (sub, result, len16, count, 49-byte records), read by BasePlugTimingParser.
 */
public class C0x0201_05Parser extends BasePlugTimingParser {
}
