/*
 * Stand-in for the cloud's users of a device (0x1305 list, 0x1302 the administrator removes users
 * from a device): the users are the accounts bound to the device, read from and changed in the
 * cloud's accounts.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.util.ArrayList;
import java.util.List;

final class CloudDeviceUsers {
    /** Removing users from a device needs its administrator. */
    static final int ERR_NOT_ADMIN = 0x27;

    private CloudDeviceUsers() {
    }

    static boolean handles(int cmd) {
        return cmd == 0x1305 || cmd == 0x1302;
    }

    /**
     * 0x1305 did4; reply n1 n × (uid4 nick32 head32 state1), state 1 for the administrator. 0x1302
     * uid4 did4 n1 n × uid4; reply empty.
     */
    static Device.Reply answer(CloudServer cloud, CloudServer.Account me, int cmd, byte[] body) {
        if (cmd == 0x1305) {
            int did = body.length >= 4 ? Frames.int32(body, 0) : 0;
            if (me.userType(did) == 0) {
                return new Device.Reply(CloudServer.ERR_DEVICE_OFFLINE, new byte[0]);
            }
            List<CloudServer.Account> users = new ArrayList<>();
            for (CloudServer.Account each : cloud.accounts()) {
                if (each.userType(did) != 0) {
                    users.add(each);
                }
            }
            byte[] out = new byte[1 + 69 * users.size()];
            BytesIO io = new BytesIO(out).put((byte) users.size());
            for (CloudServer.Account each : users) {
                io.put(each.uid).put(each.name, 32).put("", 32).put((byte) (each.userType(did) == 1 ? 1 : 0));
            }
            return new Device.Reply(0, out);
        }
        int did = body.length >= 9 ? Frames.int32(body, 4) : 0;
        if (me.userType(did) != 1) {
            return new Device.Reply(ERR_NOT_ADMIN, new byte[0]);
        }
        int n = body[8] & 0xff;
        for (int i = 0; i < n && 9 + 4 * i + 4 <= body.length; i++) {
            CloudServer.Account user = cloud.findAccount(Frames.int32(body, 9 + 4 * i));
            if (user != null && user != me) {
                user.unbind(did);
            }
        }
        return new Device.Reply(0, new byte[0]);
    }
}
