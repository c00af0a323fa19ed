/*
 * Stand-in for what a device does with the scene and automation tasks the cloud hands it
 * (CloudScenes.place): it keeps each task's action by id, and the app's 0x0209 with that id runs it
 * as the device's own 0x0201/01 control would: a switch (action type 1, 0 or 1) or a fan gear (3).
 */
package com.dalvevio.standin;

final class DeviceTasks {
    private DeviceTasks() {
    }

    /** Keeps (or with a null content drops) task id: action type and content. */
    static void put(Device device, int id, int actionType, byte[] content) {
        synchronized (device) {
            if (content == null) {
                device.tasks.remove(id);
                return;
            }
            byte[] task = new byte[1 + content.length];
            task[0] = (byte) actionType;
            System.arraycopy(content, 0, task, 1, content.length);
            device.tasks.put(id, task);
        }
    }

    /**
     * The 0x0201/01 data that carries out a task on this type of device, or null when the device
     * cannot: plugs, switches and lamp controllers take channel 0 (all) and the state, a fan its gear
     * (0 keeps it) and on/off, a light on (1) or off (2) keeping its colour.
     */
    static byte[] controlData(Device device, byte[] task) {
        if (task == null || task.length < 2 || (task[0] != 1 && task[0] != 3)) {
            return null;
        }
        byte value = task[1];
        switch (device.mainType) {
            case 1:
            case 3:
            case 13:
                return task[0] == 1 ? new byte[]{0, value} : null;
            case 11:
                return task[0] == 1 ? new byte[]{0, value} : new byte[]{value, 1};
            case 8: {
                if (task[0] != 1) {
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
