/*
 * Runs a countdown on behalf of a service and broadcasts the whole seconds left on each tick. When
 * time runs out it broadcasts a finish action and then stops the service that owns it.
 */
package com.dalvevio.superapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;

public class CodeTimer extends CountDownTimer {
    public static final int IN_RUNNING = 1001; //倒计时正在运行
    public static final int END_RUNNING = 1002; //倒计时完毕
    private Service service;


    public CodeTimer(long millisInFuture, long countDownInterval, Service service) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        Intent intent = new Intent("CODE_TIME_IN_RUNNING");
        // Integer division truncates, so 4999 ms left is sent as the long value 4.
        intent.putExtra("message", millisUntilFinished / 1000);
        service.sendBroadcast(intent);
    }

    @Override
    public void onFinish() {
        Intent intent = new Intent("CODE_TIME_END_RUNNING");
        service.sendBroadcast(intent);
        // Stopping the service comes after the finish broadcast, so the end of the countdown also
        // ends the service.
        service.stopSelf();
    }
}
