package com.dalvevio.superapp.ControlModule.splc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvevio.MyApplication;
import com.dalvevio.ServerConfigInit.LamptypeInitTask;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSplcTiming;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.standin.Device;
import com.dalvevio.standin.Splc;
import com.dalvevio.standin.http.SplcApi;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingsTest;
import com.dalvevio.superapp.DeviceModule.my.settings.VirtualExperienceActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The lamp controller's screens against the stand-in controller and cloud. */
@RunWith(RobolectricTestRunner.class)
public class SplcScreensTest extends StandInScreenTest {
    private static final int DID = 130001;

    private SeeTimeSmartSDK sdk;
    private Device device;

    /**
     * The control screens bind DeviceTcpConnectService; they get its binder without its polling
     * threads, which spin under Robolectric's paused clock.
     */
    @Before
    public void logInAndBindTheDeviceService() throws Exception {
        sdk = logIn(DID);
        device = standIns.devices().get(DID);
        // The service is only built, not created or bound, so no onBind code runs; only an inner
        // binder of it is needed.
        DeviceTcpConnectService service = Robolectric.buildService(DeviceTcpConnectService.class).get();
        // Any bindService call for this component now receives this binder, so the control screens
        // reach the service without real binding.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DeviceTcpConnectService.class),
                service.new DeviceTcpBinder());
    }

    /** The Intent DeviceFragment (and the settings page) build for the controller. */
    private Intent deviceIntent() {
        return new Intent().putExtra("OgeCommonDeviceModel", sdk.findDeviceModel(DID));
    }

    /**
     * Fails if the screen started nothing or started a screen other than the expected one, then
     * opens the expected class with the started Intent so its extras carry over.
     */
    private static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = nextStarted(from);
        assertNotNull("nothing started from " + from, next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /**
     * A fragment can be in the manager without a view; only one whose view exists counts. Throws
     * an AssertionError naming the type when none is shown.
     */
    private static View fragmentView(SplcControlActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void stopDrag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress alone does not call onStopTrackingTouch, which is where the screen sends the
        // value, so the listener is called directly to act like releasing the thumb.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void routeSwitchedAndItsBrightnessSetOnTheGroupTab() throws Exception {
        SplcControlActivity screen = open(SplcControlActivity.class, deviceIntent());
        // Gives the control tab time to load before its route list is read.
        settle(300);
        View tab = fragmentView(screen, SplcControlFragment.class);
        RecyclerView routes = (RecyclerView) tab.findViewById(R.id.recycle_view);
        assertEquals(2, routes.getAdapter().getItemCount());
        assertEquals(0, device.getSwitch(1));

        routes.getChildAt(0).findViewById(R.id.rl_switch).performClick();
        await("route 1 on", () -> device.getSwitch(1) == 1);
        // the list is redrawn on the next frame, so the paused clock is moved on for it
        await("route 1 shown on", () -> {
            // Each poll moves the paused main looper on by 50 ms; without it the redraw never runs
            // and the condition never turns true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return routes.getChildAt(0).findViewById(R.id.iv_circle).getVisibility() == View.VISIBLE;
        });
        assertEquals(0, device.getSwitch(2));

        // route 1 on and route 2 off: the brightness goes to route 1 alone, 1..100 scaled to 0..255
        SeekBar brightness = (SeekBar) tab.findViewById(R.id.ll_seek_2).findViewById(R.id.seekbar_light);
        // Progress 49 on a 0-based bar is brightness 50, which scales to 50 * 255 / 100 = 127 in
        // status byte 9 + 1.
        stopDrag(brightness, 49);
        await("route 1 at 50 %", () -> (device.getStatus()[9 + 1] & 0xff) == 50 * 255 / 100);
        // Route 2's status byte stays at 100, showing that only the route that is on took the new
        // brightness.
        assertEquals(100, device.getStatus()[9 + 2] & 0xff);
    }

    @Test
    public void timingAddedFromTheGroupTabAndListed() throws Exception {
        SplcControlActivity control = open(SplcControlActivity.class, deviceIntent());
        settle(300);
        fragmentView(control, SplcControlFragment.class).findViewById(R.id.ll_timing).performClick();
        SplcTimingListActivity list = openNext(control, SplcTimingListActivity.class);
        int before = Splc.of(device).getTimings().size();

        list.findViewById(R.id.navigationbar_right_rl).performClick();
        SplcAddTimingActivity add = openNext(list, SplcAddTimingActivity.class);
        // tv_close is pressed before saving; byte 36 of the stored record is checked below to be 0
        // after this.
        add.findViewById(R.id.tv_close).performClick();
        add.findViewById(R.id.navigationbar_right_rl).performClick();
        await("timing added", () -> Splc.of(device).getTimings().size() == before + 1);
        await("add screen closed", add::isFinishing);
        // The record read is the first value the timings map yields.
        byte[] record = Splc.of(device).getTimings().values().iterator().next();
        assertEquals(0, record[36]);

        ListView timings = (ListView) list.findViewById(R.id.lv_timing);
        // The list screen refreshes on its own once the add screen saves; no result is delivered
        // by hand here.
        await("timing listed", () -> timings.getAdapter().getCount() == before + 1);
    }

    @Test
    public void virtualControllersTimingIsListed() throws Exception {
        VirtualExperienceActivity virtual = open(VirtualExperienceActivity.class, new Intent());
        virtual.findViewById(R.id.tv_virtual_splc).performClick();
        SplcControlActivity control = openNext(virtual, SplcControlActivity.class);
        settle(300);
        fragmentView(control, SplcControlFragment.class).findViewById(R.id.ll_timing).performClick();
        SplcTimingListActivity list = openNext(control, SplcTimingListActivity.class);
        list.findViewById(R.id.navigationbar_right_rl).performClick();
        // The started Intent is kept because receiveResult matches the result to it.
        Intent addIntent = nextStarted(list);
        SplcAddTimingActivity add = open(SplcAddTimingActivity.class, addIntent);
        add.findViewById(R.id.navigationbar_right_rl).performClick();
        assertTrue(add.isFinishing());
        // The add screen was opened on its own, so its result is not delivered to the list by
        // itself; this hands the add screen's result Intent to the list's onActivityResult.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        ListView timings = (ListView) list.findViewById(R.id.lv_timing);
        assertEquals(1, timings.getAdapter().getCount());
        assertNotNull(timings.getAdapter().getItem(0));

        // A click on row 0 opens the same add screen for editing the existing timing.
        shadowOf(timings).performItemClick(0);
        Intent editIntent = nextStarted(list);
        SplcAddTimingActivity edit = open(SplcAddTimingActivity.class, editIntent);
        edit.findViewById(R.id.tv_close).performClick();
        edit.findViewById(R.id.navigationbar_right_rl).performClick();
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(1, timings.getAdapter().getCount());
        // The count stays 1, so the edit replaced the entry rather than adding one; tv_close
        // leaves its switch state at 0.
        assertEquals("changed", 0, ((OgeSplcTiming) timings.getAdapter().getItem(0)).getSwitchState());
    }

    @Test
    public void lampFoundPutOnANewLayoutThenSceneSavedAndRecalled() throws Exception {
        // Lamp types are fetched from the server first because the lamp-information screen lists
        // them.
        LamptypeInitTask.getLampTypeFormServer();
        await("lamp types", () -> !MyApplication.getInstance().getLampTypeList().isEmpty());
        SplcControlActivity control = open(SplcControlActivity.class, deviceIntent());
        TabLayout tabs = (TabLayout) control.findViewById(R.id.tab_layout);
        // The downloaded layouts give two tabs, the second named "Whole house".
        await("layouts downloaded", () -> tabs.getTabCount() == 2 && "Whole house".equals(tabs.getTabAt(1).getText()));

        // edit button: route list, route 1, then the search on it
        control.findViewById(R.id.iv_edit).performClick();
        AddLampRouteActivity route = openNext(control, AddLampRouteActivity.class);
        RecyclerView routes = (RecyclerView) route.findViewById(R.id.recycleview);
        // Gives the route list time to bind its rows before getChildAt(0) is used.
        settle(100);
        routes.getChildAt(0).findViewById(R.id.iv_select).performClick();
        route.findViewById(R.id.tv_confirm).performClick();
        SearchLampActivity search = openNext(route, SearchLampActivity.class);
        await("a lamp lit by the search", () -> !Splc.of(device).lit(1).isEmpty());
        search.findViewById(R.id.tv_stop).performClick();
        search.findViewById(R.id.tv_select_lamp).performClick();

        AddLampInformationActivity info = openNext(search, AddLampInformationActivity.class);
        RecyclerView types = (RecyclerView) info.findViewById(R.id.recycleview);
        await("lamp types", () -> types.getChildCount() > 0);
        types.getChildAt(0).findViewById(R.id.iv_icon).performClick();
        ((EditText) info.findViewById(R.id.tv_lamp_name)).setText("Hall lamp");
        ((EditText) info.findViewById(R.id.tv_number)).setText("7");
        info.findViewById(R.id.navigationbar_right_rl).performClick();
        await("lamp addressed and uploaded", info::isFinishing);
        assertNotNull(Splc.of(device).lamp(1, 7));
        assertEquals(24, Splc.of(device).lamp(1, 7).chip);

        // a second layout holding that lamp
        AddLayoutActivity layout = open(AddLayoutActivity.class, deviceIntent().putExtra("position", 1).putExtra("type", 1));
        layout.findViewById(R.id.rl_image).performClick();
        Intent background = nextStarted(layout);
        assertEquals(LayoutbackgroundActivity.class.getName(), background.getComponent().getClassName());
        java.io.File photo = java.io.File.createTempFile("plan", ".png");
        // A seven-byte file is enough; the stored background is later checked to be 7 bytes long,
        // the same size as this file.
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The background picker is not run; its result is handed straight to the layout screen
        // with the file path under "bitmap".
        shadowOf(layout).receiveResult(background, Activity.RESULT_OK, new Intent().putExtra("bitmap", photo.getPath()));
        layout.findViewById(R.id.iv_add_lamp).performClick();
        Intent pick = nextStarted(layout);
        AddLampActivity lamps = open(AddLampActivity.class, pick);
        ListView lampList = (ListView) lamps.findViewById(R.id.listview);
        // populateItems makes the ListView create its rows so getChildAt(0) exists.
        shadowOf(lampList).populateItems();
        lampList.getChildAt(0).findViewById(R.id.iv_select_item).performClick();
        lamps.findViewById(R.id.navigationbar_right_rl).performClick();
        shadowOf(layout).receiveResult(pick, Activity.RESULT_OK, shadowOf(lamps).getResultIntent());
        ((EditText) layout.findViewById(R.id.tv_name)).setText("Kitchen");
        layout.findViewById(R.id.navigationbar_right_rl).performClick();
        await("layout uploaded", layout::isFinishing);

        JsonObject stored = SplcApi.of(standIns.http()).layout(DID);
        assertEquals("Hall lamp", stored.getAsJsonArray("LampList").get(0).getAsJsonObject().get("LampName").getAsString());
        JsonObject kitchen = stored.getAsJsonArray("LayoutItems").get(1).getAsJsonObject();
        assertEquals("Kitchen", kitchen.get("LayoutName").getAsString());
        assertEquals(7, kitchen.getAsJsonArray("LayoutDetails").get(0).getAsJsonObject().get("LampNo").getAsInt());
        assertEquals(7, SplcApi.of(standIns.http()).background(DID, kitchen.get("LayoutNo").getAsInt()).length);

        // the control screen shows it as a tab of its own, with the lamp listed
        int downloads = standIns.http().hits(SplcApi.PATH_DOWNLOAD_LAYOUT);
        SplcControlActivity again = open(SplcControlActivity.class, deviceIntent());
        TabLayout tabs2 = (TabLayout) again.findViewById(R.id.tab_layout);
        // The new layout shows as a third tab, at index 2.
        await("kitchen tab", () -> tabs2.getTabCount() == 3 && "Kitchen".equals(tabs2.getTabAt(2).getText()));
        await("layouts downloaded again", () -> standIns.http().hits(SplcApi.PATH_DOWNLOAD_LAYOUT) > downloads);
        // Gives the whole-house fragment time to load its lamps before its views are used.
        settle(500);

        // the whole-house tab: all its lamps selected, their state saved as scene 1, switched, then scene 1 recalled
        View house = fragmentView(again, SplcHouseFragment.class);
        Splc.Lamp lamp = Splc.of(device).lamp(1, 7);
        View selectAll = house.findViewById(R.id.iv_select_all_list);
        // At most two clicks, stopping as soon as the toggle reads selected, so the step works
        // whatever state the tab opened in.
        for (int i = 0; i < 2 && !selectAll.isSelected(); i++) {
            selectAll.performClick();
        }
        assertTrue(selectAll.isSelected());
        house.findViewById(R.id.tv_control).performClick();
        house.findViewById(R.id.tv_save).performClick();
        // tv_save opens a popup window of scene slots; its first item is scene 1.
        ListView slots = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        shadowOf(slots).performItemClick(0);
        await("scene 1 saved", () -> lamp.scene(1) != null);
        // The first byte of the stored scene is compared with the lamp's switch state, so it is
        // the state a recall has to bring back.
        int saved = lamp.scene(1)[0];
        View power = house.findViewById(R.id.iv_switch);
        // At most two power clicks, each between settles, until the lamp's state differs from the
        // saved one; the assertion below then expects the other of 0 and 1.
        for (int i = 0; i < 2 && lamp.switchState == saved; i++) {
            settle(300);
            power.performClick();
            settle(700);
        }
        assertEquals(1 - saved, lamp.switchState);
        ((TextView) house.findViewById(R.id.tv_scene_1)).performClick();
        // Recalling scene 1 must bring the lamp back to the state saved before the power was
        // switched.
        await("scene 1 recalled", () -> lamp.switchState == saved);
    }

    @Test
    public void lampNumberThatIsNotAWholeNumberIsRefused() throws Exception {
        LamptypeInitTask.getLampTypeFormServer();
        await("lamp types", () -> !MyApplication.getInstance().getLampTypeList().isEmpty());
        SplcControlActivity control = open(SplcControlActivity.class, deviceIntent());
        TabLayout tabs = (TabLayout) control.findViewById(R.id.tab_layout);
        await("layouts downloaded", () -> tabs.getTabCount() >= 2);
        // Counted before the attempt so the last check can show that no layout upload was sent.
        int uploads = standIns.http().hits(SplcApi.PATH_UPDATE_LAYOUT);
        AddLampInformationActivity info = open(AddLampInformationActivity.class, deviceIntent().putExtra("route", 1));
        RecyclerView types = (RecyclerView) info.findViewById(R.id.recycleview);
        await("lamp types", () -> types.getChildCount() > 0);
        types.getChildAt(0).findViewById(R.id.iv_icon).performClick();
        ((EditText) info.findViewById(R.id.tv_lamp_name)).setText("Porch lamp");
        ((EditText) info.findViewById(R.id.tv_number)).setText("7a");
        info.findViewById(R.id.navigationbar_right_rl).performClick();
        settle(300);
        // Compared literally with the toast text the screen shows for a malformed lamp number.
        assertEquals("灯具编号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        assertEquals(uploads, standIns.http().hits(SplcApi.PATH_UPDATE_LAYOUT));
    }

    @Test
    public void layoutWithoutBackgroundIsNotUploaded() throws Exception {
        SplcControlActivity control = open(SplcControlActivity.class, deviceIntent());
        TabLayout tabs = (TabLayout) control.findViewById(R.id.tab_layout);
        await("layouts downloaded", () -> tabs.getTabCount() >= 2);
        // Both upload counters are read first; neither may move, since no background was chosen
        // for this layout.
        int hits = standIns.http().hits(SplcApi.PATH_UPDATE_LAYOUT);
        int backgrounds = standIns.http().hits(SplcApi.PATH_UPDATE_BG);
        AddLayoutActivity layout = open(AddLayoutActivity.class, deviceIntent().putExtra("position", 1).putExtra("type", 1));
        ((EditText) layout.findViewById(R.id.tv_name)).setText("Garage");
        // No background was picked, so saving must leave the screen open and send nothing.
        layout.findViewById(R.id.navigationbar_right_rl).performClick();
        settle(300);
        assertFalse(layout.isFinishing());
        assertEquals(hits, standIns.http().hits(SplcApi.PATH_UPDATE_LAYOUT));
        assertEquals(backgrounds, standIns.http().hits(SplcApi.PATH_UPDATE_BG));
    }

    @Test
    public void lineNamedLineGroupsAndFunctionKeyWrittenFromTheSettings() throws Exception {
        SplcUpdateLineNaemActivity names = open(SplcUpdateLineNaemActivity.class, deviceIntent());
        ListView lines = (ListView) names.findViewById(R.id.lv_revise);
        await("lines listed", () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
        // populateItems creates the rows so the second line's views can be edited.
        shadowOf(lines).populateItems();
        View line2 = lines.getChildAt(1);
        ((TextView) line2.findViewById(R.id.left1)).setText("Garden");
        line2.findViewById(R.id.btn_save1).performClick();
        await("line 2 named", () -> "Garden".equals(SplcApi.of(standIns.http()).lineNames(DID).get(2)));

        // the line groups, from the settings page of this kind of controller
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, deviceIntent());
        DeviceSettingsTest.row(settings, R.string.AdvancedView_line_group).findViewById(R.id.rl_item_container).performClick();
        LineGroupSettingActivity groups = openNext(settings, LineGroupSettingActivity.class);
        settle(300);
        ((EditText) groups.findViewById(R.id.et_line_group_1)).setText("3");
        ((EditText) groups.findViewById(R.id.et_line_group_2)).setText("3");
        groups.findViewById(R.id.navigationbar_right_rl).performClick();
        settle(300);
        // Groups 3 and 3 are the same group twice, so parameter 3079 must stay unwritten.
        assertFalse("the same group twice is refused", device.getParams().containsKey(3079));
        ((EditText) groups.findViewById(R.id.et_line_group_2)).setText("5");
        groups.findViewById(R.id.navigationbar_right_rl).performClick();
        await("groups written", () -> device.getParams().containsKey(3079));
        assertEquals(3, device.getParams().get(3079)[0]);
        // After the refusal, groups 3 and 5 are written as the first two bytes of parameter 3079.
        assertEquals(5, device.getParams().get(3079)[1]);
        await("settings closed", groups::isFinishing);

        // the function key: its short press moved to line 1
        SplcSceneSettingActivity keys = open(SplcSceneSettingActivity.class, deviceIntent());
        ViewGroup keyLines = (ViewGroup) keys.findViewById(R.id.ll_rout);
        await("function keys read", () -> keyLines.getChildCount() > 0);
        // The function-key byte at index 2 starts at 0; choosing the first line and saving must
        // make it 1.
        assertEquals(0, Splc.of(device).getFunctionKeys()[2]);
        keyLines.getChildAt(0).performClick();
        keys.findViewById(R.id.navigationbar_right_rl).performClick();
        await("short press on line 1", () -> Splc.of(device).getFunctionKeys()[2] == 1);
    }
}
