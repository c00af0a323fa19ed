/*
 * Stand-in for the cloud's records of IR appliances (the remotes an IR plug drives), for running
 * the app on this machine: 0x1531 list a plug's appliances, 0x1532 add one with a library code
 * set, 0x1533 add one with a learnt code set, 0x1534 rename, 0x1535 change the code set, 0x1536
 * delete (ServerDatagramFactory bodies; replies as DataParser0x1531-0x1536 read them). Each
 * account may only touch the appliances of its own plugs.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class CloudIr {
    /** A plug that is not the account's, or an appliance that is not there. */
    public static final int ERR_NOT_FOUND = 21;
    /** Learnt code sets get ids from here, apart from the library's. */
    static final int FIRST_LEARNT_CODE_SET = 900001;

    /** One appliance as the cloud keeps it. */
    public static final class Appliance {
        public final int id;
        public final int did;
        public int type;
        public String name;
        public String brand;
        public String model;
        public String controller;
        public int codeSetId;
        public String codeSetVersion;
        /** The learnt keys' pulses as the app sent them (0x1533/0x1535), or null for a library code set. */
        public String learntCodeSet;

        Appliance(int id, int did) {
            this.id = id;
            this.did = did;
        }
    }

    private final Map<Integer, Appliance> appliances = new LinkedHashMap<>();
    private int nextId = 1;
    private int nextCodeSet = FIRST_LEARNT_CODE_SET;

    private static final Map<CloudServer, CloudIr> CLOUDS = Collections.synchronizedMap(new WeakHashMap<CloudServer, CloudIr>());

    public static CloudIr of(CloudServer cloud) {
        synchronized (CLOUDS) {
            CloudIr ir = CLOUDS.get(cloud);
            if (ir == null) {
                ir = new CloudIr();
                CLOUDS.put(cloud, ir);
            }
            return ir;
        }
    }

    /** The reply to one of 0x1531-0x1536 from account, or null for any other command. */
    static Device.Reply answer(CloudServer cloud, CloudServer.Account account, int cmd, byte[] body) {
        if (cmd < 0x1531 || cmd > 0x1536) {
            return null;
        }
        return of(cloud).handle(account.getDeviceIds(), cmd, body);
    }

    private synchronized Device.Reply handle(List<Integer> plugs, int cmd, byte[] body) {
        if (body.length < 8) {
            return Device.error(CloudServer.ERR_UNSUPPORTED);
        }
        BytesIO in = new BytesIO(body);
        in.getInt();
        int did = in.getInt();
        if (!plugs.contains(did)) {
            return Device.error(ERR_NOT_FOUND);
        }
        if (cmd == 0x1531) {
            return Device.ok(list(did));
        }
        int id = in.getInt();
        Appliance appliance = appliances.get(id);
        if (cmd != 0x1532 && cmd != 0x1533 && (appliance == null || appliance.did != did)) {
            return Device.error(ERR_NOT_FOUND);
        }
        switch (cmd) {
            case 0x1532:
            case 0x1533: {
                // uid did id type2 name32 brand32 model32 controller32, then codeSet4 version14 or the learnt set
                appliance = new Appliance(nextId++, did);
                appliance.type = in.getShort();
                names(appliance, in);
                if (cmd == 0x1532) {
                    appliance.codeSetId = in.getInt();
                    appliance.codeSetVersion = in.getString(14);
                } else {
                    appliance.codeSetId = nextCodeSet++;
                    appliance.codeSetVersion = "";
                    appliance.learntCodeSet = learnt(in);
                }
                appliances.put(appliance.id, appliance);
                byte[] out = new byte[cmd == 0x1532 ? 4 : 8];
                BytesIO io = new BytesIO(out).put(appliance.id);
                if (cmd == 0x1533) {
                    io.put(appliance.codeSetId);
                }
                return Device.ok(out);
            }
            case 0x1534:
                names(appliance, in);
                return Device.ok(new byte[0]);
            case 0x1535:
                appliance.codeSetId = in.getInt();
                appliance.learntCodeSet = learnt(in);
                return Device.ok(new byte[0]);
            default:
                appliances.remove(id);
                return Device.ok(new byte[0]);
        }
    }

    private static void names(Appliance appliance, BytesIO in) {
        appliance.name = in.getString(32).trim();
        appliance.brand = in.getString(32).trim();
        appliance.model = in.getString(32).trim();
        appliance.controller = in.getString(32).trim();
    }

    /** combination2 reverse2 keyCount2 len2 originalCodeSet. */
    private static String learnt(BytesIO in) {
        in.getShort();
        in.getShort();
        in.getShort();
        int length = in.getShort() & 0xffff;
        return new String(in.getBytes(length), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** n16, then id4 type2 model32 brand32 name32 codeSet4 version14 for each appliance of the plug. */
    private byte[] list(int did) {
        List<Appliance> found = new ArrayList<>();
        for (Appliance appliance : appliances.values()) {
            if (appliance.did == did) {
                found.add(appliance);
            }
        }
        byte[] out = new byte[2 + found.size() * (4 + 2 + 32 * 3 + 4 + 14)];
        BytesIO io = new BytesIO(out).put((short) found.size());
        for (Appliance a : found) {
            io.put(a.id).put((short) a.type).put(a.model, 32).put(a.brand, 32).put(a.name, 32).put(a.codeSetId)
                    .put(a.codeSetVersion, 14);
        }
        return out;
    }

    // ------------------------------------------------------------------ for tests

    /** The appliances of a plug, in the order they were added. */
    public synchronized List<Appliance> appliances(int did) {
        List<Appliance> found = new ArrayList<>();
        for (Appliance appliance : appliances.values()) {
            if (appliance.did == did) {
                found.add(appliance);
            }
        }
        return found;
    }
}
