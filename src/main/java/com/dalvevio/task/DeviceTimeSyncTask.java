package com.dalvevio.task;

/**
 * Time sync run when a device's control screen opens (BaseControlActivity.checkTimezone): the same
 * check as after provisioning, TimezonSyncTask.checkTimezone, which writes the phone's time zone
 * (and the gateway when it differs) to an admin's device once per device ID and reset version.
 */
public class DeviceTimeSyncTask extends TimezonSyncTask {
}
