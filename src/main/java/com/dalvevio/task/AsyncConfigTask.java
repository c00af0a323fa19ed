package com.dalvevio.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalvevio.smartconfig4.EsptouchTask;
import com.dalvevio.smartconfig4.IEsptouchResult;
import com.dalvevio.smartconfig4.IEsptouchTask;

import java.util.List;

/**
 * 配网任务
 */
public class AsyncConfigTask extends AsyncTask<Object, Void, List<IEsptouchResult>> {
    private IEsptouchTask mEsptouchTask;
    // without the lock, if the user tap confirm and cancel quickly enough,
    // the bug will arise. the reason is follows:
    // 0. task is starting created, but not finished
    // 1. the task is cancel for the task hasn't been created, it do nothing
    // 2. task is created
    // 3. Oops, the task should be cancelled, but it is running
    private final Object mLock = new Object();
    private Context mContext;
    public static final String TAG = AsyncConfigTask.class.getSimpleName();
    private ResultCallBack mResultCallBack;
    public AsyncConfigTask(Context context,ResultCallBack resultCallBack) {
        mContext = context;
        mResultCallBack=resultCallBack;
    }

    public void stopEsptouchTask() {
        synchronized (mLock) {
            Log.i(TAG, "config is canceled");
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }
    }

    /**
     * @param params:
     *               String ssid, String bssid, byte[] password, Byte taskResultCount
     */
    @Override
    protected List<IEsptouchResult> doInBackground(Object... params) {
        synchronized (mLock) {
            // params must be, in order: String ssid, String bssid, byte[] password, Byte count. A
            // wrong type throws ClassCastException.
            String ssid = (String) params[0];
            String bssid = (String) params[1];
            byte[] password = (byte[]) params[2];
            byte taskResultCount = (Byte) params[3];
            mEsptouchTask = new EsptouchTask(ssid, bssid, password, taskResultCount, mContext);
        }
        // This runs outside the lock so that stopEsptouchTask can interrupt it while it blocks.
        List<IEsptouchResult> resultList = mEsptouchTask.executeForResults(1);
        return resultList;
    }

    public interface ResultCallBack{
        void failed();
    }

    @Override
    protected void onPostExecute(List<IEsptouchResult> result) {
        // Only the first result is checked. A cancelled result triggers no callback, and on
        // success the user data is read but not used.
        IEsptouchResult firstResult = result.get(0);
        if (!firstResult.isCancelled()) {
            if (firstResult.isSuc()) {
                firstResult.getUserData();
            } else {
                mResultCallBack.failed();
            }
        }
    }
}
