/*
 * Stand-in for the parameters a device has from the factory, before the app writes any (0x0E02
 * reads them): every device's share mode (0x0901, 0 = on, as the UDP announcements' safety rank says), time zone (0x0504, hours and
 * minutes, GMT), power-on state (0x0A03, 2 = as before), and what DeviceInformationActivity shows
 * (firmware 0x0105 and 0x0113, cloud link 0x0A04, server and device IPs 0x0401 and 0x0701, colour
 * ratio 0x010C, router 0x0601), the identifier extension (0x0112: 32 bytes, none set, as the
 * cloud's device list reports it); a light's on/off gradients (0x0C01,
 * 0x0C02), a plug's most power, overload limit and alarm threshold in mW (0x0C02, 0x0C05, 0x0C11,
 * 8 bytes each).
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;
import com.dalvevio.data.assembly.AbstractDatagramFactory;

final class DefaultParams {
    private DefaultParams() {
    }

    /** Puts the factory value of each parameter the device does not hold yet. */
    static void fill(Device device) {
        device.params.putIfAbsent(0x0901, new byte[]{0});
        device.params.putIfAbsent(0x0504, new byte[]{0, 0});
        device.params.putIfAbsent(0x0A03, new byte[]{2});
        device.params.putIfAbsent(0x0105, new byte[]{1, 5});
        device.params.putIfAbsent(0x0113, Frames.utf8("V1"));
        device.params.put(0x0A04, new byte[]{(byte) (device.isCloudOnline() ? 1 : 0)});
        device.params.putIfAbsent(0x0401, AbstractDatagramFactory.getIpBytes(StandIns.HOST));
        device.params.putIfAbsent(0x0701, AbstractDatagramFactory.getIpBytes(StandIns.HOST));
        device.params.putIfAbsent(0x010C, java.util.Arrays.copyOf(device.getProductAttribute(), 3));
        device.params.putIfAbsent(0x0601, Frames.utf8(WorkTypes.state(device).wifiSsid));
        device.params.putIfAbsent(0x0112, new byte[32]);
        if (device.mainType == 8) {
            device.params.putIfAbsent(0x0C01, new byte[]{0});
            device.params.putIfAbsent(0x0C02, new byte[]{0});
        } else if (device.mainType == 1 || device.mainType == 3) {
            device.params.putIfAbsent(0x0C02, milliwatts(3500));
            device.params.putIfAbsent(0x0C05, milliwatts(2500));
            device.params.putIfAbsent(0x0C11, milliwatts(2000));
        }
    }

    /** The safety rank the device announces: its share mode (0 = on). */
    static byte safetyRank(Device device) {
        byte[] value = device.params.get(0x0901);
        return value == null || value.length == 0 ? 0 : value[0];
    }

    private static byte[] milliwatts(long watts) {
        byte[] value = new byte[8];
        new BytesIO(value).put(watts * 1000);
        return value;
    }
}
