/*
 * Drives the IR plug's appliance screens against standIns. An appliance is added to the cloud
 * through the SDK, and its row in IRDeviceListActivity opens a remote. Each key press is checked
 * against the text the plug records through PlugIr.sent, which is built from IrApi.compressed for
 * the code set and key. The first test also follows the remote into the timing list and add
 * screen, checking the plug's timing count and the listed time. It then goes into settings to
 * rename the appliance, where an empty name is refused. IrAddApplianceTest supplies the helpers
 * that open the list and click rows.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.standin.CloudIr;
import com.dalvevio.standin.Device;
import com.dalvevio.standin.PlugIr;
import com.dalvevio.standin.http.IrApi;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugTimingTest;
import com.dalvevio.superapp.DeviceModule.ir.timing.IRAddTimingActivity;
import com.dalvevio.superapp.DeviceModule.ir.timing.IRTimingListActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An air conditioner of the IR plug (its remote, a timing on the plug, renaming it) and a TV remote's volume keys. */
@RunWith(RobolectricTestRunner.class)
public class IrControlTest extends StandInScreenTest {
    /**
     * Shares the plug id with IrAddApplianceTest, so that class's helpers act on the same device.
     */
    private static final int PLUG = IrAddApplianceTest.PLUG;

    /**
     * Clicks the right-hand item of a screen's nav_bar. Depending on the screen, that opens the
     * add screen or settings, saves a timing, or submits a rename.
     */
    private static void clickRight(Activity screen) {
        screen.findViewById(R.id.nav_bar).findViewById(R.id.navigationbar_right_rl).performClick();
    }

