package com.dalvevio.data.control.cooker;

/**
 * Reply to build0x0201_0x02 (query the timings): sub, result, len16, count, then count records of
 * 55 bytes, as BaseCookerTimingParser reads them.
 */
public class C0x0201_02Parser extends BaseCookerTimingParser {
}
