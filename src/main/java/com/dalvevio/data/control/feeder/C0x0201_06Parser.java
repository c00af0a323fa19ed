package com.dalvevio.data.control.feeder;

/**
 * Reply to the feeding timings query (build0x0201_0x06): the feeder answers with its timings as
 * they now stand, read by BaseFeederTimingParser (null when the result byte is 1).
 */
public class C0x0201_06Parser extends BaseFeederTimingParser {
}
