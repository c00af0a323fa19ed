/*
 * Stand-in for the cloud's message centre (0x1401-0x1411): each account's messages with their read
 * flag and result, a 0x1402 notice pushed to the account's connections whenever it gets a new one
 * (and at login while it has unread ones), the app's fetch (0x1411), read, accept and refuse
 * (0x1403, an accepted device share gives the devices to the account) and delete (0x1404). Every
 * answer is computed from the request and this state.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CloudMessages {
    /** MessageType of the app. */
    public static final int SHARE_DEVICE = 108;
    public static final int SHARE_AGREED = 109;
    public static final int SHARE_REFUSED = 110;
    public static final int SCENE = 411;
    public static final int AUTOMATION = 421;
    /** operateResult values the app sends and shows: 4 accepted, 5 refused. */
    public static final int ACCEPT = 4;
    public static final int REFUSE = 5;

    /** An app connection of a logged-in account, which takes pushed frames. */
    interface Push {
        void push(int cmd, byte[] body) throws IOException;
    }

    /** One message of an account; a device share also holds the sharer and the devices. */
    public static final class Message {
        public final int sid;
        public final int uid;
        public final int type;
        public final String title;
        public final String content;
        public final int created;
        public int readFlag;
        public int operateResult;
        int fromUid;
        int[] dids = new int[0];

        Message(int sid, int uid, int type, String title, String content) {
            this.sid = sid;
            this.uid = uid;
            this.type = type;
            this.title = title;
            this.content = content;
            this.created = (int) (System.currentTimeMillis() / 1000);
        }
    }

    private final Devices devices;
    private final List<Message> messages = new ArrayList<>();
    private final Map<Integer, Set<Push>> online = new LinkedHashMap<>();
    private int nextSid = 1;

    CloudMessages(Devices devices) {
        this.devices = devices;
    }

    static boolean handles(int cmd) {
        return cmd == 0x1411 || cmd == 0x1403 || cmd == 0x1404;
    }

    /** The account's messages, oldest first. */
    public synchronized List<Message> of(int uid) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (message.uid == uid) {
                list.add(message);
            }
        }
        return list;
    }

    /** Stores a new message for the account and tells its connections. */
    Message add(int uid, int type, String title, String content) {
        return add(uid, type, title, content, 0, new int[0]);
    }

    /** Stores a new message from another account (fromUid), offering devices when it is a share. */
    Message add(int uid, int type, String title, String content, int fromUid, int[] dids) {
        Message message;
        synchronized (this) {
            message = new Message(nextSid++, uid, type, title, content);
            message.fromUid = fromUid;
            message.dids = dids;
            messages.add(message);
        }
        notice(uid);
        return message;
    }

    synchronized void online(int uid, Push push) {
        Set<Push> set = online.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            online.put(uid, set);
        }
        set.add(push);
    }

    synchronized void offline(Push push) {
        for (Set<Push> set : online.values()) {
            set.remove(push);
        }
    }

    /**
     * Pushes 0x1402 (DataParser0x1402): maxSid4 unread4 readMaxSid4 unreadMaxSid4, when the account
     * has unread messages.
     */
    void notice(int uid) {
        List<Push> to;
        byte[] body = new byte[16];
        synchronized (this) {
            int max = 0;
            int unread = 0;
            int readMax = 0;
            int unreadMax = 0;
            for (Message message : of(uid)) {
                max = Math.max(max, message.sid);
                if (message.readFlag == 0) {
                    unread++;
                    unreadMax = Math.max(unreadMax, message.sid);
                } else {
                    readMax = Math.max(readMax, message.sid);
                }
            }
            if (unread == 0) {
                return;
            }
            new BytesIO(body).put(max).put(unread).put(readMax).put(unreadMax);
            to = new ArrayList<>(online.containsKey(uid) ? online.get(uid) : new LinkedHashSet<Push>());
        }
        for (Push push : to) {
            try {
                push.push(0x1402, body);
            } catch (IOException e) {
                offline(push);
            }
        }
    }

    /**
     * Answers the account's message commands. 0x1411 uid4 lastSid4 count1: the messages after lastSid,
     * as DataParser0x1401 reads them (count2 remain4, then per message sid4 type2 operateType1
     * relationId4 title50 readFlag1 1 4 created4 updated4 result1 tag20 urlLen1 contentLen2 url
     * content). 0x1403 uid4 n2 n×(sid4 flag1): 0 marks read, 4/5 accept/refuse a share. 0x1404 uid4 n2
     * n×sid4 deletes.
     */
    Device.Reply answer(CloudServer.Account account, int cmd, byte[] body) {
        if (cmd == 0x1411) {
            return new Device.Reply(0, fetch(account.uid, body.length >= 9 ? Frames.int32(body, 4) : 0,
                    body.length >= 9 ? body[8] & 0xff : 10));
        }
        int n = body.length >= 6 ? Frames.uint16(body, 4) : 0;
        int size = cmd == 0x1403 ? 5 : 4;
        for (int i = 0; i < n && 6 + size * i + size <= body.length; i++) {
            int sid = Frames.int32(body, 6 + size * i);
            if (cmd == 0x1403) {
                respond(account, sid, body[6 + size * i + 4]);
            } else {
                synchronized (this) {
                    for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                        Message message = it.next();
                        if (message.sid == sid && message.uid == account.uid) {
                            it.remove();
                        }
                    }
                }
            }
        }
        return new Device.Reply(0, new byte[0]);
    }

    private synchronized byte[] fetch(int uid, int after, int count) {
        List<Message> newer = new ArrayList<>();
        for (Message message : of(uid)) {
            if (message.sid > after) {
                newer.add(message);
            }
        }
        int remain = Math.max(0, newer.size() - count);
        newer = newer.subList(0, newer.size() - remain);
        List<byte[]> records = new ArrayList<>();
        int length = 6;
        for (Message message : newer) {
            byte[] content = Frames.utf8(message.content);
            byte[] record = new byte[99 + content.length];
            new BytesIO(record).put(message.sid).put((short) message.type).put((byte) 0).put(message.fromUid)
                    .put(message.title, 50).put((byte) message.readFlag).put((byte) 0).put(0)
                    .put(message.created).put(message.created).put((byte) message.operateResult)
                    .put("", 20).put((byte) 0).put((short) content.length).put(content);
            records.add(record);
            length += record.length;
        }
        byte[] out = new byte[length];
        BytesIO io = new BytesIO(out).put((short) newer.size()).put(remain);
        for (byte[] record : records) {
            io.put(record);
        }
        return out;
    }

    private void respond(CloudServer.Account account, int sid, int flag) {
        Message share = null;
        synchronized (this) {
            for (Message message : messages) {
                if (message.sid == sid && message.uid == account.uid) {
                    message.readFlag = 1;
                    if (flag != 0 && message.operateResult == 0) {
                        message.operateResult = flag;
                        share = message.type == SHARE_DEVICE ? message : null;
                    }
                }
            }
        }
        if (share == null || (flag != ACCEPT && flag != REFUSE)) {
            return;
        }
        if (flag == ACCEPT) {
            for (int did : share.dids) {
                Device device = devices.get(did);
                if (device != null) {
                    account.share(device);
                }
            }
        }
        add(share.fromUid, flag == ACCEPT ? SHARE_AGREED : SHARE_REFUSED, account.name, "");
    }
}
