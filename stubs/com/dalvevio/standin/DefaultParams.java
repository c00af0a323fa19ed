/*
 * Stand-in for the parameters a device has from the factory, before the app writes any (0x0E02
 * reads them): every device's share mode (0x0901, 1 = off) and time zone (0x0504, hours and
 * minutes, GMT), a light's on/off gradients (0x0C01,
 * 0x0C02), a plug's most power, overload limit and alarm threshold in mW (0x0C02, 0x0C05, 0x0C11,
 * 8 bytes each).
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

final class DefaultParams {
    private DefaultParams() {
    }

    /** Puts the factory value of each parameter the device does not hold yet. */
    static void fill(Device device) {
        device.params.putIfAbsent(0x0901, new byte[]{1});
        device.params.putIfAbsent(0x0504, new byte[]{0, 0});
        if (device.mainType == 8) {
            device.params.putIfAbsent(0x0C01, new byte[]{0});
            device.params.putIfAbsent(0x0C02, new byte[]{0});
        } else if (device.mainType == 1 || device.mainType == 3) {
            device.params.putIfAbsent(0x0C02, milliwatts(3500));
            device.params.putIfAbsent(0x0C05, milliwatts(2500));
            device.params.putIfAbsent(0x0C11, milliwatts(2000));
        }
    }

    private static byte[] milliwatts(long watts) {
        byte[] value = new byte[8];
        new BytesIO(value).put(watts * 1000);
        return value;
    }
}
