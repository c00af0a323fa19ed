package com.dalvevio.smartconfig4;

/**
 * Outcome of one smartconfig run.
 */
public interface IEsptouchResult {

    /**
     * Whether the run succeeded.
     */
    boolean isSuc();

    /**
     * Whether the run was stopped through IEsptouchTask.interrupt.
     */
    boolean isCancelled();

    /**
     * The user data that was sent along with the SSID and password.
     */
    byte[] getUserData();
}
