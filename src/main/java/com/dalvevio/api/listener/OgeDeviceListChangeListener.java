package com.dalvevio.api.listener;

/**
 * Told when the user's device list has changed.
 */
public interface OgeDeviceListChangeListener extends OgeCommonListener {
    /**
     * No list comes with the call, so fetch the list again.
     */
    void didReceiveDeviceListChange();
}
