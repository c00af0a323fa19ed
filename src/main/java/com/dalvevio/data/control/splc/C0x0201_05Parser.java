package com.dalvevio.data.control.splc;

/**
 * Reply of the lamp controller to updating a timing, which also enables or disables it
 * (build0x0201_0x05): sub-command, result, length, then the timing list as the device holds it
 * afterwards, which the timing screens show as it comes.
 */
public class C0x0201_05Parser extends BaseSplcTimingParser {
}
