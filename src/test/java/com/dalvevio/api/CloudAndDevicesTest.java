/*
 * Runs the app under Robolectric against the StandIns cloud and devices, which are started once
 * for the class and shared by both tests. The tests drive the SDK's static calls and wait for
 * results with await, which repeatedly idles the main looper and checks a condition. Answer turns
 * whichever callback arrives into a string, and call waits until one does. One test logs in, lists
 * devices and switches a plug through the cloud and then over the LAN. The other stops the cloud
 * and waits for the app to log in again by itself.
 */
package com.dalvevio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.task.GetUserDeviceListTask;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.standin.StandIns;

import java.net.BindException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app started as its manifest says, against the stand-in cloud and devices on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CloudAndDevicesTest {
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.Options options = new StandIns.Options();
        options.announceIntervalMs = 1000;
        standIns = StandIns.start(options);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /**
     * Polls for up to 20 s, idling the main looper before each check so work posted to it runs on
     * the test thread; an exception from the condition ends the wait at once.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 20000) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out: " + what);
    }

    private static class Answer extends DefaultResponseCallback {
        /**
         * Volatile so a result written on another thread is seen by the polling thread; it stays
         * null until one callback runs.
         */
        volatile String result;

        @Override
        public void success(IRequest request, IResponse response) {
            // For example, "success true" for a result of true, or "error 11" for error code 11.
            result = "success " + response.getResult();
        }

        @Override
        public void error(IRequest request, IResponse response) {
            result = "error " + response.getErrorCode();
        }

        @Override
        public void timeout(IRequest request) {
            result = "timeout";
        }
    }

    /**
     * Each Answer is meant for one request, since the first result set ends the wait.
     */
    private static String call(String what, Answer answer) throws Exception {
        await(what, () -> answer.result != null);
        return answer.result;
    }

    private static void switchPlug(OgeSwitchModel plug, int state, Answer answer) {
        // The request is built on plug.copy(), with eight zero bytes of switch data and only index
        // 0 set to state.
        OgeSwitchModel wanted = plug.copy();
        wanted.setSwitchData(new byte[8]);
        wanted.setSwitchStateByIndex(0, state);
        SeeTimeSmartSDK.setSwitch(wanted, answer);
    }

    @Test
    public void logInListDevicesAndSwitchAPlugThroughTheCloudAndTheLan() throws Exception {
        // Checks that the app's configuration points at the local cloud port before anything
        // connects.
        assertEquals("127.0.0.1", ServerConfig.serverIp);
        assertEquals(StandIns.CLOUD_PORT, ServerConfig.serverPort);
        final SeeTimeSmartSDK sdk = SeeTimeSmartSDK.getInstance();
        SeeTimeSmartSDK.getServerService().connectToServer();
        await("connected", () -> SeeTimeSmartSDK.getServerService().isConnected());

        Answer wrong = new Answer();
        SeeTimeSmartSDK.userLogin(StandIns.ACCOUNT, "not-the-password", "en_US", wrong);
        // A wrong password must come back as error code 11 rather than as a timeout.
        assertEquals("error 11", call("wrong password", wrong));
        Answer login = new Answer();
        SeeTimeSmartSDK.userLogin(StandIns.ACCOUNT, StandIns.PASSWORD, "en_US", login);
        assertTrue(call("login", login).startsWith("success"));
        // The SDK's uid must equal the uid the cloud holds for the account.
        assertEquals(standIns.cloud().findAccount(StandIns.ACCOUNT).uid, sdk.getUid());

        GetUserDeviceListTask.doTask();
        // The cloud is expected to list 11 devices, across the seven main types checked below.
        await("device list", () -> sdk.getDeviceModels().size() == 11);
        Set<Integer> mainTypes = new HashSet<>();
        for (OgeCommonDeviceModel model : sdk.getDeviceModels()) {
            mainTypes.add(model.getDeviceMainType());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList(1, 2, 5, 6, 8, 11, 13)), mainTypes);
        final OgeSwitchModel plug = (OgeSwitchModel) sdk.findDeviceModel(10001);
        // await repeats only the check, not the task, so the online state must arrive from this
        // request or from a later push.
        GetUserDeviceListTask.doTask();
        await("plug online through the cloud", () -> plug.getOnLineState() == 1);

        Answer throughCloud = new Answer();
        switchPlug(plug, 1, throughCloud);
        assertEquals("success true", call("switch through the cloud", throughCloud));
        // The switch state is read straight from device 10001 in StandIns, not from the app's
        // model.
        assertEquals(1, standIns.devices().get(10001).getSwitch(0));
        GetUserDeviceListTask.doTask();
        await("state read back from the cloud", () -> plug.isSwitchState());

        sdk.registerUDPListener();
        // Online state 3 is expected once the UDP listener has seen the plug on the LAN, after it
        // was 1 through the cloud.
        await("plug seen on the LAN", () -> plug.getOnLineState() == 3);
        Answer overLan = new Answer();
        switchPlug(plug, 0, overLan);
        assertEquals("success true", call("switch over the LAN", overLan));
        assertEquals(0, standIns.devices().get(10001).getSwitch(0));
        await("state read back over UDP", () -> !plug.isSwitchState());
        assertFalse(plug.isSwitchState());
    }

    /** The cloud closes the app's connection as a restart does; the app connects and logs in again. */
    @Test
    public void theAppLogsInAgainWhenTheCloudClosesItsConnection() throws Exception {
        final SeeTimeSmartSDK sdk = SeeTimeSmartSDK.getInstance();
        SeeTimeSmartSDK.getServerService().connectToServer();
        await("connected", () -> SeeTimeSmartSDK.getServerService().isConnected());
        Answer login = new Answer();
        SeeTimeSmartSDK.userLogin(StandIns.ACCOUNT, StandIns.PASSWORD, "en_US", login);
        assertTrue(call("login", login).startsWith("success"));
        await("logged in", sdk::isLogin);

        standIns.cloud().stop();
        // seen at once, not only when a later write fails
        long closed = System.currentTimeMillis();
        // This loop sleeps without idling the main looper, so the login flag must clear within 2 s
        // without main-looper work.
        while (sdk.isLogin() && System.currentTimeMillis() - closed < 2000) {
            Thread.sleep(50);
        }
        assertFalse("the closed connection is seen", sdk.isLogin());
        await("cloud started again", () -> {
            try {
                // Restarting is retried until the port can be bound again.
                standIns.cloud().start(StandIns.HOST, StandIns.CLOUD_PORT);
                return true;
            } catch (BindException e) {
                return false; // the closed connection still holds the port for a moment
            }
        });
        // the app waits a few seconds before it connects again
        await("logged in again", () -> {
            // Each poll advances the main looper's clock by a second, so the app's delayed
            // reconnect runs without a real wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return sdk.isLogin();
        });
        Answer list = new Answer();
        // A successful device list after the reconnect shows the new session accepts requests.
        SeeTimeSmartSDK.getDeviceList(1, 0, list);
        assertTrue(call("device list", list).startsWith("success"));
    }
}
