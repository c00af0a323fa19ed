package com.dalvevio.superapp;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Test shadow (robolectric.properties): SystemClock.sleep off the main thread waits for real, as on
 * a device. Robolectric's own only moves its clock on, so the app's polling threads
 * (DeviceTcpConnectService, the SDK's timeout and keep-alive tasks) would spin and flood the main
 * looper. On the main thread it still moves the clock on.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // A real wait on the main thread would stall the looper the tests drive, so there it only
        // moves the clock.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
            return;
        }
        // A deadline in nanoTime, e.g. 250 ms gives end = now + 250,000,000 ns.
        long end = System.nanoTime() + millis * 1_000_000L;
        boolean interrupted = false;
        // Recomputed after each wake, so an early wake or an interrupt sleeps only the rest; the
        // loop ends once less than 1 ms remains.
        for (long left = millis; left > 0; left = (end - System.nanoTime()) / 1_000_000L) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        // The wait runs to its end despite an interrupt, and the flag is set again so the caller
        // still sees it.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
