package com.dalvevio.superapp.ControlModule.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.standin.Device;
import com.dalvevio.standin.PlugTimings;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugTimingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The fan menu's timings, switch record and power statistics. */
@RunWith(RobolectricTestRunner.class)
public class FanMenuTest extends StandInScreenTest {
    private static final int FAN = 110001;

    /**
     * Sets the switch state and the gear on a copy of the model; the gear goes in switch index 1.
     */
    private static void setFan(OgeFanModel model, boolean on, int gear) throws Exception {
        OgeFanModel command = model.copy();
        command.setSwitchState(on);
        command.setSwitchStateByIndex(1, gear);
        // A one-element array lets the callback set the flag the wait reads; only success sets it.
        final boolean[] done = new boolean[1];
        SeeTimeSmartSDK.setFan(command, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                done[0] = true;
            }
        });
        await("fan set", () -> done[0]);
    }

    @Test
    public void aTimingWithAGearThenTheRecordAndPowerOfTwoHoursAtGear3() throws Exception {
        SeeTimeSmartSDK sdk = logIn(FAN);
        final Device fan = standIns.devices().get(FAN);
        OgeFanModel model = (OgeFanModel) sdk.findDeviceModel(FAN);
        Intent menu = new Intent().putExtra("OgeCommonDeviceModel", model);
        // New timings are appended, so the one added is found at index before.
        final int before = PlugTimings.timings(fan).size();

        // built here rather than with open() so that it can be destroyed, as leaving it does
        ActivityController<FanTimingListActivity> screen = Robolectric.buildActivity(FanTimingListActivity.class,
                new Intent(menu).setClassName("com.dalvevio.superapp", FanTimingListActivity.class.getName())).setup();
        FanTimingListActivity timings = screen.get();
        timings.findViewById(R.id.nav_bar).findViewById(R.id.navigationbar_right_rl).performClick();
        FanAddTimingActivity add = open(FanAddTimingActivity.class, nextStarted(timings));
        add.findViewById(R.id.tv_gear2).performClick();
        PlugTimingTest.pick(add, 7, 25);
        add.findViewById(R.id.nav_bar).findViewById(R.id.navigationbar_right_rl).performClick();
        await("timing added", () -> PlugTimings.timings(fan).size() == before + 1);
        // Byte 1 of the stored timing holds the chosen gear, 2.
        assertEquals("gear", 2, PlugTimings.timings(fan).get(before)[1]);
        assertEquals("07:25", PlugTimingTest.executeTime(PlugTimings.timings(fan).get(before)));
        ListView rows = (ListView) timings.findViewById(R.id.lv_timing);
        await("listed", () -> rows.getAdapter().getCount() == before + 1);
        await("listed at 07:25", () -> PlugTimingTest.listed(rows, "07:25"));
        // Destroying the screen ends it as leaving it would, before the other menu screens open.
        screen.pause().stop().destroy();

        PlugTimings.clearHistory(fan);
        setFan(model, true, 3);
        PlugTimings.age(fan, 2 * 3600);
        setFan(model, false, 3);

        FanControlRecordActivity records = open(FanControlRecordActivity.class, menu);
        await("records shown", () -> records.findViewById(R.id.null_date).getVisibility() == View.GONE);
        ListView list = (ListView) records.findViewById(R.id.history_list);
        // The list wraps its adapter for header views; the wrapped adapter counts only records,
        // here the switch on and the switch off.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getCount());
        // Row 1's text must end with the gear 3 label.
        String open = ((TextView) adapter.getView(1, null, list).findViewById(R.id.control_isopen)).getText().toString();
        assertTrue(open, open.endsWith(records.getString(R.string.Fan_speed_level_3)));

        FanPowerConsumerQueryActivity power = open(FanPowerConsumerQueryActivity.class, menu);
        TextView minutes = (TextView) power.findViewById(R.id.tv_time);
        // 120 minutes is the two hours of aging; the 0.06 below is 3 × 10 W = 30 W for 2 h, 60 Wh,
        // or 0.06 kWh.
        await("figures shown", () -> "120".equals(minutes.getText().toString()));
        // 2 h at gear 3 of the stand-in's 10 W a gear
        assertEquals("0.06", ((TextView) power.findViewById(R.id.tv_power_consumer)).getText().toString());
    }
}
