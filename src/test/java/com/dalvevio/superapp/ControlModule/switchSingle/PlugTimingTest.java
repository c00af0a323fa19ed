/*
 * Exercises the plug's timing list and add/edit screen end to end: timings are added, changed and
 * deleted through the screens and then read back as raw records on the plug's side with
 * PlugTimings. For a real plug each save is sent to the plug, so the test waits first on the
 * plug's record list and then on the list screen's rows. For a virtual plug nothing leaves the
 * app, and the add screen's result is handed back to the list by hand. The helpers pick,
 * executeTime and listed are public static and hold no state.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.data.model.OgeSwitchTiming;
import com.dalvevio.standin.Device;
import com.dalvevio.standin.PlugTimings;
import com.dalvevio.superapp.DeviceModule.my.settings.VirtualExperienceActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The plug menu's timings (add, change, delete on the plug) and its countdown. */
@RunWith(RobolectricTestRunner.class)
public class PlugTimingTest extends StandInScreenTest {
    private static final int PLUG = 10001;

    /**
     * Presses the right-hand button inside the screen's nav_bar; on the list it opens the add
     * screen, on an add screen it saves.
     */
    static void clickRight(android.app.Activity screen) {
        screen.findViewById(R.id.nav_bar).findViewById(R.id.navigationbar_right_rl).performClick();
    }

    /** Turns the hour and minute wheels of an add-timing screen to that time. */
    public static void pick(Activity add, int hour, int minute) {
        ((NumberPickerView) add.findViewById(R.id.picker_hour)).setValue(hour);
        ((NumberPickerView) add.findViewById(R.id.picker_minute)).setValue(minute);
    }

