package com.dalvevio.task;

import com.dalvevio.data.model.OgeCommonDeviceModel;

/**
 * Result of a provisioning step (APAutoInitialDeviceTask, ConfigInitialDeviceTask,
 * ConfigGetDevicePasswordTask): success hands over the device as configured, failed reports that
 * the device could not be reached or refused the request.
 */
public interface ConfigCallback {

    void success(OgeCommonDeviceModel model);

    /**
     * Carries no reason; the cause is only written to the log.
     */
    void failed();
}
