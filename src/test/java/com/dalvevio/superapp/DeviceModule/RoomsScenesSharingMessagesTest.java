/*
 * Tests rooms, scenes, automations, device sharing and the message centre by clicking through
 * their activities, then checks what the cloud and devices in standIns ended up holding.
 * Robolectric does not launch started activities, so each helper takes the Intent a screen
 * started, opens the next screen with it, and hands results back by hand through the shadows.
 * Helpers lay out RecyclerView rows, find a device's position, and walk the device, action and
 * delay pickers. The SDK singleton and the static standIns are shared across tests, which is why
 * the sharing test logs the default account back in inside finally.
 */
package com.dalvevio.superapp.DeviceModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.standin.CloudRooms;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.constants.MessageType;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;
import com.dalvevio.data.task.GetUserDeviceListTask;
import com.dalvevio.standin.CloudAutomation;
import com.dalvevio.standin.CloudMessages;
import com.dalvevio.standin.CloudServer;
import com.dalvevio.standin.CloudSharing;
import com.dalvevio.standin.LightTimings;
import com.dalvevio.standin.StandIns;
import com.dalvevio.standin.CloudScenes;
import com.dalvevio.superapp.DeviceModule.automation.AutomationEditActivity;
import com.dalvevio.superapp.DeviceModule.automation.AutomationListActivity;
import com.dalvevio.superapp.DeviceModule.automation.TaskChooseActionActivity;
import com.dalvevio.superapp.DeviceModule.automation.TaskChooseDeviceActivity;
import com.dalvevio.superapp.DeviceModule.group.GroupAddActivity;
import com.dalvevio.superapp.DeviceModule.group.GroupEditActivity;
import com.dalvevio.superapp.DeviceModule.scene.SceneAddActivity;
import com.dalvevio.superapp.DeviceModule.scene.SceneAddRecommendActivity;
import com.dalvevio.superapp.DeviceModule.scene.SceneFragment;
import com.dalvevio.superapp.DeviceModule.scene.TaskAddDelayActivity;
import com.dalvevio.superapp.DeviceModule.my.DeviceShareActivity;
import com.dalvevio.superapp.MessageModule.MessageAutomationActivity;
import com.dalvevio.superapp.MessageModule.MessageDetailsActivity;
import com.dalvevio.superapp.MessageModule.MessageOtherActivity;
import com.dalvevio.superapp.MessageModule.MessageTypeListActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Rooms, scenes, automations, sharing a device and the message centre
 * through their screens, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsScenesSharingMessagesTest extends StandInScreenTest {
    /**
     * Device IDs the tests expect the default account to hold: a plug, a light and a switch.
     */
    static final int PLUG = 10001;
    static final int LIGHT = 80001;
    static final int SWITCH = 10002;

    /** The row at a position of a list, laid out first. */
    static View row(RecyclerView list, int position) throws Exception {
        // Queued adapter work is let run first. The list is then measured and laid out at a fixed
        // 1080 by 4000 size, because a RecyclerView only has view holders for laid-out children;
        // without this step findViewHolderForAdapterPosition returns null. A position whose row
        // falls below 4000 pixels still fails the assertion.
        settle(50);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /**
     * Callers use the result as a row position, which assumes the screen lists devices in the
     * SDK's order; -1 means the device is missing and leads to a failed row lookup.
     */
    static int indexOf(List<OgeCommonDeviceModel> models, int did) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getDeviceID() == did) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Logs in and waits until the device list has stored the account's tie to each device
     * (OgeDeviceOfUser), which the automation and share screens read: each test here starts with an
     * empty database while the SDK keeps its devices.
     */
    static SeeTimeSmartSDK logInWithRecords() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(PLUG);
        // On each pass, if any device still lacks its OgeDeviceOfUser record, the list is
        // requested again, given 100 ms and reported as not ready. True comes back only once every
        // model has a record, and at once if the SDK has no devices.
        await("device records", () -> {
            for (OgeCommonDeviceModel model : sdk.getDeviceModels()) {
                if (OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), sdk.getUid()) == null) {
                    GetUserDeviceListTask.doTask();
                    settle(100);
                    return false;
                }
            }
            return true;
        });
        return sdk;
    }

    static CloudRooms.Room room(int uid, String name) {
        // Returns the first room whose name matches exactly, or null, which the callers wait on.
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
        // The click goes to rl_container of the first row, the part that starts the editor.
        row((RecyclerView) presets.findViewById(R.id.rv), 0).findViewById(R.id.rl_container).performClick();
        Intent edit = nextStarted(presets);
        // The preset list closes itself when it hands over to the editor.
        assertTrue(presets.isFinishing());
        return open(GroupEditActivity.class, edit);
    }

    @Test
    public void roomFromAPresetHoldsTheChosenPlug() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(PLUG);
        GroupEditActivity editor = editFirstPreset();
        String name = ((EditText) editor.findViewById(R.id.et_name)).getText().toString();
        // The editor arrives prefilled with the first name of the default_rooms array.
        assertEquals(editor.getResources().getStringArray(R.array.default_rooms)[0], name);

        // Tapping the plug's row marks it for the room before the save button is pressed.
        row((RecyclerView) editor.findViewById(R.id.list), indexOf(sdk.getDeviceModels(), PLUG)).performClick();
        editor.findViewById(R.id.navigationbar_right_rl).performClick();

        await("room stored", () -> room(sdk.getUid(), name) != null);
        // The cloud must place the plug in the new room's ID, not only create the room.
        assertEquals(room(sdk.getUid(), name).id, standIns.cloud().rooms.roomOf(sdk.getUid(), PLUG));
        await("editor closed", editor::isFinishing);
        // The SDK's own model learns the new group only after the cloud answers, so this is waited
        // on separately.
        await("plug in the room", () -> sdk.findDeviceModel(PLUG).getGroupID() == room(sdk.getUid(), name).id);
    }

    @Test
    public void roomWithoutANameIsNotSent() throws Exception {
        SeeTimeSmartSDK sdk = logIn(PLUG);
        int before = standIns.cloud().rooms.rooms(sdk.getUid()).size();
        GroupEditActivity editor = editFirstPreset();
        ((EditText) editor.findViewById(R.id.et_name)).setText("");
        editor.findViewById(R.id.navigationbar_right_rl).performClick();
        // Gives any request that might still be sent time to reach the cloud before the room count
        // is compared.
        settle(500);

        // An empty name gets the same toast text as the 32-character limit.
        assertEquals(editor.getString(R.string.Show_msg_not_more_than_32), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(before, standIns.cloud().rooms.rooms(sdk.getUid()).size());
    }

    /**
     * Adds a task (or condition) for a device to a scene or automation screen as the app does: the
     * device list, then the device's actions (row 0 on, row 1 off) and a task's delay in seconds,
     * each result handed back to the screen before it.
     */
    static void addTask(Activity screen, Intent chooseDevice, int did, int action, int delay) throws Exception {
        TaskChooseDeviceActivity devices = open(TaskChooseDeviceActivity.class, chooseDevice);
        // Counts only the devices before did whose automation support type is 2 or 3, on the
        // assumption that the picker lists only those. For example, with models light (type 2),
        // another plug (type 0), switch (type 3) and then did, the row is 2.
        int at = 0;
        for (OgeCommonDeviceModel model : SeeTimeSmartSDK.getInstance().getDeviceModels()) {
            if (model.getDeviceID() == did) {
                break;
            }
            at += model.getAutomationSupportType() == 2 || model.getAutomationSupportType() == 3 ? 1 : 0;
        }
        row((RecyclerView) devices.findViewById(R.id.rv), at).performClick();
        Intent chooseAction = nextStarted(devices);
        TaskChooseActionActivity actions = open(TaskChooseActionActivity.class, chooseAction);
        if (action != 0) {// row 0 starts chosen, and a tap on a chosen row clears it
            // The action index is used directly as the row, so 1 picks the second row.
            row((RecyclerView) actions.findViewById(R.id.rv), action).findViewById(R.id.rl_condition).performClick();
        }
        if (delay != 0) {
            actions.findViewById(R.id.rl_delay).performClick();
            Intent chooseDelay = nextStarted(actions);
            TaskAddDelayActivity delays = open(TaskAddDelayActivity.class, chooseDelay);
            // The delay argument is used directly as the row in the delay list, so 3 picks row 3.
            // The scene delay test expects that row to mean three seconds.
            row((RecyclerView) delays.findViewById(R.id.rv), delay).findViewById(R.id.rl_container).performClick();
            // Results go back in reverse order: delay to the actions screen, actions to the
            // devices screen, devices to the calling screen. Each result carries the Intent its
            // receiver started, so the request codes match.
            shadowOf(actions).receiveResult(chooseDelay, Activity.RESULT_OK, shadowOf(delays).getResultIntent());
        }
        actions.findViewById(R.id.navigationbar_right_rl).performClick();
        assertTrue(actions.isFinishing());
        shadowOf(devices).receiveResult(chooseAction, Activity.RESULT_OK, shadowOf(actions).getResultIntent());
        assertTrue(devices.isFinishing());
        shadowOf(screen).receiveResult(chooseDevice, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
    }

    static CloudScenes.Scene scene(int uid, String name) {
        for (CloudScenes.Scene scene : standIns.cloud().scenes.scenes(uid)) {
            if (scene.name.equals(name)) {
                return scene;
            }
        }
        return null;
    }

    @Test
    public void customSceneSwitchesThePlugWhenTappedAndReportsTheRun() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(PLUG);
        // The target is the opposite of the plug's current state, so the test works whatever state
        // earlier tests left the plug in. For example, a plug that is on gives 0, and the scene is
        // named "Plug 0".
        final int wanted = 1 - standIns.devices().get(PLUG).getSwitch(0);
        SceneAddRecommendActivity recommend = open(SceneAddRecommendActivity.class, new Intent());
        recommend.findViewById(R.id.rl_custom_scene).performClick();
        SceneAddActivity add = open(SceneAddActivity.class, nextStarted(recommend));
        ((EditText) add.findViewById(R.id.et_name)).setText("Plug " + wanted);
        add.findViewById(R.id.rl_add_task).performClick();
        // Action row 0 switches on and row 1 switches off, so a target of 1 picks row 0.
        addTask(add, nextStarted(add), PLUG, wanted == 1 ? 0 : 1, 0);
        add.findViewById(R.id.navigationbar_right_rl).performClick();

        await("scene stored", () -> scene(sdk.getUid(), "Plug " + wanted) != null);
        CloudScenes.Scene stored = scene(sdk.getUid(), "Plug " + wanted);
        assertEquals(1, stored.tasks.size());
        assertEquals(PLUG, stored.tasks.get(0).did);
        await("editor closed", add::isFinishing);

        tapScene(sdk, "Plug " + wanted);
        await("plug switched", () -> standIns.devices().get(PLUG).getSwitch(0) == wanted);
        await("run reported", () -> {
            for (CloudMessages.Message message : standIns.cloud().messages.of(sdk.getUid())) {
                // The run must be reported as a scene message titled with the scene's name, and
                // its content must hold a Result field of 0.
                if (message.type == CloudMessages.SCENE && message.title.equals("Plug " + wanted)
                        && message.content.contains("\"Result\":0")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Taps the scene of that name on the scene tab. */
    static void tapScene(SeeTimeSmartSDK sdk, String name) throws Exception {
        // A bare AppCompatActivity hosts SceneFragment. commitNow attaches the fragment at once,
        // so its list exists before findViewById.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SceneFragment.newInstance()).commitNow();
        final RecyclerView scenes = (RecyclerView) home.findViewById(R.id.rv);
        // Waits until the adapter shows as many scenes as the cloud holds, so the new scene is
        // among the rows.
        await("scenes listed", () -> scenes.getAdapter().getItemCount() == standIns.cloud().scenes.scenes(sdk.getUid()).size());
        View tapped = null;
        // If several rows match, the last one is tapped; if none match, tapped stays null and the
        // click throws a NullPointerException.
        for (int i = 0; i < scenes.getAdapter().getItemCount(); i++) {
            View each = row(scenes, i);
            if (((TextView) each.findViewById(R.id.tv_scene_name)).getText().toString().equals(name)) {
                tapped = each;
            }
        }
        tapped.findViewById(R.id.rl_container).performClick();
    }

    @Test
    public void sceneSwitchesTheLightAtOnceAndThePlugAfterItsDelay() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(PLUG);
        logIn(LIGHT);
        // Both targets are the opposite of each device's current state. Each task is given the row
        // for its target, so a target of 1 picks row 0 (on).
        final int light = 1 - standIns.devices().get(LIGHT).getSwitch(0);
        final int plug = 1 - standIns.devices().get(PLUG).getSwitch(0);
        SceneAddRecommendActivity recommend = open(SceneAddRecommendActivity.class, new Intent());
        recommend.findViewById(R.id.rl_custom_scene).performClick();
        SceneAddActivity add = open(SceneAddActivity.class, nextStarted(recommend));
        ((EditText) add.findViewById(R.id.et_name)).setText("Light, plug later");
        add.findViewById(R.id.rl_add_task).performClick();
        addTask(add, nextStarted(add), LIGHT, 1 - light, 0);
        add.findViewById(R.id.rl_add_task).performClick();
        // The plug's task carries delay row 3, which is three seconds.
        addTask(add, nextStarted(add), PLUG, 1 - plug, 3);
        add.findViewById(R.id.navigationbar_right_rl).performClick();
        await("editor closed", add::isFinishing);

        long tapped = System.currentTimeMillis();
        tapScene(sdk, "Light, plug later");
        await("light switched", () -> standIns.devices().get(LIGHT).getSwitch(0) == light);
        // Right after the light switches, the plug must still be in its old state. It must then
        // switch no sooner than 3000 ms after the tap.
        assertEquals(1 - plug, standIns.devices().get(PLUG).getSwitch(0));
        await("plug switched", () -> standIns.devices().get(PLUG).getSwitch(0) == plug);
        assertTrue(System.currentTimeMillis() - tapped >= 3000);
    }

    /** The scene editor as the recommended list opens it for its first scene. */
    static SceneAddActivity addRecommendedScene() throws Exception {
        SceneAddRecommendActivity recommend = open(SceneAddRecommendActivity.class, new Intent());
        // Saves the first recommended scene unchanged, so a second call sends the same name.
        row((RecyclerView) recommend.findViewById(R.id.rv), 0).performClick();
        SceneAddActivity add = open(SceneAddActivity.class, nextStarted(recommend));
        add.findViewById(R.id.navigationbar_right_rl).performClick();
        return add;
    }

    @Test
    public void sceneWithATakenNameIsRefused() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(PLUG);
        SceneAddActivity first = addRecommendedScene();
        await("first stored", first::isFinishing);
        int count = standIns.cloud().scenes.scenes(sdk.getUid()).size();

        final SceneAddActivity second = addRecommendedScene();
        // The second save of that name must bring the duplicate-name toast, leave the editor open
        // and leave the cloud's scene count unchanged.
        await("refused", () -> second.getString(R.string.Show_msg_name_duplicate).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        assertEquals(count, standIns.cloud().scenes.scenes(sdk.getUid()).size());
    }

    @Test
    public void automationOnAPlugIsStoredAndItsSwitchTurnsItOff() throws Exception {
        final SeeTimeSmartSDK sdk = logInWithRecords();
        int before = standIns.cloud().automations.automations(sdk.getUid()).size();
        AutomationListActivity list = open(AutomationListActivity.class, new Intent());
        list.findViewById(R.id.navigationbar_right_rl).performClick();
        AutomationEditActivity edit = open(AutomationEditActivity.class, nextStarted(list));
        edit.findViewById(R.id.rl_add_condition).performClick();
        // The condition is the plug's row 0 (on) and the task is its row 1 (off). They come back
        // below as conditionType 1 with condition[0] = 1, and task content[0] = 0.
        addTask(edit, nextStarted(edit), PLUG, 0, 0);
        edit.findViewById(R.id.rl_add_task).performClick();
        addTask(edit, nextStarted(edit), PLUG, 1, 0);
        edit.findViewById(R.id.navigationbar_right_rl).performClick();
        // Saving opens a confirmation dialog, and only its OK button sends the automation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        await("automation stored", () -> standIns.cloud().automations.automations(sdk.getUid()).size() == before + 1);
        // The new automation is read at index before, assuming the cloud appends it after the
        // existing ones.
        final CloudAutomation.Automation stored = standIns.cloud().automations.automations(sdk.getUid()).get(before);
        assertEquals(PLUG, stored.mainDid);
        assertEquals(1, stored.conditionType);
        assertEquals(1, stored.condition[0]);
        assertEquals(PLUG, stored.tasks.get(0).did);
        assertEquals(0, stored.tasks.get(0).content[0]);
        assertTrue(stored.enable);
        await("editor closed", edit::isFinishing);

        // the switch looks the device up in the app's database, which stores it on its first sight only
        sdk.findDeviceModel(PLUG).saveOrUpdate("deviceID=?", String.valueOf(PLUG));
        final AutomationListActivity shown = open(AutomationListActivity.class, new Intent());
        final ListView rows = (ListView) shown.findViewById(R.id.listview);
        await("automations listed", () -> rows.getAdapter().getCount() == before + 1);
        // The row is taken straight from the adapter, because a ListView needs no layout for
        // getView. stored is the cloud's own object, so the toggle shows up as its enable flag
        // flipping.
        rows.getAdapter().getView(before, null, rows).findViewById(R.id.iv_enable).performClick();
        await("switched off", () -> !stored.enable);
    }

    @Test
    public void automationFiresWhenTheLightMeetsItsConditionAndItsMessageIsListed() throws Exception {
        final SeeTimeSmartSDK sdk = logInWithRecords();
        // light is the state that will meet the condition and wanted is the state the task must
        // set on the switch. Each is passed as 1 - state, the row that selects that state, so a
        // target of 1 picks row 0.
        final int light = 1 - standIns.devices().get(LIGHT).getSwitch(0);
        final int wanted = 1 - standIns.devices().get(SWITCH).getSwitch(0);
        AutomationListActivity list = open(AutomationListActivity.class, new Intent());
        list.findViewById(R.id.navigationbar_right_rl).performClick();
        AutomationEditActivity edit = open(AutomationEditActivity.class, nextStarted(list));
        edit.findViewById(R.id.rl_add_condition).performClick();
        addTask(edit, nextStarted(edit), LIGHT, 1 - light, 0);
        edit.findViewById(R.id.rl_add_task).performClick();
        addTask(edit, nextStarted(edit), SWITCH, 1 - wanted, 0);
        edit.findViewById(R.id.navigationbar_right_rl).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("Light switches the switch");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await("editor closed", edit::isFinishing);

        // Pressing the light's switch flips it into the condition's state, and the cloud then runs
        // the task on the switch.
        LightTimings.pressSwitch(standIns.devices().get(LIGHT));
        await("switch switched", () -> standIns.devices().get(SWITCH).getSwitch(0) == wanted);
        await("message fetched", () -> !OgeUserMessage.findUserMessageByUidAndType(sdk.getUid(),
                MessageType.automatiomMessage.getMsgType(), -1).isEmpty());
        MessageTypeListActivity kinds = open(MessageTypeListActivity.class, new Intent());
        // Row 1 of the message kinds holds automation messages and row 0 holds scene messages, as
        // the scene test below shows.
        row((RecyclerView) kinds.findViewById(R.id.rv), 1).findViewById(R.id.cl_container).performClick();
        MessageAutomationActivity messages = open(MessageAutomationActivity.class, nextStarted(kinds));
        View first = row((RecyclerView) messages.findViewById(R.id.rv), 0);
        // The newest message's title is the MsgView_scene_421 text formatted with the automation's
        // name.
        assertEquals(String.format(messages.getString(R.string.MsgView_scene_421), "Light switches the switch"),
                ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Logs the SDK in with another account on the same connection, as the login screen would. */
    static void logInAs(String account, String password) throws Exception {
        // A one-element array lets the anonymous callback record the outcome that the await
        // condition reads; null means no answer yet. Any of the three callbacks ends the wait, but
        // only "success" passes, and the error code appears in the failure text.
        final String[] result = new String[1];
        SeeTimeSmartSDK.userLogin(account, password, "en_US", new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                result[0] = "success";
            }

            @Override
            public void error(IRequest request, IResponse response) {
                result[0] = "error " + response.getErrorCode();
            }

            @Override
            public void timeout(IRequest request) {
                result[0] = "timeout";
            }
        });
        await("login " + account, () -> result[0] != null);
        assertEquals("success", result[0]);
    }

    @Test
    public void sharedPlugJoinsTheOtherAccountWhenItAccepts() throws Exception {
        final SeeTimeSmartSDK sdk = logInWithRecords();
        final CloudServer.Account other = standIns.cloud().findAccount(CloudSharing.SECOND_ACCOUNT);
        DeviceShareActivity share = open(DeviceShareActivity.class, new Intent());
        // The plug's row is selected, the other account's ID is typed, and the right navigation
        // button sends the offer.
        row((RecyclerView) share.findViewById(R.id.recycle_view), indexOf(sdk.getDeviceModels(), PLUG)).performClick();
        ((EditText) share.findViewById(R.id.et_uid_share)).setText(CloudSharing.SECOND_ACCOUNT);
        share.findViewById(R.id.navigationbar_right_rl).performClick();
        await("share offered", () -> {
            for (CloudMessages.Message message : standIns.cloud().messages.of(other.uid)) {
                // An operateResult of 0 is the state before any answer; the next assertion
                // confirms the plug has not yet moved.
                if (message.type == CloudMessages.SHARE_DEVICE && message.operateResult == 0) {
                    return true;
                }
            }
            return false;
        });
        assertFalse(other.getDeviceIds().contains(PLUG));

        try {
            // The SDK now acts as the other account. The finally block logs the default account
            // back in even if an assertion fails, so later tests do not start on the wrong
            // account.
            logInAs(CloudSharing.SECOND_ACCOUNT, CloudSharing.SECOND_PASSWORD);
            await("share message fetched", () -> !OgeUserMessage.findUserMessageByUidAndType(other.uid, -1, -1).isEmpty());
            MessageOtherActivity messages = open(MessageOtherActivity.class, new Intent());
            View first = row((RecyclerView) messages.findViewById(R.id.rv), 0);
            assertEquals(messages.getString(R.string.MsgView_Type_ShareDevice),
                    ((TextView) first.findViewById(R.id.tv_msg_type)).getText().toString());
            // Accepting on the first row answers the share offer checked above.
            first.findViewById(R.id.tv_accept).performClick();

            await("plug shared", () -> other.getDeviceIds().contains(PLUG));
            await("accepted shown", () -> messages.getString(R.string.MsgView_AlreadyReceive_Text).equals(
                    ((TextView) row((RecyclerView) messages.findViewById(R.id.rv), 0).findViewById(R.id.tv_result)).getText().toString()));
            // Each pass asks for the device list again. It passes only once the SDK's uid is the
            // other account's and its list holds the plug.
            await("plug in the other account's list", () -> {
                GetUserDeviceListTask.doTask();
                settle(200);
                return sdk.getUid() == other.uid && sdk.findDeviceModel(PLUG) != null;
            });
        } finally {
            logInAs(StandIns.ACCOUNT, StandIns.PASSWORD);
        }
    }

    @Test
    public void sceneMessageIsListedShownInDetailAndDeleted() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(PLUG);
        // The suffix comes from nanoTime modulo 100000, so the name is unlikely to clash with
        // scenes left in the cloud by other runs; there are only 100000 possible suffixes.
        final String name = "Report " + System.nanoTime() % 100000;
        OgeUserSceneModel model = new OgeUserSceneModel();
        model.setSceneName(name);
        model.setType(OgeUserSceneModel.TYPE_CUSTOM);
        OgeUserSceneTaskModel task = new OgeUserSceneTaskModel();
        task.setDeviceID(PLUG);
        task.setActionType(1);
        task.setActionContent("1");
        task.setActionDesp("On");
        List<OgeUserSceneTaskModel> tasks = new ArrayList<>();
        tasks.add(task);
        model.setOgeUserSceneTaskModels(tasks);
        // The scene is added through the SDK rather than the screens, with callbacks that do
        // nothing, so the test only covers the message side.
        SeeTimeSmartSDK.addUserScene(model, new DefaultResponseCallback() {
        });
        await("scene stored", () -> scene(sdk.getUid(), name) != null);
        CloudScenes.Scene stored = scene(sdk.getUid(), name);
        // The cloud's scene ID and task ID are needed for the result report below.
        model.setSceneID(stored.id);
        // Reports an overall result of 0 and result 0 for the one task, which the detail screen
        // should show as done.
        SeeTimeSmartSDK.reportUserSceneResult(model, 0, new Integer[]{stored.tasks.get(0).id}, new Integer[]{0},
                new DefaultResponseCallback() {
                });
        await("message fetched", () -> {
            for (OgeUserMessage message : OgeUserMessage.findUserMessageByUidAndType(sdk.getUid(), MessageType.sceneMessage.getMsgType(), -1)) {
                if (name.equals(message.getTitle())) {
                    return true;
                }
            }
            return false;
        });

        MessageTypeListActivity kinds = open(MessageTypeListActivity.class, new Intent());
        View sceneRow = row((RecyclerView) kinds.findViewById(R.id.rv), 0);
        // Row 0 of the kinds list summarises scene messages with MsgView_scene_411 formatted with
        // the newest scene's name.
        assertEquals(String.format(kinds.getString(R.string.MsgView_scene_411), name),
                ((TextView) sceneRow.findViewById(R.id.textView2)).getText().toString());
        sceneRow.findViewById(R.id.cl_container).performClick();
        MessageAutomationActivity list = open(MessageAutomationActivity.class, nextStarted(kinds));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv);
        row(rows, 0).performClick();
        MessageDetailsActivity details = open(MessageDetailsActivity.class, nextStarted(list));
        View taskRow = row((RecyclerView) details.findViewById(R.id.rv), 0);
        assertEquals("On", ((TextView) taskRow.findViewById(R.id.tv_desp)).getText().toString());
        assertEquals(details.getString(R.string.MsgView_task_done), ((TextView) taskRow.findViewById(R.id.tv_result)).getText().toString());

        int count = rows.getAdapter().getItemCount();
        // A long press asks to delete the message in a dialog. After OK, the list must shrink by
        // one and the cloud must no longer hold a message with that title.
        row(rows, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await("message deleted", () -> rows.getAdapter().getItemCount() == count - 1);
        for (CloudMessages.Message message : standIns.cloud().messages.of(sdk.getUid())) {
            assertFalse(name.equals(message.title));
        }
    }

    /** A message row that showed a cooker's urgent avatar shows none once it holds a message of another type. */
    @Test
    public void aMessageRowShowsNoAvatarOfTheMessageBeforeIt() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(PLUG);
        OgeUserMessage urgent = null;
        // Saves two local messages, notice and then pauseExcepution. urgent is left pointing at
        // the second one, and 900000 plus the type keeps their sids apart.
        for (int type : new int[]{MessageType.notice.getMsgType(), MessageType.pauseExcepution.getMsgType()}) {
            urgent = new OgeUserMessage();
            urgent.setUid(sdk.getUid());
            urgent.setSid(900000 + type);
            urgent.setMessageType(type);
            urgent.setCreateDate(new Date());
            urgent.save();
        }
        MessageOtherActivity messages = open(MessageOtherActivity.class, new Intent());
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv);
        // The test expects the pauseExcepution message in row 0, showing an avatar.
        assertNotNull(((ImageView) row(list, 0).findViewById(R.id.iv_avatar)).getDrawable());

        urgent.delete();
        // After the urgent message is deleted and the list reloaded, row 0 holds the notice
        // message. Its row must clear the avatar the earlier message had set.
        messages.onRefresh();
        assertNull(((ImageView) row(list, 0).findViewById(R.id.iv_avatar)).getDrawable());
    }
}
