/*
 * Drives the light control screen, and the screens it opens, against the light 80001 in standIns,
 * and checks both ends of each action. Each action is a click, or a direct listener call, on a
 * view. Its effect is awaited in the light's status bytes or stored timings, and the light's
 * report is awaited back on the views. Every test first calls lightIntent, which logs in, waits
 * for the light on the LAN and registers the control service's binder for bindService, so the
 * returned intent must exist before the screen opens. The helpers decode status channels, read a
 * view's drawable resource, tap the colour ring and find text in popups.
 */
package com.dalvevio.superapp.ControlModule.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.standin.Device;
import com.dalvevio.standin.LightTimings;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.ControlModule.light.hd.ShakeControlActivity;
import com.dalvevio.superapp.ControlModule.light.scene.SceneListActvity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingsTest;
import com.dalvevio.superapp.StandInScreenTest;
import com.dalvevio.uilib.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Light control and its timings and delay-off, on the stand-in light over the LAN. */
@RunWith(RobolectricTestRunner.class)
public class LightControlTest extends StandInScreenTest {
    /**
     * The light's device id, used both to log in and fetch its model and to look the light up in
     * standIns.
     */
    private static final int LIGHT = 80001;

    /**
     * Logs in and waits until the light is on the LAN, then hands the screens the control service
     * as they bind it. Its onBind is not run: the polling threads it starts pace themselves with
     * SystemClock.sleep, which does not wait under Robolectric. The screens' requests connect to
     * the light themselves (TCPCenter), and the light reports on that connection.
     */
    private static Intent lightIntent() throws Exception {
        SeeTimeSmartSDK sdk = logIn(LIGHT);
        final OgeCommonDeviceModel model = sdk.findDeviceModel(LIGHT);
        // Polls the model until getOnLineState() reads 3, so the screens opened afterwards find a
        // reachable light.
        await("light on the LAN", () -> model.getOnLineState() == 3);
        Intent intent = new Intent().putExtra("OgeCommonDeviceModel", model);
        Application app = RuntimeEnvironment.getApplication();
        // Only create() runs, so onCreate but not onBind; the instance exists to own the inner
        // DeviceTcpBinder handed out next.
        DeviceTcpConnectService service = Robolectric.buildService(DeviceTcpConnectService.class, intent).create().get();
        // From here on any bindService for that component name gets this binder, so it must be
        // registered before open() starts the screen.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeviceTcpConnectService.class), service.new DeviceTcpBinder());
        return intent;
    }

    /**
     * Reads a 16-bit little-endian value from two status bytes, masking each with 0xff so a
     * negative byte is not sign-extended; 0x00 at index and 0x08 at index+1 give 0x0800 = 2048.
     */
    private static int channel(byte[] status, int index) {
        return (status[index] & 0xff) | (status[index + 1] & 0xff) << 8;
    }

    /**
     * Returns the resource id Robolectric recorded when the background drawable was created, so
     * tests compare it with R.drawable ids rather than with drawable objects.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** A tap on the colour ring, to the right of its centre. */
    private static void pick(ColorPickerView picker) {
        // The point lies on the horizontal centre line, 0.36 of the width right of centre: for a
        // 1000-pixel-wide picker x = 500 + 360 = 860.
        float x = picker.getWidth() / 2f + picker.getWidth() * 0.36f;
        float y = picker.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart and with no move between them, make a
        // tap.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View findText(View root, String text) {
        // Depth-first with the parent checked before its children, so the first match in child
        // order wins; contentEquals compares the CharSequence without converting it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no TextView in the tree shows exactly that text.
        return null;
    }

