/*
 * Stand-in for a light's (main type 8) timings, delay-off and switch function, and for the 0x0402
 * reports a light sends the app: 0x0201/03 switch function, 04 query timings, 05 add, 06 update,
 * 07 delete (the answer to each is the whole list: sub result len16 count records, as
 * BaseLightTimingParser reads it), 08 delay-off (switch1 seconds2: at the end the light takes that
 * switch state). After a change of its work status the light reports 0x0402/41 (the status), after
 * a change of its timings 0x0402/42 (the list), on every LAN connection logged in to it.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class LightTimings {
    /** Timings a light holds at most (the app says so too, TimerView_TimeCountMax_Tip). */
    public static final int MAX_TIMINGS = 8;

    private static final class State {
        /** Records serial1 name32 type way enabled period switch special exec4 remind4 [alarm4] lastModify4, by serial. */
        final List<byte[]> timings = new ArrayList<>();
        int switchFunction;
        int delaySwitch;
        ScheduledFuture<?> delay;
    }

    private static final Map<Device, State> STATES = new WeakHashMap<>();
    /** App connections on the LAN and the devices each has logged in to. */
    private static final Map<Set<Integer>, OutputStream> CONNECTIONS = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "standin-light-delay");
        thread.setDaemon(true);
        return thread;
    });
    private static int reportSerial;

    private LightTimings() {
    }

    private static synchronized State state(Device light) {
        return STATES.computeIfAbsent(light, d -> new State());
    }

    /** Copies of the light's timing records, by serial. */
    public static List<byte[]> timings(Device light) {
        State state = state(light);
        synchronized (state) {
            List<byte[]> copy = new ArrayList<>();
            for (byte[] record : state.timings) {
                copy.add(record.clone());
            }
            return copy;
        }
    }

    /** The delay-off in seconds that is running (status bytes 12-13), 0 when none. */
    public static int delaySeconds(Device light) {
        byte[] status = light.getStatus();
        return (status[12] & 0xff) | (status[13] & 0xff) << 8;
    }

    /** The switch state (1 on, 2 off) the light takes when its delay-off ends. */
    public static int delaySwitch(Device light) {
        State state = state(light);
        synchronized (state) {
            return state.delaySwitch;
        }
    }

    public static int switchFunction(Device light) {
        State state = state(light);
        synchronized (state) {
            return state.switchFunction;
        }
    }

    /** Someone switches the light at the light itself: on becomes off and off on; the light reports it. */
    public static void pressSwitch(Device light) {
        synchronized (light) {
            light.status[0] = (byte) (light.status[0] == 1 ? 2 : 1);
        }
        light.changed();
    }

    static boolean handles(int sub) {
        return sub >= 0x03 && sub <= 0x08;
    }

    /** Answers 0x0201/03-08 for the light. */
    static Device.Reply control(Device light, int sub, byte[] data) {
        State state = state(light);
        Device.Reply reply;
        synchronized (state) {
            switch (sub) {
                case 0x03:
                    if (data.length < 1) {
                        return Device.error(Device.ERR_UNSUPPORTED);
                    }
                    state.switchFunction = data[0] & 0xff;
                    return done(sub, 0);
                case 0x04:
                    return Device.ok(list(sub, 0, state.timings));
                case 0x05:
                    reply = add(light, state, sub, data);
                    break;
                case 0x06:
                    reply = update(state, sub, data);
                    break;
                case 0x07:
                    reply = data.length < 1 || !state.timings.removeIf(t -> t[0] == data[0])
                            ? Device.ok(list(sub, 1, state.timings)) : Device.ok(list(sub, 0, state.timings));
                    break;
                case 0x08:
                    return delay(light, state, sub, data);
                default:
                    return Device.error(Device.ERR_UNSUPPORTED);
            }
        }
        if (reply.body[1] == 0) {
            report(light, 0x42, timingsReport(light));
        }
        return reply;
    }

    /** The record length of the light: 51, or 55 with the alarm bytes of the clock light (sub type 3). */
    private static int recordLength(Device light) {
        return light.subType == 3 ? 55 : 51;
    }

    private static Device.Reply add(Device light, State state, int sub, byte[] data) {
        if (data.length < recordLength(light) - 4 || state.timings.size() >= MAX_TIMINGS) {
            return Device.ok(list(sub, 1, state.timings));
        }
        int serial = 1;
        while (find(state, serial) != null) {
            serial++;
        }
        byte[] record = record(data, recordLength(light));
        record[0] = (byte) serial;
        state.timings.add(record);
        state.timings.sort((a, b) -> (a[0] & 0xff) - (b[0] & 0xff));
        return Device.ok(list(sub, 0, state.timings));
    }

    private static Device.Reply update(State state, int sub, byte[] data) {
        byte[] old = data.length > 0 ? find(state, data[0] & 0xff) : null;
        if (old == null || data.length < old.length - 4) {
            return Device.ok(list(sub, 1, state.timings));
        }
        state.timings.set(state.timings.indexOf(old), record(data, old.length));
        return Device.ok(list(sub, 0, state.timings));
    }

    /** The request's timing with the time of this change (seconds) in its last 4 bytes. */
    private static byte[] record(byte[] data, int length) {
        byte[] record = Arrays.copyOf(data, length);
        BytesIO io = new BytesIO(record);
        io.getBytes(length - 4);
        io.put((int) (System.currentTimeMillis() / 1000));
        return record;
    }

    private static byte[] find(State state, int serial) {
        for (byte[] record : state.timings) {
            if ((record[0] & 0xff) == serial) {
                return record;
            }
        }
        return null;
    }

    /** 0x0201/08: switch1 (1 on, 2 off) seconds2; 0 seconds cancels. Called with the light locked (Device.handle). */
    private static Device.Reply delay(final Device light, State state, int sub, byte[] data) {
        if (data.length < 3) {
            return Device.error(Device.ERR_UNSUPPORTED);
        }
        final int seconds = (data[1] & 0xff) | (data[2] & 0xff) << 8;
        if (state.delay != null) {
            state.delay.cancel(false);
            state.delay = null;
        }
        state.delaySwitch = data[0];
        final byte target = data[0];
        light.status[12] = data[1];
        light.status[13] = data[2];
        if (seconds > 0) {
            state.delay = TIMER.schedule(() -> {
                synchronized (light) {
                    light.status[0] = target;
                    light.status[12] = 0;
                    light.status[13] = 0;
                }
                light.changed();
            }, seconds, TimeUnit.SECONDS);
        }
        return done(sub, 0);
    }

    private static Device.Reply done(int sub, int result) {
        return Device.ok(new byte[]{(byte) sub, (byte) result});
    }

    /** sub result len16 count records. */
    private static byte[] list(int sub, int result, Collection<byte[]> timings) {
        int size = 1;
        for (byte[] record : timings) {
            size += record.length;
        }
        byte[] out = new byte[4 + size];
        BytesIO io = new BytesIO(out).put((byte) sub).put((byte) result).put((short) size).put((byte) timings.size());
        for (byte[] record : timings) {
            io.put(record);
        }
        return out;
    }

    private static byte[] timingsReport(Device light) {
        List<byte[]> timings = timings(light);
        byte[] list = list(0, 0, timings);
        return Arrays.copyOfRange(list, 4, list.length);
    }

    // ------------------------------------------------------------------ reports

    /** An app connection (Devices): where it is written to, and the devices it has logged in to. */
    static void connected(Set<Integer> loggedIn, OutputStream out) {
        CONNECTIONS.put(loggedIn, out);
    }

    static void disconnected(Set<Integer> loggedIn) {
        CONNECTIONS.remove(loggedIn);
    }

    /** 0x0402/41 with the light's work status, after it changed. */
    static void reportState(Device light) {
        report(light, 0x41, light.getStatus());
    }

    /** A 0x0402 report (msgType 1, relId = DID): sub did4 len16 data, to every connection logged in to the light. */
    private static void report(Device light, int sub, byte[] data) {
        byte[] body = new byte[7 + data.length];
        new BytesIO(body).put((byte) sub).put(light.did).put((short) data.length).put(data);
        short serial;
        synchronized (LightTimings.class) {
            serial = (short) ++reportSerial;
        }
        byte[] frame = Frames.encode(0x0402, serial, true, 0, 0, light.didBytes(), body, null);
        List<OutputStream> outs = new ArrayList<>();
        synchronized (CONNECTIONS) {
            for (Map.Entry<Set<Integer>, OutputStream> connection : CONNECTIONS.entrySet()) {
                if (connection.getKey().contains(light.did)) {
                    outs.add(connection.getValue());
                }
            }
        }
        for (OutputStream out : outs) {
            try {
                Frames.write(out, frame);
            } catch (IOException e) {
                // the app closed the connection; Devices forgets it
            }
        }
    }
}
