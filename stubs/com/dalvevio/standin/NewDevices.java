/*
 * Stand-in for a device that no account has added yet: a plug on the LAN that announces itself with
 * 0x0002 like the others (Devices), but is in no account's device list until the app adds it. Over
 * TCP it answers 0x00A7 (ConfigGetDevicePasswordTask, protocol.md §4.4): the first user to ask
 * becomes its administrator and gets both passwords, later users get the normal one. The app then
 * uploads the device (0x1204) and the cloud lists it for that account.
 */
package com.dalvevio.standin;

import com.dalvevio.common.AESUtils;
import com.dalvevio.common.BytesIO;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class NewDevices {
    /** The unbound plug's device id. */
    public static final int PLUG = 10009;

    private static final Device plug = new Device(PLUG, 1, 1, "02:00:00:01:00:09", new byte[]{1}, "New plug",
            "plug1009", "user1009", new byte[]{80});
    /** The uid of the device's administrator, 0 while nobody has added it. */
    private static int owner;
    private static byte[] authCode;

    private NewDevices() {
    }

    /** The unbound device of this did, or null (Devices.get). */
    static Device get(int did) {
        return did == PLUG ? plug : null;
    }

    /** The known devices and the unbound one, for the LAN announcements. */
    static Collection<Device> withNew(Collection<Device> known) {
        List<Device> all = new java.util.ArrayList<>(known);
        all.add(plug);
        return all;
    }

    /** The commands that name no device and go to the unbound one. */
    static boolean handles(int cmd) {
        return cmd == 0x00A7 || cmd == 0x00B7;
    }

    /** The administrator's uid, 0 while nobody has added the device. */
    public static synchronized int owner() {
        return owner;
    }

    /**
     * 0x00A7/0x00B7 request uid4; reply userType1 aes(admin)32 aes(normal)32 auth32 (the admin field
     * empty for a normal user).
     */
    static synchronized byte[] answer(int cmd, byte[] body) {
        int uid = body.length >= 4 ? Frames.int32(body, 0) : 0;
        if (owner == 0) {
            owner = uid;
            authCode = Frames.random(32);
        }
        boolean admin = owner == uid;
        byte[] out = new byte[1 + 32 * 3];
        new BytesIO(out).put((byte) (admin ? 1 : 2))
                .put(admin ? AESUtils.encryptAES(plug.adminPassword) : new byte[32])
                .put(AESUtils.encryptAES(plug.normalPassword)).put(Arrays.copyOf(authCode, 32));
        return out;
    }
}
