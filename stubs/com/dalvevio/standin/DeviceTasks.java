/*
 * Stand-in for what a device does with the scene and automation tasks the cloud hands it
 * (CloudScenes.place): it keeps each task's delay and action by id, and the app's 0x0209 with that
 * id runs it as the device's own 0x0201/01 control would, at once or that many seconds later: a
 * switch (action type 1, 0 or 1) or a fan gear (3). The cloud's automations have it carry out their
 * tasks the same way (CloudAutomation). Devices of the types the app offers such actions for say
 * so in product attribute 7.
 */
package com.dalvevio.standin;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class DeviceTasks {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "standin-device-tasks");
        thread.setDaemon(true);
        return thread;
    });

    private DeviceTasks() {
    }

    /**
     * Product attribute 7 (TaskChooseDeviceActivity) of the types with task and condition actions
     * (TaskChooseActionActivity): lights, plugs and switches (not the SPlug types), fans and lamp
     * controllers take part in scenes and automations both (3).
     */
    static void takePart(byte[] productAttribute, int mainType, int subType) {
        boolean splug = mainType == 3 && subType == 11
                || mainType == 1 && (subType == 161 || subType == 167 || subType == 168);
        if (!splug && (mainType == 1 || mainType == 3 || mainType == 8 || mainType == 11 || mainType == 13)) {
            productAttribute[7] = 3;
        }
    }

    /** Keeps (or with a null content drops) task id: delay (s) 2, action type and content. */
    static void put(Device device, int id, int delay, int actionType, byte[] content) {
        synchronized (device) {
            if (content == null) {
                device.tasks.remove(id);
                return;
            }
            byte[] task = new byte[3 + content.length];
            task[0] = (byte) (delay >> 8);
            task[1] = (byte) delay;
            task[2] = (byte) actionType;
            System.arraycopy(content, 0, task, 3, content.length);
            device.tasks.put(id, task);
        }
    }

    /**
     * 0x0209 (Device.handle, holding the device's lock): carries out task id at once, or after its
     * delay; false when the device cannot carry it out.
     */
    static boolean run(Device device, int id) {
        byte[] task = device.tasks.get(id);
        byte[] action = controlData(device, task);
        if (action == null || delay(task) > 0) {
            return action != null && later(device, id);
        }
        boolean done = device.control(0x01, action).err == Device.ERR_OK;
        Plugs.meter(device);
        return done;
    }

    /** Carries out task id after its delay (none: straight away); false when the device cannot. */
    static boolean later(final Device device, int id) {
        final byte[] action;
        final int delay;
        synchronized (device) {
            byte[] task = device.tasks.get(id);
            action = controlData(device, task);
            delay = action == null ? 0 : delay(task);
        }
        if (action == null) {
            return false;
        }
        TIMER.schedule(() -> {
            boolean changed;
            synchronized (device) {
                byte[] before = device.status.clone();
                device.control(0x01, action);
                Plugs.meter(device);
                changed = !Arrays.equals(before, device.status);
            }
            if (changed) {
                device.changed();
            }
        }, delay, TimeUnit.SECONDS);
        return true;
    }

    private static int delay(byte[] task) {
        return (task[0] & 0xff) << 8 | task[1] & 0xff;
    }

    /**
     * The 0x0201/01 data that carries out a task on this type of device, or null when the device
     * cannot: plugs, switches and lamp controllers take channel 0 (all) and the state, a fan its gear
     * (0 keeps it) and on/off, a light on (1) or off (2) keeping its colour.
     */
    static byte[] controlData(Device device, byte[] task) {
        if (task == null || task.length < 4 || (task[2] != 1 && task[2] != 3)) {
            return null;
        }
        byte value = task[3];
        switch (device.mainType) {
            case 1:
            case 3:
            case 13:
                return task[2] == 1 ? new byte[]{0, value} : null;
            case 11:
                return task[2] == 1 ? new byte[]{0, value} : new byte[]{value, 1};
            case 8: {
                if (task[2] != 1) {
                    return null;
                }
                byte[] data = new byte[12];
                data[0] = (byte) (value != 0 ? 1 : 2);
                System.arraycopy(device.status, 1, data, 1, 11);
                return data;
            }
            default:
                return null;
        }
    }
}
