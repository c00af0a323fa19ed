package com.dalvevio.data.control.plug;

/**
 * 智能插座 0x0201/0x12 新增家电定时 (add an appliance timing): the device answers with the appliance's timing list
 * (sub, result, len16, count, records), read by BaseIRTimingParser.
 */
public class C0x0201_12Parser extends BaseIRTimingParser {
}
