/*
 * Holds the static state shared by sending and receiving: a concurrent map of pending requests
 * keyed by serial, and an unbounded blocking queue of raw packets. Received bytes are offered to
 * the queue. The worker started by startProcess takes them in arrival order and passes each to
 * DeviceDataHandler.doResolve, which looks up the matching request and removes it once its
 * callback has run.
 */
package com.dalvevio.data.bll;

import com.dalvevio.common.L;
import com.dalvevio.common2.Request;

import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

public class DataManager {
    private static final String TAG = "DataManager";
    /**
     * Keyed by packet serial; adding a second request under the same serial replaces the first.
     */
    private static Map<Short, Request> serialCollection ;
    private static BlockingDeque<byte[]> mDataQuque;
    private static DataProcessThread mDataProcessThread;

    static {
        mDataQuque = new LinkedBlockingDeque<>();
        serialCollection = new ConcurrentHashMap<>();
    }

    /**
     * 获取当前请求集合
     *
     * @return
     */
    public static Map<Short, Request> getSerialCollection() {
        return serialCollection;
    }


    /**
     * 增加Request请求
     *
     * @param serial
     * @param request
     */
    public static void addRequest(short serial, Request request) {
        try {
            serialCollection.put(serial, request);
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG, "-------addRequest 报错------serial="+serial+" request="+request.getCommand());
        }

    }

    public static Request getRequest(short serial){
        return serialCollection.get(serial);
    }


    /**
     * 移除Request请求
     *
     * @param serial
     */
    public static void removeRequest(short serial) {
        serialCollection.remove(serial);
    }


    /**
     * 服务端发过来的数据，都保存到队列里面，通过线程进行解析
     *
     * @param data
     */
    public static void offerQuque(byte[] data) {
        // Null packets are dropped, and offer on this unbounded deque never blocks the caller.
        if (data != null) {
            mDataQuque.offer(data);
        }
    }


    /**
     * 开启数据获取
     */
    public static void startProcess() {
        // The previous worker is stopped first so a single thread drains the queue; packets
        // already queued stay there for the new worker.
        if (mDataProcessThread != null) {
            mDataProcessThread.stopProcess();
        }
        mDataProcessThread = new DataProcessThread();
        mDataProcessThread.start();
    }


    /**
     * 从队列中获取服务端发过来的数据，并进行解析
     */
    public static class DataProcessThread extends Thread {
        private boolean processFlag;

        public DataProcessThread() {
            super("DataProcessThread");//为该线程命名
        }

        @Override
        public void run() {
            processFlag = true;
            while (processFlag) {
                // stopProcess interrupts a blocked take, and the loop then re-checks processFlag
                // and exits; other exceptions are printed so one bad packet does not end the
                // worker.
                try {
                    //当队列中没有消息，那么该线程一直阻塞在这里，直到有消息进入队列，取出数据
                    byte[] data = mDataQuque.take();
                    if (data != null) {
                        DeviceDataHandler.doResolve(data);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }

        /**
         * 终止运行
         */
        public void stopProcess() {
            processFlag = false;
            interrupt();
        }
    }
}
