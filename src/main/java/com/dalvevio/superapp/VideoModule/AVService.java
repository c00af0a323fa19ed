/*
 * Receives a camera's H.264 video either as local UDP broadcast packets or over a peer-to-peer
 * session through the IOTCAPIs and AVAPIs calls, and decodes it into bitmaps on a background
 * thread. Both sources feed the shared static deque mFrameBuffer: VideoThread (P2P mode) or
 * udp_receive (local mode) offers encoded frames, and DecodeThread takes them, decodes them into
 * mPixel with H264Decode and passes each Bitmap to Util.setOrgetBitmap. onBind has to run before
 * startConnect, because it sets isLocal, the decode size and the device parameters. In P2P mode a
 * Timer-driven CheckTask restarts the connection when data stops arriving, and lock serializes
 * session setup and teardown.
 */
package com.dalvevio.superapp.VideoModule;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.dalvevio.asyncsocket.UDPSocketCallback;
import com.dalvevio.asyncsocket.UDPSocketConnect;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.ffmpeg.H264Decode;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Bound service: clients get the instance through AVBinder.getService and then drive it with
 * startConnectInThread, stopConnectInThread and reconnect.
 */
public class AVService extends Service implements UDPSocketCallback {
    public static final String IS_LOCAL = "IS_LOCAL";
    /**
     * Extra key for a String array that setTutkParams reads by position: index 0 is uid, 1 is
     * name, 2 is password.
     */
    public static final String ID = "ids";
    public static final String SCALE_WIDTH = "scaleWidth";
    public static final String SCALE_HEIGHT = "scaleHeight";
    public static final String EVENT_CHANGE_SCALE = "EVENT_CHANGE_SCALE";
    public static final int MESSAGE_AUDIO = 4;
    public static final int MESSAGE_VEDIO = 8;
    /**
     * Local port handed to UDPSocketConnect in local mode; incoming packets arrive through
     * udp_receive.
     */
    public static final int PORT = 14523;
    public static final int TIMEOUT_SEC = 20;
    public static final String TAG = AVService.class.getSimpleName();

    /**
     * Static, so every instance shares it. Its capacity is 500, and offer returns false and drops
     * the new frame when it is full rather than blocking the receiver. DecodeThread also empties
     * it whenever more than 30 frames are waiting.
     */
    private static BlockingDeque<byte[]> mFrameBuffer = new LinkedBlockingDeque<byte[]>(500);
    private String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/P2P" + "/MainActivity.txt";

    private int sid;
    private int avIndex;
    private String password;
    private String uid;
    private String name;
    /**
     * Volatile because connect threads, the Timer thread and callers of stopConnect all read and
     * write these flags.
     */
    private volatile boolean connected;
    private volatile boolean isConnecting;
    private boolean isLocal;
    /**
     * Target decode size, set from onBind extras and from EVENT_CHANGE_SCALE events; DecodeThread
     * reads both values again for every frame.
     */
    private int width = 640;
    private int height = 480;

    private DecodeThread decodeRunnable;
    private long lastReceivedData;
    private Handler handler;
    private Timer timer;
    private CheckTask task;
    private int maxWidth = 1920;
    private int maxHeight = 1280;
    /**
     * Decoder output array; buffer wraps this same array, so copyPixelsFromBuffer reads exactly
     * what h264.decode wrote. An RGB_565 bitmap at 640x480 takes 640*480*2 = 614,400 bytes of it.
     */
    private byte[] mPixel = new byte[1920 * 1280 * 4];
    private H264Decode h264;
    private long decoder;
    private ByteBuffer buffer = ByteBuffer.wrap(mPixel);
    private float scaleWidth = 0;
    private float scaleHeight = 0;
    private Boolean isclean = false;
    private long lastReceivedComplete;
    /**
     * Milliseconds, because CheckTask compares it with a difference of Date.getTime values: 30
     * seconds without data triggers a reconnect.
     */
    private int MAX_INTERVAL = 30000;
    private AVBinder avBinder = new AVBinder();
    private UDPSocketConnect mUDPSocketConnect;
    /**
     * Loop condition of VideoThread; clearing it makes the receive loop exit after its current
     * avRecvFrameData2 call.
     */
    private volatile boolean receiverData = true;
    /**
     * ReentrantLock, so deInitIOTC can take it again when startConnect already holds it.
     */
    Lock lock = new ReentrantLock();

