package com.dalvevio.api.listener;

import com.dalvevio.data.model.OgeCommonDeviceModel;

/**
 * Follows a device provisioning (smart config): start, progress, the device's UDP announcement,
 * success and failure.
 */
public interface OgeSmartConfigListener extends OgeCommonListener {
    void didStartConfig(boolean isStart);

    void didConfigProgress(int progress);

    /**
     * The device's UDP announcement arrives through here, apart from the success call.
     */
    void didReceiveConfigUdpWithDevice(OgeCommonDeviceModel deviceModel);

    void didConfigSuccessWithDevice(OgeCommonDeviceModel deviceModel);

    void didConfigFailed();
}
