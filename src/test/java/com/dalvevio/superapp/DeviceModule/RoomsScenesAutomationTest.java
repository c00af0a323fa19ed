package com.dalvevio.superapp.DeviceModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.standin.CloudRooms;
import com.dalvevio.superapp.DeviceModule.group.GroupAddActivity;
import com.dalvevio.superapp.DeviceModule.group.GroupEditActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rooms (J41), scenes (J42) and automations (J43) through their screens, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RoomsScenesAutomationTest extends StandInScreenTest {
    static final int PLUG = 10001;

    /** The row at a position of a list, laid out first. */
    static View row(RecyclerView list, int position) throws Exception {
        settle(50);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static int indexOf(List<OgeCommonDeviceModel> models, int did) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getDeviceID() == did) {
                return i;
            }
        }
        return -1;
    }

    static CloudRooms.Room room(int uid, String name) {
        for (CloudRooms.Room room : standIns.cloud().rooms.rooms(uid)) {
            if (room.name.equals(name)) {
                return room;
            }
        }
        return null;
    }

    /** Opens the room editor as the preset list does for its first room. */
    static GroupEditActivity editFirstPreset() throws Exception {
        GroupAddActivity presets = open(GroupAddActivity.class, new Intent());
        row((RecyclerView) presets.findViewById(R.id.rv), 0).findViewById(R.id.rl_container).performClick();
        Intent edit = nextStarted(presets);
        assertTrue(presets.isFinishing());
        return open(GroupEditActivity.class, edit);
    }

    @Test
    public void roomFromAPresetHoldsTheChosenPlug() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(PLUG);
        GroupEditActivity editor = editFirstPreset();
        String name = ((EditText) editor.findViewById(R.id.et_name)).getText().toString();
        assertEquals(editor.getResources().getStringArray(R.array.default_rooms)[0], name);

        row((RecyclerView) editor.findViewById(R.id.list), indexOf(sdk.getDeviceModels(), PLUG)).performClick();
        editor.findViewById(R.id.navigationbar_right_rl).performClick();

        await("room stored", () -> room(sdk.getUid(), name) != null);
        assertEquals(room(sdk.getUid(), name).id, standIns.cloud().rooms.roomOf(sdk.getUid(), PLUG));
        await("editor closed", editor::isFinishing);
        await("plug in the room", () -> sdk.findDeviceModel(PLUG).getGroupID() == room(sdk.getUid(), name).id);
    }

    @Test
    public void roomWithoutANameIsNotSent() throws Exception {
        SeeTimeSmartSDK sdk = logIn(PLUG);
        int before = standIns.cloud().rooms.rooms(sdk.getUid()).size();
        GroupEditActivity editor = editFirstPreset();
        ((EditText) editor.findViewById(R.id.et_name)).setText("");
        editor.findViewById(R.id.navigationbar_right_rl).performClick();
        settle(500);

        assertEquals(editor.getString(R.string.Show_msg_not_more_than_32), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(before, standIns.cloud().rooms.rooms(sdk.getUid()).size());
    }
}
