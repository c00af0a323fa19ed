/*
 * Stand-in for a device that no account has added yet: a plug on the LAN that announces itself with
 * 0x0002 like the others (Devices), but is in no account's device list until the app adds it:
 * - smartconfig: it listens for EsptouchTask's rows (UDP port 7001 on the address the setting
 *   "smartconfigAddress" gives), rebuilds the frame from them (8 + 6 bits a row, low bits first,
 *   XOR 92, CRC-16), takes the router name and password, and announces itself with 0x0001;
 * - 0x00A2/0x00B2 (ConfigInitialDeviceTask, APAutoInitialDeviceTask): it takes the administrator and
 *   normal passwords the app chose (and the router when the flag is set) and answers with its
 *   authentication code and its information;
 * - 0x00A7/0x00B7 (ConfigGetDevicePasswordTask): the first user to ask becomes its administrator and
 *   gets both passwords, later users get the normal one;
 * - over Bluetooth (bluetooth()): a read of its characteristic gives its 0x0001 frame, and a written
 *   0x00A9 (laid out as 0x00A2, always with the router) or 0x00A7 frame gets the same replies.
 * The app then uploads the device (0x1204) and the cloud lists it for that account.
 */
package com.dalvevio.standin;

import com.dalvevio.common.AESUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.smartconfig4.udp.CRC;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewDevices {
    /** The unbound plug's device id. */
    public static final int PLUG = 10009;
    /** The UDP port smartconfig rows are sent to (EsptouchTask.PORT). */
    public static final int SMARTCONFIG_PORT = 7001;

    private static Device plug = plug("plug1009", "user1009");
    /** The uid of the device's administrator, 0 while nobody has added it. */
    private static int owner;
    private static byte[] authCode = Frames.random(32);
    private static String routerSsid = "";
    private static String routerPassword = "";
    private static DatagramSocket smartconfig;

    private NewDevices() {
    }

    private static Device plug(String adminPassword, String normalPassword) {
        return new Device(PLUG, 1, 1, "02:00:00:01:00:09", new byte[]{1}, "New plug",
                adminPassword, normalPassword, new byte[]{80});
    }

    /** The unbound device of this did, or null (Devices.get). */
    static synchronized Device get(int did) {
        return did == PLUG ? plug : null;
    }

    /** The known devices and the unbound one, for the LAN announcements. */
    static synchronized Collection<Device> withNew(Collection<Device> known) {
        List<Device> all = new ArrayList<>(known);
        all.add(plug);
        return all;
    }

    /** The commands that name no device and go to the unbound one. */
    static boolean handles(int cmd) {
        return cmd == 0x00A7 || cmd == 0x00B7 || cmd == 0x00A2 || cmd == 0x00B2;
    }

    /** The administrator's uid, 0 while nobody has added the device. */
    public static synchronized int owner() {
        return owner;
    }

    /** The router the device was given: name and password. */
    public static synchronized String[] router() {
        return new String[]{routerSsid, routerPassword};
    }

    /** The reply frame to one of the commands handles() takes; ip is the device's address. */
    static synchronized byte[] reply(Frames.Frame frame, String ip) {
        byte[] body = frame.body;
        int uid = body.length >= 4 ? Frames.int32(body, 0) : 0;
        int cmd = frame.cmd();
        byte[] out;
        if (cmd == 0x00A2 || cmd == 0x00B2 || cmd == 0x00A9) {
            // uid4 aes(admin)32 aes(normal)32 ssid32 aes(routerPwd)32 flag1
            if (body.length < 133) {
                return Frames.encode(cmd, frame.serial(), false, Device.ERR_UNSUPPORTED, frame.header.getSession(),
                        plug.didBytes(), new byte[0], null);
            }
            plug = plug(Frames.devicePassword(body, 4), Frames.devicePassword(body, 36));
            owner = uid;
            authCode = Frames.random(32);
            if (body[132] != 0 || cmd == 0x00A9) {
                routerSsid = Frames.text(body, 68, 32).trim();
                routerPassword = Frames.devicePassword(body, 100);
            }
            byte[] info = Frames.decode(plug.announceFrame(ip)).body;
            out = new byte[32 + info.length];
            new BytesIO(out).put(authCode).put(info);
        } else {
            // 0x00A7: uid4; reply userType1 aes(admin)32 aes(normal)32 auth32
            if (owner == 0) {
                owner = uid;
            }
            boolean admin = owner == uid;
            out = new byte[1 + 32 * 3];
            new BytesIO(out).put((byte) (admin ? 1 : 2))
                    .put(admin ? AESUtils.encryptAES(plug.adminPassword) : new byte[32])
                    .put(AESUtils.encryptAES(plug.normalPassword)).put(authCode);
        }
        return Frames.encode(cmd, frame.serial(), false, 0, frame.header.getSession(), plug.didBytes(), out, null);
    }

    /** The 0x0001 frame a read of the Bluetooth characteristic gives. */
    public static synchronized byte[] bluetoothInfo() {
        return Frames.encode(0x0001, (short) 0, true, 0, 0, plug.didBytes(),
                Frames.decode(plug.announceFrame(StandIns.HOST)).body, null);
    }

    /** The reply to a frame written to the Bluetooth characteristic (0x00A9, 0x00A7), or null. */
    public static byte[] bluetooth(byte[] written) {
        Frames.Frame frame = Frames.decode(written);
        int cmd = frame == null ? 0 : frame.cmd();
        return cmd == 0x00A9 || cmd == 0x00A7 ? reply(frame, StandIns.HOST) : null;
    }

    /**
     * Listens for smartconfig rows (once per JVM); each complete round gives the router, and the
     * device announces with 0x0001 (work pattern 2, on the router) to udpHost:udpPort.
     */
    static synchronized void listen(final String host, final String udpHost, final int udpPort) {
        if (smartconfig != null) {
            return;
        }
        try {
            smartconfig = new DatagramSocket(SMARTCONFIG_PORT);
        } catch (IOException e) {
            Devices.log("smartconfig port busy: " + e);
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<Integer, int[]> rows = new HashMap<>();
                byte[] buffer = new byte[16];
                while (true) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        smartconfig.receive(packet);
                        if (packet.getLength() < 3) {
                            continue;
                        }
                        rows.put(buffer[0] & 0xff, new int[]{buffer[1] & 0xff, buffer[2] & 0x3f});
                        byte[] frame = smartconfigFrame(rows);
                        if (frame != null) {
                            rows.clear();
                            byte[] announce = configured(frame, host);
                            if (announce != null) {
                                smartconfig.send(new DatagramPacket(announce, announce.length,
                                        InetAddress.getByName(udpHost), udpPort));
                            }
                        }
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "standin-smartconfig");
        thread.setDaemon(true);
        thread.start();
    }

    /** The frame of a complete round (rows 0 and 1: byte and row counts, then the rows from 2), or null. */
    private static byte[] smartconfigFrame(Map<Integer, int[]> rows) {
        if (!rows.containsKey(0) || !rows.containsKey(1)) {
            return null;
        }
        int length = rows.get(0)[0];
        int count = rows.get(1)[0];
        byte[] data = new byte[length];
        int bit = 0;
        for (int i = 0; i < count; i++) {
            int[] row = rows.get(i + 2);
            if (row == null) {
                return null;
            }
            int value = row[0] | row[1] << 8;
            for (int b = 0; b < 14; b++, bit++) {
                if (bit / 8 < length && (value >> b & 1) != 0) {
                    data[bit / 8] |= (byte) (1 << bit % 8);
                }
            }
        }
        return data;
    }

    /**
     * Takes the router from a frame (XOR 92: len ssidLen pwdLen userLen 0 cmd ssid pwd user crc16)
     * and gives the 0x0001 announcement, or null when the frame does not check.
     */
    private static synchronized byte[] configured(byte[] frame, String host) {
        byte[] data = CRC.dalvevio_encrypt(frame, frame.length, (byte) 92);
        if (data.length < 8 || 6 + data[1] + data[2] + data[3] + 2 != data.length) {
            return null;
        }
        int crc = CRC.CalCrc16(Arrays.copyOf(data, data.length - 2), data.length - 2, (short) 4129) & 0xffff;
        if (crc != ((data[data.length - 2] & 0xff) << 8 | (data[data.length - 1] & 0xff))) {
            return null;
        }
        routerSsid = Frames.text(data, 6, data[1]);
        routerPassword = Frames.text(data, 6 + data[1], data[2]);
        Frames.Frame announce = Frames.decode(plug.announceFrame(host));
        return Frames.encode(0x0001, (short) 0, true, 0, 0, plug.didBytes(), announce.body, null);
    }
}
