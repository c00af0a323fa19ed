/*
 * Keeps one auto-reconnecting TCP connection per device ID in a static SparseArray and uses it to
 * run a local login handshake. send calls connectToDevice, which reuses, replaces or creates the
 * connection for the device's current IP. It starts that connection on a new thread if the
 * connection is neither connected nor connecting. When the socket connects, CallbackLocal either
 * sends the device's own login command or first sends a 0x00A6 request and builds the login
 * command from its reply. Each request is registered with DataManager under its serial before its
 * bytes are written, and a successful login reply marks the connection as logged in.
 */
package com.dalvevio.udp;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.asyncsocket.TCPSocketCallback;
import com.dalvevio.asyncsocket.TcpSocketAutoReconnect;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.Platform;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.data.assembly.CommonDeviceDatagramFactory;
import com.dalvevio.data.bll.DataManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import java.util.Arrays;

public class TCPCenter {
    private static final String TAG = "TCPCenter";
    /**
     * Created on the first getInstance call.
     */
    private static TCPCenter instance;

    /**
     * Maps device ID to connection and is shared by every instance; of the methods that touch it,
     * only connectToDevice is synchronized.
     */
    private static SparseArray<TcpSocketAutoReconnect> mConnections = new SparseArray<>();

    private TCPCenter() {

    }


    /**
     * The field is checked once without the lock and again inside it, so later calls skip locking
     * and the constructor runs only once.
     */
    public static TCPCenter getInstance() {
        if (instance == null) {
            synchronized (TCPCenter.class) {
                if (instance == null) {
                    instance = new TCPCenter();
                }
            }
        }
        return instance;
    }

    /**
     * An existing connection for the same ID is stopped with disconnect(), not the
     * disconnectNoCallback() used by the remove methods, before the new one takes its slot.
     */
    public void addConnection(int did, TcpSocketAutoReconnect conn) {
        if (mConnections.get(did) != null) {
            mConnections.get(did).disconnect();
            mConnections.delete(did);
        }
        mConnections.put(did, conn);
    }

