/*
 * Tests the device settings page and the screens it starts, against the cloud and devices in
 * standIns. Each test gets its Intent from deviceIntent, acts through settings rows found with row
 * and dialogs found with dialogView, and awaits the outcome both in the cloud or device objects
 * and on screen. deviceIntent, row and follow are public and static so the light tests can reuse
 * them. deviceIntent must run before the screen opens, because it registers the service binder
 * that the screen binds.
 */
package com.dalvevio.superapp.ControlModule.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.bean.OgeTimeZoneBean;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.asyncsocket.TcpSocketAutoReconnect;
import com.dalvevio.data.task.GetUserDeviceListTask;
import com.dalvevio.udp.TCPCenter;
import com.dalvevio.superapp.ControlModule.light.clock.ClockTimezoneSettingActivity;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.standin.CloudRooms;
import com.dalvevio.standin.CloudServer;
import com.dalvevio.standin.Device;
import com.dalvevio.standin.WorkTypes;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device settings page and the common screens it opens, against the stand-in cloud and devices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest extends StandInScreenTest {
    /** The three-way switch; the single plug and the repeater plug are deleted and restored. */
    private static final int SWITCH = 10002;

    /**
     * The Intent a control screen builds for its settings: the device model. The screens bind
     * DeviceTcpConnectService; they get its binder without onBind, whose polling threads would spin
     * here (under Robolectric's clock SystemClock.sleep does not wait), and, the device being on the LAN,
     * the connection that onBind opens is opened as it does.
     */
    public static Intent deviceIntent(int did) throws Exception {
        Intent intent = new Intent();
        SeeTimeSmartSDK sdk = logIn(did);
        // Waits until the SDK's model of the device reports getOnLineState() == 3.
        await("on the LAN", () -> sdk.findDeviceModel(did).getOnLineState() == 3);
        TCPCenter.getInstance().removeConnection(did);// one to the stand-ins of an earlier test class
        // A one-element array lets the lambda record the time of the last redial; starting at 0
        // makes the first failed poll redial at once.
        long[] dialled = {0};
        // after an earlier test class the SDK logs in again to these stand-ins and relearns the
        // device password from the device list; a LAN login refused meanwhile is dialled again
        await("LAN login (0x00A6, 0x00A1)", () -> {
            TcpSocketAutoReconnect lan = TCPCenter.getInstance().getConnection(did);
            // Done only when a connection exists, is connected and has logged in.
            if (lan != null && lan.isConnect() && lan.isLogin()) {
                return true;
            }
            // Redials at most once every 3000 ms: it refreshes the device list, drops the old
            // connection and connects again with the current model.
            if (System.currentTimeMillis() - dialled[0] > 3000) {
                dialled[0] = System.currentTimeMillis();
                GetUserDeviceListTask.doTask();
                TCPCenter.getInstance().removeConnection(did);
                TCPCenter.getInstance().connectToDevice(sdk.findDeviceModel(did));
            }
            return false;
        });
        // Gives the new login's exchanges time to finish before a screen opens.
        settle(300);
        // The model is fetched again after any refresh, so the intent carries the latest one.
        OgeCommonDeviceModel model = sdk.findDeviceModel(did);
        intent.putExtra("OgeCommonDeviceModel", model);
        Application app = RuntimeEnvironment.getApplication();
        // onCreate runs but not onBind; the binder registered next is what the screens'
        // bindService receives.
        DeviceTcpConnectService service = Robolectric.buildService(DeviceTcpConnectService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeviceTcpConnectService.class), service.new DeviceTcpBinder());
        return intent;
    }

    /** The settings row whose title is the string of titleId. */
    public static View row(Activity screen, int titleId) {
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.rv);
        // measure(0, 0) passes UNSPECIFIED specs; the 1000 by 6000 layout then creates child views
        // only for the rows that fit, and only those are searched.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 6000);
        String title = screen.getString(titleId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.tv_title);
            // Rows without a tv_title view are skipped.
            if (text != null && title.contentEquals(text.getText())) {
                return rows.getChildAt(i);
            }
        }
        // Fails the test when no laid-out row has that title.
        throw new AssertionError("no row " + title);
    }

    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent started = nextStarted(from);
        // Fails unless the next started Intent targets the expected class; setup() then creates,
        // starts and resumes that screen with it.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static View dialogView(int id) {
        // Reads the latest AlertDialog, so it must be called after the click that shows the
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog.getWindow().findViewById(id);
    }

    private static Device device(int did) {
        return standIns.devices().get(did);
    }

    @Test
    public void theDeviceIsRenamedAndMovedToARoom() throws Exception {
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, deviceIntent(SWITCH));
        // The name row opens a dialog whose et_name and tv_ok are reached through dialogView.
        row(settings, R.string.ConfigSuccess_DeviceName_Text).findViewById(R.id.rl_item_container).performClick();
        ((EditText) dialogView(R.id.et_name)).setText("Hall switch");
        dialogView(R.id.tv_ok).performClick();
        await("renamed", () -> "Hall switch".equals(device(SWITCH).getName()));
        // row measures and lays the list out again on each poll, so the updated row text gets
        // read.
        await("name shown", () -> "Hall switch".contentEquals(((TextView) row(settings,
                R.string.ConfigSuccess_DeviceName_Text).findViewById(R.id.tv_device_name)).getText()));

        int uid = SeeTimeSmartSDK.getInstance().getUid();
        // The room is added in the cloud before the room list opens, so the list loads it.
        CloudRooms.Room kitchen = standIns.cloud().rooms.addRoom(uid, "Kitchen");
        row(settings, R.string.GroupView_Title).findViewById(R.id.rl_item_container).performClick();
        DeviceRoomListActivity rooms = follow(settings, DeviceRoomListActivity.class);
        RecyclerView list = (RecyclerView) rooms.findViewById(R.id.rv);
        // Two rooms are expected, with the added Kitchen second.
        await("rooms listed", () -> list.getAdapter().getItemCount() == 2);
        // Laid out by hand, as in row, so that its children exist to be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Kitchen", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // Tapping the room moves the device and closes the list.
        list.getChildAt(1).performClick();
        await("moved", () -> standIns.cloud().rooms.roomOf(uid, SWITCH) == kitchen.id);
        await("room list closed", rooms::isFinishing);

        // A second settings screen built from a new Intent must show the room it loads.
        DeviceSettingActivity again = open(DeviceSettingActivity.class, deviceIntent(SWITCH));
        await("room shown", () -> "Kitchen".contentEquals(((TextView) row(again, R.string.GroupView_Title)
                .findViewById(R.id.tv_device_name)).getText()));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, deviceIntent(SWITCH));
        String before = device(SWITCH).getName();
        row(settings, R.string.ConfigSuccess_DeviceName_Text).findViewById(R.id.rl_item_container).performClick();
        ((EditText) dialogView(R.id.et_name)).setText("   ");
        dialogView(R.id.tv_ok).performClick();
        // Leaves time for a request to arrive, so an unchanged name below means none was sent.
        settle(500);
        assertEquals(settings.getString(R.string.Show_msg_name_is_null), ShadowToast.getTextOfLatestToast());
        assertEquals(before, device(SWITCH).getName());
    }

    @Test
    public void theAdministratorRemovesAUserAndTurnsShareModeOff() throws Exception {
        // A second account on the switch makes two users in the list.
        CloudServer.Account other = standIns.cloud().addAccount("13900000001", "other123");
        DeviceUserListActivity users = open(DeviceUserListActivity.class, deviceIntent(SWITCH));
        ListView list = (ListView) users.findViewById(R.id.list_view_user_list);
        await("two users", () -> list.getAdapter().getCount() == 2);
        // Picks the other account's row whatever order the adapter returns; the only rows are 0
        // and 1.
        int row = ((com.dalvevio.data.model.OgeUserOfDevice) list.getAdapter().getItem(0)).getUserId() == other.uid ? 0 : 1;
        // getView builds a row view whose tick button removes that user.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_tick).performClick();
        await("user removed", () -> other.userType(SWITCH) == 0);
        await("one user shown", () -> list.getAdapter().getCount() == 1);

        DeviceSettingActivity settings = open(DeviceSettingActivity.class, deviceIntent(SWITCH));
        // Share mode is read from device parameter 2305 and must show as checked before the
        // toggle.
        await("share mode read (on)", () -> device(SWITCH).getParams().containsKey(2305)
                && settings.getItemByTag(DeviceSettingActivity.SHARE_MODE).isChecked);
        row(settings, R.string.AdvancedView_FifthRow_Text).findViewById(R.id.rl_toggle).performClick();
        // Turning it off writes 1 into the first byte of that parameter.
        await("share mode off", () -> device(SWITCH).getParams().get(2305)[0] == 1);
        await("shown off", () -> !settings.getItemByTag(DeviceSettingActivity.SHARE_MODE).isChecked);
    }

    @Test
    public void theTimeZoneIsReadAndWritten() throws Exception {
        ClockTimezoneSettingActivity zones = open(ClockTimezoneSettingActivity.class, deviceIntent(SWITCH));
        TextView current = (TextView) zones.findViewById(R.id.tv_current_timezone);
        // The switch starts at GMT00:00.
        await("zone read", () -> current.getText().toString().endsWith("GMT00:00"));
        ListView list = (ListView) zones.findViewById(R.id.lv_time_zones);
        // Item 3 is read before the click so its hour and minute can be compared afterwards.
        OgeTimeZoneBean chosen = (OgeTimeZoneBean) list.getAdapter().getItem(3);
        list.performItemClick(null, 3, 0);
        // Both values are compared after a cast to byte, the form in which the parameter holds
        // them.
        await("zone written", () -> device(SWITCH).getParams().get(1284)[0] == (byte) chosen.getTimeZoneH());
        assertEquals((byte) chosen.getTimeZoneM(), device(SWITCH).getParams().get(1284)[1]);
        await("closed", zones::isFinishing);
    }

    @Test
    public void theWorkModeIsReadAndTheRouterChanged() throws Exception {
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<ScanResult>());// no networks around
        DeviceWorktypeSettingActivity screen = open(DeviceWorktypeSettingActivity.class, deviceIntent(110001));
        EditText router = (EditText) screen.findViewById(R.id.et_wifiname);
        // The router name is read from the device.
        await("mode read", () -> "standin-router".contentEquals(router.getText()));
        router.setText("home-net");
        ((EditText) screen.findViewById(R.id.et_wifipassword)).setText("secret99");
        screen.findViewById(R.id.navigationbar_right_rl).performClick();
        // Saving asks for confirmation, and tv_ok confirms it.
        screen.findViewById(R.id.tv_ok).performClick();
        WorkTypes.State state = WorkTypes.state(device(110001));
        await("router written", () -> "home-net".equals(state.wifiSsid));
        // After the router is written, style reads 2 and the password field holds 32 bytes.
        assertEquals(2, state.style);
        assertEquals(32, state.wifiPassword.length);
    }

    @Test
    public void aDeletedDeviceLeavesTheAccount() throws Exception {
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, deviceIntent(10001));
        CloudServer.Account me = standIns.cloud().findAccount(SeeTimeSmartSDK.getInstance().getUid());
        RecyclerView rows = (RecyclerView) settings.findViewById(R.id.rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 6000);
        // The last laid-out row of the settings list is the delete entry for device 10001.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.rl_item_container).performClick();
        // The account's userType for the device drops to 0 in the cloud.
        await("deleted in the cloud", () -> me.userType(10001) == 0);
        // The SDK drops its model of the device too.
        await("deleted in the app", () -> SeeTimeSmartSDK.getInstance().findDeviceModel(10001) == null);
    }

    @Test
    public void aRestoredDeviceIsResetAndLeavesEveryAccount() throws Exception {
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, deviceIntent(10003));
        CloudServer.Account me = standIns.cloud().findAccount(SeeTimeSmartSDK.getInstance().getUid());
        // Read before the restore, since the reset must raise it by exactly one.
        int resetVersion = device(10003).getResetVersion();
        row(settings, R.string.AdvancedView_SecondRow_Text).findViewById(R.id.rl_item_container).performClick();
        // The restore asks for confirmation first.
        dialogView(R.id.tv_ok).performClick();
        await("device reset", () -> device(10003).getResetVersion() == resetVersion + 1);
        await("unbound", () -> me.userType(10003) == 0);
        // Checked without waiting, once the cloud has already unbound the device.
        assertTrue(SeeTimeSmartSDK.getInstance().findDeviceModel(10003) == null);
    }
}
