/*
 * Stand-in for what plugs, multi-way switches, the Wi-Fi repeater plug and the fan do beyond the
 * generic switch of Device, for running the app on this machine: the power meter (power, voltage
 * and current in the work status, from the load of each way that is on, or of the fan's gear),
 * the repeater's own Wi-Fi, its uplink router and its clients (0x0201 sub-commands 09, 0A, 0B and
 * the parameters the app reads with 0x0E02), and the names of a multi-way switch's ways that the
 * cloud keeps (0x1541 query, 0x1542 update).
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;
import com.dalvevio.data.assembly.AbstractDatagramFactory;

import java.util.Map;
import java.util.WeakHashMap;

final class Plugs {
    static final int ROUTER_SSID = 1537;
    static final int ROUTER_PWD = 1539;
    static final int AP_SSID = 2049;
    static final int AP_PWD = 2050;
    static final int AP_HIDDEN = 2053;
    static final int ADMIN_PWD = 2308;
    static final int NORMAL_PWD = 2309;
    static final int SIGNAL = 3085;
    static final int CLIENT_COUNT = 3086;
    static final int ROUTER_LINKED = 3087;

    /** Mains voltage in thousandths of a volt, as the work status carries it. */
    static final int VOLTAGE = 220000;

    /** Ways' names of each multi-way switch, as the cloud keeps them (index 0 = way 1). */
    private static final Map<Device, String[]> WAY_NAMES = new WeakHashMap<>();

    private Plugs() {
    }

    private static boolean isPlug(Device device) {
        return device.mainType == 1 || device.mainType == 3;
    }

    private static boolean isRepeater(Device device) {
        return isPlug(device) && device.getProductAttribute()[3] == 1;
    }

    /** Number of ways of a plug or switch (product attribute 0; 0 and 1 are one outlet). */
    static int ways(Device device) {
        return Math.min(7, Math.max(1, device.getProductAttribute()[0] & 0xff));
    }

    /**
     * Settings a device holds from the start (and again after a reset): the repeater's own Wi-Fi,
     * no router, the device passwords, and the clients that joined its Wi-Fi.
     */
    static void init(Device device) {
        if (!isRepeater(device)) {
            return;
        }
        device.params.put(AP_SSID, Frames.utf8(device.apSsid()));
        device.params.put(AP_PWD, Frames.utf8("repeat" + device.did));
        device.params.put(AP_HIDDEN, new byte[]{0});
        device.params.put(ROUTER_SSID, new byte[0]);
        device.params.put(ROUTER_PWD, new byte[0]);
        device.params.put(ROUTER_LINKED, new byte[]{0});
        device.params.put(ADMIN_PWD, Frames.utf8(device.adminPassword));
        device.params.put(NORMAL_PWD, Frames.utf8(device.normalPassword));
        device.params.put(SIGNAL, shortBytes(0));
        device.params.put(CLIENT_COUNT, new byte[]{(byte) clients(device).length});
    }

    /**
     * The clients on the repeater's Wi-Fi, each MAC ‖ IP, from the device's MAC: one client per
     * way of the device plus one (the phone).
     */
    private static String[][] clients(Device device) {
        String[][] clients = new String[ways(device) + 1][];
        String prefix = device.mac.substring(0, device.mac.length() - 2);
        for (int i = 0; i < clients.length; i++) {
            clients[i] = new String[]{prefix + String.format("%02x", 0x10 + i), "10.10.10." + (100 + i),
                    i == 0 ? "phone" : "client " + i};
        }
        return clients;
    }

    private static byte[] shortBytes(int value) {
        byte[] bytes = new byte[2];
        new BytesIO(bytes).put((short) value);
        return bytes;
    }

    /**
     * After each command: the meter of a plug (power 4, voltage 4, current 4 after wifi and the
     * eight switch bytes) follows the ways that are on, each with its own load; a fan's follows its
     * gear while it runs. Powers are in thousandths of a watt, currents in thousandths of an amp.
     */
    static void meter(Device device) {
        int power = 0;
        if (isPlug(device)) {
            if (device.getProductAttribute()[1] == 1) {
                return;// no meter
            }
            int ways = ways(device);
            for (int way = 1; way <= ways; way++) {
                boolean on = ways == 1 ? device.status[1] != 0 : device.status[1 + way] != 0;
                if (on) {
                    power += 40000 + 20500 * way;
                }
            }
        } else if (device.mainType == 11) {
            if (device.status[1] != 0) {
                power = 8000 + 6250 * (device.status[2] & 0xff);
            }
        } else {
            return;
        }
        int current = power == 0 ? 0 : (int) (1000L * power / VOLTAGE);
        BytesIO io = new BytesIO(device.status);
        io.getBytes(9);
        io.put(power).put(power == 0 ? 0 : VOLTAGE).put(current);
    }

    /**
     * 0x0201 sub-commands of the repeater plug (PlugDeviceDatagramFactory): 09 lists the clients
     * (sub result len16 count, then mac6 ip4 name32 each, C0x0201_09Parser), 0A sets the own Wi-Fi
     * (ssid32 aes(password)32 hidden roaming), 0B the router to join (ssid32 aes(password)32).
     * Returns null for a sub-command or device that is not the repeater's.
     */
    static Device.Reply control(Device device, int sub, byte[] data) {
        if (!isRepeater(device)) {
            return null;
        }
        switch (sub) {
            case 0x09: {
                String[][] clients = clients(device);
                byte[] reply = new byte[5 + 42 * clients.length];
                BytesIO io = new BytesIO(reply);
                io.put((byte) sub).put((byte) 0).put((short) (1 + 42 * clients.length)).put((byte) clients.length);
                for (String[] client : clients) {
                    io.put(com.dalvevio.common.ByteUtils.getMacBytes(client[0]))
                            .put(AbstractDatagramFactory.getIpBytes(client[1])).put(client[2], 32);
                }
                return Device.ok(reply);
            }
            case 0x0A: {
                if (data.length < 66) {
                    return Device.error(Device.ERR_UNSUPPORTED);
                }
                String ssid = Frames.text(data, 0, 32).trim();
                String password = Frames.devicePassword(data, 32);
                if (ssid.isEmpty() || password == null) {
                    return Device.ok(new byte[]{(byte) sub, 1});
                }
                device.params.put(AP_SSID, Frames.utf8(ssid));
                device.params.put(AP_PWD, Frames.utf8(password));
                device.params.put(AP_HIDDEN, new byte[]{data[64]});
                return Device.ok(new byte[]{(byte) sub, 0});
            }
            case 0x0B: {
                if (data.length < 64) {
                    return Device.error(Device.ERR_UNSUPPORTED);
                }
                String ssid = Frames.text(data, 0, 32).trim();
                String password = Frames.devicePassword(data, 32);
                device.params.put(ROUTER_SSID, Frames.utf8(ssid));
                device.params.put(ROUTER_PWD, Frames.utf8(password == null ? "" : password));
                // joined once it has a router to join; the signal is the device's own Wi-Fi level
                device.params.put(ROUTER_LINKED, new byte[]{(byte) (ssid.isEmpty() ? 0 : 1)});
                device.params.put(SIGNAL, shortBytes(ssid.isEmpty() ? 0 : device.status[0]));
                return Device.ok(new byte[]{(byte) sub, 0});
            }
            default:
                return null;
        }
    }

    /**
     * The cloud's 0x1541 (uid4 did4: the ways' names; reply n16, then applianceId4 id16 type16
     * name32 per way) and 0x1542 (uid4 did4 n16 and those rows: new names, matched by way id).
     * A device that is no multi-way switch has no ways.
     */
    static byte[] wayNames(Device device, int cmd, byte[] body) {
        if (device == null || !isPlug(device) || ways(device) < 2) {
            return new byte[2];
        }
        synchronized (WAY_NAMES) {
            String[] names = WAY_NAMES.get(device);
            if (names == null) {
                names = new String[ways(device)];
                for (int i = 0; i < names.length; i++) {
                    names[i] = device.getName() + " " + (i + 1);
                }
                WAY_NAMES.put(device, names);
            }
            if (cmd == 0x1542) {
                BytesIO in = new BytesIO(body);
                in.getBytes(8);
                int count = in.getShort() & 0xffff;
                for (int i = 0; i < count; i++) {
                    in.getInt();
                    int way = in.getShort();
                    in.getShort();
                    String name = Frames.text(in.getBytes(32), 0, 32).trim();
                    if (way >= 1 && way <= names.length && !name.isEmpty()) {
                        names[way - 1] = name;
                    }
                }
                return new byte[0];
            }
            byte[] out = new byte[2 + 40 * names.length];
            BytesIO io = new BytesIO(out);
            io.put((short) names.length);
            for (int i = 0; i < names.length; i++) {
                io.put(device.did * 10 + i + 1).put((short) (i + 1)).put((short) 0).put(names[i], 32);
            }
            return out;
        }
    }
}