    /**
     * An unknown ID does nothing; an exception from disconnecting is printed and swallowed before
     * delete runs, so the entry then stays.
     */
    public void removeConnection(int did) {
        try {
            if (mConnections.get(did) != null) {
                mConnections.get(did).disconnectNoCallback();
                mConnections.delete(did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If any disconnect throws, the loop stops and clear() is skipped, so every entry stays in the
     * map.
     */
    public void removeAllConnections() {
        try {
            for (int i = 0; i < mConnections.size(); i++) {
                mConnections.valueAt(i).disconnectNoCallback();
            }
            mConnections.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getConnectionsSize() {
        return mConnections.size();
    }

    public TcpSocketAutoReconnect getConnection(int did) {
        return mConnections.get(did);
    }



    /**
     * Returns null, leaving the map unchanged, when the device has no IP or its online state is
     * not 3; otherwise returns the stored or new connection for its ID.
     */
    public synchronized TcpSocketAutoReconnect connectToDevice(
            OgeCommonDeviceModel device) {
        TcpSocketAutoReconnect conn = null;
        if (TextUtils.isEmpty(device.getDeviceIp())) {
            L.w(TAG, "connectToDevice-- DID=" + device.getDeviceID() + " ip地址为空 建立TcpSocketAutoReconnect失败");
            return null;
        }
        if (device.getOnLineState() != 3) {
            L.w(TAG, "connectToDevice-- DID=" + device.getDeviceID() + " 设备非本地 建立TcpSocketAutoReconnect失败");
            return null;
        }
        L.v(TAG, "connectToDevice-- DID=" + device.getDeviceID() + " resetVersion=" + device.getResetVersion());
        conn = mConnections.get(device.getDeviceID());
        // A stored connection whose IP no longer matches the device is removed and disconnected,
        // so a new one is built for the current address below.
        if (conn != null && !conn.getIp().equals(device.getDeviceIp())) {
            L.w(TAG, "connectToDevice-- DID= 存在conn 136");
            mConnections.remove(device.getDeviceID());
            conn.disconnect();
            conn = null;
        }

        if (conn == null) {
            L.w(TAG, "connectToDevice-- DID= conn为null 143");
            conn = new TcpSocketAutoReconnect(new CallbackLocal(device), 2);
            // Port 9957 for main type 3 with subtype 11, or main type 1 with subtype 161, 167 or
            // 168; 10000 otherwise, so main 1/subtype 167 gets 9957 but main 3/subtype 161 gets
            // 10000.
            if ((device.getDeviceMainType()==3&&device.getDeviceSubType()==11)
                    ||(device.getDeviceMainType()==1&&(device.getDeviceSubType()==161
                    ||device.getDeviceSubType()==167
                    ||device.getDeviceSubType()==168))) {
                conn.setAddress(device.getDeviceIp(), 9957);
            }else{
                conn.setAddress(device.getDeviceIp(), 10000);
            }
            conn.setNeedLogin(true);
            mConnections.put(device.getDeviceID(), conn);
        }
        // Set again so that reused connections are flagged as well as new ones.
        conn.setNeedLogin(true);
        // Only an idle connection gets a thread, so repeated calls do not start parallel connects;
        // the login flag is cleared first because the new socket has not logged in.
        if (!conn.getConnect() && !conn.isConnecting()) {
            L.w(TAG, "connectToDevice-- DID= 起新的线程进行连接 151");
            conn.setLogin(false);
            new Thread(conn).start();
        }
        return conn;
    }

    /**
     * Bound to one device model; only tcp_connected does any work, starting that device's login.
     */
    private class CallbackLocal implements TCPSocketCallback {

        OgeCommonDeviceModel device;

        public CallbackLocal(OgeCommonDeviceModel device) {
            super();
            this.device = device;
        }

        @Override
        public void tcp_connected() {
            // Nothing is sent if the device's entry was removed from the map in the meantime.
            if (device != null
                    && mConnections.get(device.getDeviceID()) != null) {
                // This test is wider than the port test in connectToDevice: main type 3 with
                // subtype 161 logs in directly here, though it was given port 10000.
                if((device.getDeviceMainType()==3||device.getDeviceMainType()==1)
                        &&(device.getDeviceSubType()==161
                        ||device.getDeviceSubType()==167
                        ||device.getDeviceSubType()==168
                        ||device.getDeviceSubType()==11)){
                    setLoginCMD(device);
                }else{
                    final TcpSocketAutoReconnect conn = mConnections.get(device
                            .getDeviceID());
                    // Other devices first send 0x00A6; its raw reply goes to the two-argument
                    // setLoginCMD, and a timeout or error just disconnects.
                    final byte[] cmd = CommonDeviceDatagramFactory
                            .build0x00A6();
                    DefaultResponseCallback callback = new DefaultResponseCallback() {

                        @Override
                        public void success(IRequest request, IResponse response) {
                            setLoginCMD(device, response.getOrginResult());
                        }

                        @Override
                        public void timeout(IRequest request) {
                            conn.disconnect();
                        }

                        @Override
                        public void error(IRequest request, IResponse response) {
                            conn.disconnect();
                        }
                    };
                    final Request request = new RequestBuilder()
                            .local(true).device(device)
                            .requestBody(cmd)
                            .callback(callback).build();
                    // Registering with DataManager before the write means the request is already
                    // known when its reply comes back.
                    SeeTimeSmartSDK.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            DataManager
                                    .addRequest(request.getSerial(), request);
                            conn.writes(cmd);
                        }
                    });
                }

            }

        }

        @Override
        public void tcp_disconnect() {
            L.e(TAG, "CallbackLocal tcp_disconnect=");
        }

        @Override
        public void tcp_receive(byte[] datas) {
        }

    }

    /**
     * The login command is built from result[40..71], 32 bytes, since copyOfRange's end is
     * exclusive; a reply shorter than 72 bytes is zero-padded, and one shorter than 40 throws.
     */
    private void setLoginCMD(final OgeCommonDeviceModel device, byte[] result) {
        final TcpSocketAutoReconnect conn = mConnections.get(device
                .getDeviceID());
        final byte[] loginCMD = device.getLoginCMD(Arrays.copyOfRange(result,
                40, 72));
        DefaultResponseCallback callback = new DefaultResponseCallback() {

            // Exceptions while marking the connection logged in are printed and do not escape the
            // callback.
            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    conn.setLogin(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a timeout the connection is disconnected and a new connect thread is started; an
            // error only disconnects.
            @Override
            public void timeout(IRequest request) {
                conn.disconnect();
                new Thread(conn).start();
            }

            @Override
            public void error(IRequest request, IResponse response) {
                L.v(TAG, "setLoginCMD ERROR=" + response.getErrorCode());
                conn.disconnect();
            }
        };
        final Request request = new RequestBuilder()
                .local(true).device(device)
                .requestBody(loginCMD).callback(callback)
                .build();
        SeeTimeSmartSDK.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "连接设备成功后发送获取登录指令");
                DataManager.addRequest(request.getSerial(),
                        request);
                // conn was looked up when the method was called and is null if the device's entry
                // was already gone; the request stays registered either way.
                if (conn != null) {
                    conn.writes(loginCMD);
                } else {
                    L.i(TAG, "连接设备成功后发送获取登录指令 conn为null");
                }
            }
        });
    }
    /**
     * Same flow as the two-argument form, but the login command comes from the device model alone,
     * with no earlier reply.
     */
    private void setLoginCMD(final OgeCommonDeviceModel device) {
        final TcpSocketAutoReconnect conn = mConnections.get(device
                .getDeviceID());
        final byte[] loginCMD = device.getLoginCMD();
        DefaultResponseCallback callback = new DefaultResponseCallback() {

            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    conn.setLogin(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void timeout(IRequest request) {
                conn.disconnect();
                new Thread(conn).start();
            }

            @Override
            public void error(IRequest request, IResponse response) {
                L.v(TAG, "setLoginCMD ERROR=" + response.getErrorCode());
                conn.disconnect();
            }
        };
        final Request request = new RequestBuilder()
                .local(true).device(device)
                .requestBody(loginCMD).callback(callback)
                .build();
        SeeTimeSmartSDK.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "连接设备成功后发送获取登录指令");
                DataManager.addRequest(request.getSerial(),
                        request);
                if (conn != null) {
                    conn.writes(loginCMD);
                } else {
                    L.i(TAG, "连接设备成功后发送获取登录指令 conn为null");
                }
            }
        });
    }
    /**
     * Returns false when connectToDevice gives no connection and true once the body is handed to
     * write; the request is registered with DataManager in both cases.
     */
    public boolean send(OgeCommonDeviceModel device, final IRequest request) {
        TcpSocketAutoReconnect conn = connectToDevice(device);
        // The serial is taken from body bytes 12 and 13, so the body needs at least 14 bytes;
        // DataManager matches the reply by this serial.
        short serial = ByteUtils.byteToShort(new byte[]{request.getRequestBody()[12], request.getRequestBody()[13]});
        request.setSerial(serial);
        // The cast requires the request to be a Request instance.
        DataManager.addRequest(serial, ( Request ) request);
        if (conn == null) {
            L.e(TAG, "发送设备请求失败 TcpSocketAutoReconnect=null,did="
                    + device.getDeviceID());
            return false;
        }
        conn.write(request.getRequestBody());
        // The before callback runs on Platform's executor after write is called, and only for
        // requests whose isBefore() is true.
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                if (((Request) request).isBefore()) {
                    request.getResponseCallback().before(request);
                }
            }
        });
        return true;
    }

}