    private static PopupWindow popup() {
        // The popup shown last anywhere in the application, which is the one the preceding click
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void switchColourEffectAndBrightnessReachTheLightAndItsReportsTheScreen() throws Exception {
        // The light object itself is read, so every await below checks what the light holds rather
        // than what the screen shows.
        final Device light = standIns.devices().get(LIGHT);
        LightControlActivity screen = open(LightControlActivity.class, lightIntent());
        // Lets the screen's first exchange with the light finish before the taps start.
        settle(300);
        final View palette = screen.findViewById(R.id.rl_normal_palette);
        final View onOff = palette.findViewById(R.id.iv_in_lingt);
        // The state before the tap decides both the expected switch value and the expected
        // drawable.
        boolean wasOn = light.getSwitch(0) == 1;

        onOff.performClick();
        await("switched", () -> light.getSwitch(0) == (wasOn ? 0 : 1));
        // The expected drawable is btn_on after switching off and btn_off after switching on.
        await("shown", () -> background(onOff) == (wasOn ? R.drawable.btn_on : R.drawable.btn_off));

        ColorPickerView picker = (ColorPickerView) palette.findViewById(R.id.color_picker_colorful);
        pick(picker);
        // ColorText is read as the colour the tap selected; each channel is scaled from 0..255 to
        // 0..2048 with integer division, so 255 gives 2048 and 128 gives 1028.
        final int colour = ColorPickerView.ColorText;
        await("colour set", () -> channel(light.getStatus(), 1) == Color.red(colour) * 2048 / 255
                && channel(light.getStatus(), 3) == Color.green(colour) * 2048 / 255
                && channel(light.getStatus(), 5) == Color.blue(colour) * 2048 / 255);
        // Setting a colour also leaves the light switched on.
        assertEquals(1, light.getSwitch(0));
        settle(500); // the light's answer lands before the next command starts from the screen's state
        GradientDrawable fill = (GradientDrawable) palette.findViewById(R.id.iv_color_fill).getBackground();
        // Color.rgb rebuilds the colour with full alpha, so only the picked colour's RGB is
        // compared with the fill.
        assertEquals(Color.rgb(Color.red(colour), Color.green(colour), Color.blue(colour)), fill.getColor().getDefaultColor());

        palette.findViewById(R.id.style_4).performClick();
        // The fourth style button is expected to write 4 into status byte 11.
        await("flashing", () -> light.getStatus()[11] == 4);
        final TextView flashing = (TextView) palette.findViewById(R.id.style_4).findViewById(R.id.tv_style);
        // The selected style is shown by its label turning main_yellow.
        await("flashing shown", () -> flashing.getCurrentTextColor() == screen.getResources().getColor(R.color.main_yellow));

        SeekBar brightness = (SeekBar) palette.findViewById(R.id.ll_seek_2).findViewById(R.id.seekbar_light);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener
        // directly to make the screen send the brightness.
        brightness.setProgress(49);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        // Progress 49 is expected to arrive as 50 of 100: 50 * 2048 / 100 = 1024 in channel 7.
        await("half bright", () -> channel(light.getStatus(), 7) == 50 * 2048 / 100);
        // Lets the brightness answer land before the light-side switch, as was done after the
        // colour.
        settle(500);

        // switched at the light itself: the light reports 0x0402/41 and the screen follows
        LightTimings.pressSwitch(light);
        // pressSwitch changes the light at once, before any report has reached the screen.
        assertEquals(0, light.getSwitch(0));
        await("report shown", () -> background(onOff) == R.drawable.btn_on);
        // The switch report must leave the brightness bar where the user put it.
        await("bar kept", () -> brightness.getProgress() == 49);
    }

    @Test
    public void aTimingIsAddedSwitchedOffAndDeletedAndTheDelayOffSet() throws Exception {
        final Device light = standIns.devices().get(LIGHT);
        final LightControlActivity screen = open(LightControlActivity.class, lightIntent());
        // Opens the timing tab; its content panel must be visible before the menu is used.
        screen.findViewById(R.id.rb_timing).performClick();
        settle(300);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_content_timimg).getVisibility());

        screen.findViewById(R.id.rl_right_menu_order).performClick();
        // The menu entry is found by its text in the popup's content view, which is not part of
        // the activity's views.
        findText(popup().getContentView(), screen.getString(R.string.Light_Timer_Timing)).performClick();
        // nextStarted takes the Intent the control screen started; its type extra selects a custom
        // timer.
        Intent add = nextStarted(screen);
        assertEquals(LightTimingSetActivity.TYPE_CUSTOM, add.getIntExtra("type", -1));
        LightTimingSetActivity set = open(LightTimingSetActivity.class, add);
        // The navigation bar's right item saves the timing.
        set.findViewById(R.id.nav_bar).findViewById(R.id.navigationbar_right_rl).performClick();
        // Both conditions are needed: the timing is stored on the light, and the set screen has
        // closed itself.
        await("timing added", () -> LightTimings.timings(light).size() == 1 && set.isFinishing());
        byte[] record = LightTimings.timings(light).get(0);
        assertEquals("type: timer", 3, record[33]);
        assertEquals("enabled", 1, record[35]);
        // Bytes 1 to 32 hold the name, decoded as UTF-8; trim drops trailing spaces and NUL bytes
        // alike, since it removes every char up to U+0020.
        assertEquals(screen.getString(R.string.TimerView_Title), new String(record, 1, 32, "UTF-8").trim());

