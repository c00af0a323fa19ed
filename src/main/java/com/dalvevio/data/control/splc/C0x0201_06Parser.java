package com.dalvevio.data.control.splc;

/**
 * Reply of the lamp controller to deleting a timing (build0x0201_0x06): sub-command, result,
 * length, then the timing list as the device holds it afterwards, which the timing screens show as
 * it comes.
 */
public class C0x0201_06Parser extends BaseSplcTimingParser {
}
