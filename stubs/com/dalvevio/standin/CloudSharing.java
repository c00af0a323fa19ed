/*
 * Stand-in for the cloud's device sharing (0x1301) and the second account it shares with: the
 * sharer's devices (those it administers) are offered to the other account as a share message
 * (CloudMessages), which that account accepts or refuses. Every answer is computed from the request
 * and the cloud's accounts.
 */
package com.dalvevio.standin;

public final class CloudSharing {
    /** The second account: registered, without devices until something is shared with it. */
    public static final String SECOND_ACCOUNT = "13900139000";
    public static final String SECOND_PASSWORD = "standin456";
    /** The account to share with is not registered (DeviceShareActivity's message for 5). */
    public static final int ERR_NOT_REGISTERED = 5;
    public static final int ERR_SHARE_SELF = 6;
    /** A device the sharer does not administer. */
    public static final int ERR_NOT_ADMIN = 7;

    private CloudSharing() {
    }

    static boolean handles(int cmd) {
        return cmd == 0x1301;
    }

    /** Adds the second account, which owns no device. */
    static CloudServer.Account addSecondAccount(CloudServer cloud) {
        CloudServer.Account account = cloud.addAccount(SECOND_ACCOUNT, SECOND_PASSWORD);
        for (int did : account.getDeviceIds()) {
            account.unbind(did);
        }
        return account;
    }

    /** 0x1301 (build0x1301): uid4 accountType1 account32 n1 n×did4; the reply is empty. */
    static Device.Reply answer(CloudServer cloud, CloudServer.Account sharer, byte[] body) {
        String name = body.length >= 38 ? Frames.text(body, 5, 32).trim() : "";
        CloudServer.Account other = cloud.findAccount(name);
        if (other == null) {
            return new Device.Reply(ERR_NOT_REGISTERED, new byte[0]);
        }
        if (other == sharer) {
            return new Device.Reply(ERR_SHARE_SELF, new byte[0]);
        }
        int n = body[37] & 0xff;
        int[] dids = new int[n];
        for (int i = 0; i < n; i++) {
            if (38 + 4 * i + 4 > body.length || sharer.userType(Frames.int32(body, 38 + 4 * i)) != 1) {
                return new Device.Reply(ERR_NOT_ADMIN, new byte[0]);
            }
            dids[i] = Frames.int32(body, 38 + 4 * i);
        }
        cloud.messages.add(other.uid, CloudMessages.SHARE_DEVICE, sharer.name, "", sharer.uid, dids);
        return new Device.Reply(0, new byte[0]);
    }
}
