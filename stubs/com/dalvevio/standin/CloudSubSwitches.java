/*
 * Stand-in for the cloud's names of a multi-way switch's sub-switches ("virtual" appliances,
 * 0x1541 list, 0x1542 update): one entry per channel of the device (productAttribute[0]), named
 * "<device name> <n>" until the app renames it. Answers are computed from the request and this state.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CloudSubSwitches {
    /** A device that is not the account's. */
    public static final int ERR_NOT_YOUR_DEVICE = 0x25;
    /** An update naming a sub-switch the device does not have, or with an empty name. */
    public static final int ERR_BAD_ENTRY = 0x26;

    /** One sub-switch: applianceID4 id2 type2 name32 on the wire. */
    public static final class SubSwitch {
        public final int applianceId;
        public final int id;
        public final int type;
        public String name;

        SubSwitch(int applianceId, int id, int type, String name) {
            this.applianceId = applianceId;
            this.id = id;
            this.type = type;
            this.name = name;
        }
    }

    private final Map<Integer, List<SubSwitch>> byDevice = new HashMap<>();

    static boolean handles(int cmd) {
        return cmd == 0x1541 || cmd == 0x1542;
    }

    /** The device's sub-switches, created on first use. */
    public synchronized List<SubSwitch> of(Device device) {
        List<SubSwitch> list = byDevice.get(device.did);
        if (list == null) {
            list = new ArrayList<>();
            int channels = Math.max(1, device.getProductAttribute()[0] & 0xff);
            for (int i = 1; i <= channels; i++) {
                list.add(new SubSwitch(device.did * 10 + i, i, 1, device.getName() + " " + i));
            }
            byDevice.put(device.did, list);
        }
        return list;
    }

    /** 0x1541 uid4 did4, reply n16 n × entry; 0x1542 uid4 did4 n16 n × entry, reply empty. */
    synchronized Device.Reply answer(Collection<Integer> dids, Devices devices, int cmd, byte[] body) {
        int did = body.length >= 8 ? Frames.int32(body, 4) : 0;
        Device device = devices.get(did);
        if (device == null || !dids.contains(did)) {
            return new Device.Reply(ERR_NOT_YOUR_DEVICE, new byte[0]);
        }
        List<SubSwitch> list = of(device);
        if (cmd == 0x1541) {
            byte[] out = new byte[2 + list.size() * 40];
            BytesIO io = new BytesIO(out).put((short) list.size());
            for (SubSwitch each : list) {
                io.put(each.applianceId).put((short) each.id).put((short) each.type).put(each.name, 32);
            }
            return new Device.Reply(0, out);
        }
        int n = body.length >= 10 ? Frames.uint16(body, 8) : 0;
        Map<Integer, String> names = new HashMap<>();
        for (int i = 0; i < n && 10 + 40 * i + 40 <= body.length; i++) {
            int at = 10 + 40 * i;
            String name = Frames.text(body, at + 8, 32).trim();
            SubSwitch known = null;
            for (SubSwitch each : list) {
                if (each.applianceId == Frames.int32(body, at) && each.id == Frames.uint16(body, at + 4)) {
                    known = each;
                }
            }
            if (known == null || name.isEmpty()) {
                return new Device.Reply(ERR_BAD_ENTRY, new byte[0]);
            }
            names.put(known.applianceId, name);
        }
        for (SubSwitch each : list) {
            if (names.containsKey(each.applianceId)) {
                each.name = names.get(each.applianceId);
            }
        }
        return new Device.Reply(0, new byte[0]);
    }
}
