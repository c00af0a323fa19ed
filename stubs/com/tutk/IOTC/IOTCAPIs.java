/*
 * Stand-in for the camera cloud's SDK (TUTK IOTC, the session layer), for running the app on this
 * machine: only the members AVService calls. The real SDK reaches a camera anywhere by its uid
 * through the vendor's P2P servers; here a session reaches the stand-in feeder's camera in this JVM
 * (com.dalvevio.standin.Feeder) by the uid that the feeder reports in its params.
 */
package com.tutk.IOTC;

import com.dalvevio.standin.Feeder;

import java.util.HashMap;
import java.util.Map;

public class IOTCAPIs {
    public static final int IOTC_ER_NOERROR = 0;
    public static final int IOTC_ER_ALREADY_INITIALIZED = -3;
    public static final int IOTC_ER_DEVICE_NOT_LISTENING = -24;
    public static final int IOTC_ER_NOT_INITIALIZED = -12;
    public static final int IOTC_ER_INVALID_SID = -14;

    private static boolean initialized;
    private static int lastSid;
    /** Session id to the camera it is connected to (null before IOTC_Connect_ByUID_Parallel). */
    static final Map<Integer, Feeder> SESSIONS = new HashMap<>();

    public static synchronized int IOTC_Initialize2(int udpPort) {
        if (initialized) {
            return IOTC_ER_ALREADY_INITIALIZED;
        }
        initialized = true;
        return IOTC_ER_NOERROR;
    }

    public static synchronized int IOTC_DeInitialize() {
        initialized = false;
        SESSIONS.clear();
        return IOTC_ER_NOERROR;
    }

    public static synchronized int IOTC_Get_SessionID() {
        if (!initialized) {
            return IOTC_ER_NOT_INITIALIZED;
        }
        SESSIONS.put(++lastSid, null);
        return lastSid;
    }

    /** Connects the session to the camera of uid; -24 when no camera has that uid. */
    public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        // The camera comes from a lookup in this JVM, so the call returns at once; the SDK blocks
        // while it reaches the device.
        Feeder camera = Feeder.camera(uid);
        synchronized (IOTCAPIs.class) {
            if (!SESSIONS.containsKey(sid)) {
                return IOTC_ER_INVALID_SID;
            }
            if (camera == null) {
                return IOTC_ER_DEVICE_NOT_LISTENING;
            }
            SESSIONS.put(sid, camera);
            return sid;
        }
    }

    public static synchronized void IOTC_Session_Close(int sid) {
        SESSIONS.remove(sid);
    }

    static synchronized Feeder camera(int sid) {
        return SESSIONS.get(sid);
    }
}
