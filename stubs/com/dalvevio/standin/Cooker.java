/*
 * Stand-in for what the cooker (main type 5) adds to a Device, for running the app on this machine:
 * its timings (0x0201 sub-commands 02 query, 03 add, 04 update, 05 delete, as the app's
 * CookerDeviceDatagramFactory builds them and its cooker C0x0201_0xParser classes read the replies),
 * its advanced settings (params 3073 keep-warm temperature in tenths of °C, 3075 display unit, 3081
 * notifications, kept in the device's params; 3075 is mirrored into the work status), and the record
 * of each cooking that sub-command 01 starts, ends or turns to keep-warm (served by the cloud's
 * CookerApi/Cooker/CookerRecord, http/CookerApi).
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.Supplier;

public final class Cooker {
    public static final int PARAM_KEEP_WARM_TEMPERATURE = 3073;
    public static final int PARAM_DISPLAY_UNIT = 3075;
    public static final int PARAM_NOTIFICATIONS = 3081;
    /** Where the display unit (1 °C, 2 °F) sits in the work status. */
    private static final int STATUS_DISPLAY = 14;
    /** A timing as the device keeps it and the app's OgeCookerTiming.fillTiming reads it. */
    static final int TIMING_LENGTH = 55;

    private static final Map<Device, Cooker> COOKERS = new WeakHashMap<>();

    /** Weak, as the map's key: a value that held its key would keep every stand-in's devices. */
    private final WeakReference<Device> device;
    /** Timings by serial (1-255), each the 55-byte record. */
    private final Map<Integer, byte[]> timings = new TreeMap<>();
    private final List<Record> records = new ArrayList<>();

    /** One cooking: what was cooked, who started it, and when heating and keep-warm began and ended (seconds). */
    public static final class Record {
        public final int serial;
        public final int uid;
        public final int recipeId;
        public final int cookType;
        public final int temperature;
        public final int duration;
        public final int startTime;
        /** 1 heating, 2 keeping warm, 0 ended. */
        public int state = 1;
        public int endTime;
        public int keepWarmEndTime;

        Record(int serial, int uid, int recipeId, int cookType, int temperature, int duration, int startTime) {
            this.serial = serial;
            this.uid = uid;
            this.recipeId = recipeId;
            this.cookType = cookType;
            this.temperature = temperature;
            this.duration = duration;
            this.startTime = startTime;
        }
    }

    private Cooker(Device device) {
        this.device = new WeakReference<>(device);
    }

    /** The cooker state of a device; the first call gives it its default settings. */
    public static synchronized Cooker of(Device device) {
        Cooker cooker = COOKERS.get(device);
        if (cooker == null) {
            cooker = new Cooker(device);
            COOKERS.put(device, cooker);
            synchronized (device) {
                device.status[STATUS_DISPLAY] = 1;
                device.params.put(PARAM_KEEP_WARM_TEMPERATURE, new byte[]{(byte) 600, (byte) (600 >> 8)});
                device.params.put(PARAM_DISPLAY_UNIT, new byte[]{1});
                device.params.put(PARAM_NOTIFICATIONS, new byte[]{1});
            }
        }
        return cooker;
    }

    /** A new cooker device with its default settings (Devices.defaults). */
    static Device withDefaults(Device device) {
        of(device);
        return device;
    }

    // ------------------------------------------------------------------ state, for the stand-ins and tests

    public synchronized List<byte[]> getTimings() {
        return new ArrayList<>(timings.values());
    }

    public synchronized List<Record> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }

    /** Heating status of the work status (0 off, 1 heating, 2 paused, 3 keeping warm, 4 heating again). */
    public int heatingStatus() {
        return device.get().getStatus()[1];
    }

    // ------------------------------------------------------------------ commands

    /**
     * 0x0201 for a cooker: sub-command 01 runs through the device's own handling (generic) and the
     * change of heating status is recorded; 02-05 are the timings.
     */
    Device.Reply control(int sub, byte[] data, int uid, Supplier<Device.Reply> generic) {
        if (sub == 0x01) {
            int before = heatingStatus();
            Device.Reply reply = generic.get();
            if (reply.err == Device.ERR_OK) {
                cooked(before, device.get().getStatus(), uid);
            }
            return reply;
        }
        synchronized (this) {
            switch (sub) {
                case 0x02:
                    return Device.ok(timingList());
                case 0x03: {
                    if (data.length < 51) {
                        return Device.error(Device.ERR_UNSUPPORTED);
                    }
                    int serial = 1;
                    while (timings.containsKey(serial)) {
                        serial++;
                    }
                    if (serial > 255) {
                        return Device.ok(new byte[]{(byte) sub, 1});
                    }
                    timings.put(serial, timing(serial, data, uid));
                    return Device.ok(new byte[]{(byte) sub, 0});
                }
                case 0x04: {
                    int serial = data.length < 51 ? -1 : data[0] & 0xff;
                    if (!timings.containsKey(serial)) {
                        return Device.ok(new byte[]{(byte) sub, 1});
                    }
                    timings.put(serial, timing(serial, data, uid));
                    return Device.ok(new byte[]{(byte) sub, 0});
                }
                case 0x05: {
                    int serial = data.length < 1 ? -1 : data[0] & 0xff;
                    return Device.ok(new byte[]{(byte) sub, (byte) (timings.remove(serial) == null ? 1 : 0)});
                }
                default:
                    return Device.error(Device.ERR_UNSUPPORTED);
            }
        }
    }

    /**
     * After a 0x0E01 write: the display unit param shows in the work status, as the device reports
     * it. Whether the status changed.
     */
    boolean paramsWritten() {
        Device device = this.device.get();
        synchronized (device) {
            byte[] unit = device.params.get(PARAM_DISPLAY_UNIT);
            if (unit == null || unit.length == 0 || unit[0] == device.status[STATUS_DISPLAY]) {
                return false;
            }
            device.status[STATUS_DISPLAY] = unit[0];
            return true;
        }
    }

    /** 02 reply: sub, result, len16, count, count × 55-byte timings. */
    private byte[] timingList() {
        byte[] out = new byte[5 + TIMING_LENGTH * timings.size()];
        BytesIO io = new BytesIO(out);
        io.put((byte) 0x02).put((byte) 0).put((short) (1 + TIMING_LENGTH * timings.size())).put((byte) timings.size());
        for (byte[] timing : timings.values()) {
            io.put(timing);
        }
        return out;
    }

    /**
     * The stored timing: serial, then name32 enabled recipe4 type exec4 temp2 duration2 date4 as sent
     * (after the request's serial byte), then the uid of the last change.
     */
    private static byte[] timing(int serial, byte[] data, int uid) {
        byte[] out = new byte[TIMING_LENGTH];
        out[0] = (byte) serial;
        System.arraycopy(data, 1, out, 1, 50);
        BytesIO io = new BytesIO(out);
        io.getBytes(51);
        io.put(uid);
        return out;
    }

    /** Starts, moves on or ends the record of the cooking under way, from the heating status before and after. */
    private synchronized void cooked(int before, byte[] status, int uid) {
        int after = status[1];
        int now = (int) (System.currentTimeMillis() / 1000);
        Record last = records.isEmpty() ? null : records.get(records.size() - 1);
        boolean running = last != null && last.state != 0;
        if (after == 1 && (before == 0 || !running)) {
            if (running) {
                finish(last, now);
            }
            BytesIO io = new BytesIO(Arrays.copyOfRange(status, 2, 17));
            int recipe = io.getInt();
            int temperature = io.getShort();
            int duration = io.getShort();
            io.getShort();
            io.getShort();
            io.get();
            io.get();
            int cookType = io.get();
            records.add(new Record(records.size() + 1, uid, recipe, cookType, temperature, duration, now));
        } else if (running && after == 3 && last.state == 1) {
            last.state = 2;
            last.endTime = now;
        } else if (running && after == 0) {
            finish(last, now);
        }
    }

    private static void finish(Record record, int now) {
        if (record.state == 1) {
            record.endTime = now;
        } else {
            record.keepWarmEndTime = now;
        }
        record.state = 0;
    }
}
