package com.dalvevio.smartconfig4;

import java.util.List;

/**
 * A smartconfig run: sends the router SSID and password to devices that listen for it.
 */
public interface IEsptouchTask {

    /**
     * Stops a running executeForResults, which then returns a cancelled result.
     */
    void interrupt();

    /**
     * Sends until interrupted or timed out; blocks, so it must not run on the main thread.
     *
     * @param expectTaskResultCount how many results the caller waits for
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);
}
