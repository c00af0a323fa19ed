/*
 * Stand-in for a device (light, plug, switch, fan, fish feeder, cooker, water heater, lamp
 * controller), for running the app on this machine. It keeps its state in memory and answers the
 * commands that reach it over the LAN (Devices) or through the stand-in cloud (CloudServer): the
 * generic 0x0201/01 switch, 0x0202 rename, 0x0301 state query, 0x0E01/0x0E02 params, 0x0F11 reset,
 * 0x0209/0x020A tasks; a plug's and a fan's other 0x0201 sub-commands go to PlugTimings and
 * PlugIr, a light's to Lights, the work mode (0x00A4/0x00A5) to WorkTypes, and a params read first
 * takes DefaultParams. The state is the 32-byte work status the app's models parse
 * (parseWorkStatus), shared by the UDP announcements, the 0x0301 replies and the cloud's
 * 0x1333/0x1314 lists.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.CrcUtils;
import com.dalvevio.data.assembly.AbstractDatagramFactory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Device {
    /** Header error codes of the device's replies. */
    public static final int ERR_OK = 0;
    /** A wrong password in a command, or a failed 0x00A1 login. */
    public static final int ERR_AUTH = 2;
    /** A command or 0x0201 sub-command this stand-in does not know. */
    public static final int ERR_UNSUPPORTED = 0xFF;

    public static final int STATUS_LENGTH = 32;

    public final int did;
    public final int mainType;
    public final int subType;
    public final String mac;
    public final String adminPassword;
    public final String normalPassword;
    private final byte[] productAttribute;
    private final String defaultName;
    private final byte[] defaultStatus;

    private String name;
    private int resetVersion = 1;
    byte[] status;
    final Map<Integer, byte[]> params = new LinkedHashMap<>();
    private WaterHeater waterHeater;
    private final Map<Integer, Boolean> automations = new LinkedHashMap<>();
    private int lastTaskId;
    /** Scene and automation tasks the cloud handed this device, by id (DeviceTasks). */
    final Map<Integer, byte[]> tasks = new LinkedHashMap<>();
    private int cookSerial;
    private volatile boolean cloudOnline = true;
    private volatile boolean lanVisible = true;
    private volatile Runnable changeListener;

    public Device(int did, int mainType, int subType, String mac, byte[] productAttribute, String name,
                  String adminPassword, String normalPassword, byte[] status) {
        this.did = did;
        this.mainType = mainType;
        this.subType = subType;
        this.mac = mac;
        this.productAttribute = Arrays.copyOf(productAttribute, 8);
        DeviceTasks.takePart(this.productAttribute, mainType, subType);
        this.defaultName = name;
        this.name = name;
        this.adminPassword = adminPassword;
        this.normalPassword = normalPassword;
        this.defaultStatus = Arrays.copyOf(status, STATUS_LENGTH);
        this.status = defaultStatus.clone();
        Plugs.init(this);
    }

    /** One answer: the header error code and the body. */
    public static final class Reply {
        public final int err;
        public final byte[] body;

        Reply(int err, byte[] body) {
            this.err = err;
            this.body = body;
        }
    }

    static Reply ok(byte[] body) {
        return new Reply(ERR_OK, body);
    }

    static Reply error(int err) {
        return new Reply(err, new byte[0]);
    }

    // ------------------------------------------------------------------ state, for the stand-ins and tests

    public synchronized String getName() {
        return name;
    }

    public synchronized int getResetVersion() {
        return resetVersion;
    }

    /** The water heater's settings (main type 6), made on first use and dropped by a reset. */
    public synchronized WaterHeater waterHeater() {
        if (waterHeater == null) {
            waterHeater = new WaterHeater();
        }
        return waterHeater;
    }

    /** A copy of the 32-byte work status. */
    public synchronized byte[] getStatus() {
        return status.clone();
    }

    public byte[] getProductAttribute() {
        return productAttribute.clone();
    }

    /**
     * Switch state of a channel in the model's terms: the byte the app reads as switchData[index]
     * (plug, switch, fan, lamp controller) or, for a light, 1 when on.
     */
    public synchronized int getSwitch(int index) {
        if (mainType == 8) {
            return status[0] == 1 ? 1 : 0;
        }
        return status[1 + index];
    }

    public synchronized Map<Integer, byte[]> getParams() {
        return new LinkedHashMap<>(params);
    }

    public boolean isCloudOnline() {
        return cloudOnline;
    }

    /** Whether the cloud sees the device as online (serverState 1) and relays commands to it. */
    public void setCloudOnline(boolean online) {
        cloudOnline = online;
    }

    public boolean isLanVisible() {
        return lanVisible;
    }

    /** Whether the device announces itself over UDP (and so is reached over the LAN by the app). */
    public void setLanVisible(boolean visible) {
        lanVisible = visible;
    }

    void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    void changed() {
        if (mainType == 8) LightTimings.reportState(this);
        Runnable listener = changeListener;
        if (listener != null) {
            listener.run();
        }
    }

    /** Keeps a scene or automation task from the cloud, with its delay in seconds (a null content drops it). */
    public void putTask(int id, int delay, int actionType, byte[] content) {
        DeviceTasks.put(this, id, delay, actionType, content);
    }

    /** The password that goes with a user type (1 admin, otherwise normal). */
    public String passwordFor(int userType) {
        return userType == 1 ? adminPassword : normalPassword;
    }

    /** Number of switch channels of a plug, multi-way switch or lamp controller. */
    private int channels() {
        if (mainType == 13) {
            return Math.max(1, status[26] & 0xff);
        }
        return Math.max(1, productAttribute[0] & 0xff);
    }

    // ------------------------------------------------------------------ LAN login

    /**
     * The 0x00A1 check: the first two bytes of auth are CRC16(uid4 ‖ challenge32
     * ‖ password), little-endian, with the password of the user type.
     */
    boolean checkLogin(int uid, byte[] challenge, byte[] auth, int userType) {
        if (challenge == null || auth.length < 2) {
            return false;
        }
        byte[] uidBytes = new byte[4];
        new BytesIO(uidBytes).put(uid);
        byte[] data = AbstractDatagramFactory.addCMD(uidBytes, challenge, Frames.utf8(passwordFor(userType)));
        short crc = CrcUtils.calCrc16(data, data.length, CrcUtils.CRC_FIRST_DATA);
        return auth[0] == (byte) crc && auth[1] == (byte) (crc >> 8);
    }

    /** The plain password of a 2.50 login (SPlug types) against either password. */
    boolean checkPlainPassword(String password) {
        return password != null && (password.equals(adminPassword) || password.equals(normalPassword));
    }

    /**
     * Body of a successful 0x00A1 reply, as C0x00A1Parser reads it: 54 bytes of device information
     * (resetVer16 name32 main sub ip4 mac6 prodAttr8), then len16 and the work status.
     */
    synchronized byte[] loginReply(String ip) {
        byte[] body = new byte[54 + 2 + STATUS_LENGTH];
        new BytesIO(body).put((short) resetVersion).put(name, 32).put((byte) mainType).put((byte) subType)
                .put(AbstractDatagramFactory.getIpBytes(ip)).put(macBytes()).put(productAttribute)
                .put((short) STATUS_LENGTH).put(status);
        return body;
    }

    byte[] macBytes() {
        byte[] bytes = com.dalvevio.common.ByteUtils.getMacBytes(mac);
        return bytes == null ? new byte[6] : bytes;
    }

    // ------------------------------------------------------------------ UDP

    /**
     * The 0x0002 status frame (v3 layout): resetVer16 name32 main sub safetyRank
     * ip4 mac6 prodAttr8 workPattern apSsid32 configStatus32 len16 status; relation id = device id.
     */
    synchronized byte[] announceFrame(String ip) {
        byte[] body = new byte[94 + STATUS_LENGTH];
        new BytesIO(body).put((short) resetVersion).put(name, 32).put((byte) mainType).put((byte) subType)
                .put(DefaultParams.safetyRank(this)).put(AbstractDatagramFactory.getIpBytes(ip)).put(macBytes()).put(productAttribute)
                .put((byte) 2).put(apSsid(), 32).put(0).put((short) STATUS_LENGTH).put(status);
        return Frames.encode(0x0002, (short) 0, true, 0, 0, didBytes(), body, null);
    }

    String apSsid() {
        return "Dalvevio_" + Integer.toHexString(did);
    }

    byte[] didBytes() {
        byte[] bytes = new byte[6];
        new BytesIO(bytes).put(did);
        return bytes;
    }

    // ------------------------------------------------------------------ commands

    /**
     * Answers one command addressed to this device (over the LAN after login, or relayed by the
     * cloud). Commands other than 0x0301 carry did4 uid4 aes(password)32 first; a password that is
     * neither the admin nor the normal password gets ERR_AUTH.
     */
    public Reply handle(int cmd, byte[] body) {
        Reply reply;
        boolean changed = false;
        synchronized (this) {
            if (cmd == 0x0301) {
                return ok(stateReply());
            }
            if (WorkTypes.handles(cmd)) {
                return WorkTypes.handle(this, cmd, body);
            }
            String password = Frames.devicePassword(body, 8);
            if (!checkPlainPassword(password)) {
                return error(ERR_AUTH);
            }
            switch (cmd) {
                case 0x0201:
                    if (body.length < 43) {
                        return error(ERR_UNSUPPORTED);
                    }
                    int sub = body[40] & 0xff;
                    int length = Math.min(Frames.uint16(body, 41), body.length - 43);
                    byte[] data = Arrays.copyOfRange(body, 43, 43 + length);
                    byte[] before = status.clone();
                    int uid = Frames.int32(body, 4);
                    Reply plug = Plugs.control(this, sub, data);
                    if (plug != null) {
                        reply = plug;
                    } else if (mainType == 2) {
                        reply = Feeder.control(this, uid, sub, data);
                    } else if (mainType == 5) {
                        reply = Cooker.of(this).control(sub, data, uid, () -> control(sub, data));
                    } else if (mainType == 13 && sub != 0x01) {
                        reply = Splc.of(this).control(sub, data, Arrays.copyOfRange(body, 4, 8));
                    } else {
                        reply = PlugTimings.control(this, sub, data, uid);
                    }
                    Plugs.meter(this);
                    changed = !Arrays.equals(before, status);
                    break;
                case 0x0202:
                    name = Frames.text(body, 40, 32);
                    reply = ok(new byte[0]);
                    changed = true;
                    break;
                case 0x0E01:
                    reply = writeParams(body);
                    changed = mainType == 5 && Cooker.of(this).paramsWritten();
                    break;
                case 0x0E02:
                    if (mainType == 2) {
                        Feeder.beforeRead(this);
                    }
                    reply = readParams(body);
                    break;
                case 0x0F11:
                    resetVersion++;
                    name = defaultName;
                    status = defaultStatus.clone();
                    params.clear();
                    automations.clear();
                    waterHeater = null;
                    Plugs.init(this);
                    reply = ok(new byte[0]);
                    changed = true;
                    break;
                case 0x0209: {
                    // reply: did4 taskType1 taskId4 result1 (C0x0209Parser, 0 = done)
                    lastTaskId = Frames.int32(body, 41);
                    byte[] old = status.clone();
                    boolean done = DeviceTasks.run(this, lastTaskId);
                    changed = !Arrays.equals(old, status);
                    byte[] out = new byte[10];
                    new BytesIO(out).put(did).put(body[40]).put(lastTaskId).put((byte) (done ? 0 : 1));
                    reply = ok(out);
                    break;
                }
                case 0x020A: {
                    // reply: did4 automationId4 enabled1 (C0x020AParser, 1 = enabled)
                    int automationId = Frames.int32(body, 40);
                    boolean enable = body[44] != 0;
                    automations.put(automationId, enable);
                    byte[] out = new byte[9];
                    new BytesIO(out).put(did).put(automationId).put((byte) (enable ? 1 : 0));
                    reply = ok(out);
                    break;
                }
                default:
                    reply = error(ERR_UNSUPPORTED);
            }
        }
        if (changed) {
            changed();
        }
        return reply;
    }

    /** 0x0301 reply: name32 state1 (1 = online) len16 status, as C0x0301Parser reads it. */
    private byte[] stateReply() {
        byte[] out = new byte[35 + STATUS_LENGTH];
        new BytesIO(out).put(name, 32).put((byte) 1).put((short) STATUS_LENGTH).put(status);
        return out;
    }

    /**
     * 0x0201 sub-command 01 of each type (the factories' build0x0201_0x01 bodies); the reply starts
     * sub, result (0 = done) as the C0x0201_01Parser classes read it.
     */
    Reply control(int sub, byte[] data) {
        if (mainType == 6 && sub != 0x01) {
            return waterHeater().control(status, sub, data);
        }
        if (mainType == 8 && LightTimings.handles(sub)) {
            return LightTimings.control(this, sub, data);
        }
        if (sub != 0x01) {
            Reply extra = mainType == 8 ? Lights.control(this, sub, data) : null;
            return extra != null ? extra : error(ERR_UNSUPPORTED);
        }
        switch (mainType) {
            case 1:
            case 3:
            case 13:
                // data: channel (0 = all), state; status: wifi, switch[8] (switch[0] = any on)
                if (data.length < 2) {
                    return error(ERR_UNSUPPORTED);
                }
                setChannel(data[0] & 0xff, data[1]);
                return ok(new byte[]{(byte) sub, 0});
            case 11:
                // data: gear, switch; status: wifi, switch[0] = on/off, switch[1] = gear
                if (data.length < 2) {
                    return error(ERR_UNSUPPORTED);
                }
                status[1] = data[1];
                if (data[0] != 0) {
                    status[2] = data[0];
                }
                return ok(new byte[]{(byte) sub, 0});
            case 8:
                // data: switch (1 on, 2 off, 0xFF keep), RGBWT10, specialWay; status: switch RGBWT10 specialWay delay2 wifi
                if (data.length < 12) {
                    return error(ERR_UNSUPPORTED);
                }
                if (data[0] == 1 || data[0] == 2) {
                    status[0] = data[0];
                }
                System.arraycopy(data, 1, status, 1, 11);
                return ok(new byte[]{(byte) sub, 0});
            case 5: {
                // data: heatingStatus1 recipe4 temp2 duration2 keepWarm1 cookType1;
                // status: wifi heatingStatus recipe4 temp2 duration2 current2 remain2 display1 keepWarm1 cookType1
                if (data.length < 11) {
                    return error(ERR_UNSUPPORTED);
                }
                BytesIO in = new BytesIO(data);
                byte heating = in.get();
                int recipe = in.getInt();
                short temperature = in.getShort();
                short duration = in.getShort();
                byte keepWarm = in.get();
                byte cookType = in.get();
                BytesIO out = new BytesIO(status);
                out.get();
                out.put(heating).put(recipe).put(temperature).put(duration);
                out.getShort();
                out.put(duration);
                out.get();
                out.put(keepWarm).put(cookType);
                // reply: sub result len16, then serial4 and the status without the wifi byte (C0x0201_01Parser of cooker)
                byte[] reply = new byte[4 + 20];
                new BytesIO(reply).put((byte) sub).put((byte) 0).put((short) 20).put(++cookSerial)
                        .put(Arrays.copyOfRange(status, 1, 17));
                return ok(reply);
            }
            case 6: {
                // query the pump: reply sub result len16 pumpState (relay bit 0 of the status)
                return ok(new byte[]{(byte) sub, 0, 1, 0, (byte) (status[3] & 1)});
            }
            default:
                return error(ERR_UNSUPPORTED);
        }
    }

    /** Channel 0 sets every channel; channel i sets that one, and switch[0] is then "any on". */
    private void setChannel(int channel, byte state) {
        int channels = channels();
        if (channel == 0) {
            for (int i = 0; i <= Math.min(channels, 7); i++) {
                status[1 + i] = state;
            }
            return;
        }
        if (channel > 7) {
            return;
        }
        status[1 + channel] = state;
        byte any = 0;
        for (int i = 1; i <= Math.min(channels, 7); i++) {
            if (status[1 + i] != 0) {
                any = 1;
            }
        }
        status[1] = any;
    }

    /** 0x0E01: did uid pwd32 n16 ids[n] lens[n] values; stores each value under its id. */
    private Reply writeParams(byte[] body) {
        BytesIO in = new BytesIO(body);
        in.getBytes(40);
        int count = in.getShort() & 0xffff;
        int[] ids = new int[count];
        int[] lengths = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = in.getShort() & 0xffff;
        }
        for (int i = 0; i < count; i++) {
            lengths[i] = in.getShort() & 0xffff;
        }
        for (int i = 0; i < count; i++) {
            params.put(ids[i], in.getBytes(lengths[i]));
        }
        return ok(new byte[0]);
    }

    /** 0x0E02: did uid pwd32 n16 ids[n]; reply n16 ids[n] lens[n] values (an unknown id has length 0). */
    private Reply readParams(byte[] body) {
        DefaultParams.fill(this);
        BytesIO in = new BytesIO(body);
        in.getBytes(40);
        int count = in.getShort() & 0xffff;
        int[] ids = new int[count];
        int size = 2 + 4 * count;
        for (int i = 0; i < count; i++) {
            ids[i] = in.getShort() & 0xffff;
            byte[] value = params.get(ids[i]);
            size += value == null ? 0 : value.length;
        }
        byte[] out = new byte[size];
        BytesIO io = new BytesIO(out);
        io.put((short) count);
        for (int id : ids) {
            io.put((short) id);
        }
        for (int id : ids) {
            byte[] value = params.get(id);
            io.put((short) (value == null ? 0 : value.length));
        }
        for (int id : ids) {
            io.put(params.get(id));
        }
        return ok(out);
    }

    @Override
    public String toString() {
        return String.format("DID %d type %d/%d \"%s\" admin password %s", did, mainType, subType, getName(), adminPassword);
    }
}
