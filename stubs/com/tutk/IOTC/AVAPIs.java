/*
 * Stand-in for the camera cloud's SDK (TUTK AV, audio and video over an IOTC session), for running
 * the app on this machine: only the members AVService calls. A client logs in to the session's
 * camera with the camera's account and password; after the start-stream IO control it receives the
 * camera's H.264 pictures at the camera's frame rate.
 */
package com.tutk.IOTC;

import com.dalvevio.standin.Feeder;

import java.util.HashMap;
import java.util.Map;

public class AVAPIs {
    public static final int AV_ER_INVALID_ARG = -20000;
    public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_INCOMPLETE_FRAME = -20013;
    public static final int AV_ER_LOSED_THIS_FRAME = -20014;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
    public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;
    public static final int AV_ER_BUFPARA_MAXSIZE_INSUFF = -20001;

    /** IO control types the camera knows: data delay, start the video, start the audio. */
    public static final int IOTYPE_INNER_SND_DATA_DELAY = 0xFF;
    public static final int IOTYPE_USER_IPCAM_START = 0x1FF;
    public static final int IOTYPE_USER_IPCAM_AUDIOSTART = 0x300;
    /** Frame info: codec id of H.264 and the key-frame flag. */
    private static final int MEDIA_CODEC_VIDEO_H264 = 0x4E;
    private static final int IPC_FRAME_FLAG_IFRAME = 1;

    private static final class Client {
        final int sid;
        final Feeder camera;
        boolean streaming;
        long nextFrameAt;
        int frameIndex;

        Client(int sid, Feeder camera) {
            this.sid = sid;
            this.camera = camera;
        }
    }

    private static final Map<Integer, Client> CLIENTS = new HashMap<>();

    public static int avInitialize(int maxChannels) {
        return maxChannels;
    }

    public static synchronized int avDeInitialize() {
        CLIENTS.clear();
        return 0;
    }

    /** @return the client's index (the session id here), or an error */
    public static int avClientStart(int sid, String account, String password, int timeoutSec, int[] servType, int channel) {
        // timeoutSec and channel are ignored and the call returns at once; the SDK waits up to
        // timeoutSec for the device.
        Feeder camera = IOTCAPIs.camera(sid);
        if (camera == null) {
            return AV_ER_INVALID_SID;
        }
        if (!camera.cameraLogin(account, password)) {
            return AV_ER_WRONG_VIEWACCorPWD;
        }
        servType[0] = 0;
        synchronized (AVAPIs.class) {
            CLIENTS.put(sid, new Client(sid, camera));
        }
        return sid;
    }

    public static synchronized void avClientStop(int avIndex) {
        CLIENTS.remove(avIndex);
    }

    public static synchronized int avSendIOCtrl(int avIndex, int type, byte[] data, int size) {
        Client client = CLIENTS.get(avIndex);
        if (client == null || IOTCAPIs.camera(client.sid) == null) {
            return AV_ER_INVALID_SID;
        }
        if (data == null || size > data.length) {
            return AV_ER_INVALID_ARG;
        }
        if (type == IOTYPE_USER_IPCAM_START) {
            client.streaming = true;
        } else if (type != IOTYPE_INNER_SND_DATA_DELAY && type != IOTYPE_USER_IPCAM_AUDIOSTART) {
            return AV_ER_INVALID_ARG;
        }
        return 0;
    }

    /**
     * The next picture into buf: its size, or AV_ER_DATA_NOREADY until the camera's next picture
     * is due (1 / frame rate after the last).
     */
    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] outBufSize, int[] outFrmSize,
                                       byte[] frmInfo, int frmInfoSize, int[] outFrmInfoBufSize, int[] outFrmIndex) {
        Client client;
        synchronized (AVAPIs.class) {
            client = CLIENTS.get(avIndex);
            if (client == null || IOTCAPIs.camera(client.sid) == null) {
                return AV_ER_INVALID_SID;
            }
            long now = System.currentTimeMillis();
            if (!client.streaming || now < client.nextFrameAt) {
                return AV_ER_DATA_NOREADY;
            }
            client.nextFrameAt = now + 1000 / Math.max(1, client.camera.getFrameRate());
            outFrmIndex[0] = ++client.frameIndex;
        }
        byte[] frame = client.camera.picture();
        if (frame.length > Math.min(bufSize, buf.length)) {
            return AV_ER_BUFPARA_MAXSIZE_INSUFF;
        }
        System.arraycopy(frame, 0, buf, 0, frame.length);
        outBufSize[0] = frame.length;
        outFrmSize[0] = frame.length;
        // Only the codec id and the flags byte are written, and every picture is flagged a key
        // frame; the timestamp and the other fields are left as they were.
        if (frmInfo != null && frmInfoSize >= 4) {
            frmInfo[0] = (byte) MEDIA_CODEC_VIDEO_H264;
            frmInfo[1] = 0;
            frmInfo[2] = (byte) IPC_FRAME_FLAG_IFRAME;
            outFrmInfoBufSize[0] = frmInfoSize;
        }
        return frame.length;
    }
}
