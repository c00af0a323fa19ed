package com.dalvevio.superapp.ControlModule.feeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeFeedFishTiming;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.standin.Device;
import com.dalvevio.standin.Feeder;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugTimingTest;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;
import com.dalvevio.superapp.VideoModule.VideoView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Live video and feeding, and the feeding timings and the growth record, of the fish feeder,
 * against the stand-in feeder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FishFeederTest.Rgb565Bitmap.class)
public class FishFeederTest extends StandInScreenTest {
    private static final int FEEDER = 20001;

    /** The JVM's bitmaps take only 4-byte pixels; AVService hands over RGB_565 ones. */
    @Implements(Bitmap.class)
    public static class Rgb565Bitmap extends ShadowLegacyBitmap {
        @Implementation
        @Override
        protected void copyPixelsFromBuffer(Buffer src) {
            // Other configs keep the superclass's copy.
            if (getConfig() != Bitmap.Config.RGB_565) {
                super.copyPixelsFromBuffer(src);
                return;
            }
            // duplicate() reads through its own position, so the caller's buffer keeps its
            // position; pixels are read as 16-bit little-endian values.
            ByteBuffer in = ((ByteBuffer) src).duplicate().order(ByteOrder.LITTLE_ENDIAN);
            int width = getWidth();
            int height = getHeight();
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                // Masking with 0xffff makes the short unsigned before its bits are split.
                int p = in.getShort() & 0xffff;
                // Red is bits 11 to 15, green bits 5 to 10 and blue bits 0 to 4, each shifted up
                // to 8 bits: 0xF800 gives red 248 with green and blue 0, and 0x001F gives blue
                // 248.
                pixels[i] = Color.rgb((p >> 11) << 3, ((p >> 5) & 0x3f) << 2, (p & 0x1f) << 3);
            }
            // The row stride is the width, as pixels were read row after row.
            setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    @Before
    public void onWifiWithRealServices() {
        // AVService is bound as the system binds it, with the Intent the screen builds
        System.setProperty("robolectric.bindRealServices", "true");
        // Sets the active network to a connected Wi-Fi network.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void plainServices() {
        // System properties are JVM-wide, so clearing the property keeps real service binding out
        // of later tests.
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * The device service that the control screens bind (BaseControlActivity) answers with a plain
     * binder, as without real services: the screen then goes on without its state polling.
     */
    private static void bindDeviceService() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a plain Binder as the answer to a bind with that exact intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DeviceTcpConnectService.class),
                new ComponentName(app, DeviceTcpConnectService.class), new Binder());
    }

    /** The control screen as DeviceFragment opens it. */
    private static ActivityController<FishControlActivity> openControl(final SeeTimeSmartSDK sdk) throws Exception {
        bindDeviceService();
        // An explicit intent to the control screen, carrying the device model under the key the
        // screens read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FishControlActivity.class)
                .putExtra("OgeCommonDeviceModel", sdk.findDeviceModel(FEEDER));
        return Robolectric.buildActivity(FishControlActivity.class, intent).setup();
    }

    /** The view takes a picture every 40 ms of the looper's clock, which moves only as the test lets time pass. */
    private static boolean drawn(VideoView video) {
        // Each poll advances the clock 50 ms, more than the 40 ms interval, so at least one
        // picture step can run each time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return video.getIvBitmap() != null;
    }

    private static void close(ActivityController<?> control) throws Exception {
        // Takes the screen through the rest of its lifecycle, then lets work posted on closing run
        // before the next step.
        control.pause().stop().destroy();
        settle(200);
    }

    @Test
    public void theFeedersPictureIsShownAndFeedsAreCountedUpToTheDailyLimit() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(FEEDER);
        await("feeder on the LAN", () -> sdk.findDeviceModel(FEEDER).getOnLineState() == 3);
        ActivityController<FishControlActivity> control = openControl(sdk);
        final FishControlActivity screen = control.get();
        screen.findViewById(R.id.iv_play).performClick();
        final VideoView video = (VideoView) screen.findViewById(R.id.video_view);
        await("a decoded picture drawn", () -> drawn(video));
        // the stand-in's picture is water: more blue than red
        int pixel = video.getIvBitmap().getPixel(5, 5);
        // The pixel's hex value is the failure message.
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > Color.red(pixel) + 40);
        assertTrue(screen.findViewById(R.id.iv_play).isEnabled());

        final Feeder feeder = Feeder.find(FEEDER);
        final int before = feeder.getFeedCount();
        screen.findViewById(R.id.iv_feed).performClick();
        await("fed", () -> feeder.getFeedCount() == before + 1);
        final TextView times = (TextView) screen.findViewById(R.id.tv_feed_times);
        // The count text must match exactly the formatted string for before + 1.
        await("count shown", () -> times.getText().toString().equals(screen.getString(R.string.Feed_Current_Times, before + 1)));

        // the stand-in feeder allows 3 feedings a day; the next one is refused and told so
        while (feeder.getFeedCount() < 3) {
            final int count = feeder.getFeedCount();
            screen.findViewById(R.id.iv_feed).performClick();
            await("fed", () -> feeder.getFeedCount() == count + 1);
        }
        // Clears earlier toasts so that the latest one can only come from the refused click.
        ShadowToast.reset();
        screen.findViewById(R.id.iv_feed).performClick();
        await("refused", () -> screen.getString(R.string.Feed_Time_Over_Total).equals(ShadowToast.getTextOfLatestToast()));
        // The refused click leaves the count at 3.
        assertEquals(3, feeder.getFeedCount());
        close(control);

        // off the LAN the picture comes through the camera cloud, by the uid the feeder reported
        standIns.devices().get(FEEDER).setLanVisible(false);
        // The finally puts the feeder back on the LAN even if the cloud path fails.
        try {
            // The SDK must see the feeder's state change before the screen opens, so that the
            // screen takes the cloud path.
            await("feeder through the cloud", () -> sdk.findDeviceModel(FEEDER).getOnLineState() == 1);
            control = openControl(sdk);
            control.get().findViewById(R.id.iv_play).performClick();
            final VideoView remote = (VideoView) control.get().findViewById(R.id.video_view);
            await("a picture through the camera cloud", () -> drawn(remote));
            close(control);
        } finally {
            standIns.devices().get(FEEDER).setLanVisible(true);
        }
    }

    @Test
    public void aTimingIsAddedAndTheFeedingsAreListed() throws Exception {
        SeeTimeSmartSDK sdk = logIn(FEEDER);
        bindDeviceService();
        Intent settings = new Intent().putExtra("OgeCommonDeviceModel", sdk.findDeviceModel(FEEDER));
        FishTimingListActivity list = open(FishTimingListActivity.class, settings);
        list.findViewById(R.id.nav_bar).findViewById(R.id.navigationbar_right_rl).performClick();
        final FishAddTimingActivity add = open(FishAddTimingActivity.class, nextStarted(list));
        add.findViewById(R.id.iv_1).performClick();
        PlugTimingTest.pick(add, 7, 25);
        add.findViewById(R.id.nav_bar).findViewById(R.id.navigationbar_right_rl).performClick();
        final Feeder feeder = Feeder.find(FEEDER);
        await("timing added", () -> feeder.getTimingCount() == 1 && add.isFinishing());
        final ListView rows = (ListView) list.findViewById(R.id.lv_timing);
        await("listed", () -> rows.getAdapter().getCount() == 1);
        // the list is the feeder's answer to the query, so the time picked reached the feeder
        await("listed at 07:25", () -> PlugTimingTest.listed(rows, "07:25"));
        // its switch turns it off on the feeder, as the list opened again shows
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_used).performClick();
        // Closes the list so that the reopened screen runs its query again.
        list.finish();
        final ListView again = (ListView) open(FishTimingListActivity.class, settings).findViewById(R.id.lv_timing);
        // The reopened list's only timing must come back disabled in the feeder's reply.
        await("off on the feeder", () -> again.getAdapter().getCount() == 1
                && !((OgeFeedFishTiming) again.getAdapter().getItem(0)).getEnabled());

        // a feeding through the SDK, then the growth record lists it (CAPI FeedingFish/FeedingRecord)
        final int[] fed = {-1};
        SeeTimeSmartSDK.feedFish(sdk.findDeviceModel(FEEDER), 0, new com.dalvevio.common2.DefaultResponseCallback() {
            @Override
            public void success(com.dalvevio.common2.IRequest request, com.dalvevio.common2.IResponse response) {
                fed[0] = (int) response.getResult();
            }
        });
        await("fed", () -> fed[0] != -1);
        FishGrowRecordActivity record = open(FishGrowRecordActivity.class, settings);
        final ListView grown = (ListView) record.findViewById(R.id.listview_grow);
        // The count includes header and footer views, so the check needs at least one row beyond
        // them.
        await("feeding listed", () -> grown.getAdapter() != null && grown.getAdapter().getCount() >= 1 + grown.getHeaderViewsCount() + grown.getFooterViewsCount());
    }

    @Test
    public void theFeederIsRenamedFromItsAboutPage() throws Exception {
        SeeTimeSmartSDK sdk = logIn(FEEDER);
        bindDeviceService();
        FishAboutDeviceActivity about = open(FishAboutDeviceActivity.class,
                new Intent().putExtra("OgeCommonDeviceModel", sdk.findDeviceModel(FEEDER)));
        ((ListView) about.findViewById(R.id.list_senior)).performItemClick(null, 0, 0);
        final FishChangeNameActivity rename = open(FishChangeNameActivity.class, nextStarted(about));
        ((EditText) rename.findViewById(R.id.et_device_name)).setText("Pond feeder");
        rename.findViewById(R.id.nav_bar).findViewById(R.id.navigationbar_right_rl).performClick();
        final Device feeder = standIns.devices().get(FEEDER);
        await("renamed on the feeder", () -> "Pond feeder".equals(feeder.getName()) && rename.isFinishing());
    }

    @Test
    public void theFeedCountScreenShowsTheFeedersDailyLimit() throws Exception {
        SeeTimeSmartSDK sdk = logIn(FEEDER);
        bindDeviceService();
        OgeFeedFishModel model = (OgeFeedFishModel) sdk.findDeviceModel(FEEDER);
        model.setMaxFeedCountDay(0); // a cached limit other than the feeder's
        final EditText limit = (EditText) open(FishFeedTimesSettingActivity.class,
                new Intent().putExtra("OgeCommonDeviceModel", model)).findViewById(R.id.et_device_name);
        // The feeder's own limit is the first byte of its parameter, as text.
        final String onTheFeeder = String.valueOf(standIns.devices().get(FEEDER).getParams().get(Feeder.PARAM_MAX_FEED_COUNT)[0]);
        // The shown value must equal the feeder's value, not the cached 0, so the screen has read
        // it from the feeder.
        await("the feeder's limit shown", () -> onTheFeeder.equals(limit.getText().toString()));
    }
}