    /** The "HH:mm" of a plug or fan timing record's execute time (seconds, bytes 37-40). */
    public static String executeTime(byte[] record) {
        // Bytes 37 to 40 are read as one int and masked to an unsigned long, so a value with the
        // top bit set, such as -1, becomes 4294967295 seconds instead of going negative.
        long seconds = ByteUtils.bytesToInt(Arrays.copyOfRange(record, 37, 41)) & 0xffffffffL;
        // Seconds are scaled to milliseconds and formatted as HH:mm in the JVM's default time zone
        // and locale.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** Whether a row of a timing list shows that time. */
    public static boolean listed(ListView rows, String time) {
        // Builds each row's view from the adapter and compares its tv_time text; returns false
        // when the list is empty or no row matches.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (time.equals(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_time)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addChangeAndDeleteATimingThenSetTheCountdown() throws Exception {
        SeeTimeSmartSDK sdk = logIn(PLUG);
        final Device plug = standIns.devices().get(PLUG);
        Intent menu = new Intent().putExtra("OgeCommonDeviceModel", sdk.findDeviceModel(PLUG));
        // built here rather than with open() so that it can be destroyed, as leaving it does
        ActivityController<PlugTimingListActivity> screen = Robolectric.buildActivity(PlugTimingListActivity.class,
                new Intent(menu).setClassName("com.dalvevio.superapp", PlugTimingListActivity.class.getName())).setup();
        PlugTimingListActivity list = screen.get();
        final ListView rows = (ListView) list.findViewById(R.id.lv_timing);
        // The plug may already hold timings, so counts are taken relative to this starting size
        // rather than from zero.
        final int before = PlugTimings.timings(plug).size();
        await("listed", () -> rows.getAdapter().getCount() == before);

        clickRight(list);
        Intent addIntent = nextStarted(list);
        assertNotNull(addIntent);
        PlugAddTimingActivity add = open(PlugAddTimingActivity.class, addIntent);
        // tv_close picks the off action and iv_1 the first repeat day, which the record checks
        // below find as byte 36 = 0 and byte 35 = 0x80.
        add.findViewById(R.id.tv_close).performClick();
        add.findViewById(R.id.iv_1).performClick();
        pick(add, 7, 25);
        clickRight(add);
        // Both must hold: the plug has stored one more record and the add screen has closed itself
        // after the save.
        await("timing added", () -> PlugTimings.timings(plug).size() == before + 1 && add.isFinishing());
        // The new timing is appended at index before, the old size.
        byte[] record = PlugTimings.timings(plug).get(before);
        // The plug assigns the serial in byte 0; it is kept to find the same timing's row again
        // after the list re-sorts by time.
        final int serial = record[0];
        assertEquals("switch off", 0, record[36]);
        assertEquals("repeat on the first day", (byte) 0x80, record[35]);
        assertEquals("07:25", executeTime(record));
        await("listed", () -> rows.getAdapter().getCount() == before + 1);
        await("listed at 07:25", () -> listed(rows, "07:25"));

        // change it to switch on: 0x0201/04 with the serial the plug gave
        PlugAddTimingActivity edit = open(PlugAddTimingActivity.class, editIntent(list, rows, serial));
        // tv_open switches the action to on; the save must change byte 36 in place, keeping the
        // time and the record count.
        edit.findViewById(R.id.tv_open).performClick();
        clickRight(edit);
        await("timing changed", () -> PlugTimings.timings(plug).get(before)[36] == 1);
        assertEquals("time kept", "07:25", executeTime(PlugTimings.timings(plug).get(before)));
        assertEquals(before + 1, PlugTimings.timings(plug).size());

        // Opened on an existing timing, the screen shows btn_delete; pressing it removes the
        // record, bringing the count back to before.
        PlugAddTimingActivity delete = open(PlugAddTimingActivity.class, editIntent(list, rows, serial));
        assertEquals(View.VISIBLE, delete.findViewById(R.id.btn_delete).getVisibility());
        delete.findViewById(R.id.btn_delete).performClick();
        await("timing deleted", () -> PlugTimings.timings(plug).size() == before && delete.isFinishing());

        // the countdown bar runs over an hour: half of it is 30 minutes
        SeekBar bar = (SeekBar) list.findViewById(R.id.seekbar_delay);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_delay).getVisibility());
        // Progress 50 is half the bar, so 30 minutes, which the plug reports as 1800 seconds.
        bar.setProgress(50);
        // setProgress never fires onStopTrackingTouch, so the listener's release callback is
        // called directly to make the screen send the countdown.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        await("countdown set", () -> PlugTimings.delaySeconds(plug) == 1800);
        // The bar must still read 50 after the plug's answer, so the screen does not reset it.
        await("bar kept", () -> bar.getProgress() == 50);
        // Pausing, stopping and destroying in that order runs the list's teardown as leaving it
        // would.
        screen.pause().stop().destroy();
    }

    /** A virtual plug keeps its timings in the list itself: one added, switched off and changed there. */
    @Test
    public void aVirtualPlugsTimingIsSwitchedOffAndChangedInItsList() throws Exception {
        logIn(PLUG);
        VirtualExperienceActivity virtual = open(VirtualExperienceActivity.class, new Intent());
        virtual.findViewById(R.id.tv_virtual_plug).performClick();
        // The virtual experience screen starts the plug menu with a virtual model; that model is
        // reused as the extra for the timing list.
        Intent menu = new Intent().putExtra("OgeCommonDeviceModel", nextStarted(virtual).getSerializableExtra("OgeCommonDeviceModel"));
        ActivityController<PlugTimingListActivity> screen = Robolectric.buildActivity(PlugTimingListActivity.class,
                new Intent(menu).setClassName("com.dalvevio.superapp", PlugTimingListActivity.class.getName())).setup();
        PlugTimingListActivity list = screen.get();
        ListView rows = (ListView) list.findViewById(R.id.lv_timing);

        clickRight(list);
        Intent addIntent = nextStarted(list);
        PlugAddTimingActivity add = open(PlugAddTimingActivity.class, addIntent);
        pick(add, 7, 25);
        clickRight(add);
        // With a virtual plug the save finishes at once, with no wait for a device reply.
        assertTrue(add.isFinishing());
        // Robolectric does not deliver the add screen's result by itself, so it is fed to the list
        // as RESULT_OK with the screen's result intent; the list then holds the timing locally.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(((OgeSwitchTiming) rows.getAdapter().getItem(0)).getEnabled());

        // iv_used on the row toggles the enabled flag of the list's own item.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_used).performClick();
        assertFalse("switched off", ((OgeSwitchTiming) rows.getAdapter().getItem(0)).getEnabled());

        // Clicking row 0 starts the edit screen for that same timing; its new time replaces the
        // row rather than adding one, so the count stays 1.
        shadowOf(rows).performItemClick(0);
        Intent editIntent = nextStarted(list);
        PlugAddTimingActivity edit = open(PlugAddTimingActivity.class, editIntent);
        pick(edit, 8, 40);
        clickRight(edit);
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue("changed", listed(rows, "08:40"));
        screen.pause().stop().destroy();
    }

    /** Clicks the row of the timing with that serial (the list is sorted by time). */
    private static Intent editIntent(PlugTimingListActivity list, ListView rows, int serial) throws Exception {
        // Scans every row and keeps the last whose serial matches; no match leaves -1 and fails
        // the assertion below.
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((OgeSwitchTiming) rows.getAdapter().getItem(i)).getSerial() == serial) {
                row = i;
            }
        }
        assertTrue("row of timing " + serial, row >= 0);
        // The click must start an intent carrying the timing as "OgeCommonTiming", which the
        // caller opens as the edit screen.
        shadowOf(rows).performItemClick(row);
        Intent intent = nextStarted(list);
        assertTrue(intent.hasExtra("OgeCommonTiming"));
        return intent;
    }
}
