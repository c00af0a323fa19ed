/*
 * Stand-in for the cloud's scenes (0x1501-0x1507): each account's scenes with their tasks. The cloud
 * gives every task an id and hands it with its delay to its device (Device.tasks), so that the app's
 * 0x0209 with that id runs it there, that much later; a run's report (0x1507) becomes a scene message (CloudMessages) when the scene's
 * messages are on. Every answer is computed from the request and this state.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class CloudScenes {
    /** A scene or automation name the account already uses (the app shows its duplicate-name message for 34). */
    public static final int ERR_NAME_TAKEN = 34;
    public static final int ERR_NO_SUCH_SCENE = 0x35;
    public static final int ERR_EMPTY_NAME = 0x36;
    /** A task for a device that is not the account's. */
    public static final int ERR_NOT_YOUR_DEVICE = 0x37;
    /** Task ids, unique over scenes and automations, as a device knows its tasks by id alone. */
    static final AtomicInteger TASK_IDS = new AtomicInteger(1);

    /** One task: a device, a delay and an action (type 1 switch 0/1, 2 text, 3 fan gear). */
    public static final class Task {
        public int id;
        public int did;
        public int delay;
        public int actionType;
        public byte[] content;
        public String desp;
        public String state;
    }

    /** One scene of an account. */
    public static final class Scene {
        public final int id;
        public int type;
        public String name;
        public int icon;
        public boolean msgEnable;
        public int sortNum;
        public List<Task> tasks = new ArrayList<>();

        Scene(int id) {
            this.id = id;
        }
    }

    private final Devices devices;
    private final CloudMessages messages;
    private final Map<Integer, Map<Integer, Scene>> scenes = new HashMap<>();
    private int nextId = 1;

    CloudScenes(Devices devices, CloudMessages messages) {
        this.devices = devices;
        this.messages = messages;
    }

    static boolean handles(int cmd) {
        return cmd >= 0x1501 && cmd <= 0x1507;
    }

    private Map<Integer, Scene> of(int uid) {
        Map<Integer, Scene> map = scenes.get(uid);
        if (map == null) {
            map = new LinkedHashMap<>();
            scenes.put(uid, map);
        }
        return map;
    }

    /** The account's scenes, in their order. */
    public synchronized List<Scene> scenes(int uid) {
        List<Scene> list = new ArrayList<>(of(uid).values());
        list.sort((a, b) -> a.sortNum - b.sortNum);
        return list;
    }

    /**
     * Answers a scene command. Requests (ServerDatagramFactory): 0x1501 uid4; 0x1502/0x1505 uid4
     * sceneId4; 0x1503/0x1504 as fillScene writes them; 0x1506 uid4 sceneId4 sort4; 0x1507 uid4 time4
     * sceneId4 n16 n×(taskId4 result1). Replies as DataParser0x1501/0x1502 read them, the others
     * result1 errLen2.
     */
    synchronized Device.Reply answer(int uid, Collection<Integer> dids, int cmd, byte[] body) {
        Map<Integer, Scene> mine = of(uid);
        int at = cmd == 0x1507 ? 8 : 4;
        Scene scene = body.length >= at + 4 ? mine.get(Frames.int32(body, at)) : null;
        switch (cmd) {
            case 0x1501:
                return new Device.Reply(0, list(scenes(uid)));
            case 0x1503:
            case 0x1504:
                return store(uid, dids, cmd, body);
            default:
                break;
        }
        if (scene == null) {
            return new Device.Reply(ERR_NO_SUCH_SCENE, new byte[0]);
        }
        switch (cmd) {
            case 0x1502:
                return new Device.Reply(0, details(scene));
            case 0x1505:
                mine.remove(scene.id);
                forget(scene.tasks);
                return done();
            case 0x1506:
                scene.sortNum = body.length >= 12 ? Frames.int32(body, 8) : scene.sortNum;
                return done();
            default: // 0x1507, the scene id after the time
                return report(uid, scene, body);
        }
    }

    static Device.Reply done() {
        return new Device.Reply(0, new byte[3]);
    }

    private byte[] list(List<Scene> list) {
        int length = 2;
        for (Scene scene : list) {
            length += 4 + 1 + 32 + 1 + 1 + 4 + 2 + 8 * scene.tasks.size();
        }
        byte[] out = new byte[length];
        BytesIO io = new BytesIO(out).put((short) list.size());
        for (Scene scene : list) {
            io.put(scene.id).put((byte) scene.type).put(scene.name, 32).put((byte) scene.icon)
                    .put(scene.msgEnable).put(scene.sortNum).put((short) scene.tasks.size());
            for (Task task : scene.tasks) {
                io.put(task.id).put(task.did);
            }
        }
        return out;
    }

    private byte[] details(Scene scene) {
        byte[] tasks = writeTasks(scene.tasks);
        byte[] out = new byte[4 + 1 + 32 + 1 + 1 + tasks.length];
        new BytesIO(out).put(scene.id).put((byte) scene.type).put(scene.name, 32).put((byte) scene.icon)
                .put(scene.msgEnable).put(tasks);
        return out;
    }

    /** n16, then taskId4 did4 delay2 type2 len2 content len2 desp len2 state per task. */
    static byte[] writeTasks(List<Task> tasks) {
        int length = 2;
        for (Task task : tasks) {
            length += 4 + 4 + 2 + 2 + 2 + task.content.length + 2 + Frames.utf8(task.desp).length
                    + 2 + Frames.utf8(task.state).length;
        }
        byte[] out = new byte[length];
        BytesIO io = new BytesIO(out).put((short) tasks.size());
        for (Task task : tasks) {
            io.put(task.id).put(task.did).put((short) task.delay).put((short) task.actionType)
                    .put((short) task.content.length).put(task.content)
                    .put((short) Frames.utf8(task.desp).length).put(Frames.utf8(task.desp))
                    .put((short) Frames.utf8(task.state).length).put(Frames.utf8(task.state));
        }
        return out;
    }

    /** Reads n16 tasks as the builders write them; null when one is for a device not in dids. */
    static List<Task> readTasks(BytesIO in, Collection<Integer> dids) {
        int n = in.getShort() & 0xffff;
        List<Task> tasks = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Task task = new Task();
            task.id = in.getInt();
            task.did = in.getInt();
            task.delay = in.getShort() & 0xffff;
            task.actionType = in.getShort();
            task.content = in.getBytes(in.getShort() & 0xffff);
            task.desp = new String(in.getBytes(in.getShort() & 0xffff), java.nio.charset.StandardCharsets.UTF_8);
            task.state = new String(in.getBytes(in.getShort() & 0xffff), java.nio.charset.StandardCharsets.UTF_8);
            if (!dids.contains(task.did)) {
                return null;
            }
            tasks.add(task);
        }
        return tasks;
    }

    /** Gives new tasks their ids and hands every task with its delay to its device, dropping the replaced ones. */
    void place(List<Task> old, List<Task> tasks) {
        List<Integer> kept = new ArrayList<>();
        for (Task task : tasks) {
            boolean known = false;
            for (Task before : old) {
                known |= before.id == task.id && task.id != 0;
            }
            if (!known) {
                task.id = TASK_IDS.getAndIncrement();
            }
            kept.add(task.id);
            Device device = devices.get(task.did);
            if (device != null) {
                device.putTask(task.id, task.delay, task.actionType, task.content);
            }
        }
        List<Task> gone = new ArrayList<>();
        for (Task before : old) {
            if (!kept.contains(before.id)) {
                gone.add(before);
            }
        }
        forget(gone);
    }

    void forget(List<Task> tasks) {
        for (Task task : tasks) {
            Device device = devices.get(task.did);
            if (device != null) {
                device.putTask(task.id, 0, 0, null);
            }
        }
    }

    /** fillScene: uid4 sceneId4 type1 name32 icon1 msgEnable1 n16 tasks. */
    private Device.Reply store(int uid, Collection<Integer> dids, int cmd, byte[] body) {
        if (body.length < 45) {
            return new Device.Reply(ERR_EMPTY_NAME, new byte[0]);
        }
        BytesIO in = new BytesIO(body);
        in.getInt();
        int id = in.getInt();
        int type = in.get() & 0xff;
        String name = Frames.text(in.getBytes(32), 0, 32).trim();
        int icon = in.get() & 0xff;
        boolean msgEnable = in.get() != 0;
        List<Task> tasks = readTasks(in, dids);
        Map<Integer, Scene> mine = of(uid);
        if (name.isEmpty()) {
            return new Device.Reply(ERR_EMPTY_NAME, new byte[0]);
        }
        if (tasks == null) {
            return new Device.Reply(ERR_NOT_YOUR_DEVICE, new byte[0]);
        }
        if (cmd == 0x1504 && !mine.containsKey(id)) {
            return new Device.Reply(ERR_NO_SUCH_SCENE, new byte[0]);
        }
        for (Scene other : mine.values()) {
            if (other.name.equals(name) && other.id != id) {
                return new Device.Reply(ERR_NAME_TAKEN, new byte[0]);
            }
        }
        Scene scene = cmd == 0x1503 ? new Scene(nextId++) : mine.get(id);
        if (cmd == 0x1503) {
            scene.sortNum = mine.size() + 1;
            mine.put(scene.id, scene);
        }
        scene.type = type;
        scene.name = name;
        scene.icon = icon;
        scene.msgEnable = msgEnable;
        place(scene.tasks, tasks);
        scene.tasks = tasks;
        return done();
    }

    /** 0x1507: the run's results become a scene message (SceneMessageContent) if the scene wants one. */
    private Device.Reply report(int uid, Scene scene, byte[] body) {
        int n = body.length >= 14 ? Frames.uint16(body, 12) : 0;
        Map<Integer, Integer> results = new HashMap<>();
        for (int i = 0; i < n && 14 + 5 * i + 5 <= body.length; i++) {
            results.put(Frames.int32(body, 14 + 5 * i), (int) body[14 + 5 * i + 4]);
        }
        if (!scene.msgEnable) {
            return done();
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        List<Map<String, Object>> taskList = new ArrayList<>();
        int number = 0;
        for (Task task : scene.tasks) {
            Device device = devices.get(task.did);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("TaskNumber", ++number);
            row.put("DID", task.did);
            row.put("DeviceName", device == null ? "" : device.getName());
            row.put("ActionDescribe", task.desp);
            row.put("ExcuteTime", (int) (System.currentTimeMillis() / 1000));
            row.put("DelayTime", task.delay);
            row.put("Result", results.containsKey(task.id) ? results.get(task.id) : 1);
            taskList.add(row);
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("ScenesID", scene.id);
        content.put("ScenesName", scene.name);
        content.put("EventTime", now);
        content.put("TaskList", taskList);
        messages.add(uid, CloudMessages.SCENE, scene.name, new Gson().toJson(content));
        return done();
    }
}