    /** An appliance of the IR plug with a code set of the library, added to the cloud through the SDK. */
    static void addAppliance(int type, int set, String name) throws Exception {
        OgeIRDeviceModel appliance = new OgeIRDeviceModel();
        appliance.setDeviceID(PLUG);
        appliance.setApplianceType(type);
        appliance.setCodesetID(set);
        appliance.setCodeSetVersion(IrApi.VERSION);
        appliance.setApplianceName(name);
        // A one-element array lets the anonymous callback set the flag that await polls. Only
        // success sets it, so a failed add leaves the wait unmet.
        final boolean[] added = new boolean[1];
        SeeTimeSmartSDK.addIRDevice(appliance, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                added[0] = true;
            }
        });
        await("added", () -> added[0]);
    }

    @Test
    public void theRemoteSendsItsCodeSetsKeysAndTheApplianceGetsATimingAndANewName() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(PLUG);
        Device plug = standIns.devices().get(PLUG);
        // The first code set IrApi lists for 102. Key presses are later matched against codes
        // compressed from this set.
        final int set = IrApi.codeSets(102).get(0);
        addAppliance(7, set, "Hall AC");
        final CloudIr cloud = CloudIr.of(standIns.cloud());
        // The new appliance is taken to be the last one in the cloud's list for the plug. Its id
        // identifies the timing on the plug, and its index locates both its row and its cloud
        // record.
        final int index = cloud.appliances(PLUG).size() - 1;
        final int id = cloud.appliances(PLUG).get(index).id;

        IRDeviceListActivity list = IrAddApplianceTest.openList();
        IrAddApplianceTest.addAcRow(list);
        // Rows of rv_added are offset by one from the cloud's appliance index.
        IrAddApplianceTest.clickRow(list, R.id.rv_added, 1 + index);
        Intent remoteIntent = nextStarted(list);
        assertEquals(ACControlActivity.class.getName(), remoteIntent.getComponent().getClassName());
        ACControlActivity remote = open(ACControlActivity.class, remoteIntent);
        settle(3000);
        remote.findViewById(R.id.rl_power).performClick();
        // Either code of the set is accepted, since the remote's starting state decides whether
        // power sends on or off.
        await("a key of the set sent", () -> PlugIr.sent(plug).contains("code 0,1 " + IrApi.compressed(set, "on"))
                || PlugIr.sent(plug).contains("code 0,1 " + IrApi.compressed(set, "off")));
        // the mode key: from on (cooling at 26) to heating, or from off to auto
        IrAddApplianceTest.clickRow(remote, R.id.rv, 0);
        await("the mode key sent", () -> PlugIr.sent(plug).contains("code 0,1 " + IrApi.compressed(set, "ah26"))
                || PlugIr.sent(plug).contains("code 0,1 " + IrApi.compressed(set, "aa")));

        // a timing that switches the air conditioner off: 0x0201/12 on the plug
        remote.findViewById(R.id.rl_clock).performClick();
        // Each screen is opened from the intent the previous one started, so the navigation chain
        // itself is checked.
        IRTimingListActivity timings = open(IRTimingListActivity.class, nextStarted(remote));
        clickRight(timings);
        IRAddTimingActivity add = open(IRAddTimingActivity.class, nextStarted(timings));
        settle(2000);
        // Picks 07:25 with PlugTimingTest's helper; the list check below looks for that same time.
        PlugTimingTest.pick(add, 7, 25);
        add.findViewById(R.id.tv_close).performClick();
        clickRight(add);
        // Counts timings on the plug for the appliance id read from the cloud above.
        await("timing on the plug", () -> PlugIr.timingCount(plug, id) == 1);
        // the list is the plug's answer to the query, so the time picked reached the plug
        ListView rows = (ListView) timings.findViewById(R.id.lv_timing);
        await("listed at 07:25", () -> PlugTimingTest.listed(rows, "07:25"));

        clickRight(remote);
        IRDeviceSettingActivity settings = open(IRDeviceSettingActivity.class, nextStarted(remote));
        IrAddApplianceTest.clickRow(settings, R.id.rv, 0);
        IRDeviceChangeNameActivity rename = open(IRDeviceChangeNameActivity.class, nextStarted(settings));
        ((EditText) rename.findViewById(R.id.et_device_name)).setText("");
        clickRight(rename);
        // An empty name only shows the toast, and the cloud keeps the old name.
        assertEquals(rename.getString(R.string.Show_msg_name_is_null), ShadowToast.getTextOfLatestToast());
        assertEquals("Hall AC", cloud.appliances(PLUG).get(index).name);
        ((EditText) rename.findViewById(R.id.et_device_name)).setText("Study AC");
        clickRight(rename);
        await("renamed in the cloud", () -> "Study AC".equals(cloud.appliances(PLUG).get(index).name));
        // The rename screen is expected to finish after the cloud has answered.
        await("closed on the cloud's answer", rename::isFinishing);
    }

    @Test
    public void theTvRemotesVolumeKeysSendVolumeUpAndDown() throws Exception {
        logIn(PLUG);
        final Device plug = standIns.devices().get(PLUG);
        // The TV appliance uses type 2 and the first code set IrApi lists for 301.
        final int set = IrApi.codeSets(301).get(0);
        addAppliance(2, set, "Hall TV");
        IRDeviceListActivity list = IrAddApplianceTest.openList();
        IrAddApplianceTest.addAcRow(list);
        // The newest appliance's row sits at the list's size, the same one-row offset as in the
        // first test.
        IrAddApplianceTest.clickRow(list, R.id.rv_added, CloudIr.of(standIns.cloud()).appliances(PLUG).size());
        TVControlActivity remote = open(TVControlActivity.class, nextStarted(list));
        settle(3000);
        for (String key : new String[]{"vol+", "vol-"}) {
            remote.findViewById(key.equals("vol+") ? R.id.iv_vol_up : R.id.iv_vol_down).performClick();
            // Only the last recorded line is matched, so vol- needs a fresh entry of its own. The
            // leading space makes the code match as a whole word at the end.
            final String code = " " + IrApi.compressed(set, key);
            await(key + " sent", () -> {
                List<String> sent = PlugIr.sent(plug);
                return !sent.isEmpty() && sent.get(sent.size() - 1).endsWith(code);
            });
        }
    }
}
