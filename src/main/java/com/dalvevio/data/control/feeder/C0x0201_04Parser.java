package com.dalvevio.data.control.feeder;

/**
 * Reply to changing a feeding timing (build0x0201_0x04): the feeder answers with its timings as
 * they now stand, read by BaseFeederTimingParser (null when the result byte is 1).
 */
public class C0x0201_04Parser extends BaseFeederTimingParser {
}
