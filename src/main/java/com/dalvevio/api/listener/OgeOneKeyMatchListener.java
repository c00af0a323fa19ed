package com.dalvevio.api.listener;

/**
 * Told whether a one-key infrared match could be started.
 */
public interface OgeOneKeyMatchListener extends OgeCommonListener {
    /**
     * isStart is false when the match could not be started.
     */
    void didStartOneKeyMatch(boolean isStart);
}
