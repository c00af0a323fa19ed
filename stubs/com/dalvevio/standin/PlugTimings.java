/*
 * Stand-in for the timing, countdown and switch-history part of a plug's (main type 1/3) and a
 * fan's (main type 11) firmware, for running the app on this machine. It answers the 0x0201
 * sub-commands that Device leaves to it: 02 query, 03 add, 04 update, 05 delete timings (the
 * PlugDeviceDatagramFactory / FanDeviceDatagramFactory bodies: serial, switch or gear, name32,
 * enabled, repeat, switch, execute4, start4; each reply is the whole list of 49-byte records that
 * BasePlugTimingParser / BaseFanTimingParser read), 21 countdown (delay seconds) and the plug's IR
 * sub-commands (PlugIr). It also keeps every 01 switch command that went through (time, user,
 * channel, state, gear), from which the HTTP stand-in computes switch records and power figures.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PlugTimings {
    /** Result byte of a 0x0201 reply that failed (the timing parsers log it and return no list). */
    static final int RESULT_FAILED = 1;
    /** The most timings a device keeps (PlugTimingListActivity allows 16 with a countdown, 8 without). */
    public static final int MAX_TIMINGS = 16;
    static final int RECORD_LENGTH = 49;

    /** One 01 switch command that the device carried out. */
    public static final class SwitchEvent {
        public long timeSeconds;
        public final int uid;
        public final int channel;
        public final boolean on;
        public final int gear;

        SwitchEvent(long timeSeconds, int uid, int channel, boolean on, int gear) {
            this.timeSeconds = timeSeconds;
            this.uid = uid;
            this.channel = channel;
            this.on = on;
            this.gear = gear;
        }
    }

    /** What one device keeps. */
    static final class State {
        final List<byte[]> timings = new ArrayList<>();
        final List<SwitchEvent> events = new ArrayList<>();
        int delaySeconds;
    }

    private static final Map<Device, State> STATES = Collections.synchronizedMap(new WeakHashMap<Device, State>());

    private PlugTimings() {
    }

    static State state(Device device) {
        synchronized (STATES) {
            State state = STATES.get(device);
            if (state == null) {
                state = new State();
                STATES.put(device, state);
            }
            return state;
        }
    }

    /** Plugs and switches (not the SPlug types, whose sub-commands differ; DeviceDataHandler) and fans. */
    static boolean isPlugOrFan(Device device) {
        boolean splug = device.mainType == 3 && device.subType == 11
                || device.mainType == 1 && (device.subType == 161 || device.subType == 167 || device.subType == 168);
        return !splug && (device.mainType == 1 || device.mainType == 3 || device.mainType == 11);
    }

    /**
     * A 0x0201 sub-command from uid (Device.handle, holding the device's lock): the ones of this
     * class and PlugIr, everything else through Device.control.
     */
    static Device.Reply control(Device device, int sub, byte[] data, int uid) {
        if (!isPlugOrFan(device)) {
            return device.control(sub, data);
        }
        State state = state(device);
        switch (sub) {
            case 0x01: {
                Device.Reply reply = device.control(sub, data);
                if (reply.err == Device.ERR_OK && data.length >= 2) {
                    long now = System.currentTimeMillis() / 1000;
                    if (device.mainType == 11) {
                        state.events.add(new SwitchEvent(now, uid, 0, data[1] == 1, device.status[2]));
                    } else {
                        state.events.add(new SwitchEvent(now, uid, data[0] & 0xff, data[1] == 1, 0));
                    }
                }
                return reply;
            }
            case 0x02:
                return timingsReply(sub, 0, state);
            case 0x03:
            case 0x04:
                return saveTiming(sub, data, uid, state);
            case 0x05:
                if (data.length < 1 || find(state, data[0] & 0xff) == null) {
                    return timingsReply(sub, RESULT_FAILED, state);
                }
                state.timings.remove(find(state, data[0] & 0xff));
                return timingsReply(sub, 0, state);
            case 0x21:
                if (device.mainType == 11 || data.length < 2) {
                    return Device.error(Device.ERR_UNSUPPORTED);
                }
                state.delaySeconds = Frames.uint16(data, 0);
                return Device.ok(new byte[]{(byte) sub, 0});
            default:
                if (device.mainType != 11) {
                    Device.Reply reply = PlugIr.control(device, sub, data, uid);
                    if (reply != null) {
                        return reply;
                    }
                }
                return device.control(sub, data);
        }
    }

    /**
     * 03 add (serial 0: the lowest free serial from 1) or 04 update (the serial must exist): data
     * serial, switch/gear, name32, enabled, repeat, switch, execute4, start4; stored as the record
     * serial, switch/gear, name32, enabled, repeat, switch, execute4, modified4 (the start the app
     * sent), modifier4 (uid).
     */
    private static Device.Reply saveTiming(int sub, byte[] data, int uid, State state) {
        if (data.length < 45) {
            return timingsReply(sub, RESULT_FAILED, state);
        }
        int serial = data[0] & 0xff;
        byte[] old = find(state, serial);
        if (sub == 0x04 ? old == null : state.timings.size() >= MAX_TIMINGS) {
            return timingsReply(sub, RESULT_FAILED, state);
        }
        if (sub == 0x03) {
            serial = 1;
            while (find(state, serial) != null) {
                serial++;
            }
        }
        byte[] record = new byte[RECORD_LENGTH];
        System.arraycopy(data, 0, record, 0, 45);
        record[0] = (byte) serial;
        BytesIO io = new BytesIO(record);
        io.getBytes(45);
        io.put(uid);
        if (old != null) {
            state.timings.set(state.timings.indexOf(old), record);
        } else {
            state.timings.add(record);
        }
        return timingsReply(sub, 0, state);
    }

    private static byte[] find(State state, int serial) {
        for (byte[] record : state.timings) {
            if ((record[0] & 0xff) == serial) {
                return record;
            }
        }
        return null;
    }

    /** sub result len16 count records (len = 1 + 49 × count). */
    private static Device.Reply timingsReply(int sub, int result, State state) {
        int count = state.timings.size();
        byte[] out = new byte[5 + RECORD_LENGTH * count];
        BytesIO io = new BytesIO(out);
        io.put((byte) sub).put((byte) result).put((short) (1 + RECORD_LENGTH * count)).put((byte) count);
        for (byte[] record : state.timings) {
            io.put(record);
        }
        return Device.ok(out);
    }

    // ------------------------------------------------------------------ for the HTTP stand-in and tests

    /** The device's timings as stored records (serial, switch/gear, name32, enabled, repeat, switch, execute4, ...). */
    public static List<byte[]> timings(Device device) {
        synchronized (device) {
            List<byte[]> copy = new ArrayList<>();
            for (byte[] record : state(device).timings) {
                copy.add(Arrays.copyOf(record, record.length));
            }
            return copy;
        }
    }

    /** The countdown last set with 0x0201/21, in seconds. */
    public static int delaySeconds(Device device) {
        synchronized (device) {
            return state(device).delaySeconds;
        }
    }

    /** The switch commands the device carried out, oldest first. */
    public static List<SwitchEvent> switchEvents(Device device) {
        synchronized (device) {
            return new ArrayList<>(state(device).events);
        }
    }

    /** Moves the switch history back by seconds, as if that much time had passed since (for tests of the figures). */
    public static void age(Device device, long seconds) {
        synchronized (device) {
            for (SwitchEvent event : state(device).events) {
                event.timeSeconds -= seconds;
            }
        }
    }

    /** Forgets the switch history, as a cloud would after its records expire (for tests that count records). */
    public static void clearHistory(Device device) {
        synchronized (device) {
            state(device).events.clear();
        }
    }
}
