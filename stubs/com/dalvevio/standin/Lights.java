/*
 * Stand-in for what a light (main type 8) keeps beside its work status: its on-device scenes
 * (0x0201/09 query, 0A write), its voice settings (0D write, 0E query), its auto-shutdown (0B write,
 * 0C query), the clock light's time and time zone (subType 3: 0B query, 0C write; told apart by
 * their lengths) and the pairing
 * notices it got (11). Every answer starts sub, result (0 = done), as the light's C0x0201 parsers
 * read it; queries go on with len16 and the data.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

public final class Lights {
    /** Scene record: serial1 name16 RGBWT10 style1 lastModify4 (BaseLightSceneParser). */
    public static final int SCENE_LENGTH = 32;

    /** One light's state. */
    public static final class State {
        /** count1, then count scene records, as the app last wrote them. */
        public byte[] scenes = {0};
        /** voice1 sleep1 start4 end4. */
        public byte[] voice = new byte[10];
        /** enabled1 seconds4. */
        public byte[] autoShutdown = new byte[5];
        /** Clock light: the set time less the time it was set at (s), zone hour, minute and city id. */
        public long clockOffset;
        public byte zoneHour;
        public byte zoneMinute;
        public int zoneCity;
        public int pairNotices;
    }

    private static final Map<Device, State> STATES = new WeakHashMap<>();

    private Lights() {
    }

    public static synchronized State state(Device light) {
        State state = STATES.get(light);
        if (state == null) {
            state = new State();
            STATES.put(light, state);
        }
        return state;
    }

    /** Answers a 0x0201 sub-command other than 01 for the light; null for one it does not know. */
    static Device.Reply control(Device light, int sub, byte[] data) {
        State state = state(light);
        synchronized (state) {
            // the clock light's 0B is a query (no data) and its 0C a write (7 bytes): the other way round
            boolean clock = sub == 0x0B ? data.length < 5 : data.length >= 7;
            switch (sub) {
                case 0x09:
                    return answer(sub, state.scenes);
                case 0x0A: {
                    int count = data.length > 0 ? data[0] & 0xff : 0;
                    if (data.length < 1 + count * SCENE_LENGTH) {
                        return Device.error(Device.ERR_UNSUPPORTED);
                    }
                    state.scenes = Arrays.copyOf(data, 1 + count * SCENE_LENGTH);
                    return done(sub);
                }
                case 0x0B:
                    if (clock) {
                        byte[] out = new byte[7];
                        new BytesIO(out).put((int) (System.currentTimeMillis() / 1000 + state.clockOffset))
                                .put(state.zoneHour).put(state.zoneMinute).put((byte) state.zoneCity);
                        return answer(sub, out);
                    }
                    state.autoShutdown = Arrays.copyOf(data, 5);
                    return done(sub);
                case 0x0C:
                    if (!clock) {
                        return answer(sub, state.autoShutdown);
                    }
                    state.clockOffset = (Frames.int32(data, 0) & 0xffffffffL) - System.currentTimeMillis() / 1000;
                    state.zoneHour = data[4];
                    state.zoneMinute = data[5];
                    state.zoneCity = data[6] & 0xff;
                    return done(sub);
                case 0x0D:
                    if (data.length < 10) {
                        return Device.error(Device.ERR_UNSUPPORTED);
                    }
                    state.voice = Arrays.copyOf(data, 10);
                    return done(sub);
                case 0x0E:
                    return answer(sub, state.voice);
                case 0x11:
                    state.pairNotices++;
                    return done(sub);
                default:
                    return null;
            }
        }
    }

    private static Device.Reply done(int sub) {
        return Device.ok(new byte[]{(byte) sub, 0});
    }

    private static Device.Reply answer(int sub, byte[] data) {
        byte[] out = new byte[4 + data.length];
        new BytesIO(out).put((byte) sub).put((byte) 0).put((short) data.length).put(data);
        return Device.ok(out);
    }
}
