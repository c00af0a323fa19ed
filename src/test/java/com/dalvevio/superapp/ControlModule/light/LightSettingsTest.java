/*
 * Opens the light's settings screens, either directly with DeviceSettingsTest.deviceIntent or
 * through the settings page with row and follow. Each test checks what a save leaves in the
 * light's Lights.State, and some first preload that state to check what the screen reads. State
 * fields are written inside a synchronized block on the state object before the screen opens, so
 * the light answers with those values. Light 80001 serves the scene, voice, auto-shutdown and
 * pairing tests, and light 80002 serves the clock test.
 */
package com.dalvevio.superapp.ControlModule.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.common.BytesIO;
import com.dalvevio.standin.Lights;
import com.dalvevio.superapp.ControlModule.light.clock.ClockSettingActivity;
import com.dalvevio.superapp.ControlModule.light.pair.PairSettingActivity;
import com.dalvevio.superapp.ControlModule.light.scene.SceneListActvity;
import com.dalvevio.superapp.ControlModule.light.scene.SceneSettingActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingsTest;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The light's on-device scenes, voice control, auto-shutdown and pairing, against the stand-in light. */
@RunWith(RobolectricTestRunner.class)
public class LightSettingsTest extends StandInScreenTest {
    private static final int LIGHT = 80001;
    private static final int CLOCK_LIGHT = 80002;

    /**
     * Looks up the Lights.State of light 80001 in standIns.
     */
    private static Lights.State light() {
        return Lights.state(standIns.devices().get(LIGHT));
    }

