/*
 * Runs a UDP listening loop on its own thread. Each pass creates a UDPSocketFactory on the
 * configured port, or 20003 when that port is 0, installs the callback and calls receive() until
 * it throws IOException. The loop then closes the socket and builds a new one while isConnect
 * holds. A SocketException during setup is retried every 3 seconds. stop() clears the loop flags
 * and closes the current socket. SendRunnable drains a static queue, shared by all instances,
 * through the current socket.
 */
package com.dalvevio.asyncsocket;

import android.content.Context;
import android.util.Log;

import com.dalvevio.common.L;

import java.io.IOException;
import java.net.SocketException;
import java.util.Vector;

public class UDPSocketConnect implements Runnable{
    private static final String TAG=UDPSocketConnect.class.getSimpleName();
    private UDPSocketFactory mSocket;
    private String host=null;
    private int port=-1;
    private String targetHost=null;
    private int targetPort=-1;
    private boolean isConnect=false;
    private boolean isReceive=false;
    private boolean isSend=false;
    private UDPSocketCallback callback;
    private static Vector<byte[]> datas=new Vector<byte[]>();
    private Context context;
    private int listenPort=0;
    public UDPSocketConnect(Context cxt, int port){
        this.context=cxt;
        this.listenPort=port;
        setBindAddress("0.0.0.0",port);
    }
    /**
     * Leaves host null, so run() returns at once unless setBindAddress is called first.
     */
    public UDPSocketConnect(Context cxt){
        this.context=cxt;
    }
    @Override
    public void run() {
        if(host==null ||port==-1){
            L.e(TAG,"创建广播播监听socket失败 host"+host+";port="+port);
            return;
        }
        isConnect=true;
        while(isConnect){
            try{
                // Port 0 is replaced in the field itself. For example, new UDPSocketConnect(ctx,
                // 0) sets port to 20003 on the first pass and uses the default constructor. Any
                // later pass then takes this branch with 20003.
                if(port!=0){
                    mSocket=new UDPSocketFactory(context,port);
                    L.e(TAG,"创建广播播监听socket成功 port="+port);
                }else{
                    port=20003;
                    mSocket=new UDPSocketFactory(context);
                    L.e(TAG,"创建广播播监听socket成功 port=20003");
                }
            } catch (SocketException e) {
                L.e(TAG,"创建广播播监听socket失败 port="+port);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                }
                continue;
            }
            mSocket.setUDPSocketCallback(callback);
            isReceive=true;
            isSend=true;
            // Only an IOException ends the session here. Any other exception escapes run() and
            // ends the thread.
            while(isReceive){
                try {
                        mSocket.receive();
                } catch (IOException e) {
                    break;
                }
            }
            isReceive=false;
            mSocket.close();
            mSocket=null;
        }
        L.i(TAG,"广播 UDP runnable stop ");
    }

    public void setBindAddress(String host,int port) {
        this.host=host;
        this.port = port;
    }
    public void setSendAddress(String targetHost, int targetPort) {
        this.targetHost = targetHost;
        this.targetPort = targetPort;
    }

    public void setUDPSocketCallback(UDPSocketCallback callback) {
        this.callback = callback;
    }

    public void send(byte[] msg) {
    }

    /**
     * Holds lock for its whole loop and releases it only in wait(). Data whose send throws
     * IOException is dropped silently.
     */
    private class SendRunnable implements Runnable {
        private Object lock =new Object();
        @Override
        public void run() {
            Log.d(TAG, "UDP the send runnable start");
            synchronized (lock) {
                while (isSend) {
                    if (datas.size() < 1) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }

                    // Items removed after stop() has cleared isSend are discarded rather than
                    // sent.
                    while (datas.size() > 0) {
                        byte[] temp=datas.remove(0);
                        if (isSend) {
                            try {
                                mSocket.send(temp);
                            } catch (IOException e) {
                            }
                        } else {
                            lock.notify();
                        }
                    }
                }
            }
            Log.w(TAG, "UDP the send runnable stop");
        }

        public void stop() {
            synchronized (lock) {
                isSend=false;
                lock.notify();
            }
        }

        public void send(byte[] dataToSend) {
            synchronized (lock) {
                datas.add(dataToSend);
                lock.notify();
            }
        }
    }

    /**
     * isConnect is cleared before closing, so when the pending receive fails the loop exits
     * instead of opening a new socket.
     */
    public   void stop(){
        L.i(TAG,"停止广播监听---"+this);
        isConnect=false;
        isReceive=false;
        if(mSocket!=null){
            mSocket.close();
        }
    }
}
