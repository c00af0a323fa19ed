package com.dalvevio.smartconfig4;

import android.content.Context;

import com.dalvevio.common.AppSettings;
import com.dalvevio.smartconfig4.util.LUtils;
import com.dalvevio.smartconfig4.util.OgeByteUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Smartconfig sender. The data frame is OgeByteUtils.getdata(ssid, password, userData, cmd)
 * (lengths, cmd, ssid, password, user data, CRC, scrambled), cut by OgeByteUtils.protocol into
 * rows of {index, 8-bit value, 6-bit value}. A device that is not yet on any network cannot read
 * the packets, but it can see their destination address, so each row is sent as one UDP datagram
 * to the address base.index.value8.value6 (the index fits the 7 bits of a multicast group that
 * reach the air). Rows 0 and 1 lead each round: row 0 carries the frame's byte count, row 1 its
 * row count; the frame's rows follow with indexes from 2. The datagram's payload repeats the row.
 * <p>
 * The base comes from the setting "smartconfigAddress" (AppSettings): 239.0.0.0 on a phone, an
 * address on the loopback range (127.0.0.0) on a machine that must not send to a network.
 * Rounds repeat every SEND_INTERVAL per datagram until interrupt or TIMEOUT. The device answers
 * by announcing itself over UDP (0x0001), which STAConfigManager receives, so a run that ends
 * without interrupt is a failure.
 */
public class EsptouchTask implements IEsptouchTask {
    private static final String TAG = "EsptouchTask";
    public static final String SETTING_ADDRESS = "smartconfigAddress";
    public static final int PORT = 7001;
    /**
     * Milliseconds waited after each datagram.
     */
    private static final long SEND_INTERVAL = 10;
    /**
     * One minute of sending; at 10 ms per datagram this is up to about 6000 datagrams.
     */
    private static final long TIMEOUT = 60 * 1000;

    private final String mSsid;
    private final String mPassword;
    private final byte[] mUserData;
    private final byte mCmd;
    private final Context mContext;
    /**
     * Written by interrupt on another thread and read by the sending loop.
     */
    private volatile boolean mInterrupted = false;
    private volatile boolean mExecuted = false;
    /**
     * Kept so that interrupt can close it and end a send that is under way.
     */
    private volatile DatagramSocket mSocket;
    private final Object mLock = new Object();

    /**
     * @param ssid     router SSID
     * @param password router password
     * @param userData extra bytes to send, may be null
     * @param cmd      command byte of the frame
     */
    public EsptouchTask(String ssid, String password, byte[] userData, byte cmd, Context context) {
        this.mSsid = ssid;
        this.mPassword = password;
        this.mUserData = userData;
        this.mCmd = cmd;
        this.mContext = context;
    }

    @Override
    public void interrupt() {
        LUtils.e(TAG, "interrupt");
        mInterrupted = true;
        // Wakes the sender from its pause at once instead of after SEND_INTERVAL.
        synchronized (mLock) {
            mLock.notifyAll();
        }
        // Read once, so the null check and the close see the same socket; closing makes a pending
        // send throw, which send takes as the end.
        DatagramSocket socket = mSocket;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        // A task runs only once; a second call throws.
        if (mExecuted) {
            throw new IllegalStateException("the Esptouch task can be executed only once");
        }
        mExecuted = true;
        send();
        // Success is seen by the UDP listeners, never here: a run that stopped by itself failed.
        List<IEsptouchResult> results = new ArrayList<>();
        // At least one result, even for a count of 0 or less.
        int count = Math.max(1, expectTaskResultCount);
        for (int i = 0; i < count; i++) {
            // Every result is unsuccessful; cancelled tells an interrupt apart from a timeout or a
            // missing setting.
            results.add(new EsptouchResult(false, mInterrupted, mUserData));
        }
        return results;
    }

    /**
     * Addresses of one round, in sending order.
     */
    static int[][] buildRows(byte[] data) {
        int[][] frameRows = OgeByteUtils.protocol(data, data.length);
        int[][] rows = new int[frameRows.length + 2][];
        // Only the low 8 bits of the length fit: a frame of 300 bytes shows as 44.
        rows[0] = new int[]{0, data.length & 0xff, 0};
        rows[1] = new int[]{1, frameRows.length & 0xff, 0};
        // The frame rows follow the two header rows, in the order protocol gives them.
        System.arraycopy(frameRows, 0, rows, 2, frameRows.length);
        return rows;
    }

    /**
     * The destination of one row: the first octet comes from the base alone, the others are the
     * base octet OR the row field.
     */
    static InetAddress rowAddress(byte[] base, int[] row) throws IOException {
        byte[] ip = new byte[4];
        ip[0] = base[0];
        ip[1] = (byte) ((base[1] | row[0]) & 0xff);
        ip[2] = (byte) ((base[2] | row[1]) & 0xff);
        ip[3] = (byte) ((base[3] | row[2]) & 0xff);
        return InetAddress.getByAddress(ip);
    }

    private void send() {
        // Without the setting nothing is sent, and the run ends at once as a failure that is not
        // cancelled.
        String setting = AppSettings.get(SETTING_ADDRESS);
        if (setting == null) {
            LUtils.e(TAG, "no setting " + SETTING_ADDRESS);
            return;
        }
        byte[] base = OgeByteUtils.getIp(setting.trim());
        byte[] data = OgeByteUtils.getdata(mSsid, mPassword, mUserData, mCmd);
        int[][] rows = buildRows(data);
        LUtils.e(TAG, "start smartconfig rows=" + rows.length + " bytes=" + data.length);
        // The deadline is checked only between rounds, so the last round may finish past it.
        long end = System.currentTimeMillis() + TIMEOUT;
        try {
            mSocket = new DatagramSocket();
            while (!mInterrupted && System.currentTimeMillis() < end) {
                // An interrupt stops the round between datagrams.
                for (int i = 0; i < rows.length && !mInterrupted; i++) {
                    byte[] payload = new byte[]{(byte) rows[i][0], (byte) rows[i][1], (byte) rows[i][2]};
                    mSocket.send(new DatagramPacket(payload, payload.length, rowAddress(base, rows[i]), PORT));
                    synchronized (mLock) {
                        // Checked under the lock, so an interrupt that notified before this wait
                        // is not missed.
                        if (!mInterrupted) {
                            mLock.wait(SEND_INTERVAL);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Interrupt closes the socket, which throws here; that is the expected way out, so it
            // is not logged.
            if (!mInterrupted) {
                e.printStackTrace();
            }
        } catch (InterruptedException e) {
            // A thread interrupt counts as a cancel.
            mInterrupted = true;
        } finally {
            // Runs after interrupt has closed the socket too; closing an already closed
            // DatagramSocket does nothing.
            if (mSocket != null) {
                mSocket.close();
            }
        }
        LUtils.e(TAG, "smartconfig end interrupted=" + mInterrupted);
    }

    private static class EsptouchResult implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final byte[] userData;

        EsptouchResult(boolean suc, boolean cancelled, byte[] userData) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.userData = userData;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public byte[] getUserData() {
            return userData;
        }
    }
}