    @Test
    public void aSceneIsEditedAndStoredOnTheLight() throws Exception {
        SceneListActvity list = open(SceneListActvity.class, DeviceSettingsTest.deviceIntent(LIGHT));
        ListView rows = (ListView) list.findViewById(R.id.lv_scene);
        // The list starts with four empty slots.
        await("four empty slots", () -> rows.getAdapter().getCount() == 4);
        // A click on slot 0 opens its editor; follow checks that the editor is
        // SceneSettingActivity.
        rows.performItemClick(null, 0, 0);
        SceneSettingActivity edit = DeviceSettingsTest.follow(list, SceneSettingActivity.class);
        edit.findViewById(R.id.style_2).performClick();
        // Choosing a style previews it on the light before anything is saved: status byte 11
        // becomes 1.
        await("previewed", () -> standIns.devices().get(LIGHT).getStatus()[11] == 1);
        edit.findViewById(R.id.rl_right_menu).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.et_name)).setText("Reading");
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_ok).performClick();
        await("saved", edit::isFinishing);
        // The record as read here is a byte, a byte, a 16-byte name, 10 skipped bytes and a byte;
        // each of the three single bytes reads 1 after the save.
        BytesIO scenes = new BytesIO(light().scenes);
        assertEquals(1, scenes.get());
        assertEquals(1, scenes.get());
        assertEquals("Reading", scenes.getString(16));
        scenes.getBytes(10);
        assertEquals(1, scenes.get());

        // A fresh list screen reads the slots back from the light, so showing the name proves it
        // was stored there.
        SceneListActvity again = open(SceneListActvity.class, DeviceSettingsTest.deviceIntent(LIGHT));
        ListView shown = (ListView) again.findViewById(R.id.lv_scene);
        await("scene listed", () -> shown.getAdapter().getCount() == 4
                && shown.getAdapter().getView(0, null, shown) != null
                && "Reading".contentEquals(((TextView) shown.getAdapter().getView(0, null, shown)
                .findViewById(R.id.tv_scene_name)).getText()));
    }

    @Test
    public void voiceAndAutoShutdownAreReadAndSaved() throws Exception {
        Lights.State state = light();
        // Written under the state's lock and before the screen opens, so the light answers with
        // these values.
        synchronized (state) {
            // Two bytes of 1, then two ints: 22 * 3600 = 79200 and 7 * 3600 = 25200 seconds.
            new BytesIO(state.voice).put((byte) 1).put((byte) 1).put(22 * 3600).put(7 * 3600);
            // One byte of 1, then 2 * 3600 = 7200 seconds, which the screen is expected to show as
            // 2.
            new BytesIO(state.autoShutdown).put((byte) 1).put(2 * 3600);
        }
        LightVoiceControlActivity screen = open(LightVoiceControlActivity.class, DeviceSettingsTest.deviceIntent(LIGHT));
        CheckBox sleep = (CheckBox) screen.findViewById(R.id.cb_voice_sleep_fun);
        CheckBox shutdown = (CheckBox) screen.findViewById(R.id.cb_shut_down_fun);
        await("read", () -> sleep.isChecked() && shutdown.isChecked()
                && "2".contentEquals(((TextView) screen.findViewById(R.id.tv_shut_down)).getText()));
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_voice_control_fun)).isChecked());
        sleep.setChecked(false);
        shutdown.setChecked(false);
        // Saving sends both unchecked options to the light.
        screen.findViewById(R.id.navigationbar_right_rl).performClick();
        await("saved", () -> state.voice[1] == 0 && state.autoShutdown[0] == 0);
        // The first voice byte stays 1, matching the voice control box that is still checked.
        assertEquals(1, state.voice[0]);
        BytesIO autoShutdown = new BytesIO(state.autoShutdown);
        // Skips the first byte; the 7200 seconds must survive the save.
        autoShutdown.get();
        assertEquals(2 * 3600, autoShutdown.getInt());
    }

    @Test
    public void theClockLightsTimeIsReadAndSavedFromItsSettings() throws Exception {
        Lights.State clock = Lights.state(standIns.devices().get(CLOCK_LIGHT));
        synchronized (clock) {
            // Five hours ahead of the phone's clock, with city index 3.
            clock.clockOffset = 5 * 3600;
            clock.zoneCity = 3;
        }
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, DeviceSettingsTest.deviceIntent(CLOCK_LIGHT));
        DeviceSettingsTest.row(settings, R.string.Light_Setting_Alarm_Time_Set).findViewById(R.id.rl_item_container).performClick();
        ClockSettingActivity screen = DeviceSettingsTest.follow(settings, ClockSettingActivity.class);
        // Entry 3 of time_zone_data, split on '_', gives the expected city in its fourth field.
        String city = screen.getResources().getTextArray(R.array.time_zone_data)[3].toString().split("_")[3];
        await("read", () -> city.contentEquals(((TextView) screen.findViewById(R.id.tv_time_zone_city)).getText()));
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The light's time is the phone's time plus the five-hour offset.
        long lightNow = System.currentTimeMillis() + 5 * 3600 * 1000L;
        String shown = ((TextView) screen.findViewById(R.id.tv_clock_time)).getText().toString();
        // The screen may have computed its time in the previous minute, so that minute is accepted
        // too.
        assertTrue(shown, shown.equals(format.format(new Date(lightNow))) || shown.equals(format.format(new Date(lightNow - 60000))));

        screen.findViewById(R.id.navigationbar_right_rl).performClick();
        await("saved", screen::isFinishing);
        // substring(3) keeps only the minutes of "HH:mm" ("22:05" gives "05"), so only minutes are
        // compared between the shown time and now plus the saved offset.
        assertEquals(shown.substring(3), format.format(new Date((System.currentTimeMillis() / 1000 + clock.clockOffset) * 1000)).substring(3));
        // The city index survives the save.
        assertEquals(3, clock.zoneCity);
    }

    @Test
    public void thePairingNoticeReachesTheLight() throws Exception {
        // Counted before the screen opens, so the button must add exactly one notice.
        int before = light().pairNotices;
        PairSettingActivity screen = open(PairSettingActivity.class, DeviceSettingsTest.deviceIntent(LIGHT));
        screen.findViewById(R.id.btn_start_config).performClick();
        await("notice", () -> light().pairNotices == before + 1);
        await("told", () -> screen.getString(R.string.Show_msg_op_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
