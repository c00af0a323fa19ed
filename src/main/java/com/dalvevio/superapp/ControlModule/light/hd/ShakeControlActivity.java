/*
 * Turns shakes of the phone into random light colors: an accelerometer listener, registered in
 * onResume and removed in onPause, treats a strong reading as a shake. Each accepted shake, at
 * most one per second, plays a sound, vibrates, picks a random packed RGB value from the table and
 * sends its channels through setColor. receiverControlDevice copies pending values onto a device
 * and refreshes matching deviceList entries. The nav bar back arrow and the back key both return
 * to the light control screen.
 */
package com.dalvevio.superapp.ControlModule.light.hd;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.ControlModule.light.LightControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.Random;

import org.simple.eventbus.EventBus;

/**
 * 摇一摇
 */

public class ShakeControlActivity extends BaseHDActivity {
    private static final String TAG = "ShakeControlActivity";
    SensorManager mSensorManager;
    Sensor mSensor;
    private Vibrator vibrator;
    NavigationBar navBar;
    private SoundPool soundPool;
    private int sound1;
    private Random mRandom = new Random();
    private long lastTime;
    /**
     * Colors as packed 0xRRGGBB integers, picked at random on each accepted shake.
     */
    private static final int[] colors = new int[]{
            16711731, 16737894, 16764108, 16750950, 10040115, 13382451, 13369395, 10027059, 13395456,
            16750899, 16750848, 16764057, 16737792, 16750950, 16750950, 16763904, 16776960, 16777164, 16777011,
            16777062, 16776960, 16777113, 3394611, 10079283, 13421619, 52224, 26163, 3381555, 3381555, 39270,
            6723891, 10079232, 3368448, 13434777, 6737100, 39321, 6737100, 13434879, 3381708, 3381708, 13434879,
            10079487, 3381708, 13434879, 39372, 39372, 26265, 13158, 26265, 3368601, 6724044, 13382553, 16724889,
            16751001, 13382553, 13408716, 10027110, 16751052, 16764108, 13395609, 13408716, 6697830, 6697830,
            13434879, 16764108, 16750950, 16737894, 13434777, 13421823, 10079436, 10079385, 13434777, 6737100,
            13434726, 16711731, 16737894, 16777062, 6710937, 10079283, 10079283, 16737792, 39219, 13395507,
            16777164, 26316, 6697881, 15728640, 10040217, 39321, 6723891, 39423, 13158, 3381708, 3381708, 13434777,
            10079487, 13434777, 13434879, 10079487, 13434879
    };
    /**
     * 初始化绑定
     */
    private void Oge_InitBind() {
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_shake_control);
        Oge_InitBind();
        EventBus.getDefault().register(this);
        initViews();
        initSensor();
        initSoundPool();

    }

    private void initSensor() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void initViews() {
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                backToControl();
            }
        });

    }

    private void initSoundPool() {
        // Allows one stream at a time, so a new shake sound cuts off the previous one.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        sound1 = soundPool.load(this, R.raw.shake_sound_male, 1);
    }

    private void playSound() {
        soundPool.play(sound1, 1, 1, 0, 0, 1);
        // Pattern of waits and vibrations in milliseconds, starting with a wait; the -1 plays it
        // once without repeating.
        vibrator.vibrate(new long[]{100, 200, 100, 200, 100, 200}, -1);
    }

    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float valueX = Math.abs(event.values[0]);
            float valueY = Math.abs(event.values[1]);
            float valueZ = Math.abs(event.values[2]);
            // Any axis above 17 m/s² counts as a shake; for Z, gravity is subtracted first, so it
            // needs more than 26.8.
            if (valueX > 17 || valueY > 17 || (valueZ - 9.8) > 17) {
                long current = System.currentTimeMillis();
                // Shakes within one second of the last accepted one are ignored, so a single
                // strong shake does not fire many times.
                if (current - lastTime < 1000)
                    return;
                playSound();
                L.e(TAG, "-----------调用一次------------");
                int i1 = mRandom.nextInt(colors.length);
                int color = colors[i1];
                int alpha = Color.alpha(color);
                // Splits the packed value into 0–255 channels; e.g. 0x123456 gives r 0x12, g 0x34,
                // b 0x56.
                int r = (0xFF0000 & color) >> 16;
                int g = (0x00FF00 & color) >> 8;
                int b = (0x0000FF & color);

                setColor(r, g, b);
                // The time is taken after the sound and color are sent, so the one-second gap
                // counts from the end of this handling.
                lastTime = System.currentTimeMillis();
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Listening only while the activity is in the foreground stops shakes from changing the
        // light in the background.
        mSensorManager.registerListener(listener, mSensor, SensorManager.SENSOR_DELAY_GAME);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * controlType 1 always applies the pending RGB; types 2 to 4 return early, leaving the device
     * untouched, when their pending value is -1.
     */
    public void receiverControlDevice(OgeLightModel device, int controlType) {
        if (controlType == 1) {
            device.setRGB(newR, newG, newB);
        }
        if (controlType == 2) {
            if (newW == -1)
                return;
            device.setW(newW);
        }
        if (controlType == 3) {
            if (newT == -1)
                return;
            device.setT(newT);
        }
        if (controlType == 4) {
            if (newStyle == -1)
                return;
            device.setSpecialWay(newStyle);
        }
        // Each update also marks the device as on before its copies are stored.
        device.setSwitchState(true);
        // Every entry equal to the device is replaced with a fresh copy, so the list does not hold
        // the caller's instance.
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).equals(device)) {
                OgeLightModel copyDevice = device.copy();
                deviceList.set(i, copyDevice);
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed even when no device is set, in which case nothing happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backToControl();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backToControl() {
        // Returns to the light control screen only when a device is available, passing it along
        // with a focus value of 1.
        if (mDevice != null) {
            Intent intent = new Intent(this, LightControlActivity.class);
            intent.putExtra("OgeCommonDeviceModel", mDevice);
            intent.putExtra("focus", 1);
            startActivity(intent);
            finish();
        }
    }
}
