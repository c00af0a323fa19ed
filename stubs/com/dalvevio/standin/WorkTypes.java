/*
 * Stand-in for a device's network work mode (LAN commands 0x00A5 query, 0x00A4 write): the mode
 * (1 AP, 2 STA, ...), its AP name and the router it joins, and the two passwords as the app sent
 * them (AES-encoded by the app, kept and returned as they came).
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

public final class WorkTypes {
    /** One device's work mode. */
    public static final class State {
        public int style = 2;
        public String apSsid;
        public byte[] apPassword = new byte[0];
        public String wifiSsid = "standin-router";
        public byte[] wifiPassword = new byte[0];
    }

    private static final Map<Device, State> STATES = new WeakHashMap<>();

    private WorkTypes() {
    }

    public static synchronized State state(Device device) {
        State state = STATES.get(device);
        if (state == null) {
            state = new State();
            state.apSsid = device.apSsid();
            STATES.put(device, state);
        }
        return state;
    }

    static boolean handles(int cmd) {
        return cmd == 0x00A4 || cmd == 0x00A5;
    }

    /**
     * 0x00A5 uid4; reply style1 apSsidLen1 apPwdLen1 wifiSsidLen1 wifiPwdLen1 then the four values
     * (C0x00A5Parser). 0x00A4 uid4 aes(password)32 style1 len0 len1 len2 apPassword wifiSsid
     * wifiPassword (build0x00A4); reply empty.
     */
    static Device.Reply handle(Device device, int cmd, byte[] body) {
        State state = state(device);
        synchronized (state) {
            if (cmd == 0x00A5) {
                byte[] ap = Frames.utf8(state.apSsid);
                byte[] wifi = Frames.utf8(state.wifiSsid);
                byte[] out = new byte[5 + ap.length + state.apPassword.length + wifi.length + state.wifiPassword.length];
                new BytesIO(out).put((byte) state.style).put((byte) ap.length).put((byte) state.apPassword.length)
                        .put((byte) wifi.length).put((byte) state.wifiPassword.length)
                        .put(ap).put(state.apPassword).put(wifi).put(state.wifiPassword);
                return Device.ok(out);
            }
            if (body.length < 40 || !device.checkPlainPassword(Frames.devicePassword(body, 4))) {
                return Device.error(Device.ERR_AUTH);
            }
            int l0 = body[37] & 0xff;
            int l1 = body[38] & 0xff;
            int l2 = body[39] & 0xff;
            if (body.length < 40 + l0 + l1 + l2) {
                return Device.error(Device.ERR_UNSUPPORTED);
            }
            state.style = body[36] & 0xff;
            state.apPassword = Arrays.copyOfRange(body, 40, 40 + l0);
            state.wifiSsid = Frames.text(body, 40 + l0, l1);
            state.wifiPassword = Arrays.copyOfRange(body, 40 + l0 + l1, 40 + l0 + l1 + l2);
            return Device.ok(new byte[0]);
        }
    }
}
