package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.util.Arrays;

/**
 * Stand-in for the water heater's own settings (no real heater is here): the 0x0201 sub-commands
 * 02-08 of the SDK's WaterHeatingDeviceDatagramFactory, answered from state kept here and in the
 * device's work status (wifi plc alarm relays power freezeMode runMode, then the shorts current
 * room/outlet/backwater and power-on/off room/water temperatures, in tenths of a degree).
 */
public class WaterHeater {
    private static final int POWER = 4;
    private static final int FREEZE_MODE = 5;
    private static final int TEMPERATURES = 13;

    private int freezeEnable;
    private short antifreezeOnWater = 50;
    private short antifreezeOffWater = 100;
    private byte heatingData = (byte) 0xF0;
    /** controlType1, timing 5x8, room 5x4, water 5x4: the 0x08 body, returned as is by 0x04. */
    private byte[] timings = new byte[81];

    /** The timings as the app last set them. */
    public synchronized byte[] getTimings() {
        return timings.clone();
    }

    public synchronized int getFreezeEnable() {
        return freezeEnable;
    }

    public synchronized byte getHeatingData() {
        return heatingData;
    }

    /** Answers sub-commands 02-08; the reply is sub, result (0 = done), then len16 and data for queries. */
    synchronized Device.Reply control(byte[] status, int sub, byte[] data) {
        switch (sub) {
            case 0x02: {
                byte[] out = new byte[4 + 16];
                BytesIO io = new BytesIO(out).put((byte) sub).put((byte) 0).put((short) 16)
                        .put((byte) freezeEnable).put((short) status[FREEZE_MODE]);
                io.put(Arrays.copyOfRange(status, TEMPERATURES, TEMPERATURES + 8));
                io.put(antifreezeOnWater).put(antifreezeOffWater).put(heatingData);
                return Device.ok(out);
            }
            case 0x03: {
                byte[] out = new byte[4 + 9];
                new BytesIO(out).put((byte) sub).put((byte) 0).put((short) 9)
                        .put(Arrays.copyOfRange(status, TEMPERATURES, TEMPERATURES + 8)).put(heatingData);
                return Device.ok(out);
            }
            case 0x04: {
                byte[] out = new byte[4 + 81];
                new BytesIO(out).put((byte) sub).put((byte) 0).put((short) 81).put(timings);
                return Device.ok(out);
            }
            case 0x05:
                if (data.length < 1) {
                    return Device.error(Device.ERR_UNSUPPORTED);
                }
                status[POWER] = data[0];
                return Device.ok(new byte[]{(byte) sub, 0});
            case 0x06: {
                if (data.length < 16) {
                    return Device.error(Device.ERR_UNSUPPORTED);
                }
                BytesIO in = new BytesIO(data);
                freezeEnable = in.get() & 0xff;
                status[FREEZE_MODE] = (byte) in.getShort();
                System.arraycopy(in.getBytes(8), 0, status, TEMPERATURES, 8);
                antifreezeOnWater = in.getShort();
                antifreezeOffWater = in.getShort();
                heatingData = in.get();
                return Device.ok(new byte[]{(byte) sub, 0});
            }
            case 0x07:
                if (data.length < 9) {
                    return Device.error(Device.ERR_UNSUPPORTED);
                }
                System.arraycopy(data, 0, status, TEMPERATURES, 8);
                heatingData = data[8];
                return Device.ok(new byte[]{(byte) sub, 0});
            case 0x08:
                if (data.length < 81) {
                    return Device.error(Device.ERR_UNSUPPORTED);
                }
                timings = Arrays.copyOf(data, 81);
                return Device.ok(new byte[]{(byte) sub, 0});
            default:
                return Device.error(Device.ERR_UNSUPPORTED);
        }
    }
}
