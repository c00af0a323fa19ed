/*
 * Runs forever on its own thread and sweeps DataManager's pending requests, which are keyed by
 * serial number, to drop those that have waited too long. Requests that expect an async response
 * are dropped silently once 6000 ms have passed since getSendTime(). Other requests are dropped
 * only if they are still unanswered after their own getTimeouts(). These are flagged as timed out,
 * and their callback's timeout (and after, when isAfter is set) is handed to the Platform
 * executor. When requests are pending, sweeps run about one second apart. When none are pending,
 * the loop polls every two seconds.
 */
package com.dalvevio.data.task;

import android.os.SystemClock;

import com.dalvevio.common.L;
import com.dalvevio.common.Platform;
import com.dalvevio.common2.Request;
import com.dalvevio.data.bll.DataManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EvictMessageTask implements Runnable {
	public final static String TAG = "EvictMessageTask";
    public static final SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss SSS");
	private Platform mPlatform = Platform.get();
	
	@Override
	public void run() {
		while(true){
			// An empty collection skips the sweep, so an idle thread wakes only every 2000 ms.
			if(DataManager.getSerialCollection().size() == 0){
				SystemClock.sleep(2000);
				continue;
			}
			try {
				SystemClock.sleep(1000);
				// Serials are gathered first and removed after the entry loop, so the map is not
				// changed while its entries are being iterated.
				List<Short> overtimes = new ArrayList<Short>();
				for (Map.Entry<Short, Request> enty : DataManager.getSerialCollection().entrySet()) {
					short serial_num = enty.getKey();
					Request request = enty.getValue();
					if (request.isNeedAsyncResponse()) {
						long sub = System.currentTimeMillis()- request.getSendTime();
                        // For example, a request sent at t is evicted by the first sweep after
                        // t+6000 ms. For this branch no callback is fired.
                        if (sub > 6000) {
                            L.v(TAG,"evictMessagRunnable 超时的流水号=" + serial_num
                                    + "; cmd=0x"
                                    + Integer.toHexString(request.getCommand()) + "request.getSendTime()=" + format.format(new Date(request.getSendTime()))
                                    + "request.getTimeouts()=" + request.getTimeouts());
                            overtimes.add(serial_num);
                        }
					}else{
						long sub = System.currentTimeMillis()- request.getSendTime();
						// An answered request is left in place no matter how old it is. For
						// example, with getTimeouts() of 5000, an unanswered request is evicted
						// once sub reaches 5001.
						if(request.isResponse() == false && sub > request.getTimeouts()){
							L.v(TAG, "evictMessagRunnable  超时的流水号=" + serial_num
									+ "; cmd=0x" + Integer.toHexString(request.getCommand())
									+ "request.getSendTime()=" + format.format(new Date(request.getSendTime()))
									+ "request.getTimeouts()=" + request.getTimeouts());
							// The timeout, response and async flags are set before the callback is
							// queued, so the callback sees the request as finished by timeout.
							request.setTimeout(true);
							request.setResponse(true);
                            request.setAsyncResponse(true);
							overtimes.add(serial_num);
							sendTimeoutResultCallback(request);
						}
					}
				}
				for (int i = 0; i < overtimes.size(); i++) {
					short serial_num = overtimes.get(i);
					// The lookup through DataManager.getRequest must run before removeRequest,
					// because it reads the entry that is about to be dropped.
					L.v(TAG, "evictMessagRunnable 128 超时的流水号=" + serial_num + "; cmd=0x" + Integer.toHexString(DataManager.getRequest(serial_num).getCommand()));
					DataManager.removeRequest(overtimes.get(i));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The callbacks run on the Platform executor rather than on the sweep thread. Exceptions from
	 * them are caught and printed there, so a failing callback cannot stop the sweep loop.
	 */
	private void sendTimeoutResultCallback(final Request request){
		mPlatform.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (request != null && request.getResponseCallback() != null) {
						request.getResponseCallback().timeout(request);
						if(request.isAfter()){
							request.getResponseCallback().after(request);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
