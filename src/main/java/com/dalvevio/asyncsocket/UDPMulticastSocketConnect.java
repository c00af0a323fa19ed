/*
 * Runs a UDP multicast session loop on its own thread. Each pass builds a new factory, joins the
 * group at the bind address, sets the optional send address, installs the callback and calls
 * receive() until it fails. A failed setup is retried every 3 seconds. After a receive failure the
 * sender is stopped and the socket closed, and the loop builds a new one while isConnect holds.
 * stop() clears both loop flags and closes the socket, so the pending receive fails and the loop
 * exits. Outgoing data goes through SendRunnable, whose queue is static and so shared by all
 * instances.
 */
package com.dalvevio.asyncsocket;

import android.content.Context;

import com.dalvevio.common.L;

import java.io.IOException;
import java.util.Vector;

public class UDPMulticastSocketConnect  implements Runnable{
    private static final String TAG = UDPMulticastSocketConnect.class.getSimpleName() ;
    private UDPMulticastSocketFactory mSocket;
    private String host=null;
    private int port=-1;
    private String targetHost=null;
    private int targetPort=-1;
    private volatile boolean isConnect=false;
    private volatile boolean isReceive=false;
    private volatile boolean isSend=false;
    private UDPMulticastSocketCallback callback;
    /**
     * Static, so packets queued by any instance can be sent by the SendRunnable of any other.
     */
    private static Vector<byte[]> datas=new Vector<byte[]>();
    private SendRunnable sendRunnable =new SendRunnable();
    private Context context;
    public UDPMulticastSocketConnect(Context context){
        this.context=context;
    }
    @Override
    public void run() {
        // setBindAddress must be called before run(), or the thread ends at once.
        if(host==null ||port==-1){
            L.e(TAG,"创建多播监听socket失败 IP="+host+" Port="+port);
            return;
        }
        isConnect=true;
        while(isConnect){
            try{
                // A fresh factory is made on every pass, so a retry never reuses a socket that has
                // failed or been closed.
                mSocket=new UDPMulticastSocketFactory(context);
                mSocket.init(host,port);
                // The send address is optional; -1 means setSendAddress was never called.
                if(targetHost!=null && targetPort!=-1){
                    mSocket.setSendAddress(targetHost,targetPort);
                }
                L.e(TAG,"创建多播播监听socket成功 host="+host+";port="+port);
            } catch (IOException e) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                }
                continue;
            }
            // The callback is read once per pass, so a setCallback made during a session applies
            // from the next pass.
            mSocket.setCallback(callback);
            isReceive=true;
            isSend=true;
            while(isReceive){
                try {
                    if(mSocket!=null){
                        mSocket.receive();
                    }
                } catch (IOException e) {
                    break;
                }catch (NullPointerException e){
                    e.printStackTrace();
                    break;
                }
            }
            // The same SendRunnable instance is reused: isSend is set true again at the start of
            // each pass.
            sendRunnable.stop();
            isReceive=false;
            mSocket.close();
            mSocket=null;
        }
        L.i(TAG,"多播 UDP runnable stop ");
    }

    public void setBindAddress(String host,int port) {
        this.host=host;
        this.port = port;
    }
    public void setSendAddress(String targetHost, int targetPort) {
        this.targetHost = targetHost;
        this.targetPort = targetPort;
    }

    public UDPMulticastSocketCallback getCallback() {
        return callback;
    }

    public void setCallback(UDPMulticastSocketCallback callback) {
        this.callback = callback;
    }

    public void send(byte[] msg) {
        if(sendRunnable!=null){
            sendRunnable.send(msg);
        }else{
            L.e(TAG,"sendRunnable 为空，不能发送数据");
        }
    }

    /**
     * Holds lock for its whole loop and releases it only inside wait(), so send() can enqueue only
     * while this thread is waiting. A packet whose send throws IOException is dropped.
     */
    private class SendRunnable implements Runnable {
        private Object lock =new Object();
        @Override
        public void run() {
            synchronized (lock) {
                while (isSend) {
                    if (datas.size() < 1) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }

                    while (datas.size() > 0) {
                        byte[] temp=datas.remove(0);
                        // Items removed after stop() has cleared isSend are discarded.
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
            L.e(TAG,"多播 UDP runnable stop ");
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
     * Both loop flags are cleared before the socket is closed, so run() exits after the receive
     * fails instead of rebuilding the socket.
     */
    public  synchronized  void stop(){
        L.i(TAG,"停止多播监听---"+this);
        isConnect=false;
        isReceive=false;
        if(mSocket!=null){
            mSocket.close();
        }
        if(sendRunnable!=null){
            sendRunnable.stop();
        }
    }
}
