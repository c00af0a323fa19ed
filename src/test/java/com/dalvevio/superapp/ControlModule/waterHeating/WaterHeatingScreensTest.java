/*
 * Opens the water heater's panel and settings screens for device 60001 in standIns, performs the
 * user's clicks, and checks the bytes the heater ends up holding. Screens reached by a click are
 * opened with follow, which checks the started intent's target class before building it. A child
 * screen's result is passed back with giveBack, since Robolectric does not return results between
 * activities by itself. Each test gets its model through deviceIntent, which logs in again.
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalvevio.common.BytesIO;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.standin.Device;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;
import com.dalvevio.uilib.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The water heater's control screen and its settings, against the stand-in heater. */
@RunWith(RobolectricTestRunner.class)
public class WaterHeatingScreensTest extends StandInScreenTest {
    private static final int DID = 60001;

    /** The Intent the device list builds: the device model as extra. */
    private static Intent deviceIntent() throws Exception {
        Intent intent = new Intent();
        // Logs in for this device on every call and puts the SDK's model for it in the intent.
        intent.putExtra("OgeCommonDeviceModel", logIn(DID).findDeviceModel(DID));
        return intent;
    }

    /**
     * Serves the control screen's DeviceTcpConnectService binder without onBind: its polling threads
     * and its own link to the device are not started, so they neither flood the main looper nor
     * close the SDK's shared device link when the service goes.
     */
    private static Intent serveDeviceConnection(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is only created, never bound through onBind; its binder is built directly
        // below.
        DeviceTcpConnectService service = Robolectric.buildService(DeviceTcpConnectService.class, intent).create().get();
        // Registers that binder for the service's component, so the panel's bindService receives
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeviceTcpConnectService.class), service.new DeviceTcpBinder());
        return intent;
    }

    private static Device heater() {
        return standIns.devices().get(DID);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void save(Activity screen) {
        screen.findViewById(R.id.navigationbar_right_rl).performClick();
    }

    /** Opens the screen that a click on {@code from} started. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent started = nextStarted(from);
        // Fails when the click started a different screen, rather than opening the wrong one.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup() takes the new screen through create, start and resume so its views are ready for
        // clicks.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void giveBack(Activity to, Activity from) {
        // Replays from's result code and data to the waiting screen, using from's own start intent
        // as the request it answers.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void panelShowsTheStateSwitchesAndOpensTheSettings() throws Exception {
        WaterHeatingControlActivity panel = open(WaterHeatingControlActivity.class, serveDeviceConnection(deviceIntent()));
        // 20℃ room and 45℃ outlet are the heater's values at the start; only the endings are
        // checked, so any label before them is ignored.
        assertTrue(text(panel, R.id.tv_room_temperature).endsWith("20℃"));
        assertTrue(text(panel, R.id.tv_outlet_temperature).endsWith("45℃"));
        panel.findViewById(R.id.iv_switch).performClick();
        // Status byte 4 turning 1 shows the click reached the heater; the second wait checks that
        // the panel's model followed it.
        await("heater on", () -> heater().getStatus()[4] == 1);
        await("panel on", () -> panel.ogeWaterHeatingModel.isSwitchState());
        panel.findViewById(R.id.navigationbar_right_rl).performClick();
        HeatingSeniorActivity menu = follow(panel, HeatingSeniorActivity.class);
        RecyclerView rows = (RecyclerView) menu.findViewById(R.id.rv);
        // Measuring and laying out the RecyclerView gives it real child views; the count itself
        // comes from the adapter.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(5, rows.getAdapter().getItemCount());
    }

    @Test
    public void aTimingIsEditedAndSentToTheHeater() throws Exception {
        HeatingTimingControlActivity list = open(HeatingTimingControlActivity.class, deviceIntent());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycleview);
        // The list holds five timing slots once the heater's answer arrives.
        await("five slots", () -> rows.getAdapter().getItemCount() == 5);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // getChildAt(0) exists only after the layout above; clicking it opens the first slot's
        // edit screen.
        rows.getChildAt(0).performClick();
        HeatingCompileTimingActivity edit = follow(list, HeatingCompileTimingActivity.class);
        edit.findViewById(R.id.rl_start_end_time).performClick();
        HeatingTimingSetActivity time = follow(edit, HeatingTimingSetActivity.class);
        ((NumberPickerView) time.findViewById(R.id.start_picker_hour)).setValue(7);
        ((NumberPickerView) time.findViewById(R.id.start_picker_minute)).setValue(30);
        ((NumberPickerView) time.findViewById(R.id.over_picker_hour)).setValue(22);
        save(time);
        // The time screen's saved result goes back to the edit screen before the edit is saved, so
        // the new times are in what is sent.
        giveBack(edit, time);
        edit.findViewById(R.id.tv_water_model).performClick();
        save(edit);
        await("timing sent", () -> edit.isFinishing());
        BytesIO sent = new BytesIO(heater().waterHeater().getTimings());
        // The first byte is masked to its low five bits, which must be 0x01; the following shorts
        // carry the picked 7, 30 and 22 and the end minute left at 0.
        assertEquals(0x01, sent.get() & 0x1f);
        assertEquals(7, sent.getShort());
        assertEquals(30, sent.getShort());
        assertEquals(22, sent.getShort());
        assertEquals(0, sent.getShort());
    }

    @Test
    public void antifreezeIsReadChangedAndSaved() throws Exception {
        AntifreezSettingActivity screen = open(AntifreezSettingActivity.class, deviceIntent());
        await("antifreeze read", () -> screen.findViewById(R.id.tv_freez_room).isSelected());
        assertTrue(text(screen, R.id.tv_room_temperature).contains("18℃"));
        // All four pipes start selected; deselecting P1 below leaves P2、P3、P4 once the pipe
        // screen's result is passed back.
        assertEquals("P1、P2、P3、P4", text(screen, R.id.tv_heating_pipe));
        screen.findViewById(R.id.antifreezing_set).performClick();
        HeatingTubeSelectActivity pipes = follow(screen, HeatingTubeSelectActivity.class);
        pipes.findViewById(R.id.tv_heating_p1).performClick();
        save(pipes);
        giveBack(screen, pipes);
        assertEquals("P2、P3、P4", text(screen, R.id.tv_heating_pipe));
        screen.findViewById(R.id.tv_keep_warm).performClick();
        screen.findViewById(R.id.tv_freez_water).performClick();
        save(screen);
        await("antifreeze saved", () -> screen.isFinishing());
        // Saving writes the freeze-enable flag, status byte 5 and the heating data byte; 0xF1 is
        // the byte this set of choices produces.
        assertEquals(1, heater().waterHeater().getFreezeEnable());
        assertEquals(1, heater().getStatus()[5]);
        assertEquals((byte) 0xF1, heater().waterHeater().getHeatingData());
    }

    @Test
    public void automaticTemperatureIsReadAndSet() throws Exception {
        HeatingSettingActivity screen = open(HeatingSettingActivity.class, deviceIntent());
        await("temperatures read", () -> text(screen, R.id.tv_water_temperature).contains("40℃"));
        settle(1000);
        screen.findViewById(R.id.antifreezing_select).performClick();
        TemperatureSettingActivity temperatures = follow(screen, TemperatureSettingActivity.class);
        ((NumberPickerView) temperatures.findViewById(R.id.picker_on_water_temperature)).setValue(35);
        ((NumberPickerView) temperatures.findViewById(R.id.picker_off_water_temperature)).setValue(55);
        save(temperatures);
        giveBack(screen, temperatures);
        assertTrue(text(screen, R.id.tv_water_temperature).contains("35℃"));
        save(screen);
        await("temperatures saved", () -> screen.isFinishing());
        // Skips the first 13 status bytes to reach four shorts; the picked 35 and 55 come back as
        // 350 and 550, ten times the picker values.
        BytesIO status = new BytesIO(heater().getStatus());
        status.getBytes(13);
        assertEquals(180, status.getShort());
        assertEquals(220, status.getShort());
        assertEquals(350, status.getShort());
        assertEquals(550, status.getShort());
    }

    @Test
    public void thePumpRowShowsWhetherThePumpRuns() throws Exception {
        HeatingPumpSettingActivity screen = open(HeatingPumpSettingActivity.class, deviceIntent());
        // Passes once the pump row shows the running text, read from the heater's state.
        await("pump read", () -> text(screen, R.id.tv_pump_state).equals(screen.getString(R.string.Heating_Pump_Running)));
    }

    @Test
    public void aVirtualHeaterHasNoSettings() throws Exception {
        logIn(DID);
        // A model built here and marked virtual is used instead of the SDK's model for this
        // device.
        OgeWaterHeatingModel virtual = new OgeWaterHeatingModel();
        virtual.setDeviceID(DID);
        virtual.setVirtualDevice(true);
        Intent intent = new Intent();
        intent.putExtra("OgeCommonDeviceModel", virtual);
        WaterHeatingControlActivity panel = open(WaterHeatingControlActivity.class, intent);
        panel.findViewById(R.id.navigationbar_right_rl).performClick();
        // The right button starts no screen for a virtual heater and shows the add-a-device-first
        // toast instead.
        assertNull(nextStarted(panel));
        assertEquals(panel.getString(R.string.Home_right_add_device_first), ShadowToast.getTextOfLatestToast());
    }
}
