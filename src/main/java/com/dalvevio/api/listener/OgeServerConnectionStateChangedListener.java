package com.dalvevio.api.listener;

/**
 * Told when the cloud connection is logged in (true) or lost (false).
 */
public interface OgeServerConnectionStateChangedListener extends OgeCommonListener {
    /**
     * Carries only the flag, no reason.
     */
    void didReceiverServerConnectionStateChanged(boolean isConnect);
}
