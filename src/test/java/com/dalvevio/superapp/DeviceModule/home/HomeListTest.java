/*
 * Drives MainActivity's expandable home list under Robolectric. The tests check that clicking a
 * device row or a room header changes the plug's switch in standIns, and that long-pressing a room
 * header opens a bottom sheet whose actions rename or delete the room. Each test logs in with PLUG
 * and opens the list through homeList, which waits until the adapter has at least one group. Rooms
 * are then looked up by group id through groupOf, because header positions shift as rooms come and
 * go. Results are polled with await, since the app updates the list and the cloud asynchronously.
 */
package com.dalvevio.superapp.DeviceModule.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.data.task.GetUserDeviceListTask;
import com.dalvevio.standin.CloudRooms;
import com.dalvevio.standin.Device;
import com.dalvevio.superapp.DeviceModule.MainActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;
import com.dalvevio.uilib.CustomBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Switching a device and a room from the home list, renaming and deleting a room. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest extends StandInScreenTest {
    private static final int PLUG = 10001;

    /**
     * Returns only once the list has an adapter holding at least one group, so callers can index
     * groups at once; before the first load the adapter can still be null.
     */
    private static ExpandableListView homeList() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list);
        await("home list", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        return list;
    }

    /** The position of the room's header in the list, or -1. */
    private static int groupOf(ExpandableListView list, int roomId) {
        // Reads the adapter on every call, so a list rebuilt after a rename or delete is seen. For
        // example, headers with ids 5, 9 and 12 and a roomId of 9 give 1.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((OgeUserGroupModel) adapter.getGroup(g)).getGroupId() == roomId) {
                return g;
            }
        }
        return -1;
    }

    private static void longPressRoom(ExpandableListView list, int group, int action) {
        // Converts the group index to a flat position, in which headers and any expanded children
        // are counted together. It then calls the long-click listener directly with no view and
        // picks the action on the latest dialog, which must be the bottom sheet the long press
        // showed.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.getOnItemLongClickListener().onItemLongClick(list, null, flat, 0);
        ((CustomBottomSheetDialog) ShadowDialog.getLatestDialog()).getListener().onActionItemClicked(action);
    }

    @Test
    public void aDeviceIsSwitchedFromItsRow() throws Exception {
        SeeTimeSmartSDK sdk = logIn(PLUG);
        ExpandableListView list = homeList();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        Device plug = standIns.devices().get(PLUG);
        // Recorded before the click, so the wait below passes once the switch value changes in
        // either direction.
        int before = plug.getSwitch(0);
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((OgeCommonDeviceModel) adapter.getChild(g, c)).getDeviceID() == PLUG) {
                    // Builds a row view for the matching child with no view to reuse, then clicks
                    // its iv_more, which is expected to toggle the plug.
                    adapter.getChildView(g, c, false, null, list).findViewById(R.id.iv_more).performClick();
                }
            }
        }
        await("plug switched", () -> plug.getSwitch(0) != before);
        // The SDK's model must then agree with the device: isSwitchState is true exactly when
        // switch 0 reads 1.
        await("row shows it", () -> sdk.findDeviceModel(PLUG).isSwitchState() == (plug.getSwitch(0) == 1));
    }

    @Test
    public void aRoomIsRenamedAndDeletedFromTheList() throws Exception {
        SeeTimeSmartSDK sdk = logIn(PLUG);
        CloudRooms rooms = standIns.cloud().rooms;
        // The nanoTime suffix varies the name between runs. The room is added straight to the
        // cloud, so the list has to reload before it shows the room.
        CloudRooms.Room room = rooms.addRoom(sdk.getUid(), "Den" + System.nanoTime() % 10000);
        ExpandableListView list = homeList();
        await("room listed", () -> groupOf(list, room.id) >= 0);

        // Action 2 opens the dialog whose et_name and tv_ok are used next. The group index is
        // looked up again before each long press because positions may shift.
        longPressRoom(list, groupOf(list, room.id), 2);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.getWindow().findViewById(R.id.et_name)).setText("Study" + room.id);
        rename.getWindow().findViewById(R.id.tv_ok).performClick();
        // room.name is the cloud's record, so this passes only once the new name reached the
        // cloud.
        await("renamed", () -> ("Study" + room.id).equals(room.name));

        // Action 1 deletes the room. Both the list and the cloud's rooms for this uid must then
        // drop it.
        longPressRoom(list, groupOf(list, room.id), 1);
        await("deleted", () -> groupOf(list, room.id) < 0);
        for (CloudRooms.Room left : rooms.rooms(sdk.getUid())) {
            assertTrue(left.id != room.id);
        }
        assertEquals(-1, groupOf(list, room.id));
    }

    @Test
    public void aRoomIsSwitchedFromItsHeader() throws Exception {
        SeeTimeSmartSDK sdk = logIn(PLUG);
        CloudRooms.Room room = standIns.cloud().rooms.addRoom(sdk.getUid(), "Hall" + System.nanoTime() % 10000);
        // A model of the new room with the plug as its only member, sent through the SDK below.
        OgeUserGroupModel group = new OgeUserGroupModel(0, sdk.getUid(), room.id, room.name);
        List<OgeCommonDeviceModel> members = new ArrayList<>();
        members.add(sdk.findDeviceModel(PLUG));
        group.setDeviceModels(members);
        group.setDeviceIds(members);
        SeeTimeSmartSDK.updateUserGroup(group, new DefaultResponseCallback() {
        });// as the room screens place a device
        await("plug in the room", () -> standIns.cloud().rooms.roomOf(sdk.getUid(), PLUG) == room.id);
        // The finally block deletes the group even when a wait fails. roomOf returning 0 is taken
        // as the plug being in no room.
        try {
            ExpandableListView list = homeList();
            await("room lists the plug", () -> {
                // Each poll requests the device list again and lets it settle, then checks that
                // the room's header has exactly one child, the plug.
                GetUserDeviceListTask.doTask();
                settle(200);
                int g = groupOf(list, room.id);
                return g >= 0 && list.getExpandableListAdapter().getChildrenCount(g) == 1;
            });
            Device plug = standIns.devices().get(PLUG);
            int before = plug.getSwitch(0);
            // Clicking the header's iv_group_kaiguan must change switch 0 of the plug, the room's
            // only device.
            list.getExpandableListAdapter().getGroupView(groupOf(list, room.id), false, null, list)
                    .findViewById(R.id.iv_group_kaiguan).performClick();
            await("plug switched", () -> plug.getSwitch(0) != before);
        } finally {
            SeeTimeSmartSDK.deleteUserGroup(group, new DefaultResponseCallback() {
            });
            await("room gone", () -> standIns.cloud().rooms.roomOf(sdk.getUid(), PLUG) == 0);
        }
    }
}