        // the light reports its timings (0x0402/42): a group header and the timer
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.order_recycler_view);
        await("listed", () -> rows.getAdapter().getItemCount() == 2);
        // A RecyclerView has no child views until it is measured and laid out; exactly 480 by 800
        // gives room for both rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Child 0 is the group header, so child 1 is the timer row.
        View row = rows.getChildAt(1);
        assertEquals(screen.getString(R.string.TimerView_Title), ((TextView) row.findViewById(R.id.tv_timing_tag_2)).getText().toString());

        row.findViewById(R.id.btn_timeline_used).performClick();
        // The enable button clears byte 35 of the stored record.
        await("switched off", () -> LightTimings.timings(light).get(0)[35] == 0);

        // A long press opens a popup whose second button deletes the timing.
        row.findViewById(R.id.rl_timeline_container).performLongClick();
        popup().getContentView().findViewById(R.id.btn_pop_2).performClick();
        await("deleted", () -> LightTimings.timings(light).isEmpty());
        // With its only timer gone the group header goes too, leaving no rows.
        await("list emptied", () -> rows.getAdapter().getItemCount() == 0);

        // the delay bar runs over an hour: half of it is 30 minutes, after which the light switches over
        boolean on = light.getSwitch(0) == 1;
        SeekBar delay = (SeekBar) screen.findViewById(R.id.seekbar_delay);
        delay.setProgress(50);
        // As with brightness, the screen sends only from onStopTrackingTouch.
        shadowOf(delay).getOnSeekBarChangeListener().onStopTrackingTouch(delay);
        await("delay set", () -> LightTimings.delaySeconds(light) == 1800);
        // The switch value stored with the delay is 2 when the light was on and 1 when it was off.
        assertEquals(on ? 2 : 1, LightTimings.delaySwitch(light));
        // After the light answers, the bar still shows 50.
        await("bar kept", () -> delay.getProgress() == 50);
    }

    @Test
    public void anEventNeedsALabelBeforeItIsSent() throws Exception {
        final Device light = standIns.devices().get(LIGHT);
        LightControlActivity screen = open(LightControlActivity.class, lightIntent());
        screen.findViewById(R.id.rb_timing).performClick();
        screen.findViewById(R.id.rl_right_menu_order).performClick();
        findText(popup().getContentView(), screen.getString(R.string.Light_Timer_Event)).performClick();
        // Counted before the set screen opens, so any timing it sent would change the count.
        int before = LightTimings.timings(light).size();
        LightTimingSetActivity set = open(LightTimingSetActivity.class, nextStarted(screen));
        // For an event, the ring row is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.rl_order_ring).getVisibility());

        set.findViewById(R.id.nav_bar).findViewById(R.id.navigationbar_right_rl).performClick();
        // Leaves time for a sent timing to arrive, so an unchanged count below means nothing was
        // sent.
        settle(300);
        assertEquals(screen.getString(R.string.Light_Timer_Label_None), ShadowToast.getTextOfLatestToast());
        assertTrue(!set.isFinishing());
        assertEquals(before, LightTimings.timings(light).size());
    }

    @Test
    public void theScenesOpenFromTheSettingsAfterTheControlScreenSyncedTheLight() throws Exception {
        Intent intent = lightIntent();
        // The model read back from the intent supplies the reset version used in the sync key.
        OgeCommonDeviceModel model = (OgeCommonDeviceModel) intent.getSerializableExtra("OgeCommonDeviceModel");
        LightControlActivity screen = open(LightControlActivity.class, intent);
        // the bound service's time sync reads the light's identifier extension (0x0112) into the model
        String synced = "LT_04_TIMEZONE_KEY" + LIGHT + "_" + model.getResetVersion();
        // SPUtils.get falls back to false, so the wait lasts until the sync stores the flag under
        // that key.
        await("time synced", () -> (boolean) SPUtils.get(screen, synced, false));
        screen.findViewById(R.id.rl_right_menu).performClick();
        // follow checks that the click started DeviceSettingActivity and opens it with that
        // Intent.
        DeviceSettingActivity settings = DeviceSettingsTest.follow(screen, DeviceSettingActivity.class);
        DeviceSettingsTest.row(settings, R.string.Light_Setting_T2C_Set).findViewById(R.id.rl_item_container).performClick();
        SceneListActvity scenes = DeviceSettingsTest.follow(settings, SceneListActvity.class);
        ListView rows = (ListView) scenes.findViewById(R.id.lv_scene);
        // The scene list shows four slots once the light has answered.
        await("four scene slots", () -> rows.getAdapter().getCount() == 4);
    }

    @Test
    public void shakingThePhoneSetsTheLightToAColour() throws Exception {
        final Device light = standIns.devices().get(LIGHT);
        LightControlActivity screen = open(LightControlActivity.class, lightIntent());
        screen.findViewById(R.id.rb_hudong).performClick();
        screen.findViewById(R.id.ll_game_2).performClick();
        Intent game = nextStarted(screen);
        // Starting the shake game finishes the control screen.
        assertTrue(screen.isFinishing());
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before the shake screen opens, so the accelerometer is already present when that
        // screen starts.
        shadowOf(sensors).addSensor(accelerometer);
        ShakeControlActivity shake = open(ShakeControlActivity.class, game);
        // Status before the shake; bytes 1 to 6 are the colour channels that channel() reads at
        // indexes 1, 3 and 5.
        final byte[] before = light.getStatus();

        SensorManager shakeSensors = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(shakeSensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{20f, 0f, 9.8f}).build());
        // Only the colour bytes are compared; copyOfRange stops before index 7.
        await("colour set", () -> !Arrays.equals(Arrays.copyOfRange(light.getStatus(), 1, 7), Arrays.copyOfRange(before, 1, 7)));
        // The shake also leaves the light on.
        assertEquals(1, light.getSwitch(0));
    }
}
