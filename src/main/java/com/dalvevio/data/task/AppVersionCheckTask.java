/*
 * Builds a 0x1F01 datagram that carries the current language code, and sends it once to the server
 * through the SDK. It runs only when the SDK has a current Activity. Its success callback is
 * empty, and any exception is printed rather than thrown, so run() always returns normally.
 */
package com.dalvevio.data.task;

import android.app.Activity;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.data.assembly.ServerDatagramFactory;

public class AppVersionCheckTask implements Runnable {
    private static final String TAG = "AppVersionCheckTask";
    public static boolean existNewVerison = false;

    @Override
    public void run() {
        try {
            Activity context = SeeTimeSmartSDK.getInstance().getActivity();
            if (context == null) {
                return;
            }
            // The leading byte argument is 0, and the Activity is passed so the factory can read
            // from the context while it builds the packet.
            byte[] bytes = ServerDatagramFactory.build0x1F01((byte) 0, MyApplication.getInstance().getLanguageArea().getLanguageCode(), context);
            DefaultResponseCallback callback = new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                }
            };
            SeeTimeSmartSDK.sendRequest(new RequestBuilder().callback(callback).requestBody(bytes).local(false).needAsyncResponse(false).build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
