/*
 * Listens for device packets that arrive over UDP multicast and broadcast, checks each one, and
 * passes it on to registered observers. Four socket listeners feed dispatchData, which checks the
 * framing and the sender address and keeps the latest packet for each device id. Observers are
 * called on every packet or only when the status slice changes, depending on what they ask for.
 * Each cached packet also waits in a DelayQueue; TimeoutThread takes it once its delay runs out,
 * reports that device offline and drops it from the cache. The cache is read and written under the
 * instance lock.
 */
package com.dalvevio.udp;

import android.content.Context;
import android.util.SparseArray;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.asyncsocket.UDPMulticastSocketCallback;
import com.dalvevio.asyncsocket.UDPMulticastSocketConnect;
import com.dalvevio.asyncsocket.UDPSocketCallback;
import com.dalvevio.asyncsocket.UDPSocketConnect;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.DelayQueue;

public class UDPManager implements UDPSocketCallback, UDPMulticastSocketCallback {

    private static final String TAG = "UDPManager";
    public static final String HOST = "239.145.145.145";// 组播地址
    public static final String HOST1 = "255.255.255.255";// 广播地址
    public static final int PORT2 = 20002;
    public static final int PORT1 = 20003;// 广播端口
    public static final int PORT = 10003;// 组播端口
    public static final int PORT2_50 = 10002;// 组播端口

    private UDPMulticastSocketConnect udp, udp2_50;
    private UDPSocketConnect broadcastUdp, broadcastUdp2_50;
    private static UDPManager instance;

    private Context mContext;

    private TimeoutThread thread;

