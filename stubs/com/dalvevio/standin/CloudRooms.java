/*
 * Stand-in for the cloud's rooms (the app's "user groups", 0x1511-0x1515): each account's rooms with
 * their names and order, and the room each of the account's devices is in (0 = none), which the
 * device list (0x1333) reports as the device's group. Every answer is computed from the request and
 * this state.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CloudRooms {
    /** A room name the account already has (DeviceFragment shows its duplicate-name message for 0x22). */
    public static final int ERR_NAME_TAKEN = 0x22;
    public static final int ERR_NO_SUCH_ROOM = 0x23;
    public static final int ERR_EMPTY_NAME = 0x24;
    public static final int ERR_NOT_YOUR_DEVICE = 0x25;

    /** One room of an account. */
    public static final class Room {
        public final int id;
        public String name;
        public final int sortNum;

        Room(int id, String name, int sortNum) {
            this.id = id;
            this.name = name;
            this.sortNum = sortNum;
        }
    }

    private final Map<Integer, Map<Integer, Room>> rooms = new HashMap<>();
    private final Map<Integer, Map<Integer, Integer>> placed = new HashMap<>();
    private int nextId = 1;

    static boolean handles(int cmd) {
        return cmd >= 0x1511 && cmd <= 0x1515;
    }

    private Map<Integer, Room> roomsOf(int uid) {
        Map<Integer, Room> map = rooms.get(uid);
        if (map == null) {
            map = new LinkedHashMap<>();
            rooms.put(uid, map);
        }
        return map;
    }

    private Map<Integer, Integer> placedOf(int uid) {
        Map<Integer, Integer> map = placed.get(uid);
        if (map == null) {
            map = new HashMap<>();
            placed.put(uid, map);
        }
        return map;
    }

    /** The account's rooms, in their order. */
    public synchronized List<Room> rooms(int uid) {
        return new ArrayList<>(roomsOf(uid).values());
    }

    /** The room a device of the account is in, 0 for none. */
    public synchronized int roomOf(int uid, int did) {
        Integer id = placedOf(uid).get(did);
        return id == null ? 0 : id;
    }

    /** Adds a room (what the app's room screens would do first). */
    public synchronized Room addRoom(int uid, String name) {
        Room room = new Room(nextId++, name, roomsOf(uid).size() + 1);
        roomsOf(uid).put(room.id, room);
        return room;
    }

    /**
     * Answers a room command of the account (uid) owning the devices dids. Requests (ServerDatagramFactory):
     * 0x1511 uid4; 0x1512/0x1513 uid4 groupId2 name32 n16 n×did4; 0x1514 uid4 groupId2; 0x1515 uid4
     * did4 groupId2 (0 takes the device out of its room). Replies: 0x1511 n16 n×(groupId2 sortNum2
     * name32); 0x1512 the new groupId2; the rest empty.
     */
    synchronized Device.Reply answer(int uid, Collection<Integer> dids, int cmd, byte[] body) {
        Map<Integer, Room> mine = roomsOf(uid);
        int id = body.length >= 6 ? Frames.uint16(body, 4) : 0;
        switch (cmd) {
            case 0x1511: {
                byte[] out = new byte[2 + mine.size() * 36];
                BytesIO io = new BytesIO(out).put((short) mine.size());
                for (Room room : mine.values()) {
                    io.put((short) room.id).put((short) room.sortNum).put(room.name, 32);
                }
                return new Device.Reply(0, out);
            }
            case 0x1512:
            case 0x1513: {
                if (body.length < 40) {
                    return new Device.Reply(ERR_EMPTY_NAME, new byte[0]);
                }
                String name = Frames.text(body, 6, 32).trim();
                if (name.isEmpty()) {
                    return new Device.Reply(ERR_EMPTY_NAME, new byte[0]);
                }
                if (cmd == 0x1513 && !mine.containsKey(id)) {
                    return new Device.Reply(ERR_NO_SUCH_ROOM, new byte[0]);
                }
                for (Room room : mine.values()) {
                    if (room.name.equals(name) && room.id != id) {
                        return new Device.Reply(ERR_NAME_TAKEN, new byte[0]);
                    }
                }
                Room room = cmd == 0x1512 ? addRoom(uid, name) : mine.get(id);
                room.name = name;
                // the devices listed are the room's members; those left out of an update leave it
                Map<Integer, Integer> where = placedOf(uid);
                for (Iterator<Integer> it = where.values().iterator(); it.hasNext(); ) {
                    if (it.next() == room.id) {
                        it.remove();
                    }
                }
                int n = Frames.uint16(body, 38);
                for (int i = 0; i < n && 40 + 4 * i + 4 <= body.length; i++) {
                    int did = Frames.int32(body, 40 + 4 * i);
                    if (dids.contains(did)) {
                        where.put(did, room.id);
                    }
                }
                byte[] out = new byte[2];
                new BytesIO(out).put((short) room.id);
                return new Device.Reply(0, cmd == 0x1512 ? out : new byte[0]);
            }
            case 0x1514: {
                if (mine.remove(id) == null) {
                    return new Device.Reply(ERR_NO_SUCH_ROOM, new byte[0]);
                }
                placedOf(uid).values().removeIf(room -> room == id);
                return new Device.Reply(0, new byte[0]);
            }
            default: {// 0x1515
                int did = body.length >= 10 ? Frames.int32(body, 4) : 0;
                int room = body.length >= 10 ? Frames.uint16(body, 8) : 0;
                if (!dids.contains(did)) {
                    return new Device.Reply(ERR_NOT_YOUR_DEVICE, new byte[0]);
                }
                if (room != 0 && !mine.containsKey(room)) {
                    return new Device.Reply(ERR_NO_SUCH_ROOM, new byte[0]);
                }
                if (room == 0) {
                    placedOf(uid).remove(did);
                } else {
                    placedOf(uid).put(did, room);
                }
                return new Device.Reply(0, new byte[0]);
            }
        }
    }
}
