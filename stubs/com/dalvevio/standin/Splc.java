/*
 * Stand-in for what a lamp controller (main type 13) keeps beyond its work status, for running the
 * app on this machine: its timings, the lamps on its routes (the address each was given, its
 * switch, brightness, colour temperature and four saved scenes) and its function keys. Device
 * hands it the 0x0201 sub-commands 02-09 of SplcDeviceDatagramFactory; each answer starts sub,
 * result (0 = done) as the splc C0x0201_XXParser classes read it, and is computed from the request
 * and this state.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;
import com.dalvevio.data.assembly.AbstractDatagramFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class Splc {
    /** Result byte of a refused sub-command. */
    public static final int FAILED = 1;
    /** Timings a controller holds (SplcTimingListActivity refuses a ninth). */
    public static final int MAX_TIMINGS = 8;
    /** Bytes of a timing record: serial name32 enabled repeat route switch time4 modified4 user4. */
    public static final int TIMING_LENGTH = 49;
    /** Line 0 with this address reaches every lamp (SplcHouseFragment, all lamps selected). */
    public static final int ALL_ADDRESS = 255;

    private static final Map<Device, Splc> STATES = new WeakHashMap<>();

    /** A lamp on a route: its chip number (what a search probe matches), address and state. */
    public static final class Lamp {
        public final int line;
        public final int chip;
        public int address;
        public int switchState = 1;
        public int bright = 255;
        public int temperature = 128;
        /** Scenes 1-4: {switch, bright, temperature}, null while not saved. */
        final int[][] scenes = new int[4][];

        Lamp(int line, int chip) {
            this.line = line;
            this.chip = chip;
        }
    }

    private final Device device;
    private final TreeMap<Integer, byte[]> timings = new TreeMap<>();
    private final List<Lamp> lamps = new ArrayList<>();
    /** The lamps the last search probe of each line lit up. */
    private final Map<Integer, List<Lamp>> lit = new TreeMap<>();
    /** The 0x0201/09 data as written: key count, short-press entries, long-press entries (8 bytes each). */
    private byte[] functionKeys;

    private Splc(Device device) {
        this.device = device;
        // two lamps on route 1 and one on route 2, not yet given an address
        lamps.add(new Lamp(1, 24));
        lamps.add(new Lamp(1, 52));
        lamps.add(new Lamp(2, 35));
        // one function key: a short press switches line 0 on, a long press sets full brightness
        functionKeys = new byte[]{1, (byte) 0xC1, 0, 0, 0, 4, 0, 1, 0, (byte) 0xC2, 0, 0, 0, 5, 0, 100, 50};
    }

    /** The lamp-controller state of a stand-in device. */
    public static synchronized Splc of(Device device) {
        Splc splc = STATES.get(device);
        if (splc == null) {
            splc = new Splc(device);
            STATES.put(device, splc);
        }
        return splc;
    }

    // ------------------------------------------------------------------ state, for the stand-ins and tests

    /** The timing records by serial (49 bytes each, as the query reply carries them). */
    public synchronized Map<Integer, byte[]> getTimings() {
        Map<Integer, byte[]> copy = new TreeMap<>();
        for (Map.Entry<Integer, byte[]> e : timings.entrySet()) {
            copy.put(e.getKey(), e.getValue().clone());
        }
        return copy;
    }

    public synchronized List<Lamp> getLamps() {
        return new ArrayList<>(lamps);
    }

    /** The lamp with this address on this line, or null. */
    public synchronized Lamp lamp(int line, int address) {
        for (Lamp lamp : lamps) {
            if (lamp.line == line && lamp.address == address && address != 0) {
                return lamp;
            }
        }
        return null;
    }

    /** The lamps of a line that the last search probe lit up. */
    public synchronized List<Lamp> lit(int line) {
        List<Lamp> found = lit.get(line);
        return found == null ? new ArrayList<Lamp>() : new ArrayList<>(found);
    }

    public synchronized byte[] getFunctionKeys() {
        return functionKeys.clone();
    }

    // ------------------------------------------------------------------ commands

    /**
     * Answers a 0x0201 sub-command other than 01 (called by Device with the device locked); user is
     * the sender's uid as the command carries it (bytes 4-8).
     */
    Device.Reply control(int sub, byte[] data, byte[] user) {
        synchronized (this) {
            switch (sub) {
                case 0x02:
                    return reply(sub, setRoute(data));
                case 0x03:
                    return timingReply(sub, 0);
                case 0x04:
                    return timingReply(sub, addTiming(data, user));
                case 0x05:
                    return timingReply(sub, updateTiming(data, user));
                case 0x06:
                    return timingReply(sub, data.length < 1 || timings.remove(data[0] & 0xff) == null ? FAILED : 0);
                case 0x07:
                    return reply(sub, passThrough(data));
                case 0x08: {
                    byte[] out = new byte[4 + functionKeys.length];
                    new BytesIO(out).put((byte) sub).put((byte) 0).put((short) functionKeys.length).put(functionKeys);
                    return Device.ok(out);
                }
                case 0x09:
                    if (data.length < 1 || data.length != 1 + 16 * (data[0] & 0xff)) {
                        return reply(sub, FAILED);
                    }
                    functionKeys = data.clone();
                    return reply(sub, 0);
                default:
                    return Device.error(Device.ERR_UNSUPPORTED);
            }
        }
    }

    private static Device.Reply reply(int sub, int result) {
        return Device.ok(new byte[]{(byte) sub, (byte) result});
    }

    /** Number of routes, as the status says. */
    private int routes() {
        return Math.min(7, Math.max(1, device.status[26] & 0xff));
    }

    /** 02: route bright temperature; route 0 sets every route. Status: bright[8] at 9, temperature[8] at 17. */
    private int setRoute(byte[] data) {
        if (data.length < 3) {
            return FAILED;
        }
        int route = data[0] & 0xff;
        if (route > routes()) {
            return FAILED;
        }
        for (int i = 0; i <= routes(); i++) {
            if (route == 0 || i == route) {
                device.status[9 + i] = data[1];
                device.status[17 + i] = data[2];
            }
        }
        return 0;
    }

    /** 03-06 reply: sub result len16 count, then the records in serial order. */
    private Device.Reply timingReply(int sub, int result) {
        byte[] out = new byte[5 + TIMING_LENGTH * timings.size()];
        BytesIO io = new BytesIO(out);
        io.put((byte) sub).put((byte) result).put((short) (out.length - 4)).put((byte) timings.size());
        for (byte[] record : timings.values()) {
            io.put(record);
        }
        return Device.ok(out);
    }

    /**
     * 04: serial(0) name32 enabled repeat route switch time4 phoneDate4; the record keeps the lowest
     * free serial, the phone's date and the user that sent it (bytes 4-8 of the command).
     */
    private int addTiming(byte[] data, byte[] user) {
        if (data.length < 45 || timings.size() >= MAX_TIMINGS) {
            return FAILED;
        }
        int serial = 1;
        while (timings.containsKey(serial)) {
            serial++;
        }
        timings.put(serial, record(serial, data, user));
        return 0;
    }

    /** 05: the same fields for an existing serial. */
    private int updateTiming(byte[] data, byte[] user) {
        if (data.length < 45 || !timings.containsKey(data[0] & 0xff)) {
            return FAILED;
        }
        timings.put(data[0] & 0xff, record(data[0] & 0xff, data, user));
        return 0;
    }

    private byte[] record(int serial, byte[] data, byte[] user) {
        byte[] record = new byte[TIMING_LENGTH];
        record[0] = (byte) serial;
        System.arraycopy(data, 1, record, 1, 44);
        System.arraycopy(user, 0, record, 45, 4);
        return record;
    }

    /**
     * 07: line actLength action[actLength - 1] crc8(action). Actions: C1 address switch, C2
     * address bright temperature, C5 address scene (recall), C6 address scene (save), C8 modulus
     * value (search: lights the lamps of the line whose chip number % modulus == value), C9
     * address (gives the lamps the last search lit that address).
     */
    private int passThrough(byte[] data) {
        if (data.length < 3 || data.length < 2 + (data[1] & 0xff)) {
            return FAILED;
        }
        int line = data[0] & 0xff;
        byte[] action = Arrays.copyOfRange(data, 2, 2 + (data[1] & 0xff) - 1);
        if ((byte) AbstractDatagramFactory.crc8(action) != data[1 + (data[1] & 0xff)] || action.length < 2) {
            return FAILED;
        }
        int type = action[0] & 0xff;
        if (type == 0xC8) {
            List<Lamp> found = new ArrayList<>();
            int modulus = action[1] & 0xff;
            for (Lamp lamp : lamps) {
                if (lamp.line == line && modulus != 0 && lamp.chip % modulus == (action[2] & 0xff)) {
                    found.add(lamp);
                }
            }
            lit.put(line, found);
            return 0;
        }
        if (type == 0xC9) {
            List<Lamp> found = lit.remove(line);
            if (found == null || found.isEmpty()) {
                return FAILED;
            }
            for (Lamp lamp : found) {
                lamp.address = action[1] & 0xff;
            }
            return 0;
        }
        List<Lamp> targets = new ArrayList<>();
        int address = action[1] & 0xff;
        for (Lamp lamp : lamps) {
            if (lamp.address != 0 && (line == 0 && address == ALL_ADDRESS || lamp.line == line && lamp.address == address)) {
                targets.add(lamp);
            }
        }
        if (targets.isEmpty() || action.length < 3) {
            return FAILED;
        }
        for (Lamp lamp : targets) {
            int value = action[2] & 0xff;
            switch (type) {
                case 0xC1:
                    lamp.switchState = value;
                    break;
                case 0xC2:
                    lamp.bright = value;
                    lamp.temperature = action.length > 3 ? action[3] & 0xff : lamp.temperature;
                    break;
                case 0xC5:
                    if (value < 1 || value > 4 || lamp.scenes[value - 1] == null) {
                        return FAILED;
                    }
                    int[] scene = lamp.scenes[value - 1];
                    lamp.switchState = scene[0];
                    lamp.bright = scene[1];
                    lamp.temperature = scene[2];
                    break;
                case 0xC6:
                    if (value < 1 || value > 4) {
                        return FAILED;
                    }
                    lamp.scenes[value - 1] = new int[]{lamp.switchState, lamp.bright, lamp.temperature};
                    break;
                default:
                    return FAILED;
            }
        }
        return 0;
    }
}
