package com.dalvevio.superapp.ControlModule.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.standin.Device;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugProtectedActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugReviseNameActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plug rows of the settings page (sub-switch names, overload protection), against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlugSettingsTest extends StandInScreenTest {

    @Test
    public void aSubSwitchIsRenamedInTheCloud() throws Exception {
        Device device = standIns.devices().get(10002);
        PlugReviseNameActivity screen = open(PlugReviseNameActivity.class, DeviceSettingsTest.deviceIntent(10002));
        ListView rows = (ListView) screen.findViewById(R.id.lv_revise);
        await("three sub-switches", () -> rows.getAdapter().getCount() == 3);
        // A ListView creates no child rows until it is measured and laid out, so this step at 1000
        // by 3000 px is what makes getChildAt(1) return the second row instead of null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        EditText second = (EditText) rows.getChildAt(1).findViewById(R.id.tv_appliances);
        assertEquals(device.getName() + " 2", second.getText().toString());
        second.setText("Desk lamp");
        screen.findViewById(R.id.navigationbar_right_rl).performClick();
        await("renamed", () -> "Desk lamp".equals(standIns.cloud().subSwitches.of(device).get(1).name));
        await("closed", screen::isFinishing);
        // The first sub-switch still holds its default name after the save, so only the edited row
        // was sent to the cloud.
        assertEquals(device.getName() + " 1", standIns.cloud().subSwitches.of(device).get(0).name);
    }

    @Test
    public void theOverloadLimitIsReadAndWritten() throws Exception {
        Device plug = standIns.devices().get(10001);
        PlugProtectedActivity screen = open(PlugProtectedActivity.class, DeviceSettingsTest.deviceIntent(10001));
        EditText limit = (EditText) screen.findViewById(R.id.et_overload);
        await("limit read", () -> "2500".contentEquals(limit.getText()));
        limit.setText("3000");
        screen.findViewById(R.id.btn_save2).performClick();
        // The typed 3000 reaches parameter 0x0C05 as 3000000, so the figure in the field and the
        // stored value differ by a factor of 1000; the 2500 shown at open went through the same
        // scaling the other way.
        await("limit written", () -> ByteUtils.bytesToLong(plug.getParams().get(0x0C05)) == 3000000L);
        await("closed", screen::isFinishing);
    }
}
