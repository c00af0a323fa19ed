package com.dalvevio.data.control.plug;

/**
 * 智能插座 0x0201/0x11 查询家电定时 (query an appliance's timings): the device answers with the appliance's timing list
 * (sub, result, len16, count, records), read by BaseIRTimingParser.
 */
public class C0x0201_11Parser extends BaseIRTimingParser {
}
