package com.dalvevio.api;

/**
 * SDK-wide debug switch, set by SeeTimeSmartSDK.withLog together with L.isDebug; off by default.
 */
public class DebugConfig {
    /**
     * A plain static field read across the SDK; set it before other work starts.
     */
    public static boolean DEBUG = false;
}
