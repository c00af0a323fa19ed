/*
 * Drives a plug and a two-way switch through the SDK, then opens the control-record and
 * power-consumption screens with the device model as the "OgeCommonDeviceModel" extra and checks
 * what they list. Each test clears the device's history first, so the rows counted are only the
 * ones its own switching made. switchTo is shared by both tests: it sends one on/off command and
 * waits until its success callback has run, so the next step sees the device in its new state.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import static org.junit.Assert.assertEquals;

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
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.standin.PlugTimings;
import com.dalvevio.standin.StandIns;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plug's switch record and power statistics, from the switching the plug carried out. */
@RunWith(RobolectricTestRunner.class)
public class PlugRecordsTest extends StandInScreenTest {
    private static final int PLUG = 10001;
    private static final int SWITCH = 10002;

    /**
     * The new state is set on the object copy() returns rather than on the model passed in, and
     * that object is what setSwitch sends.
     */
    static void switchTo(OgeSwitchModel model, boolean on) throws Exception {
        OgeSwitchModel command = model.copy();
        command.setSwitchState(on);
        // A one-element array lets the anonymous callback set a flag that the await condition
        // reads; only success sets it.
        final boolean[] done = new boolean[1];
        SeeTimeSmartSDK.setSwitch(command, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                done[0] = true;
            }
        });
        await("switched", () -> done[0]);
    }

    @Test
    public void twoHoursOnShowAsOneRecordOf120MinutesAnd0point2kWh() throws Exception {
        SeeTimeSmartSDK sdk = logIn(PLUG);
        OgeSwitchModel model = (OgeSwitchModel) sdk.findDeviceModel(PLUG);
        PlugTimings.clearHistory(standIns.devices().get(PLUG));
        switchTo(model, true);
        // Moves the plug's clock on by 2 × 3600 = 7200 seconds between the on and the off, so the
        // record spans two hours.
        PlugTimings.age(standIns.devices().get(PLUG), 2 * 3600);
        switchTo(model, false);
        Intent menu = new Intent().putExtra("OgeCommonDeviceModel", model);

        DeviceControlRecordActivity records = open(DeviceControlRecordActivity.class, menu);
        ListView list = (ListView) records.findViewById(R.id.history_list);
        await("records shown", () -> records.findViewById(R.id.null_date).getVisibility() == View.GONE);
        // The list's adapter is a HeaderViewListAdapter; the wrapped adapter counts only the
        // record rows, leaving out header and footer views.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("an off row then an on row", 2, rows.getCount());
        // Row 0 is the newest record, the off; its user name must be the logged-in account.
        View off = rows.getView(0, null, list);
        assertEquals(StandIns.ACCOUNT, ((TextView) off.findViewById(R.id.user_name)).getText().toString());

        PowerConsumerQueryActivity power = open(PowerConsumerQueryActivity.class, menu);
        TextView minutes = (TextView) power.findViewById(R.id.tv_time);
        // 7200 seconds of on-time divided by 60 gives the 120 minutes awaited here.
        await("figures shown", () -> "120".equals(minutes.getText().toString()));
        // 2 h at the stand-in's 100 W
        assertEquals("0.20", ((TextView) power.findViewById(R.id.tv_power_consumer)).getText().toString());
    }

    @Test
    public void theMasterSwitchTurningOffEndsEveryWayThatWasOn() throws Exception {
        SeeTimeSmartSDK sdk = logIn(SWITCH);
        OgeSwitchModel model = (OgeSwitchModel) sdk.findDeviceModel(SWITCH);
        PlugTimings.clearHistory(standIns.devices().get(SWITCH));
        // Turns way 1 and then way 2 on by index, waiting for each success before sending the
        // next.
        for (int way = 1; way <= 2; way++) {
            final boolean[] done = new boolean[1];
            SeeTimeSmartSDK.setSwitchByIndex(model, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    done[0] = true;
                }
            }, way);
            await("way " + way + " on", () -> done[0]);
        }
        // One off command on the whole model, not by index, must close both ways.
        switchTo(model, false);

        DeviceControlRecordActivity records = open(DeviceControlRecordActivity.class,
                new Intent().putExtra("OgeCommonDeviceModel", model));
        ListView list = (ListView) records.findViewById(R.id.history_list);
        await("records shown", () -> records.findViewById(R.id.null_date).getVisibility() == View.GONE);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("each way's off row then its on row", 4, rows.getCount());
        // Rows 0 and 2 are the off rows, one per way, since each way's off row comes just before
        // its on row.
        for (int row = 0; row < 4; row += 2) {
            assertEquals(records.getString(R.string.ControlRecordView_Close_Text),
                    ((TextView) rows.getView(row, null, list).findViewById(R.id.control_isopen)).getText().toString());
        }
    }
}