    /**
     * Empties the queue and the cache, so each device's next packet is treated as new and goes to
     * all matching observers. Devices dropped this way get no localOffLine call.
     */
    public synchronized void clearLastRecevierData() {
        try {
            mQueue.clear();
            mLastReceiverData.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to L.e only for the framing and length failures; the address-mismatch and
     * short-header messages are logged without it.
     */
    public static boolean printLog = false;

    /**
     * receiver is called from dispatchData and, for replays, from the SDK executor in addObserver;
     * localOffLine is called from TimeoutThread.
     */
    public interface UDPReceiverObserver {
        /**
         * 广播数据
         */
        void receiver(byte[] data, String receiverIpString);

        /**
         * 是否需要立即收到
         */
        boolean notifyAllTime();

        /**
         * @return 只接收该类型设备 0代表全部接收
         */
        int filterDeviceType();

        /**
         * @param did 局域网中离线设备的 did
         */
        void localOffLine(int did);
    }

    /**
     * Static and iterated by index, so callbacks run in registration order.
     */
    private static List<UDPReceiverObserver> mObservers = new ArrayList<>();

    /**
     * 添加监听时会将最后接收到的数据立即分发
     */
    public void addObserver(final UDPReceiverObserver observer) {
        if (observer == null) {
            return;
        }
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
        // Replay runs on the SDK executor, so the caller returns at once. The cache is copied
        // under the instance lock, and the observer is called outside it with an empty string as
        // the sender address.
        SeeTimeSmartSDK.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long begin = System.currentTimeMillis();
                    List<byte[]> cachedData = new ArrayList<>();
                    synchronized (UDPManager.this) {
                        for (int i = 0; i < mLastReceiverData.size(); i++) {
                            cachedData.add(mLastReceiverData.valueAt(i).getData());
                        }
                    }
                    for (byte[] lastTempData : cachedData) {
                        // Byte 74 is read unsigned here, so a type above 127 still matches
                        // filterDeviceType.
                        int deviceType = (int) (lastTempData[74] & 0xFF);
                        if (observer.filterDeviceType() == 0 || (observer.filterDeviceType() == deviceType)) {
                            observer.receiver(lastTempData, "");
                        }
                    }
                    long cost = System.currentTimeMillis() - begin;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * A replay already queued by addObserver still holds this observer and will still call it.
     */
    public void removeObserver(UDPReceiverObserver observer) {
        if (observer == null) {
            return;
        }
        mObservers.remove(observer);
    }

    private UDPManager() {
    }

    /**
     * take() returns a model only after its delay, which UDPDelayModel defines, has run out;
     * TimeoutThread uses this to detect offline devices.
     */
    private static DelayQueue<UDPDelayModel> mQueue = new DelayQueue<>();
    // 上次收到的数据
    private static SparseArray<UDPDelayModel> mLastReceiverData = new SparseArray<>();

    /**
     * Runs once, from getInstance. Each listener gets its own thread and this object as its
     * callback, and TimeoutThread starts last.
     */
    private void init(Context mContext, String multicastHost, int multicastPort, String broadcastHost,
                      int broadcastPort, int multicastPort2, int broadcastPort2) {
        this.mContext = mContext;

        udp = new UDPMulticastSocketConnect(this.mContext);
        udp.setBindAddress(multicastHost, multicastPort);
        udp.setCallback(this);
        new Thread(udp).start();

        udp2_50 = new UDPMulticastSocketConnect(this.mContext);
        udp2_50.setBindAddress(multicastHost, multicastPort2);
        udp2_50.setCallback(this);
        new Thread(udp2_50).start();

        broadcastUdp = new UDPSocketConnect(this.mContext);
        broadcastUdp.setBindAddress(broadcastHost, broadcastPort);
        broadcastUdp.setUDPSocketCallback(this);
        new Thread(broadcastUdp).start();

        broadcastUdp2_50 = new UDPSocketConnect(this.mContext);
        broadcastUdp2_50.setBindAddress(broadcastHost, broadcastPort2);
        broadcastUdp2_50.setUDPSocketCallback(this);
        new Thread(broadcastUdp2_50).start();

        this.thread = new TimeoutThread();
        this.thread.start();
    }

    /**
     * Stops and replaces all four listeners, always binding to the class constants. TimeoutThread,
     * the cache and the observers are left as they are.
     */
    public void restart() {
        if (udp != null) {
            udp.stop();
        }
        if (udp2_50 != null) {
            udp2_50.stop();
        }
        if (broadcastUdp != null) {
            broadcastUdp.stop();
        }
        if (broadcastUdp2_50 != null) {
            broadcastUdp2_50.stop();
        }

        udp = new UDPMulticastSocketConnect(mContext);
        udp.setBindAddress(HOST, PORT);
        udp.setCallback(this);
        new Thread(udp).start();

        udp2_50 = new UDPMulticastSocketConnect(mContext);
        udp2_50.setBindAddress(HOST, PORT2_50);
        udp2_50.setCallback(this);
        new Thread(udp2_50).start();

        broadcastUdp = new UDPSocketConnect(mContext);
        broadcastUdp.setBindAddress(HOST1, PORT1);
        broadcastUdp.setUDPSocketCallback(this);
        new Thread(broadcastUdp).start();

        broadcastUdp2_50 = new UDPSocketConnect(mContext);
        broadcastUdp2_50.setBindAddress(HOST1, PORT2);
        broadcastUdp2_50.setUDPSocketCallback(this);
        new Thread(broadcastUdp2_50).start();
    }

    private void init(Context context) {
        init(context, HOST, PORT, HOST1, PORT1, PORT2_50, PORT2);
    }

    /**
     * Stops the listeners and ends TimeoutThread; getInstance keeps returning this same instance
     * afterwards.
     */
    public void destory() {
        if (udp != null) {
            udp.stop();
        }
        if (udp2_50 != null) {
            udp2_50.stop();
        }
        if (broadcastUdp != null) {
            broadcastUdp.stop();
        }
        if (broadcastUdp2_50 != null) {
            broadcastUdp2_50.stop();
        }
        if (thread != null) {
            thread.stopDeal();
        }
    }

    /**
     * Double-checked locking on the class object; the first call binds the sockets with the
     * application context and starts TimeoutThread.
     */
    public static UDPManager getInstance() {
        if (instance == null) {
            synchronized (UDPManager.class) {
                if (instance == null) {
                    instance = new UDPManager();
                    instance.init(MyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Broadcast and multicast packets share dispatchData, so a device is tracked the same way
     * whichever channel carries it.
     */
    @Override
    public void udp_receive(byte[] data, String receiverIpString) {
        dispatchData(data, receiverIpString);
    }

    @Override
    public void multicastReceive(byte[] data, String receiverIpString) {
        dispatchData(data, receiverIpString);
    }

    /**
     * Synchronized so packets from the four listener threads update the cache and queue one at a
     * time; observers are called while the lock is held.
     */
    private synchronized void dispatchData(byte[] data, String receiverIpString) {
        try {
            // The version byte chooses the offsets used by getIp and getStatus. It is read before
            // any length check, so a packet too short for it throws and is dropped by the catch.
            int f = data[ProtocolConstants.firstVersion];
            String baoipString = getIp(f, data);
            int did = getDid(data);
            // The address inside the packet must equal the socket's sender address, or the packet
            // is dropped.
            if (!receiverIpString.equalsIgnoreCase(baoipString)) {
                L.e(TAG, "严重警告---- ip不相符 did=" + did+" baoIp="+baoipString+" 发送ip="+receiverIpString);
                return;
            }
            if (data.length < 40) {
                L.e(TAG, "------------长度内容不对 <40------------");
                return;
            }
            // The 40-byte frame header must begin with FE F0 and end at bytes 38-39 with F0 FE.
            if (data[0] != ((byte) 0xfe) || data[1] != ((byte) 0xf0)) {
                L.e(TAG, "------------开始标志不对------------", printLog);
                return;
            }
            if (data[38] != ((byte) 0xf0) || data[39] != ((byte) 0xfe)) {
                L.e(TAG, "------------结束标志不对------------", printLog);
                return;
            }
            // The type bytes at 74-75 and the status length near byte 131 are read below, so
            // packets under 133 bytes are dropped.
            if (data.length < 133) {
                L.e(TAG, "------------长度内容不对------------", printLog);
                return;
            }
            int mainType = getMainType(data);
            int subType = getSubType(data);

            // A device id of 0 is never cached or passed on.
            if (did == 0) {
                L.e(TAG, "------------多播包中的关联id的DID为0------------", printLog);
                return;
            }

            int deviceType = (int) (data[74] & 0xFF);
            // Observers whose notifyAllTime is true get every valid packet here, whether or not
            // its status changed.
            for (int i = 0; i < mObservers.size(); i++) {
                if (mObservers.get(i).notifyAllTime()) {
                    if ((mObservers.get(i).filterDeviceType() == 0) || (mObservers.get(i).filterDeviceType() == deviceType)) {
                        mObservers.get(i).receiver(data, receiverIpString);
                    }
                }
            }

            UDPDelayModel nowModel = new UDPDelayModel(did, data);
            UDPDelayModel lastModel = mLastReceiverData.get(did);

            // First packet since start, since a clear or since a timeout. It is queued and cached,
            // and every matching observer is notified, including any already called above.
            if (lastModel == null) {
                // 还从未收到这个设备的数据
                mQueue.offer(nowModel);
                mLastReceiverData.put(did, nowModel);
                notifyObserver(data, receiverIpString, deviceType);
                return;
            }

            // Only the status slices are compared, so the 40-byte frame header never counts as a
            // change.
            byte[] lastTempData = getStatus(f, lastModel.getData(), mainType, subType);
            byte[] nowTempData = getStatus(f, data, mainType, subType);

            if (!Arrays.equals(lastTempData, nowTempData)) {
                notifyObserver(data, receiverIpString, deviceType);
            }
            // The cached model is updated in place, so the queue and the cache keep pointing to
            // one object.
            lastModel.setData(nowModel.getData());
            lastModel.setLastReceiverTime(nowModel.getLastReceiverTime());
            lastModel.setRemoveTime(nowModel.getRemoveTime());

            // Removing and re-adding makes the queue order the model by its updated times, which
            // pushes the device's offline deadline back with each packet.
            mQueue.remove(lastModel);// 将此对象移除
            mQueue.add(lastModel);// 将对象重新加入

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getSubType(byte[] data) {
        return data[75] & 0xFF;
    }

    private int getMainType(byte[] data) {
        return data[74];
    }

    /**
     * When f is above 2, the bytes in front of the address are one longer: 77 bytes are skipped
     * instead of 76. Any exception returns an empty string, which fails the address check for a
     * non-empty sender address.
     */
    private String getIp(int f, byte[] data) {
        try {
            BytesIO bytesIO = new BytesIO(data);
            if (f > 2) {
                byte[] baoip = bytesIO.getBytes(77);
            } else {
                byte[] baoip = bytesIO.getBytes(76);
            }
            return bytesIO.getIPString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Used only for first and changed packets; a filter of 0 accepts every device type.
     */
    public void notifyObserver(byte[] data, String receiverIpString, int deviceType) {
        for (int i = 0; i < mObservers.size(); i++) {
            if ((mObservers.get(i).filterDeviceType() == 0) || (mObservers.get(i).filterDeviceType() == deviceType)) {
                mObservers.get(i).receiver(data, receiverIpString);
            }
        }
    }

    /**
     * The device id comes from header bytes 18-21 and is converted by ByteUtils.bytesToInt.
     */
    public int getDid(byte[] data) {
        byte[] didByte = new byte[]{data[18], data[19], data[20], data[21]};
        int did = ByteUtils.bytesToInt(didByte);
        return did;
    }

    /**
     * The first reader skips 132 bytes (f above 2) or 131 and reads the short len. The second
     * skips the 40-byte header and returns the status slice after it. Main type 3 with sub type
     * 0x0b, or main type 1 with sub type 0xa1, 0xa7 or 0xa8, takes 40 + 53 + len bytes. Other main
     * types 1, 3, 0x0b and 0x0d take a fixed 103, and the rest take 41 + 53 + len.
     */
    public byte[] getStatus(int f, byte[] data, int mainType, int subType) {
        BytesIO bytesIO = new BytesIO(data);
        if (f > 2) {
            byte[] baoip = bytesIO.getBytes(132);
        } else {
            byte[] baoip = bytesIO.getBytes(131);
        }
        // Example: with len 20, main type 1 and sub type 0xa7 give a 113-byte slice, while main
        // type 1 and sub type 0x02 give 103 bytes whatever len is.
        int len = bytesIO.getShort();
        BytesIO bytesIO2 = new BytesIO(data);
        bytesIO2.getBytes(40);
        // 获取数据
        if ((mainType == 3 && subType == 0x0b) ||
                (mainType == 0x01 && (subType == 0xa1 || subType == 0xa7 || subType == 0xa8))) {
            // 这些子类型的状态长度随 len 变化
            return bytesIO2.getBytes(40 + 53 + len);
        } else if (mainType == 1 || mainType == 3 || mainType == 0x0b || mainType == 0x0d) {
            // 固定长度的状态
            return bytesIO2.getBytes(40 + 63);
        } else if (mainType == 5) {
            return bytesIO2.getBytes(41 + 53 + len);
        } else {
            return bytesIO2.getBytes(41 + 53 + len);
        }
    }


    /**
     * Each loop blocks in take() until a device's model expires. It then reports that id offline
     * to every observer and removes it from the cache under the instance lock, so its next packet
     * counts as new, and pauses 100 ms.
     */
    class TimeoutThread extends Thread {
        public boolean deal = true;// 是否需要继续处理

        @Override
        public void run() {
            while (deal) {
                try {
                    UDPDelayModel model = mQueue.take();
                    for (int i = 0; i < mObservers.size(); i++) {
                        mObservers.get(i).localOffLine(model.getDid());
                    }
                    synchronized (UDPManager.this) {
                        mLastReceiverData.delete(model.getDid());
                    }
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The flag alone would leave the thread blocked in take(). The interrupt wakes it, the
         * exception is caught, and the loop sees deal false and ends.
         */
        public void stopDeal() {
            deal = false;
            interrupt();
        }
    }
}