    public static BlockingDeque<byte[]> getmFrameBuffer() {
        return mFrameBuffer;
    }

    public static void setmFrameBuffer(BlockingDeque<byte[]> mFrameBuffer) {
        AVService.mFrameBuffer = mFrameBuffer;
    }

    @Override
    public void onCreate() {
        // Created on the thread that runs onCreate, so Runnables posted from worker threads, such
        // as the Toast in startIpcamStream, run on that thread.
        handler = new Handler();
        EventBus.getDefault().register(this);
        // Starts DecodeThread at creation, so a decoder is already waiting on mFrameBuffer before
        // any connection exists.
        initH264();
        L.i(TAG, "MAX WIDTH=" + maxWidth + " maxHeight=" + maxHeight);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "--------onBind------");
        // Defaults to true, so an intent without this extra selects local UDP mode.
        isLocal = intent.getBooleanExtra(IS_LOCAL, true);

        width = intent.getIntExtra(SCALE_WIDTH, 640);
        height = intent.getIntExtra(SCALE_HEIGHT, 480);
        // Only P2P mode reads the device parameters and creates a Timer here; local mode ignores
        // the ID extra.
        if (!isLocal) {
            String ids[] = intent.getStringArrayExtra(ID);
            // only the parameter count is logged, the array holds the device password
            L.i(TAG, "tutk 信息=" + (ids == null ? "null" : ids.length + " params"));
            setTutkParams(ids);
            timer = new Timer();
        }
        return avBinder;
    }

    /**
     * A null array keeps the previous uid, name and password; a non-null array needs at least
     * three elements or indexing throws.
     */
    public void setTutkParams(String[] params) {
        if (params != null) {
            this.uid = params[0];
            this.name = params[1];
            this.password = params[2];
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        if (decodeRunnable != null)
            decodeRunnable.stopDecode();

        new Thread() {
            @Override
            public void run() {
                stopConnect();
            }
        }.start();

        if (mUDPSocketConnect != null)
            mUDPSocketConnect.stop();
        // Drops any encoded frames still queued, so a later session does not decode stale data.
        mFrameBuffer.clear();
        super.unbindService(conn);
    }

    /**
     * Blocking: it makes native calls and sleeps between stream-start attempts, so it is started
     * through startConnectInThread or from the Timer thread. isConnecting is set first so that
     * stopConnect, by clearing it, can abort setup at each later checkpoint.
     */
    public void startConnect() {
        isConnecting = true;
        if (isLocal) {
            startLocalReceiveUDP();
        } else {//摄像头开启p2p
            lock.lock();
            try {
                Intent intent = new Intent();
                L.e(TAG, logFilePath, "StreamClient start...");

                // Any nonzero result aborts with a CONNECT_DEVICE_FAIL broadcast; only when ret is
                // -3 is IOTC_DeInitialize also called before returning.
                int ret = IOTCAPIs.IOTC_Initialize2(0);
                L.e(TAG, logFilePath, "IOTC_Initialize() ret = " + ret + "\n");

                if (ret != 0) {
                    L.e(TAG, logFilePath, "IOTCAPIs_Device exit...!!\n");
                    intent.setAction("com.example.debugdemo.CONNECT_DEVICE_FAIL");
                    sendBroadcast(intent);
                    if (ret == -3) {
                        IOTCAPIs.IOTC_DeInitialize();
                    }
                    return;

                }


                AVAPIs.avInitialize(3);

                // A negative session id is an error code; it is logged and broadcast as
                // CONNECT_DEVICE_FAIL.
                sid = IOTCAPIs.IOTC_Get_SessionID();
                L.e(TAG, logFilePath, "IOTC_Get_SessionID SID===" + sid);
                if (sid < 0) {
                    L.e(TAG, logFilePath,
                            "IOTC_Get_SessionID error code [" + sid + "]\n");
                    intent.setAction("com.example.debugdemo.CONNECT_DEVICE_FAIL");
                    sendBroadcast(intent);
                    return;

                }
                // Checkpoint: stopConnect from another thread clears isConnecting, and each
                // checkpoint then tears down what was set up and returns.
                if (!isConnecting) {
                    L.e(TAG, "------------------LINE-317 RETURN--------------");
                    deInitIOTC();
                    return;
                }


                // Its return value is not checked; a failed connection shows up as a negative
                // avIndex from avClientStart below.
                IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, sid);
                L.e(TAG, logFilePath, "Step 2: call IOTC_Connect_ByUID_Parallel("
                        + uid + ").......\n");


                int[] avClientInCharge = new int[1];

                Log.i(TAG, "sid==" + sid + ";name==" + name + ";password==***");
                if (!isConnecting) {
                    L.e(TAG, "------------------LINE-332 RETURN--------------");
                    deInitIOTC();
                    return;

                }
                // Fills avClientInCharge as an output; a negative avIndex is the failure case
                // handled next.
                avIndex = AVAPIs.avClientStart(sid, name, password, 20,
                        avClientInCharge, 0);
                L.e(TAG, logFilePath,
                        String.format(
                                "Step 2: call avClientStart(%d).......\n",
                                avIndex));


                if (avIndex < 0) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                    L.e(TAG, logFilePath, String.format("avClientStart failed[%d]\n", avIndex));
                    intent.setAction("com.example.debugdemo.CONNECT_DEVICE_FAIL");
                    sendBroadcast(intent);
                    deInitIOTC();
                    return;
                }

                // try to start the camera stream up to 3 times, one second apart
                boolean response = false;
                int count = 0;
                while (!response && count < 3) {
                    count++;
                    response = startIpcamStream(avIndex);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
                // After three failed attempts the session is torn down and isConnecting is
                // cleared; unlike the earlier failures, no CONNECT_DEVICE_FAIL broadcast is sent.
                if (!response) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                    deInitIOTC();
                    isConnecting = false;
                    return;
                }

                if (!isConnecting) {
                    deInitIOTC();
                    L.e(TAG, "------------------LINE-377 RETURN--------------");
                    return;
                }


                Log.i(TAG, "启动摄像头流数据成功");

                // Success path: mark connected, leave the connecting state, schedule CheckTask
                // (first run after 1000 ms, then every 5000 ms) and start the receive thread.
                connected = true;
                isConnecting = false;
                timer = new Timer();
                task = new CheckTask();
                timer.schedule(task, 1000, 5000);
                startAVThread();

            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions are logged to VideoConfig.errorPath; the finally block releases lock
                // on this path and on every early return above.
                L.e(TAG, VideoConfig.errorPath, e.getMessage());
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Tears down in the reverse order of setup: AV client, session, AV layer, IOTC layer. It takes
     * lock too, so a teardown from stopConnect cannot interleave with a setup in progress on
     * another thread.
     */
    private void deInitIOTC() {
        lock.lock();
        try {
            AVAPIs.avClientStop(avIndex);
            L.e(TAG, logFilePath, "avClientStop OK\n");

            IOTCAPIs.IOTC_Session_Close(sid);
            L.e(TAG, logFilePath, "IOTC_Session_Close OK\n");

            AVAPIs.avDeInitialize();

            IOTCAPIs.IOTC_DeInitialize();

            L.e(TAG, logFilePath, "StreamClient exit...\n");
            connected = false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }


    }

    /**
     * 开启本地端视频通道监听线程
     */
    private void startLocalReceiveUDP() {
        // UDPSocketConnect runs on its own thread and reports each packet through udp_receive.
        // connected is set straight away, before any packet has arrived.
        mUDPSocketConnect = new UDPSocketConnect(this, PORT);
        mUDPSocketConnect.setSendAddress("255.255.255.255", 20003);
        mUDPSocketConnect.setUDPSocketCallback(this);
        new Thread(mUDPSocketConnect).start();
        connected = true;
    }

    /**
     * Sets receiverData before starting the thread, so a previous stopConnect does not end the new
     * loop at once.
     */
    public void startAVThread() {
        Thread video = new Thread(new VideoThread(avIndex), "Video Thread");
        receiverData = true;
        video.start();
    }

    public synchronized boolean getIsConnected() {
        return connected;
    }

    /**
     * Sends three IO control requests in sequence (types 255, 511 and 768, with zero-filled
     * payloads of 2, 8 and 8 bytes) and returns false at the first negative result without sending
     * the rest. Only a failure of the first request shows a Toast.
     */
    public boolean startIpcamStream(int avIndex) {
        int ret = AVAPIs.avSendIOCtrl(avIndex, 255, new byte[2], 2);

        if (ret < 0) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(AVService.this, "启动摄像头第一步失败", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i(TAG, String.format("start_ipcam_stream failed[%d]\n", ret));
            L.e(TAG, logFilePath, String.format("start_ipcam_stream failed[%d]\n", ret));
            return false;
        }

        int ret1 = AVAPIs.avSendIOCtrl(avIndex, 511, new byte[8], 8);
        if (ret1 < 0) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
            Log.i(TAG, String.format("start_ipcam_stream failed[%d]\n", ret1));
            L.e(TAG, logFilePath, String.format("start_ipcam_stream failed[%d]\n", ret1));
            return false;
        }

        int ret2 = AVAPIs.avSendIOCtrl(avIndex, 768, new byte[8], 8);
        if (ret2 < 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            Log.i(TAG, String.format("start_ipcam_stream failed[%d]\n", ret2));
            L.e(TAG, logFilePath, String.format("start_ipcam_stream failed[%d]\n", ret2));
            return false;
        }

        return true;
    }

    /**
     * Formats each byte as two lowercase hex digits followed by a space; masking with 0xff makes
     * negative bytes 128..255. Example: {0x0A, (byte)0xFF} gives "0a ff ".
     */
    public static String get16FromBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");

        for (byte b : bytes) {
            int tmp = b & 0xff;
            if (tmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(tmp) + " ");
        }
        return sb.toString();
    }

    /**
     * Runs stopConnect off the caller's thread, since it is synchronized and may block in native
     * teardown.
     */
    public void stopConnectInThread() {
        new Thread() {
            @Override
            public void run() {
                stopConnect();
            }
        }.start();
    }

    public void startConnectInThread() {
        new Thread() {
            @Override
            public void run() {
                startConnect();
            }
        }.start();
    }

    /**
     * Clears every flag before tearing down: VideoThread exits, a startConnect still in progress
     * aborts at its next checkpoint, and resetting lastVideoFrame and localReceiverData lets the
     * next local session accept serials from 0 and send its first-data broadcast again.
     */
    public synchronized void stopConnect() {
        isConnecting = false;
        receiverData = false;
        localReceiverData = false;
        lastVideoFrame = 0;
        if (isLocal) {
            stopUDP();
        } else {
            try {
                // Cancelling the Timer stops CheckTask, so a stopped session is not restarted by
                // it.
                if (timer != null) {
                    timer.cancel();
                    task = null;
                }
                deInitIOTC();
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, VideoConfig.errorPath, e.getMessage());
            }
        }
    }

    private void stopUDP() {
        receiverData = false;
        connected = false;
        if (mUDPSocketConnect != null) {
            mUDPSocketConnect.stop();
        }
    }


    /**
     * In P2P mode it stops the session fully first; stopUDP runs in both modes because it checks
     * mUDPSocketConnect for null. sid and avIndex are zeroed, and the new connection is started on
     * a separate thread.
     */
    public synchronized void reconnect() {
        Log.i(TAG, "-------重新跟摄像头建立连接--------");
        connected = false;
        if (!isLocal) {
            stopConnect();
        }
        sid = 0;
        avIndex = 0;
        receiverData = true;
        stopUDP();
        startConnectInThread();
    }

    /**
     * Runs on the Timer thread. VideoThread refreshes lastReceivedData after every
     * avRecvFrameData2 call, including the no-data case, so this fires mainly after the receive
     * loop has stopped. Example: last update at t and a check at t+31000 ms means 31000 > 30000,
     * so it reconnects unless a connect is in progress. stopConnect cancels this task's Timer, and
     * a successful startConnect schedules a new one.
     */
    class CheckTask extends TimerTask {

        @Override
        public void run() {
            long curTime = new Date().getTime();
            if ((curTime - lastReceivedData) > (MAX_INTERVAL)) {
                if (isConnecting) {
                    Log.i(TAG, "-----------正在连接中---------");
                } else {
                    Log.i(TAG, "-----------10s没收到数据 准备重连---------");
                    stopConnect();
                    startConnect();
                }
            }
        }

    }

    /**
     * The decoder is created once and kept in h264 and decoder; each call also starts another
     * DecodeThread.
     */
    private void initH264() {
        if (h264 == null) {
            h264 = new H264Decode();
            decoder = h264.initDecoder();
            L.i(TAG, "initH264 H264=" + h264.toString());
            L.i(TAG, "initH264 buffer=" + buffer);
            L.i(TAG, "initH264 pixel=" + mPixel);
        }


        decodeRunnable = new DecodeThread("DecodeThread");
        decodeRunnable.start();
    }


    /**
     * Pulls frames from the AV channel, copies each complete frame into a new array of exactly its
     * size and offers it to mFrameBuffer. It broadcasts RECEIVERED_VIDEO_DATA once at start,
     * before any frame has arrived.
     */
    public class VideoThread implements Runnable {
        /**
         * Largest frame one avRecvFrameData2 call can deliver into videoBuffer, in bytes.
         */
        final static int VIDEO_BUF_SIZE = 1000000;
        final static int FRAME_INFO_SIZE = 24;

        private int avIndex;

        public VideoThread(int avIndex) {
            this.avIndex = avIndex;
        }

        @Override
        public void run() {
            try {
                Log.i(TAG, String.format("[%s] Start\n", Thread.currentThread().getName()));
                L.e(TAG, logFilePath, String.format("[%s] Start\n", Thread.currentThread().getName()));

                int[] outBufSize = new int[1];
                int[] outFrmSize = new int[1];
                int[] outFrmInfoBufSize = new int[1];
                int[] outFrmIndex = new int[1];

                byte[] frameInfo = new byte[FRAME_INFO_SIZE];
                byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
                int ret = -1;

                Intent intent = new Intent();
                intent.setAction("com.example.debugdemo.RECEIVERED_VIDEO_DATA");
                sendBroadcast(intent);

                while (receiverData) {

                    // The one-element arrays are output parameters; outFrmIndex[0] supplies the
                    // frame number logged for lost or incomplete frames.
                    ret = AVAPIs.avRecvFrameData2(avIndex, videoBuffer,
                            VIDEO_BUF_SIZE, outBufSize, outFrmSize, frameInfo,
                            FRAME_INFO_SIZE, outFrmInfoBufSize, outFrmIndex);
                    lastReceivedData = new Date().getTime();
                    // No data yet: wait 30 ms and poll again. If the sleep is interrupted, the
                    // loop ends through the break.
                    if (ret == AVAPIs.AV_ER_DATA_NOREADY) {
                        try {
                            Thread.sleep(30);
                            continue;
                        } catch (InterruptedException e) {
                            System.out.println(e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                    } else if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                        Log.i(TAG, String.format("[%s] Lost video frame number[%d]\n",
                                Thread.currentThread().getName(), outFrmIndex[0]));
                        L.e(TAG, logFilePath, String.format(
                                "[%s] Lost video frame number[%d]\n", Thread.currentThread().getName(),
                                outFrmIndex[0]));
                        continue;
                    } else if (ret == AVAPIs.AV_ER_INCOMPLETE_FRAME) {
                        Log.i(TAG, String.format(
                                "[%s] Incomplete video frame number[%d]\n", Thread.currentThread().getName(),
                                outFrmIndex[0]));
                        L.e(TAG, logFilePath, String.format(
                                "[%s] Incomplete video frame number[%d]\n",
                                Thread.currentThread().getName(), outFrmIndex[0]));
                        continue;
                    } else if (ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
                        Log.i(TAG, String.format("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n",
                                Thread.currentThread().getName()));
                        L.e(TAG, logFilePath, String.format(
                                "[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName()));
                        break;
                    } else if (ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
                        Log.i(TAG, String.format("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n",
                                Thread.currentThread().getName()));
                        L.e(TAG, logFilePath, String.format(
                                "[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n",
                                Thread.currentThread().getName()));
                        break;
                    } else if (ret == AVAPIs.AV_ER_INVALID_SID) {
                        Log.i(TAG, String.format("[%s] Session cant be used anymore\n",
                                Thread.currentThread().getName()));
                        L.e(TAG, logFilePath, String.format(
                                "[%s] Session cant be used anymore\n", Thread.currentThread().getName()));
                        break;
                    } else if (ret > 0) {
                        lastReceivedComplete = new Date().getTime();
                        Log.i(TAG, "frameInfo" + get16FromBytes(frameInfo));
                        Log.i(TAG, "视频接收到的ret===" + (ret));
                        L.e(TAG, logFilePath, "视频接收到的ret===" + (ret));
                        // Copied because videoBuffer is overwritten by the next receive; a
                        // positive ret is the frame length in bytes.
                        byte[] frame_data = new byte[ret];
                        System.arraycopy(videoBuffer, 0, frame_data, 0, ret);
                        mFrameBuffer.offer(frame_data);
                    } else {
                        Log.i(TAG, "视频接收到的ret===" + (ret));
                        L.e(TAG, logFilePath, "视频接收到的ret===" + (ret));
                    }

                }
                Log.i(TAG, String.format("[%s] 视频接收 Exit\n", Thread.currentThread().getName()));
                L.e(TAG, logFilePath, String.format("[%s] 视频接收 Exit\n", Thread.currentThread().getName()));
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, VideoConfig.errorPath, e.getMessage());
            }
        }
    }

    /**
     * Consumer side of mFrameBuffer: take blocks until a frame arrives, and stopDecode interrupts
     * it; the catch block logs the interrupt and the loop then exits on isDecode.
     */
    class DecodeThread extends Thread {
        private boolean isDecode = false;

        public DecodeThread(String name) {
            super(name);
        }

        public boolean getIsDecoding() {
            return isDecode;
        }

        @Override
        public void run() {
            isDecode = true;
            L.e(TAG, "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT + ";DecodeThread ---开始运行" + "  Thread:" + Thread.currentThread().getId() + "Thread name:" + Thread.currentThread().getName());
            while (isDecode) {
                try {
                    byte[] frame_data = mFrameBuffer.take();//拿数据
                    if (frame_data != null && frame_data.length != 0) {

                        L.e(TAG, "DecodeThread ---mPixel=" + mPixel + " Thread:" + Thread.currentThread().getId());
                        // A positive rt means a picture was written into mPixel at the current
                        // width by height; a result of zero or less skips the bitmap step for that
                        // frame.
                        int rt = h264.decode(frame_data, frame_data.length, mPixel, width, height);
                        if (rt > 0) {
                            Bitmap currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                            //把图片的像素数据拷贝到目标bitmap里面
                            currentBitmap.copyPixelsFromBuffer(buffer);
                            Util.setOrgetBitmap(0, currentBitmap);
                            // copyPixelsFromBuffer advances the buffer position, so clearing it
                            // makes the next frame read from the start of mPixel again.
                            buffer.clear();
                            Log.i(TAG, "图片数据=" + Util.list.size() + " 未解码的数据帧数=mFrameBuffer=" + mFrameBuffer.size());
                        }
                        // Caps the backlog: once more than 30 encoded frames are waiting (for
                        // example 31), all of them are dropped so the display catches up with live
                        // data.
                        if (mFrameBuffer.size() > 30) {
                            int size = mFrameBuffer.size();
                            mFrameBuffer.clear();
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                }
                            });
                        }
                        SystemClock.sleep(5);
                    } else {
                        SystemClock.sleep(5);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    L.e(TAG, "DecodeThread mFrameBuffer.take() 被打断");
                }
            }
            L.e(TAG, "DecodeThread ---结束运行 ");
        }

        /**
         * The flag must be cleared before interrupt so that the woken take() ends the loop instead
         * of waiting again; clearing the queue then drops frames that were never decoded.
         */
        public void stopDecode() {
            isDecode = false;
            this.interrupt();
            mFrameBuffer.clear();
        }

    }

    /**
     * Returns a new bitmap whose size is the source size times scaleWidth and scaleHeight, with
     * filtering on. Example: 640x480 with both factors at 1.5 gives 960x720.
     */
    public Bitmap big(Bitmap bitmap) {
        int dstWidth = bitmap.getWidth();
        int dstHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, dstWidth, dstHeight, matrix, true);
        return resizeBmp;
    }

    /**
     * localReceiverData limits the first-data broadcast to one per session; lastVideoFrame holds
     * the highest serial accepted so far.
     */
    private boolean localReceiverData = false;
    private int lastVideoFrame = 0;

    @Override
    public void udp_receive(byte[] receiveData, String ip) {
        try {
            BytesIO io = new BytesIO(receiveData);
            int head = io.get();
            // Packets whose first two bytes do not match the fixed marker values are dropped
            // without being parsed further.
            if (head != (byte) 0xfe) {
                L.e(TAG, "不是喂鱼器的数据");
                return;
            }
            int headCmd = io.get();
            if (headCmd != (byte) 0xfa) {
                L.e(TAG, "不是喂鱼器的数据");
                return;
            }
            long sourceId = io.getInt();
            int origin = io.getInt();
            int isResp = io.get();
            int frameSerial = io.getInt();
            int dataLength = io.getInt();
            // header: head(1) + cmd(1) + sourceId(4) + origin(4) + isResp(1) + serial(4) + length(4)
            int headerLength = 19;
            // Rejects a length field that is negative or longer than the bytes left after the
            // header. Example: a 100-byte packet allows at most 81 payload bytes.
            if (dataLength < 0 || dataLength > receiveData.length - headerLength) {
                L.e(TAG, String.format("dataLength=%d 超出数据包长度=%d", dataLength, receiveData.length));
                return;
            }
            byte[] data = io.getBytes(dataLength);

            // The payload is queued before the serial comparison, so a packet with a lower serial
            // still reaches the decoder; the comparison only controls lastVideoFrame and the
            // broadcast.
            if (data != null && data.length != 0) {
                mFrameBuffer.offer(data);
            }
            // Example: with lastVideoFrame at 42, a packet with serial 40 is logged and
            // lastVideoFrame stays at 42.
            if (frameSerial < lastVideoFrame) {
                L.e(TAG, String.format("serial=%d 小于lastVideoFrame=%d", frameSerial, lastVideoFrame));
                return;

            }
            lastVideoFrame = frameSerial;
            // Only the first packet accepted after a stopConnect sends RECEIVERED_VIDEO_DATA.
            if (!localReceiverData) {
                Intent intent = new Intent();
                intent.setAction("com.example.debugdemo.RECEIVERED_VIDEO_DATA");
                sendBroadcast(intent);
                localReceiverData = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered by EventBus for the tag EVENT_CHANGE_SCALE, since onCreate registered this
     * service. The array must hold at least two values, width then height; DecodeThread uses the
     * new size from its next frame onward.
     */
    @Subscriber(tag = EVENT_CHANGE_SCALE)
    public void receiverScale(int[] WidthAndHeight) {
        width = WidthAndHeight[0];
        height = WidthAndHeight[1];
        L.e(TAG, "收到的宽高=width=" + width + " height=" + height);
        Util.clear();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Returned from onBind; a client casts the IBinder to this class and calls getService for
     * direct method access.
     */
    public class AVBinder extends Binder {
        public AVService getService() {
            return AVService.this;
        }
    }

    /**
     * Stops the connection on a background thread and ends the decode thread, whose loop does not
     * restart after this.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        L.e(TAG, "AVSERVICE ---------UNBIND----");
        try {
            stopConnectInThread();
            if (decodeRunnable != null) {
                decodeRunnable.stopDecode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onUnbind(intent);
    }
}
