package com.dalvevio.superapp.ControlModule.switchSingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.standin.Device;
import com.dalvevio.standin.PlugTimings;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J26: the plug menu's timings (add, change, delete on the plug) and its countdown. */
@RunWith(RobolectricTestRunner.class)
public class PlugTimingTest extends StandInScreenTest {
    private static final int PLUG = 10001;

    static void clickRight(android.app.Activity screen) {
        screen.findViewById(R.id.nav_bar).findViewById(R.id.navigationbar_right_rl).performClick();
    }

    @Test
    public void addChangeAndDeleteATimingThenSetTheCountdown() throws Exception {
        SeeTimeSmartSDK sdk = logIn(PLUG);
        final Device plug = standIns.devices().get(PLUG);
        Intent menu = new Intent().putExtra("OgeCommonDeviceModel", sdk.findDeviceModel(PLUG));
        PlugTimingListActivity list = open(PlugTimingListActivity.class, menu);
        settle(500);

        clickRight(list);
        Intent addIntent = nextStarted(list);
        assertNotNull(addIntent);
        PlugAddTimingActivity add = open(PlugAddTimingActivity.class, addIntent);
        add.findViewById(R.id.tv_close).performClick();
        add.findViewById(R.id.iv_1).performClick();
        clickRight(add);
        await("timing added", () -> PlugTimings.timings(plug).size() == 1 && add.isFinishing());
        byte[] record = PlugTimings.timings(plug).get(0);
        assertEquals("switch off", 0, record[36]);
        assertEquals("repeat on the first day", (byte) 0x80, record[35]);
        final ListView rows = (ListView) list.findViewById(R.id.lv_timing);
        await("listed", () -> rows.getAdapter().getCount() == 1);

        // change it to switch on: 0x0201/04 with the serial the plug gave
        shadowOf(rows).performItemClick(0);
        PlugAddTimingActivity edit = open(PlugAddTimingActivity.class, nextStarted(list));
        edit.findViewById(R.id.tv_open).performClick();
        clickRight(edit);
        await("timing changed", () -> PlugTimings.timings(plug).get(0)[36] == 1);
        assertEquals(1, PlugTimings.timings(plug).size());

        PlugAddTimingActivity delete = open(PlugAddTimingActivity.class, editIntent(list, rows));
        assertEquals(View.VISIBLE, delete.findViewById(R.id.btn_delete).getVisibility());
        delete.findViewById(R.id.btn_delete).performClick();
        await("timing deleted", () -> PlugTimings.timings(plug).isEmpty() && delete.isFinishing());

        // the countdown bar runs over an hour: half of it is 30 minutes
        SeekBar bar = (SeekBar) list.findViewById(R.id.seekbar_delay);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_delay).getVisibility());
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        await("countdown set", () -> PlugTimings.delaySeconds(plug) == 1800);
        await("bar kept", () -> bar.getProgress() == 50);
    }

    private static Intent editIntent(PlugTimingListActivity list, ListView rows) throws Exception {
        await("listed", () -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        Intent intent = nextStarted(list);
        assertTrue(intent.hasExtra("OgeCommonTiming"));
        return intent;
    }
}
