package com.dalvevio.data.control.splc;

/**
 * Reply of the lamp controller to the query of the timings
 * (SplcDeviceDatagramFactory.build0x0201_0x03): sub-command, result, length, then the timing list
 * as the device holds it afterwards, which the timing screens show as it comes.
 */
public class C0x0201_03Parser extends BaseSplcTimingParser {
}
