/*
 * Stand-in for what a fish feeder (main type 2) does beyond the generic Device, for running the app
 * on this machine: feeding (0x0201/01) within the daily limit of its params, its feeding timings
 * (0x0201/03 add, 04 update, 05 delete, 06 list), its camera (0x0201/02: start, keep-alive, stop)
 * and the params it reports (0x0B06 today's feed count, 0x0C01-0x0C10 dryer, feeding and camera
 * settings). The camera sends H.264 pictures of a plain picture, encoded with JCodec, over UDP to
 * the phone's address and port of the request, in the packets AVService.udp_receive reads; the
 * camera-cloud stand-in (stubs/com/tutk/IOTC) asks it for the same pictures by the camera's uid.
 * Feedings are kept for the feeding record of the HTTP stand-in (http/FeederRecords).
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Feeder {
    /** Feed results (the app: 0 done, 1 today's limit reached). */
    static final int FEED_OK = 0;
    static final int FEED_OVER_LIMIT = 1;
    /** Timing results (BaseFeederTimingParser: 1 = failed). */
    static final int TIMING_OK = 0;
    static final int TIMING_FAILED = 1;
    static final int MAX_TIMINGS = 8;

    public static final int PARAM_FEED_COUNT = 0x0B06;
    public static final int PARAM_MAX_FEED_COUNT = 0x0C04;
    public static final int PARAM_TUTK_UID = 0x0C0A;
    public static final int PARAM_TUTK_USER = 0x0C0B;
    public static final int PARAM_TUTK_PASSWORD = 0x0C0C;

    private static final Map<Device, Feeder> FEEDERS = new WeakHashMap<>();

    /** One feeding, for the feeding record: when (s), who, gear and seconds. */
    public static final class Feeding {
        public final long time;
        public final int uid;
        public final int gear;
        public final int seconds;

        Feeding(long time, int uid, int gear, int seconds) {
            this.time = time;
            this.uid = uid;
            this.gear = gear;
            this.seconds = seconds;
        }
    }

    /** A timing as the feeder keeps it: the 48-byte record of BaseFeederTimingParser. */
    private static final class Timing {
        int serial;
        byte[] name;
        int enabled;
        int repeat;
        int action;
        int executeTime;
        int modifyTime;
        int modifyUser;
    }

    private final Device device;
    private final List<Timing> timings = new ArrayList<>();
    private final List<Feeding> feedings = new ArrayList<>();
    private long today = LocalDate.now().toEpochDay();
    private InetAddress videoHost;
    private int videoPort;
    private long videoUntil;
    private Thread videoSender;
    private int videoSerial;
    private H264Encoder encoder;
    private final Object encoderLock = new Object();

    private Feeder(Device device) {
        this.device = device;
    }

    /** The feeder state of a device of main type 2; its params are filled on first use. */
    static Feeder of(Device device) {
        Feeder feeder;
        synchronized (FEEDERS) {
            feeder = FEEDERS.get(device);
            if (feeder == null) {
                feeder = new Feeder(device);
                FEEDERS.put(device, feeder);
            }
        }
        synchronized (device) {
            feeder.defaultParams();
        }
        return feeder;
    }

    /** The feeders so far (a copy, so that no device lock is taken while FEEDERS is held). */
    private static List<Feeder> all() {
        synchronized (FEEDERS) {
            return new ArrayList<>(FEEDERS.values());
        }
    }

    /** Params a new (or reset) feeder starts with; the camera's uid is made from the device id. */
    private void defaultParams() {
        Map<Integer, byte[]> p = device.params;
        if (p.containsKey(PARAM_TUTK_UID)) {
            return;
        }
        // new, or reset (0x0F11 clears the params)
        timings.clear();
        p.put(0x0C01, new byte[]{0});
        p.put(0x0C02, int32(8 * 3600));
        p.put(0x0C03, int32(1800));
        p.put(PARAM_MAX_FEED_COUNT, new byte[]{3});
        p.put(0x0C05, int16(3));
        p.put(0x0C06, new byte[]{1});
        byte[] gears = new byte[8];
        new BytesIO(gears).put((short) 2).put((short) 4).put((short) 6).put((short) 8);
        p.put(0x0C07, gears);
        p.put(0x0C08, new byte[]{1});
        p.put(0x0C09, new byte[]{10});
        p.put(PARAM_TUTK_UID, Frames.utf8(String.format("STANDINFEEDER%07d", device.did)));
        p.put(PARAM_TUTK_USER, Frames.utf8("admin"));
        p.put(PARAM_TUTK_PASSWORD, Frames.utf8(device.adminPassword));
        p.put(0x0C0D, new byte[]{5});
        p.put(0x0C0E, int16(64));
        p.put(0x0C0F, int16(48));
        p.put(0x0C10, int32(64000));
    }

    /** Before a 0x0E02 read: today's feed count as a param, from the work status. */
    static void beforeRead(Device device) {
        Feeder feeder = of(device);
        synchronized (device) {
            device.params.put(PARAM_FEED_COUNT, int16(feeder.feedCount()));
        }
    }

    // ------------------------------------------------------------------ 0x0201

    /** 0x0201 of a feeder, from uid (the request's user) and the sub-command's value. */
    static Device.Reply control(Device device, int uid, int sub, byte[] data) {
        Feeder feeder = of(device);
        switch (sub) {
            case 0x01:
                return Device.ok(new byte[]{(byte) sub, (byte) feeder.feed(uid)});
            case 0x02:
                return feeder.camera(sub, data);
            case 0x03:
            case 0x04:
            case 0x05:
                return Device.ok(feeder.timingReply(sub, feeder.changeTiming(sub, uid, data)));
            case 0x06:
                return Device.ok(feeder.timingReply(sub, TIMING_OK));
            default:
                return Device.error(Device.ERR_UNSUPPORTED);
        }
    }

    /** Work status: wifi feedState dry feedStatus allCount4 nowCount2; the count starts anew each day. */
    private int feedCount() {
        long day = LocalDate.now().toEpochDay();
        if (day != today) {
            today = day;
            BytesIO out = new BytesIO(device.status);
            out.getBytes(8);
            out.put((short) 0);
        }
        BytesIO io = new BytesIO(device.status);
        io.getBytes(8);
        return io.getShort() & 0xffff;
    }

    private int feed(int uid) {
        int now = feedCount();
        int max = device.params.get(PARAM_MAX_FEED_COUNT)[0] & 0xff;
        if (now >= max) {
            return FEED_OVER_LIMIT;
        }
        BytesIO io = new BytesIO(device.status);
        io.getBytes(4);
        int all = io.getInt();
        BytesIO out = new BytesIO(device.status);
        out.getBytes(4);
        out.put(all + 1).put((short) (now + 1));
        int gear = device.params.get(0x0C06)[0] & 0xff;
        BytesIO gears = new BytesIO(device.params.get(0x0C07));
        int seconds = 0;
        for (int i = 1; i <= Math.min(gear, 4); i++) {
            seconds = gears.getShort();
        }
        synchronized (feedings) {
            feedings.add(new Feeding(System.currentTimeMillis() / 1000, uid, gear, seconds));
        }
        return FEED_OK;
    }

    /** Feedings of the feeder of did between from and to (epoch s), newest first. */
    public static List<Feeding> feedings(int did, long from, long to) {
        List<Feeding> out = new ArrayList<>();
        Feeder feeder = find(did);
        if (feeder != null) {
            synchronized (feeder.feedings) {
                for (Feeding feeding : feeder.feedings) {
                    if (feeding.time >= from && feeding.time <= to) {
                        out.add(0, feeding);
                    }
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ timings

    /** 03: serial0 record40 (a new serial is given); 04: the same with the serial; 05: serial. */
    private int changeTiming(int sub, int uid, byte[] data) {
        if (data.length < 1) {
            return TIMING_FAILED;
        }
        int serial = data[0] & 0xff;
        Timing found = null;
        for (Timing timing : timings) {
            if (timing.serial == serial) {
                found = timing;
            }
        }
        if (sub == 0x05) {
            return found != null && timings.remove(found) ? TIMING_OK : TIMING_FAILED;
        }
        if (data.length < 40 || (sub == 0x04 && found == null) || (sub == 0x03 && timings.size() >= MAX_TIMINGS)) {
            return TIMING_FAILED;
        }
        if (sub == 0x03) {
            found = new Timing();
            found.serial = 1;
            for (Timing timing : timings) {
                found.serial = Math.max(found.serial, timing.serial + 1);
            }
            timings.add(found);
        }
        BytesIO in = new BytesIO(data);
        in.get();
        found.name = in.getBytes(32);
        found.enabled = in.get() & 0xff;
        found.repeat = in.get() & 0xff;
        found.action = in.get() & 0xff;
        found.executeTime = in.getInt();
        found.modifyTime = (int) (System.currentTimeMillis() / 1000);
        found.modifyUser = uid;
        return TIMING_OK;
    }

    /** sub result len16 count, then per timing serial name32 enabled repeat action time4 modified4 user4. */
    private byte[] timingReply(int sub, int result) {
        int count = result == TIMING_OK ? timings.size() : 0;
        byte[] out = new byte[5 + 48 * count];
        BytesIO io = new BytesIO(out);
        io.put((byte) sub).put((byte) result).put((short) (1 + 48 * count)).put((byte) count);
        for (int i = 0; i < count; i++) {
            Timing t = timings.get(i);
            io.put((byte) t.serial).put(t.name).put((byte) t.enabled).put((byte) t.repeat).put((byte) t.action)
                    .put(t.executeTime).put(t.modifyTime).put(t.modifyUser);
        }
        return out;
    }

    // ------------------------------------------------------------------ camera

    /**
     * 02: operation1 (1 start, 2 stop, 3 keep going) duration4 (s) phoneIp4 port2 frameRate1 width2
     * height2 bitRate4 (FishDeviceDatagramFactory.build0x0201_0x02 as the app fills it).
     */
    private Device.Reply camera(int sub, byte[] data) {
        if (data.length < 11) {
            return Device.error(Device.ERR_UNSUPPORTED);
        }
        BytesIO in = new BytesIO(data);
        int operation = in.get() & 0xff;
        int duration = in.getInt();
        byte[] ip = in.getBytes(4);
        int port = in.getShort() & 0xffff;
        synchronized (this) {
            if (operation == 2) {
                videoUntil = 0;
            } else if (operation == 1 || (operation == 3 && videoUntil > System.currentTimeMillis())) {
                try {
                    // no Wi-Fi address (0.0.0.0): the phone is this machine
                    videoHost = Arrays.equals(ip, new byte[4]) ? InetAddress.getLoopbackAddress() : InetAddress.getByAddress(ip);
                } catch (java.net.UnknownHostException e) {
                    return Device.error(Device.ERR_UNSUPPORTED);
                }
                videoPort = port;
                videoUntil = System.currentTimeMillis() + Math.max(1, duration) * 1000L;
                startSender();
            } else {
                return Device.ok(new byte[]{(byte) sub, 1});
            }
        }
        return Device.ok(new byte[]{(byte) sub, 0});
    }

    private void startSender() {
        if (videoSender != null && videoSender.isAlive()) {
            return;
        }
        videoSender = new Thread(new Runnable() {
            @Override
            public void run() {
                sendVideo();
            }
        }, "standin-feeder-video-" + device.did);
        videoSender.setDaemon(true);
        videoSender.start();
    }

    /** Sends a picture every 1/frameRate s while the stream is on. */
    private void sendVideo() {
        try (DatagramSocket socket = new DatagramSocket()) {
            while (true) {
                InetAddress host;
                int port;
                synchronized (this) {
                    if (System.currentTimeMillis() >= videoUntil) {
                        return;
                    }
                    host = videoHost;
                    port = videoPort;
                }
                byte[] frame = picture();
                byte[] packet = new byte[19 + frame.length];
                new BytesIO(packet).put((byte) 0xFE).put((byte) 0xFA).put(device.did).put(0).put((byte) 0)
                        .put(++videoSerial).put(frame.length).put(frame);
                socket.send(new DatagramPacket(packet, packet.length, host, port));
                Thread.sleep(1000 / Math.max(1, frameRate()));
            }
        } catch (Exception e) {
            // the socket failed or the JVM ends: the stream stops
        }
    }

    private int frameRate() {
        synchronized (device) {
            return device.params.get(0x0C0D)[0] & 0xff;
        }
    }

    /**
     * One picture (an IDR access unit with SPS and PPS, so any picture decodes alone) of the tank:
     * one plain colour, the water getting greener with each feeding of the day.
     */
    public byte[] picture() {
        int width;
        int height;
        int fed;
        synchronized (device) {
            width = new BytesIO(device.params.get(0x0C0E)).getShort();
            height = new BytesIO(device.params.get(0x0C0F)).getShort();
            fed = feedCount();
        }
        Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
        // YUV of the water (full range, JCodec keeps value - 128)
        Arrays.fill(picture.getPlaneData(0), (byte) (93 - 128 + 10 * Math.min(fed, 8)));
        Arrays.fill(picture.getPlaneData(1), (byte) (166 - 128 - 8 * Math.min(fed, 8)));
        Arrays.fill(picture.getPlaneData(2), (byte) (61 - 128));
        ByteBuffer out;
        synchronized (encoderLock) {
            if (encoder == null) {
                encoder = H264Encoder.createH264Encoder();
            }
            out = encoder.encodeIDRFrame(picture, ByteBuffer.allocate(width * height * 3 + 4096));
        }
        byte[] bytes = new byte[out.remaining()];
        out.get(bytes);
        return bytes;
    }

    /** The feeder whose camera has this uid, or null. */
    public static Feeder camera(String uid) {
        for (Feeder feeder : all()) {
            byte[] value;
            synchronized (feeder.device) {
                value = feeder.device.params.get(PARAM_TUTK_UID);
            }
            if (value != null && Arrays.equals(value, Frames.utf8(uid))) {
                return feeder;
            }
        }
        return null;
    }

    /** Whether account and password are the camera's (params 0x0C0B, 0x0C0C). */
    public boolean cameraLogin(String account, String password) {
        synchronized (device) {
            return Arrays.equals(Frames.utf8(account), device.params.get(PARAM_TUTK_USER))
                    && Arrays.equals(Frames.utf8(password), device.params.get(PARAM_TUTK_PASSWORD));
        }
    }

    public int getFrameRate() {
        return frameRate();
    }

    /** Device id, feed counts and the number of timings, for the stand-ins and tests. */
    public static Feeder find(int did) {
        for (Feeder feeder : all()) {
            if (feeder.device.did == did) {
                return feeder;
            }
        }
        return null;
    }

    public int getFeedCount() {
        synchronized (device) {
            return feedCount();
        }
    }

    public int getTimingCount() {
        synchronized (device) {
            return timings.size();
        }
    }

    private static byte[] int16(int value) {
        byte[] bytes = new byte[2];
        new BytesIO(bytes).put((short) value);
        return bytes;
    }

    private static byte[] int32(int value) {
        byte[] bytes = new byte[4];
        new BytesIO(bytes).put(value);
        return bytes;
    }
}
