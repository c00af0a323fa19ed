package com.dalvevio.data.assembly;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 报文流水号：1, 2, 3, ... up to 65535 (as a short, -1) and round again, never 0. Safe to call from any
 * thread.
 */
public class SerialFactory {
    private static final AtomicInteger SERIAL = new AtomicInteger(0);

    public static short getSerial() {
        while (true) {
            // The mask keeps the value in 0..65535 even after the int counter overflows. When
            // 65536 masks to 0, the loop skips it and the next call gives 1.
            int serial = SERIAL.incrementAndGet() & 0xffff;
            if (serial != 0) {
                return (short) serial;
            }
        }
    }
}
