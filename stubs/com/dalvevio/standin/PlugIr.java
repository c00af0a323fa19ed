/*
 * Stand-in for the infrared part of a plug's firmware (plugs with infraredAttr), for running the
 * app on this machine. It answers the plug's 0x0201 IR sub-commands (PlugDeviceDatagramFactory):
 * 06 start/stop receiving (session4 receive1 timeout16), 07 send a library code (reverse1
 * compress1 len16 code), 08 send raw pulses (reverse1 n16 ints n16 ints), and 11-14 the IR
 * appliances' timings (query by appliance id; add, update, delete with the 0x12 layout), each
 * reply read by the plug's C0x0201_xx parsers. While receiving (the timeout's seconds, or until a
 * stop), the plug "hears" the remote in front of it (setRemote), its key pressed every couple of
 * seconds, and reports its pulses as 0x0406/01 (ReportParser0x0406_01: did4 uid4 session4 sub1
 * int4 short2 n16 ints) on the LAN connection that started it.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PlugIr {
    /** How often the plug reports the key it hears while receiving. */
    static final long REPORT_INTERVAL_MS = 2000;

    static final class State {
        boolean receiving;
        int session;
        int uid;
        int[] remote = {9000, 4500, 560, 1690, 560, 560, 560, 1690};
        boolean reportDue;
        long receiveUntil;
        int round;
        final List<String> sent = new ArrayList<>();
        final List<byte[]> timings = new ArrayList<>();
    }

    private static final Map<Device, State> STATES = Collections.synchronizedMap(new WeakHashMap<Device, State>());

    private PlugIr() {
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

    /** The IR sub-commands; null for any other. */
    static Device.Reply control(Device device, int sub, byte[] data, int uid) {
        State state = state(device);
        switch (sub) {
            case 0x06: {
                if (data.length < 7) {
                    return Device.error(Device.ERR_UNSUPPORTED);
                }
                BytesIO in = new BytesIO(data);
                state.session = in.getInt();
                state.receiving = in.get() != 0;
                state.reportDue = state.receiving;
                state.receiveUntil = System.currentTimeMillis() + 1000L * Math.max(1, in.getShort() & 0xffff);
                state.round++;
                state.uid = uid;
                return Device.ok(new byte[]{(byte) sub, 0});
            }
            case 0x07: {
                if (data.length < 4) {
                    return Device.error(Device.ERR_UNSUPPORTED);
                }
                int length = Math.min(Frames.uint16(data, 2), data.length - 4);
                state.sent.add("code " + data[0] + "," + data[1] + " " + new String(data, 4, length, java.nio.charset.StandardCharsets.UTF_8));
                return Device.ok(new byte[]{(byte) sub, 0});
            }
            case 0x08: {
                BytesIO in = new BytesIO(data);
                in.get();
                StringBuilder pulses = new StringBuilder("pulses");
                for (int part = 0; part < 2 && (data.length - in.getPosition()) >= 2; part++) {
                    int count = in.getShort() & 0xffff;
                    for (int i = 0; i < count && (data.length - in.getPosition()) >= 4; i++) {
                        pulses.append(part == 0 && i == 0 ? " " : ",").append(in.getInt());
                    }
                }
                state.sent.add(pulses.toString());
                return Device.ok(new byte[]{(byte) sub, 0});
            }
            case 0x11:
                return data.length < 4 ? Device.error(Device.ERR_UNSUPPORTED) : timingsReply(sub, 0, state, Frames.int32(data, 0));
            case 0x12:
            case 0x13:
                return saveTiming(sub, data, uid, state);
            case 0x14: {
                byte[] old = data.length < 1 ? null : find(state, data[0] & 0xff);
                if (old == null) {
                    return timingsReply(sub, PlugTimings.RESULT_FAILED, state, 0);
                }
                state.timings.remove(old);
                return timingsReply(sub, 0, state, Frames.int32(old, 7));
            }
            default:
                return null;
        }
    }

    /**
     * 12 add / 13 update, data: serial enabled repeat execute4 appliance4 type1 n16 content n16 desp
     * n16 struct start4; stored as the record BaseIRTimingParser reads (the start becomes the
     * modified date, then the modifier uid4).
     */
    private static Device.Reply saveTiming(int sub, byte[] data, int uid, State state) {
        try {
            BytesIO in = new BytesIO(data);
            int serial = in.get() & 0xff;
            in.getBytes(2 + 4);
            int appliance = in.getInt();
            in.get();
            for (int i = 0; i < 3; i++) {
                in.getBytes(in.getShort() & 0xffff);
            }
            in.getInt();
            int length = in.getPosition();
            byte[] old = find(state, serial);
            if (sub == 0x13 && old == null) {
                return timingsReply(sub, PlugTimings.RESULT_FAILED, state, appliance);
            }
            if (sub == 0x12) {
                serial = 1;
                while (find(state, serial) != null) {
                    serial++;
                }
            }
            byte[] record = Arrays.copyOf(data, length + 4);
            record[0] = (byte) serial;
            BytesIO out = new BytesIO(record);
            out.getBytes(length);
            out.put(uid);
            if (old != null) {
                state.timings.set(state.timings.indexOf(old), record);
            } else {
                state.timings.add(record);
            }
            return timingsReply(sub, 0, state, appliance);
        } catch (RuntimeException e) {
            return timingsReply(sub, PlugTimings.RESULT_FAILED, state, 0);
        }
    }

    private static byte[] find(State state, int serial) {
        for (byte[] record : state.timings) {
            if ((record[0] & 0xff) == serial) {
                return record;
            }
        }
        return null;
    }

    /** sub result len16 count, then the records of one appliance. */
    private static Device.Reply timingsReply(int sub, int result, State state, int appliance) {
        List<byte[]> records = new ArrayList<>();
        int size = 1;
        for (byte[] record : state.timings) {
            if (Frames.int32(record, 7) == appliance) {
                records.add(record);
                size += record.length;
            }
        }
        byte[] out = new byte[4 + size];
        BytesIO io = new BytesIO(out);
        io.put((byte) sub).put((byte) result).put((short) size).put((byte) records.size());
        for (byte[] record : records) {
            io.put(record);
        }
        return Device.ok(out);
    }

    /**
     * After a reply on a LAN connection (Devices): a plug that has just started receiving reports
     * the key it hears every REPORT_INTERVAL_MS until the receive window ends or a stop comes.
     */
    static void afterReply(final Device device, final OutputStream out) {
        if (device == null) {
            return;
        }
        final byte[] report;
        final int round;
        synchronized (device) {
            State state = STATES.get(device);
            if (state == null || !state.reportDue) {
                return;
            }
            state.reportDue = false;
            round = state.round;
            byte[] body = new byte[4 + 4 + 4 + 1 + 4 + 2 + 2 + 4 * state.remote.length];
            BytesIO io = new BytesIO(body);
            io.put(device.did).put(state.uid).put(state.session).put((byte) 0x01).put(0).put((short) 0)
                    .put((short) state.remote.length);
            for (int pulse : state.remote) {
                io.put(pulse);
            }
            report = Frames.encode(0x0406, (short) 0, true, 0, 0, device.didBytes(), body, null);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(REPORT_INTERVAL_MS);
                        synchronized (device) {
                            State state = state(device);
                            if (!state.receiving || state.round != round) {
                                return;
                            }
                            if (System.currentTimeMillis() > state.receiveUntil) {
                                state.receiving = false;
                                return;
                            }
                        }
                        Frames.write(out, report);
                    }
                } catch (InterruptedException | IOException e) {
                    // the connection is gone
                }
            }
        }, "standin-plug-ir-report");
        thread.setDaemon(true);
        thread.start();
    }

    // ------------------------------------------------------------------ for the stand-ins and tests

    /** The pulses of the remote key the plug hears next time it receives. */
    public static void setRemote(Device device, int[] pulses) {
        synchronized (device) {
            state(device).remote = pulses.clone();
        }
    }

    /** What the plug has sent, oldest first: "code reverse,compress text" or "pulses a,b,...". */
    public static List<String> sent(Device device) {
        synchronized (device) {
            return new ArrayList<>(state(device).sent);
        }
    }

    /** The IR appliances' timings as stored records. */
    public static int timingCount(Device device, int appliance) {
        synchronized (device) {
            int count = 0;
            for (byte[] record : state(device).timings) {
                count += Frames.int32(record, 7) == appliance ? 1 : 0;
            }
            return count;
        }
    }
}
