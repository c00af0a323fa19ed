package com.dalvevio.api.listener;

import com.dalvevio.data.model.OgeCommonDeviceModel;

/**
 * Told about a device's work state, online state, deletion and renaming.
 */
public interface OgeDeviceStateChangeListener extends OgeCommonListener {
    void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel deviceModel);

    /**
     * Only a flag arrives here, with no device.
     */
    void didReceiveDeviceOnLineStateChange(boolean isOnLine);

    void didReceiverDeviceDeleted(OgeCommonDeviceModel deviceModel);

    void didReceiverDeviceNameChanged(String deviceName);
}
