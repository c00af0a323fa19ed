package com.dalvevio.superapp.DeviceModule.ir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.standin.CloudIr;
import com.dalvevio.standin.Device;
import com.dalvevio.standin.PlugIr;
import com.dalvevio.standin.http.IrApi;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Adding an air conditioner to the IR plug: by brand, by one-key match of a learnt key, by learning its keys; the list stores what the cloud names; a TV's key page. */
@RunWith(RobolectricTestRunner.class)
public class IrAddApplianceTest extends StandInScreenTest {
    static final int PLUG = 10001;
    /**
     * Row of the "add an air conditioner" entry once the list shows the plug's appliances: title,
     * appliances, title, then the entries for types 7, 6, 2 and 1.
     */
    static int addAcRow(IRDeviceListActivity list) throws Exception {
        // With two appliances the list has 8 rows: title 0, appliances 1 and 2, title 3, so the
        // type 7 entry sits at 4.
        final int appliances = CloudIr.of(standIns.cloud()).appliances(PLUG).size();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_added);
        // Waiting for the full count keeps the returned index from pointing at a row that has not
        // loaded yet.
        await("appliances listed", () -> rv.getAdapter().getItemCount() == appliances + 6);
        return appliances + 2;
    }

    static void clickRow(Activity screen, int recyclerId, int position) throws Exception {
        final RecyclerView rv = (RecyclerView) screen.findViewById(recyclerId);
        await("row " + position, () -> {
            // A view holder exists only for rows that have been laid out, so each poll measures
            // and lays out the list at 1080 by 4000 until the position has one.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Logs in, waits for the plug on the LAN and opens its appliance list as the plug menu does. */
    static IRDeviceListActivity openList() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(PLUG);
        // The list is opened only once the plug reports state 3; the LAN test below waits for 1
        // after hiding the plug from the LAN.
        await("plug on the LAN", () -> sdk.findDeviceModel(PLUG).getOnLineState() == 3);
        return open(IRDeviceListActivity.class, new Intent().putExtra("OgeCommonDeviceModel", sdk.findDeviceModel(PLUG)));
    }

    /** From the list to the brand list (method row 0 one-key match, 1 brand match) and its first brand. */
    static Intent brandChosen(IRDeviceListActivity list, int method) throws Exception {
        // Each screen is built from the intent its predecessor started, so the order of these
        // steps follows the app's own navigation.
        clickRow(list, R.id.rv_added, addAcRow(list));
        ACAddMethodActivity methods = open(ACAddMethodActivity.class, nextStarted(list));
        clickRow(methods, R.id.rv, method);
        ACDeviceBrandListActivity brands = open(ACDeviceBrandListActivity.class, nextStarted(methods));
        clickRow(brands, R.id.rl_recycle_view, 0);
        return nextStarted(brands);
    }

    static void name(String text) {
        // Works on the most recent dialog, so it must run after the click that shows the naming
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_name)).setText(text);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void byBrandTheSecondCodeSetIsTriedOnThePlugAndSaved() throws Exception {
        IRDeviceListActivity list = openList();
        Device plug = standIns.devices().get(PLUG);
        ACBrandMatchActivity match = open(ACBrandMatchActivity.class, brandChosen(list, 1));
        final android.widget.TextView title = (android.widget.TextView) match.findViewById(R.id.nav_bar).findViewById(R.id.navigationbar_text);
        // The title ending in "/2)" shows two code sets for the chosen brand; the settle gives the
        // screen time before next is pressed.
        await("code sets", () -> title.getText().toString().endsWith("/2)"));
        settle(500);
        // Next moves to the second code set, whose compressed "on" key the plug should then
        // receive.
        match.findViewById(R.id.btn_next).performClick();
        int second = IrApi.codeSets(101).get(1);
        await("the second set's on key sent", () -> PlugIr.sent(plug).contains("code 0,1 " + IrApi.compressed(second, "on")));

        final CloudIr cloud = CloudIr.of(standIns.cloud());
        // The count taken before saving is the index at which the new appliance should appear.
        final int before = cloud.appliances(PLUG).size();
        match.findViewById(R.id.btn_ok).performClick();
        name("Bedroom AC");
        await("saved in the cloud", () -> cloud.appliances(PLUG).size() == before + 1);
        CloudIr.Appliance saved = cloud.appliances(PLUG).get(before);
        assertEquals(second, saved.codeSetId);
        // Type 7 is the type of the entry that addAcRow targets.
        assertEquals(7, saved.type);
        assertEquals("Bedroom AC", saved.name);
        await("closed on the cloud's answer", match::isFinishing);
    }

    @Test
    public void oneKeyMatchFindsTheCodeSetOfTheLearntKey() throws Exception {
        IRDeviceListActivity list = openList();
        Device plug = standIns.devices().get(PLUG);
        final int set = IrApi.codeSets(101).get(0);
        // The plug's remote is set to the first code set's "ar26" key, so one-key matching has a
        // known answer.
        PlugIr.setRemote(plug, IrApi.pulses(set, "ar26"));
        ACOneKeyMatchActivity match = open(ACOneKeyMatchActivity.class, brandChosen(list, 0));
        final Intent[] next = new Intent[1];
        // The array lets the lambda keep the started intent, since a lambda can only capture
        // effectively final locals.
        await("matched", () -> (next[0] = nextStarted(match)) != null);
        assertEquals(ACBrandMatchActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("TestACControl", false));
        // The SDK keeps the match result, and it must hold just the set whose key was given to the
        // plug.
        List<OgeInfraredCodeSet> matched = SeeTimeSmartSDK.getInstance().getMatchedResult();
        assertEquals(1, matched.size());
        assertEquals(set, matched.get(0).getCodeSetID());
    }

    @Test
    public void theListStoresTheCloudsNewNameOfAnApplianceItStoredBefore() throws Exception {
        logIn(PLUG);
        // The appliance is added before any list is opened, so the first opening is what stores it
        // on the phone.
        IrControlTest.addAppliance(7, IrApi.codeSets(101).get(0), "Porch AC");
        CloudIr.Appliance inCloud = null;
        for (CloudIr.Appliance each : CloudIr.of(standIns.cloud()).appliances(PLUG)) {
            inCloud = "Porch AC".equals(each.name) ? each : inCloud;
        }
        final int id = inCloud.id;
        // Opening the list is what copies the cloud's appliances into the phone's store; the
        // return value is not needed.
        addAcRow(openList());
        await("stored", () -> stored(id) != null && "Porch AC".equals(stored(id).getApplianceName()));

        // The cloud's record is changed in place, so the next opening must overwrite the stored
        // name rather than keep the old one.
        inCloud.name = "Patio AC";// renamed on another phone
        addAcRow(openList());
        await("the stored one renamed", () -> "Patio AC".equals(stored(id).getApplianceName()));
    }

    private static OgeIRDeviceModel stored(int applianceId) {
        // Looks up the stored row by appliance id; null when the list has not stored it yet.
        List<OgeIRDeviceModel> rows = OgeIRDeviceModel.where("applianceID=?", String.valueOf(applianceId)).find(OgeIRDeviceModel.class);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void addingNeedsThePlugOnTheLan() throws Exception {
        IRDeviceListActivity list = openList();
        final Device plug = standIns.devices().get(PLUG);
        // Restored in finally so the plug is visible on the LAN again even when an assertion
        // fails.
        plug.setLanVisible(false);
        try {
            await("plug only through the cloud", () -> SeeTimeSmartSDK.getInstance().findDeviceModel(PLUG).getOnLineState() == 1);
            list = open(IRDeviceListActivity.class, new Intent().putExtra("OgeCommonDeviceModel",
                    SeeTimeSmartSDK.getInstance().findDeviceModel(PLUG)));
            clickRow(list, R.id.rv_added, addAcRow(list));
            // With the plug reachable only through the cloud, the tap starts no screen and shows a
            // dialog instead.
            assertEquals(null, nextStarted(list));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            plug.setLanVisible(true);
        }
    }

    @Test
    public void learningAKeyHandsThePlugsReportToTheKeyPage() throws Exception {
        IRDeviceListActivity list = openList();
        // The "off" key of set 103's second code set, so the report can be compared pulse for
        // pulse.
        int[] key = IrApi.pulses(IrApi.codeSets(103).get(1), "off");
        PlugIr.setRemote(standIns.devices().get(PLUG), key);
        clickRow(list, R.id.rv_added, addAcRow(list));
        ACAddMethodActivity methods = open(ACAddMethodActivity.class, nextStarted(list));
        // Method row 2 is learning; rows 0 and 1 are the one-key and brand matches used by
        // brandChosen.
        clickRow(methods, R.id.rv, 2);
        ACLearnActivity learn = open(ACLearnActivity.class, nextStarted(methods));
        learn.findViewById(R.id.btn_start_learn).performClick();
        final Intent[] next = new Intent[1];
        await("key learnt", () -> (next[0] = nextStarted(learn)) != null);
        assertEquals(ACConfigSignalActivity.class.getName(), next[0].getComponent().getClassName());
        Result0x040601 report = (Result0x040601) next[0].getSerializableExtra("Result0x040601");
        // The report handed to the key page must carry exactly the pulses the remote sent.
        assertArrayEquals(key, report.getCodesets());
    }

    @Test
    public void theTvKeyPageShowsAnArrowOnItsRightKey() {
        // The page reads the extra under the key "applicanceType" as spelt here; type 2 gives the
        // TV layout.
        TVConfigSignalActivity keys = open(TVConfigSignalActivity.class, new Intent()
                .putExtra("Result0x040601", new Result0x040601()).putExtra("applicanceType", 2));
        // Index 1 of getCompoundDrawables is the top drawable of the right-direction key.
        StateListDrawable right = (StateListDrawable) ((TextView) keys.findViewById(R.id.rb_direction_right)).getCompoundDrawables()[1];
        // Checks which resource built the drawable at each of the two state indexes: the normal
        // arrow at 3, the selected arrow at 1.
        assertEquals(R.drawable.tv_right_normal, shadowOf(right.getStateDrawable(3)).getCreatedFromResId());
        assertEquals(R.drawable.tv_right_selected, shadowOf(right.getStateDrawable(1)).getCreatedFromResId());
    }
}
