package com.dalvevio.data.control.feeder;

/**
 * Reply to adding a feeding timing (FishDeviceDatagramFactory.build0x0201_0x03): the feeder
 * answers with its timings as they now stand, read by BaseFeederTimingParser (null when the result
 * byte is 1).
 */
public class C0x0201_03Parser extends BaseFeederTimingParser {
}
