package com.dalvevio.superapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.task.GetUserDeviceListTask;
import com.dalvevio.standin.StandIns;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/**
 * Base of the screen tests: the stand-in cloud and devices run in this JVM, the SDK logs in as the
 * start does, and a screen is opened with the Intent its caller builds.
 */
public abstract class StandInScreenTest {
    protected static StandIns standIns;

    /**
     * One set of stand-ins for all the screen tests of this JVM: the SDK keeps its login and its
     * connections to the cloud and the devices from one test class to the next, so the stand-ins
     * it is connected to stay up with it.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started only once; later classes keep the set the SDK is already connected to.
        if (standIns != null) {
            return;
        }
        StandIns.Options options = new StandIns.Options();
        // A short interval, so the waits that depend on the announcements end soon.
        options.announceIntervalMs = 1000;
        standIns = StandIns.start(options);
    }

    /**
     * Runs the main looper until the condition holds, for up to 60 s; its clock moves on with the
     * time that passes, so the screens' delayed tasks run as on a device.
     */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 60000) {
            // Moves the looper clock 50 ms on and runs what is due; the real 50 ms sleep below
            // lets the other threads work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // fail throws, so on a timeout the caller never continues.
        fail("timed out: " + what);
    }

    /** Runs the main looper for a while, so that replies in flight arrive and are shown. */
    protected static void settle(long millis) throws Exception {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < millis) {
            // Looper time and real time move on together in 20 ms steps, e.g. settle(100) is about
            // five steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Logs in with the stand-in account as SplashActivity does (userLogin, then setLogined and the
     * UDP listener), and waits until the device list is in and the device of {@code did} is online
     * through the cloud (1) or on the LAN (3).
     */
    protected static SeeTimeSmartSDK logIn(final int did) throws Exception {
        final SeeTimeSmartSDK sdk = SeeTimeSmartSDK.getInstance();
        // The SDK stays logged in from one test to the next, so only the first call logs in, but
        // every call still waits for the device.
        if (!sdk.isLogined()) {
            SeeTimeSmartSDK.getServerService().connectToServer();
            // userLogin goes over the server connection, so the connection must be up first.
            await("connected", () -> SeeTimeSmartSDK.getServerService().isConnected());
            final String[] result = new String[1];
            SeeTimeSmartSDK.userLogin(StandIns.ACCOUNT, StandIns.PASSWORD, "en_US", new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    result[0] = "success";
                }

                @Override
                public void error(IRequest request, IResponse response) {
                    result[0] = "error " + response.getErrorCode();
                }

                @Override
                public void timeout(IRequest request) {
                    result[0] = "timeout";
                }
            });
            // Each of the three callbacks sets the result, so the wait also ends on an error or a
            // timeout.
            await("login", () -> result[0] != null);
            if (!"success".equals(result[0])) {
                fail("login: " + result[0]);
            }
            sdk.setLogined(true);
            sdk.registerUDPListener();
        }
        await("device " + did + " online", () -> {
            // The device list is requested again on each turn, so a device that comes online later
            // is seen.
            GetUserDeviceListTask.doTask();
            settle(100);
            OgeCommonDeviceModel model = sdk.findDeviceModel(did);
            // Any other state keeps the wait going.
            return model != null && (model.getOnLineState() == 1 || model.getOnLineState() == 3);
        });
        return sdk;
    }

    /** Creates, starts and resumes a screen with the given Intent (its component is set here). */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Replaces any component the caller set, so an Intent a screen started can be passed on as
        // it is.
        intent.setClassName("com.dalvevio.superapp", screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen that {@code from} started, or null. */
    protected static Intent nextStarted(Activity from) {
        // Each call takes one started Intent off the queue, so calls go in the order the screens
        // were started.
        return shadowOf(from).getNextStartedActivity();
    }
}
