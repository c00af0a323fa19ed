/*
 * Runs one TCP session on whichever thread executes run. run connects through TCPSocketFactory
 * while holding lock, starts a writer thread that empties the outgoing queue, then blocks in read
 * until the stream ends or fails. After that, resetConnect stops the writer and closes the socket.
 * setAddress must be called before run. write only queues data, and the queue is drained only
 * while a writer is running. disconnect goes through the factory's disconnect, which fires
 * tcp_disconnect; disconnectNoCallback closes the socket without firing it.
 */
package com.dalvevio.asyncsocket;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;

import java.util.Vector;

public class TCPSocketConnect implements Runnable {

    private static final String TAG = TCPSocketConnect.class.getSimpleName();
    /**
     * Per instance, so each connection keeps its own outgoing queue and clearing it drops only
     * this connection's data.
     */
    private Vector<byte[]> datas = new Vector<byte[]>();
    private TCPSocketFactory mSocket;
    private TCPSocketCallback mCallback;
    /**
     * These flags are volatile because the caller's thread, the run thread and the writer thread
     * all read and write them.
     */
    private volatile boolean isConnect = false;
    private volatile boolean isConnecting = false;
    private volatile boolean isDisconnecting = false;//是否正在断开连接中
    private volatile boolean isWrite = false;
    /**
     * Held for the whole connect attempt, so disconnect blocks until a connect in progress
     * succeeds or fails.
     */
    private final Object lock = new Object();
    private WriteRunnable writeRunnable;
    private String ip = null;
    private int port = 0;

    public static boolean SHOW_LOG = true;

    /**
     * @param callback sockte状态等回调
     * @param offer    接收返回数据的类型
     */
    public TCPSocketConnect(TCPSocketCallback callback, int offer) {
        this.mCallback = callback;
        mSocket = new TCPSocketFactory(callback, offer);
        writeRunnable = new WriteRunnable();
    }

    public void setTimeout(int time) {
        if (mSocket != null) {
            mSocket.setTimeout(time);
        }
    }

    @Override
    public void run() {
        // Returns without connecting when no host is set or the port is -1. The default port of 0
        // is not rejected here.
        if (ip == null) return;
        if (port == -1) return;
        isConnect = true;
        long startTime = 0;
        if (isConnect) {
            synchronized (lock) {
                try {
                    isConnecting = true;
                    L.i(TAG, "TCP 开始连接服务器" + ip + ":" + port + " tid=" + Thread.currentThread().getId() + "this=" + this, SHOW_LOG);
                    startTime = System.currentTimeMillis();
                    mSocket.connect(ip, port);
                } catch (Exception e) {
                    long endTime = System.currentTimeMillis();
                    L.v(TAG, "连接服务器失败耗费的时间=" + (endTime - startTime));
                    L.e(TAG, "TCP结束连接线程 tid=" + Thread.currentThread().getId(), SHOW_LOG);
                    // On a failed connect the factory's disconnect is never reached, so
                    // tcp_disconnect is called here directly after the flags are cleared.
                    isConnect = false;
                    isConnecting = false;
                    mCallback.tcp_disconnect();
                    return;
                }
            }
            long endTime = System.currentTimeMillis();
            L.v(TAG, "连接服务器成功耗费的时间=" + (endTime - startTime));
            isConnecting = false;
            // isWrite must be true before the writer thread starts, or its loop exits at once.
            // Each successful connect starts a new thread on the same WriteRunnable.
            isWrite = true;
            new Thread(writeRunnable).start();
            try {
                mSocket.read();
                resetConnect();
            } catch (Exception e) {
                // Reached only on an exception; a normal end of stream (read returning -1) is
                // reset right after read returns.
                resetConnect();
            }
        }
    }

    public void disconnect() {
        try {
            // Clears the interrupt flag of the thread calling disconnect, not of the run or writer
            // threads.
            Thread.interrupted();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A disconnect that arrives while another is in progress is skipped and only logged.
        if (!isDisconnecting) {
            isDisconnecting = true;
            isConnect = false;
            synchronized (lock) {
                L.v(TAG, "disconnect 获取锁成功---");
                lock.notify();
                // Data still queued is thrown away, so nothing queued before a disconnect is sent
                // on the next connection.
                datas.clear();
                resetConnect();
            }
            isDisconnecting = false;
        } else {
            L.v(TAG, "正在停止中 isConnecting--");
        }
    }

    /**
     * Closes the socket without tcp_disconnect. The factory keeps the callback aside and puts it
     * back on the next connect.
     */
    public void disconnectNoCallback() {
        try {
            Thread.interrupted();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isDisconnecting = true;
            isConnect = false;
            isConnecting = false;
            isConnect = false;
            mSocket.disconnectNoCallback();
            writeRunnable.stop();
            datas.clear();
            L.v(TAG, "disconnectNoCallback 完成---");
            isDisconnecting = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置连接
     */
    private void resetConnect() {
        // Stops the writer, then closes the socket. This runs when read ends, when a write fails
        // and on disconnect, so it can run more than once per session.
        isConnect = false;
        isConnecting = false;
        writeRunnable.stop();
        mSocket.disconnect();
    }

    public TCPSocketFactory getSocket() {
        return mSocket;
    }


    /**
     * Queues the data even when there is no connection. It is sent once a writer thread runs,
     * unless a disconnect clears the queue first.
     */
    public void write(byte[] data) {
        writeRunnable.write(data);
    }

    public boolean getconnect() {
        return isConnect;
    }

    public void setAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getHost() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public void setConnecting(boolean isConnecting) {
        this.isConnecting = isConnecting;
    }

    private class WriteRunnable implements Runnable {

        private Object wlock = new Object();

        @Override
        public void run() {

            // Waits on wlock while the queue is empty. Both write and stop notify wlock, so after
            // waking the loop either sends what is queued or sees isWrite false and ends.
            while (isWrite) {
                synchronized (wlock) {
                    if (datas.size() <= 0) {
                        try {
                            wlock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt goes back to the loop test, so the thread ends only
                            // through stop.
                            continue;
                        }
                    }
                    while (datas.size() > 0) {
                        try {
                            byte[] data = datas.remove(0);
                            // Items taken off the queue after stop has run are dropped without
                            // being sent.
                            if (isWrite) {
                                writes(data);
                            } else {
                                wlock.notify();
                            }
                        } catch (Exception e) {
                            L.w(TAG, "--TCP发送线程异常--" + "threadId=" + Thread.currentThread().getId(), SHOW_LOG);
                        }
                    }
                }
            }
            L.w(TAG, "--TCP发送线程结束-" + "threadId=" + Thread.currentThread().getId(), SHOW_LOG);
        }

        public void write(byte[] data) {
            synchronized (wlock) {
                L.i(TAG, ByteUtils.get16FromBytes(data));
                datas.add(data);
                wlock.notify();
            }
        }

        public void stop() {
            synchronized (wlock) {
                isWrite = false;
                wlock.notify();
            }
        }

    }

    private boolean writes(byte[] data) {
        try {
            L.i(TAG, " 发送服务器 " + ByteUtils.get16FromBytes(data));
            mSocket.write(data);
            // Pauses 1 ms after each frame before the next one is sent.
            Thread.sleep(1);
        } catch (Exception e) {
            e.printStackTrace();
            L.w(TAG, "写线程异常 " + "threadId=" + Thread.currentThread().getId(), SHOW_LOG);
            // A failed write resets the whole connection. That sets isWrite to false, so the
            // writer loop ends.
            resetConnect();
            return false;
        }
        return true;
    }

}
