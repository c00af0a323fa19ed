/*
 * Stand-in for the cloud's automations (0x1521-0x1525): each account's automations with their
 * condition on a device, effective hours, days and tasks; each task goes to its device as a scene's
 * does (CloudScenes.place), and an automation's switch (0x020A, relayed to its device) is kept here
 * too. When a device's state comes to meet the condition (its switch on or off) of an enabled
 * automation within its hours and days, each task's device carries it out after its delay, and the
 * automation message (CloudMessages) is posted when the automation wants one. Every answer is
 * computed from the request and this state.
 */
package com.dalvevio.standin;

import com.dalvevio.common.BytesIO;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CloudAutomation {
    public static final int ERR_NO_SUCH_AUTOMATION = 0x38;

    /** One automation of an account. */
    public static final class Automation {
        public final int id;
        public String name;
        public boolean enable;
        public int period;
        public int startTime;
        public int endTime;
        public boolean msgEnable;
        public int mainDid;
        public int conditionType;
        public byte[] condition = new byte[0];
        public String conditionDesp = "";
        public String conditionState = "";
        public List<CloudScenes.Task> tasks = new ArrayList<>();
        /** Whether the condition device's state met the condition when last seen. */
        boolean met;

        Automation(int id) {
            this.id = id;
        }
    }

    private final CloudScenes scenes;
    private final Devices devices;
    private final CloudMessages messages;
    private final Map<Integer, Map<Integer, Automation>> automations = new HashMap<>();
    private int nextId = 1;

    CloudAutomation(CloudScenes scenes, Devices devices, CloudMessages messages) {
        this.scenes = scenes;
        this.devices = devices;
        this.messages = messages;
        devices.watch(this::changed);
    }

    static boolean handles(int cmd) {
        return cmd >= 0x1521 && cmd <= 0x1525;
    }

    private Map<Integer, Automation> of(int uid) {
        Map<Integer, Automation> map = automations.get(uid);
        if (map == null) {
            map = new LinkedHashMap<>();
            automations.put(uid, map);
        }
        return map;
    }

    /** The account's automations, oldest first. */
    public synchronized List<Automation> automations(int uid) {
        return new ArrayList<>(of(uid).values());
    }

    /** A relayed 0x020A the device took (did4 uid4 pwd32 automationId4 enable1): the switch is kept. */
    synchronized void enabled(int uid, byte[] body) {
        Automation automation = body.length >= 45 ? of(uid).get(Frames.int32(body, 40)) : null;
        if (automation != null) {
            automation.enable = body[44] != 0;
        }
    }

    /**
     * Answers an automation command. Requests (ServerDatagramFactory): 0x1521 uid4; 0x1522/0x1525 uid4
     * id4; 0x1523/0x1524 as fillAutomation writes them. Replies as DataParser0x1521/0x1522 read
     * them, the others result1 errLen2.
     */
    synchronized Device.Reply answer(int uid, Collection<Integer> dids, int cmd, byte[] body) {
        Map<Integer, Automation> mine = of(uid);
        if (cmd == 0x1521) {
            return new Device.Reply(0, list(mine.values()));
        }
        if (cmd == 0x1523 || cmd == 0x1524) {
            return store(uid, dids, cmd, body);
        }
        Automation automation = body.length >= 8 ? mine.get(Frames.int32(body, 4)) : null;
        if (automation == null) {
            return new Device.Reply(ERR_NO_SUCH_AUTOMATION, new byte[0]);
        }
        if (cmd == 0x1522) {
            return new Device.Reply(0, details(automation));
        }
        mine.remove(automation.id);
        scenes.forget(automation.tasks);
        return CloudScenes.done();
    }

    private static BytesIO head(BytesIO io, Automation automation) {
        return io.put(automation.id).put(automation.name, 32).put(automation.enable).put((byte) automation.period)
                .put(automation.startTime).put(automation.endTime).put(automation.msgEnable).put(automation.mainDid);
    }

    private static byte[] list(Collection<Automation> list) {
        int length = 2;
        for (Automation automation : list) {
            length += 51 + 2 + 4 * automation.tasks.size();
        }
        byte[] out = new byte[length];
        BytesIO io = new BytesIO(out).put((short) list.size());
        for (Automation automation : list) {
            head(io, automation).put((short) automation.tasks.size());
            for (CloudScenes.Task task : automation.tasks) {
                io.put(task.did);
            }
        }
        return out;
    }

    private static byte[] details(Automation automation) {
        byte[] desp = Frames.utf8(automation.conditionDesp);
        byte[] state = Frames.utf8(automation.conditionState);
        byte[] tasks = CloudScenes.writeTasks(automation.tasks);
        byte[] out = new byte[51 + 2 + 2 + automation.condition.length + 2 + desp.length + 2 + state.length + tasks.length];
        BytesIO io = head(new BytesIO(out), automation);
        io.put((short) automation.conditionType).put((short) automation.condition.length).put(automation.condition)
                .put((short) desp.length).put(desp).put((short) state.length).put(state).put(tasks);
        return out;
    }

    /**
     * fillAutomation: uid4 id4 name32 enable1 period1 start4 end4 msgEnable1 mainDid4 conditionType2,
     * for types 1 and 2 len2 content, then despLen2 desp stateLen2 state n16 tasks.
     */
    private Device.Reply store(int uid, Collection<Integer> dids, int cmd, byte[] body) {
        if (body.length < 59) {
            return new Device.Reply(CloudScenes.ERR_EMPTY_NAME, new byte[0]);
        }
        BytesIO in = new BytesIO(body);
        in.getInt();
        int id = in.getInt();
        String name = Frames.text(in.getBytes(32), 0, 32).trim();
        Map<Integer, Automation> mine = of(uid);
        if (name.isEmpty()) {
            return new Device.Reply(CloudScenes.ERR_EMPTY_NAME, new byte[0]);
        }
        if (cmd == 0x1524 && !mine.containsKey(id)) {
            return new Device.Reply(ERR_NO_SUCH_AUTOMATION, new byte[0]);
        }
        for (Automation other : mine.values()) {
            if (other.name.equals(name) && other.id != id) {
                return new Device.Reply(CloudScenes.ERR_NAME_TAKEN, new byte[0]);
            }
        }
        Automation read = new Automation(cmd == 0x1523 ? nextId : id);
        read.name = name;
        read.enable = in.get() != 0;
        read.period = in.get();
        read.startTime = in.getInt();
        read.endTime = in.getInt();
        read.msgEnable = in.get() != 0;
        read.mainDid = in.getInt();
        read.conditionType = in.getShort();
        if (read.conditionType == 1 || read.conditionType == 2) {
            read.condition = in.getBytes(in.getShort() & 0xffff);
        }
        read.conditionDesp = new String(in.getBytes(in.getShort() & 0xffff), java.nio.charset.StandardCharsets.UTF_8);
        read.conditionState = new String(in.getBytes(in.getShort() & 0xffff), java.nio.charset.StandardCharsets.UTF_8);
        read.tasks = CloudScenes.readTasks(in, dids);
        if (read.tasks == null || !dids.contains(read.mainDid)) {
            return new Device.Reply(CloudScenes.ERR_NOT_YOUR_DEVICE, new byte[0]);
        }
        if (cmd == 0x1523) {
            nextId++;
        }
        Device main = devices.get(read.mainDid);
        read.met = main != null && meets(read, main);
        Automation before = mine.get(read.id);
        scenes.place(before == null ? new ArrayList<CloudScenes.Task>() : before.tasks, read.tasks);
        mine.put(read.id, read);
        return CloudScenes.done();
    }

    /** Condition type 1 (AutomationEditActivity): the device's switch is on (1) or off (0). */
    private static boolean meets(Automation automation, Device device) {
        return automation.conditionType == 1 && device.getSwitch(0) == automation.condition[0];
    }

    /**
     * Whether now is on one of the automation's days (period: Monday 0x02 ... Sunday 0x80) within
     * its hours: from the start time's hour to the end time's, past midnight when the end is on the
     * next day, all day when they are a day apart.
     */
    private static boolean inEffect(Automation automation) {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        long length = automation.endTime - automation.startTime;
        long since = Math.floorMod(now.getTimeInMillis() / 1000 - automation.startTime, 24 * 3600L);
        return (automation.period & 1 << (day == Calendar.SUNDAY ? 7 : day - 1)) != 0
                && (length >= 24 * 3600 || since < length);
    }

    /** A device's state changed: the enabled automations whose condition it comes to meet now fire. */
    private void changed(Device device) {
        Map<Automation, Integer> firing = new LinkedHashMap<>();
        synchronized (this) {
            for (Map.Entry<Integer, Map<Integer, Automation>> account : automations.entrySet()) {
                for (Automation automation : account.getValue().values()) {
                    if (automation.mainDid != device.did) {
                        continue;
                    }
                    boolean met = meets(automation, device);
                    if (met && !automation.met && automation.enable && inEffect(automation)) {
                        firing.put(automation, account.getKey());
                    }
                    automation.met = met;
                }
            }
        }
        for (Map.Entry<Automation, Integer> each : firing.entrySet()) {
            fire(each.getValue(), each.getKey());
        }
    }

    /**
     * Each task's device carries it out after its delay (DeviceTasks), and the account gets the
     * automation message (AutomationMessageContent) if the automation wants one.
     */
    private void fire(int uid, Automation automation) {
        List<Map<String, Object>> taskList = new ArrayList<>();
        for (CloudScenes.Task task : automation.tasks) {
            Device device = devices.get(task.did);
            boolean done = device != null && DeviceTasks.later(device, task.id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("TaskID", task.id);
            row.put("DID", task.did);
            row.put("DeviceName", device == null ? "" : device.getName());
            row.put("DelayTime", task.delay);
            row.put("DevActionID", task.actionType);
            row.put("ActionDescribe", task.desp);
            row.put("ActionStructure", task.state);
            row.put("ResultStatus", done ? 0 : 1);
            taskList.add(row);
        }
        if (!automation.msgEnable) {
            return;
        }
        Device main = devices.get(automation.mainDid);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("AutomationID", automation.id);
        content.put("AutomationName", automation.name);
        content.put("EffectiveCycle", automation.period & 0xff);
        content.put("EffectiveStart", automation.startTime);
        content.put("EffectiveEnd", automation.endTime);
        content.put("DID", automation.mainDid);
        content.put("DeviceName", main == null ? "" : main.getName());
        content.put("ConditionType", automation.conditionType);
        content.put("ConditionDescribe", automation.conditionDesp);
        content.put("ConditionStructure", automation.conditionState);
        content.put("EventTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        content.put("TaskList", taskList);
        messages.add(uid, CloudMessages.AUTOMATION, automation.name, new Gson().toJson(content));
    }
}
