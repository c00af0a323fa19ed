/*
 * Walks the add-device flows screen by screen: choosing a type from the cloud catalogue, typing
 * the router, and handing it to a new plug by smartconfig, through the plug's own hotspot or over
 * Bluetooth. It also covers naming a new device, putting it in a room and adding one found on the
 * LAN. The logged-in account holds device 10003; the new plug is NewDevices.PLUG, and tests that
 * add it remove it again in a finally block through forgetNewPlug, so the account no longer holds
 * it afterwards. Shared helpers do the routine parts: row lays out a RecyclerView to reach a row,
 * typeRouter fills the router screen, joinWifi sets the phone's Wi-Fi, and plugFromCatalogue opens
 * a catalogue entry.
 */
package com.dalvevio.superapp.DeviceConfigModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.os.Looper;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.api.SeeTimeBLESDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.ble.BlueToothService;
import com.dalvevio.ble.ConfigModel;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.standin.CloudRooms;
import com.dalvevio.standin.Device;
import com.dalvevio.standin.NewDevices;
import com.dalvevio.standin.StandIns;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.superapp.DeviceConfigModule.BLE.SearchBluetoothDeviceActivity;
import com.dalvevio.superapp.DeviceConfigModule.BLE.SelectBluetoothTypeActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.AddSharedDeviceActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.ConfigActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.ConfigApConfirmActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.ConfigSuccessActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.RecoveryDeviceActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.SelectVirtualTypeActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.WifiSSIDEnterActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Adding devices through their screens, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest extends StandInScreenTest {
    /**
     * The device whose account each test logs into.
     */
    static final int REPEATER = 10003;

    /** The row at a position of a list, laid out first. */
    static View row(RecyclerView list, int position) throws Exception {
        // Lets pending work settle, then measures exactly 1080 × 4000 and lays out, so the
        // RecyclerView binds holders for the rows that fit; a position outside that area gets no
        // holder and fails the assertion.
        settle(50);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The catalogue from the cloud, a group opened one level down, a Wi-Fi type picked. */
    @Test
    public void pickingAPlugTypeLeadsToTheRouterScreen() throws Exception {
        logIn(REPEATER);
        SelectVirtualTypeActivity types = open(SelectVirtualTypeActivity.class, new Intent());
        final RecyclerView list = (RecyclerView) types.findViewById(R.id.rv);
        await("catalogue", () -> list.getAdapter().getItemCount() > 0);
        settle(500);
        // The catalogue's top level has seven entries; row 1 is a group whose click replaces them
        // with its five types in the same list.
        assertEquals(7, list.getAdapter().getItemCount());

        row(list, 1).performClick();
        assertEquals(5, list.getAdapter().getItemCount());
        // Row 0 of the opened group is the plain Plug type, picked next.
        assertEquals("Plug", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        row(list, 0).performClick();

        Intent next = nextStarted(types);
        assertEquals(WifiSSIDEnterActivity.class.getName(), next.getComponent().getClassName());
        // A Wi-Fi type goes to the router screen with configType 1 and main type 1 carried in the
        // VirtualDeviceType extra.
        assertEquals(1, next.getIntExtra("configType", 0));
        assertEquals(1, ((VirtualDeviceType) next.getSerializableExtra("VirtualDeviceType")).getMainType());
    }

    /** The catalogue's plug group opened and the plug type at this row picked: what the catalogue starts. */
    static Intent plugFromCatalogue(int position, String name) throws Exception {
        // Opens the catalogue, enters the group at row 1, checks the row's title so that a shifted
        // catalogue fails on the name, then clicks it and returns the intent the catalogue
        // started.
        SelectVirtualTypeActivity types = open(SelectVirtualTypeActivity.class, new Intent());
        final RecyclerView list = (RecyclerView) types.findViewById(R.id.rv);
        await("catalogue", () -> list.getAdapter().getItemCount() > 0);
        settle(500);
        row(list, 1).performClick();
        assertEquals(name, ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString());
        row(list, position).performClick();
        return nextStarted(types);
    }

    /** A hotspot-only plug from the catalogue, Next pressed before the phone is on its hotspot: the app asks to join it. */
    @Test
    public void theHotspotPlugFromTheCatalogueAsksToJoinItsHotspotFirst() throws Exception {
        logIn(REPEATER);
        // The phone is on the home router, not on a plug hotspot, which is what makes the app ask
        // to join the hotspot.
        joinWifi("HomeNet");
        // Fine location is granted first; on Android, reading the connected Wi-Fi's name depends
        // on it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConfigApConfirmActivity confirm = open(ConfigApConfirmActivity.class, plugFromCatalogue(3, "Hotspot plug"));
        confirm.findViewById(R.id.btn_next).performClick();
        WifiSSIDEnterActivity router = typeRouter(nextStarted(confirm));
        // After the router is typed no screen starts; a dialog names the hotspot to join instead.
        assertNull(nextStarted(router));
        assertEquals("STPlug_xxxx", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ap_name)).getText().toString());
    }

    /** The Bluetooth plug from the catalogue: its way, the router, then the reset guide the catalogue sends. */
    @Test
    public void theBluetoothPlugFromTheCatalogueShowsItsResetGuide() throws Exception {
        logIn(REPEATER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Position 4 of the plug group is the Bluetooth plug, whose intent opens the way screen.
        SelectBluetoothTypeActivity way = open(SelectBluetoothTypeActivity.class, plugFromCatalogue(4, "Bluetooth plug"));
        // Choosing the Bluetooth way leads to the router screen, and Next there leads to the reset
        // guide.
        way.findViewById(R.id.tv_config_bluetooth).performClick();
        WifiSSIDEnterActivity router = typeRouter(nextStarted(way));
        RecoveryDeviceActivity recovery = open(RecoveryDeviceActivity.class, nextStarted(router));
        // The guide, help link and button texts are the ones the catalogue sends for this type.
        assertEquals("Bluetooth plug: power it on and hold its button for 5 seconds, until its light flashes quickly",
                ((TextView) recovery.findViewById(R.id.tv_recovery_guide)).getText().toString());
        assertEquals("Light not flashing quickly?", ((TextView) recovery.findViewById(R.id.tv_detail_help)).getText().toString());
        assertEquals("The light flashes quickly", ((TextView) recovery.findViewById(R.id.btn_start_config)).getText().toString());
    }

    /** The router screen refuses an empty router name and passes a typed one on. */
    @Test
    public void anEmptyRouterNameIsRefused() throws Exception {
        logIn(REPEATER);
        // A hand-built type with main type 1 and configType 1 opens the router screen without the
        // catalogue.
        VirtualDeviceType type = new VirtualDeviceType();
        type.setMainType(1);
        Intent intent = new Intent().putExtra("VirtualDeviceType", type).putExtra("configType", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiSSIDEnterActivity screen = open(WifiSSIDEnterActivity.class, intent);
        EditText name = (EditText) screen.findViewById(R.id.et_wifi_name);
        ((EditText) screen.findViewById(R.id.et_wifi_pwd)).setText("router-pass");

        // Two spaces count as an empty name: the screen shows the Wifi_Setting_Name_Too_Long toast
        // and starts nothing.
        name.setText("  ");
        screen.findViewById(R.id.next_btn).performClick();
        assertEquals(screen.getString(R.string.Wifi_Setting_Name_Too_Long), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));

        // A real name passes, and the started intent carries both typed values in a ConfigModel.
        name.setText("HomeNet");
        screen.findViewById(R.id.next_btn).performClick();
        Intent next = nextStarted(screen);
        assertEquals(RecoveryDeviceActivity.class.getName(), next.getComponent().getClassName());
        ConfigModel config = (ConfigModel) next.getSerializableExtra("ConfigModel");
        assertEquals("HomeNet", config.getSsid());
        assertEquals("router-pass", config.getPassword());
    }

    /** The new device gets its name on the device and its room in the cloud. */
    @Test
    public void theNewDeviceIsNamedAndPutInARoom() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(REPEATER);
        // A room made for this account, which the pick below must select.
        final CloudRooms.Room study = standIns.cloud().rooms.addRoom(sdk.getUid(), "Study");
        final OgeCommonDeviceModel model = sdk.findDeviceModel(REPEATER);
        final Device device = standIns.devices().get(REPEATER);
        ConfigSuccessActivity screen = open(ConfigSuccessActivity.class,
                new Intent().putExtra("OgeCommonDeviceModel", model));
        settle(1000);
        // The name field starts with the device's current name.
        assertEquals("Repeater plug", ((EditText) screen.findViewById(R.id.et_new_name)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_new_name)).setText("Hall plug");
        screen.findViewById(R.id.rl_select_room).performClick();
        // The room choices open in a popup window; its list is read from the latest popup
        // Robolectric recorded.
        RecyclerView rooms = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.rv);
        // The last row is picked, and the next assertion checks that it was Study.
        int last = rooms.getAdapter().getItemCount() - 1;
        row(rooms, last).findViewById(R.id.rl_container).performClick();
        assertEquals("Study", ((TextView) screen.findViewById(R.id.tv_room_name)).getText().toString());
        // Save sends the new name to the device and the room to the cloud; the waits below check
        // each separately.
        screen.findViewById(R.id.btn_save).performClick();

        try {
            await("renamed", () -> "Hall plug".equals(device.getName()));
            await("in the room", () -> standIns.cloud().rooms.roomOf(sdk.getUid(), REPEATER) == study.id);
            await("closed", screen::isFinishing);
            assertEquals(screen.getString(R.string.Show_msg_op_success), ShadowToast.getTextOfLatestToast());
        } finally {
            // The device is renamed back even when a check fails, since later tests read its name
            // as Repeater plug.
            model.setDeviceName("Repeater plug");
            SeeTimeSmartSDK.renameDevice(model, new DefaultResponseCallback() { });
            await("name restored", () -> "Repeater plug".equals(device.getName()));
        }
    }

    /** A device no account holds, found on the LAN, added from the type screen's banner. */
    @Test
    public void aSharedDeviceFoundOnTheLanIsAdded() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(REPEATER);
        SelectVirtualTypeActivity types = open(SelectVirtualTypeActivity.class, new Intent());
        final View banner = types.findViewById(R.id.rl_add_share_device);
        // The banner becomes visible when the LAN search reports the unowned plug; the test waits
        // for that.
        await("found on the LAN", () -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        Intent next = nextStarted(types);
        // The banner starts the shared-device screen with the found plug's model.
        assertEquals(NewDevices.PLUG, ((OgeCommonDeviceModel) next.getSerializableExtra("OgeCommonDeviceModel")).getDeviceID());

        AddSharedDeviceActivity add = open(AddSharedDeviceActivity.class, next);
        RecyclerView list = (RecyclerView) add.findViewById(R.id.rv);
        assertEquals("New plug", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // Selecting the row and pressing the right button adds the plug to this account.
        row(list, 0).performClick();
        add.findViewById(R.id.navigationbar_right_rl).performClick();

        try {
            await("added", () -> sdk.findDeviceModel(NewDevices.PLUG) != null && add.isFinishing());
            assertEquals(sdk.getUid(), NewDevices.owner());
            // User type 1 must be recorded both in the local device-of-user table and in the cloud
            // account.
            assertEquals(1, OgeDeviceOfUser.findByDeviceAndUid(NewDevices.PLUG, sdk.getUid()).getUserType());
            await("in the account", () -> standIns.cloud().findAccount(StandIns.ACCOUNT).userType(NewDevices.PLUG) == 1);
        } finally {
            // Runs even when a check fails, so the new plug is not left in the account.
            forgetNewPlug(sdk);
        }
    }

    /** Takes the new plug out of the account and the app again, as deleting a device does. */
    static void forgetNewPlug(SeeTimeSmartSDK sdk) throws Exception {
        // When the app holds the model, the plug is deleted through the SDK and also dropped from
        // the SDK's in-memory list and from the local tables, as a device deletion would.
        OgeCommonDeviceModel model = sdk.findDeviceModel(NewDevices.PLUG);
        if (model != null) {
            SeeTimeSmartSDK.deleteDevice(model, new DefaultResponseCallback() { });
            sdk.getDeviceModels().remove(model);
            OgeCommonDeviceModel.deleteByDid(NewDevices.PLUG);
            OgeDeviceOfUser.deleteByDeviceAndUid(NewDevices.PLUG, sdk.getUid());
        }
        // This wait runs even when the app had no model; it then passes only if the cloud account
        // no longer lists the plug.
        await("out of the account", () -> standIns.cloud().findAccount(StandIns.ACCOUNT).userType(NewDevices.PLUG) == 0);
    }

    /** Router typed, smartconfig to the new plug, which joins the router and the account. */
    @Test
    public void smartconfigPutsTheNewPlugOnTheRouter() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(REPEATER);
        VirtualDeviceType type = new VirtualDeviceType();
        type.setMainType(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Type 1 with configType 1 goes straight to the router screen, then to the recovery screen
        // and, after its button, to the config screen.
        WifiSSIDEnterActivity router = typeRouter(new Intent().putExtra("VirtualDeviceType", type).putExtra("configType", 1));
        RecoveryDeviceActivity recovery = open(RecoveryDeviceActivity.class, nextStarted(router));
        recovery.findViewById(R.id.btn_start_config).performClick();
        final ConfigActivity config = open(ConfigActivity.class, nextStarted(recovery));

        try {
            final Intent[] success = new Intent[1];
            // Each poll stores the latest started intent in the array, so the lambda can hand it
            // out once the config screen starts the success screen.
            await("configured", () -> (success[0] = nextStarted(config)) != null);
            assertEquals(ConfigSuccessActivity.class.getName(), success[0].getComponent().getClassName());
            assertEquals(NewDevices.PLUG, ((OgeCommonDeviceModel) success[0].getSerializableExtra("OgeCommonDeviceModel")).getDeviceID());
            // NewDevices.router() holds the SSID and the password the new plug received, in that
            // order.
            assertEquals("HomeNet", NewDevices.router()[0]);
            assertEquals("router-pass", NewDevices.router()[1]);
            assertEquals(sdk.getUid(), NewDevices.owner());
            assertNotNull(sdk.findDeviceModel(NewDevices.PLUG));
            await("in the account", () -> standIns.cloud().findAccount(StandIns.ACCOUNT).userType(NewDevices.PLUG) == 1);
        } finally {
            // Finishes the config screen before removing the plug.
            config.finish();
            forgetNewPlug(sdk);
        }
    }

    /** The phone joins a Wi-Fi network of this name. */
    /** The router screen opened with the intent, the router's name and password typed and Next pressed. */
    static WifiSSIDEnterActivity typeRouter(Intent intent) {
        // Opens the router screen, types HomeNet and router-pass and presses Next; callers read
        // what it started with nextStarted.
        WifiSSIDEnterActivity router = open(WifiSSIDEnterActivity.class, intent);
        ((EditText) router.findViewById(R.id.et_wifi_name)).setText("HomeNet");
        ((EditText) router.findViewById(R.id.et_wifi_pwd)).setText("router-pass");
        router.findViewById(R.id.next_btn).performClick();
        return router;
    }

    /**
     * Marks Wi-Fi as connected in ConnectivityManager and sets the WifiManager's connection info
     * to that SSID.
     */
    static void joinWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** An AP-only type, the phone on the plug's hotspot, the router handed to the plug there. */
    @Test
    public void apModeHandsTheRouterToTheNewPlugOnItsHotspot() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(REPEATER);
        // The phone is already on the plug's hotspot STPlug_1009, so the confirm screen goes on to
        // the router screen.
        joinWifi("STPlug_1009");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        VirtualDeviceType type = new VirtualDeviceType();
        type.setMainType(1);
        type.setDevConfigWay("AP");
        // AP-only setup: config way AP, configType 2 and the onlyAp flag, with a ConfigModel built
        // with 1.
        ConfigApConfirmActivity confirm = open(ConfigApConfirmActivity.class, new Intent()
                .putExtra("VirtualDeviceType", type).putExtra("ConfigModel", new ConfigModel(1))
                .putExtra("configType", 2).putExtra("onlyAp", true));
        confirm.findViewById(R.id.btn_next).performClick();
        WifiSSIDEnterActivity router = typeRouter(nextStarted(confirm));
        Intent next = nextStarted(router);
        // With the phone on the hotspot, the router screen starts the hotspot search screen, which
        // finishes once the plug has the router.
        assertEquals(DeviceApSearchNewActivity.class.getName(), next.getComponent().getClassName());
        final DeviceApSearchNewActivity search = open(DeviceApSearchNewActivity.class, next);

        try {
            await("configured", search::isFinishing);
            assertEquals("HomeNet", NewDevices.router()[0]);
            assertEquals("router-pass", NewDevices.router()[1]);
            assertEquals(sdk.getUid(), NewDevices.owner());
            assertNotNull(sdk.findDeviceModel(NewDevices.PLUG));
            await("in the account", () -> standIns.cloud().findAccount(StandIns.ACCOUNT).userType(NewDevices.PLUG) == 1);
        } finally {
            forgetNewPlug(sdk);
        }
    }

    /**
     * A Bluetooth type, the router typed, the new plug found by a scan and configured over
     * GATT. The plug's side is played here through Robolectric's Bluetooth shadows: a scan result,
     * the GATT connection, a read characteristic holding its 0x0001 frame, and a write/notify
     * characteristic whose written frames NewDevices answers.
     */
    @Test
    public void bluetoothHandsTheRouterToTheNewPlug() throws Exception {
        final SeeTimeSmartSDK sdk = logIn(REPEATER);
        Application app = RuntimeEnvironment.getApplication();
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are granted alongside fine location for the scan
        // and GATT calls.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Intent bind = new Intent(app, BlueToothService.class);
        // The service is created directly and its onBind binder registered, so the SDK's bind
        // reaches this instance.
        BlueToothService service = Robolectric.buildService(BlueToothService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlueToothService.class), service.onBind(bind));
        SeeTimeBLESDK.getInstance().startBindServiceAndScan();
        // The SDK must hold the bound service before the screens start scanning.
        await("bound", () -> SeeTimeBLESDK.getInstance().getBLEService() != null);

        VirtualDeviceType type = new VirtualDeviceType();
        type.setMainType(1);
        // A type offering both Wi-Fi and Bluetooth opens the way screen, where the Bluetooth way
        // is chosen.
        type.setDevConfigWay("WIFI,BLUETOOTH");
        SelectBluetoothTypeActivity way = open(SelectBluetoothTypeActivity.class,
                new Intent().putExtra("VirtualDeviceType", type).putExtra("configType", 3));
        way.findViewById(R.id.tv_config_bluetooth).performClick();
        WifiSSIDEnterActivity router = typeRouter(nextStarted(way));
        RecoveryDeviceActivity recovery = open(RecoveryDeviceActivity.class, nextStarted(router));
        recovery.findViewById(R.id.btn_start_config).performClick();
        final SearchBluetoothDeviceActivity search = open(SearchBluetoothDeviceActivity.class, nextStarted(recovery));

        // A remote device with this address and a hotspot-style name plays the new plug.
        BluetoothDevice plug = adapter.getRemoteDevice("02:00:00:01:00:09");
        shadowOf(plug).setName("STPlug_1009");
        // Every scan callback the app registered gets the same result, with RSSI -50, timestamp 0
        // and no scan record.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, new ScanResult(plug, null, -50, 0L));
        }
        RecyclerView found = (RecyclerView) search.findViewById(R.id.rv_device);
        settle(100);
        assertEquals("STPlug_1009", ((TextView) row(found, 0).findViewById(R.id.tv_name)).getText().toString());
        // Clicking the found plug makes the app open a GATT connection, which the shadow records
        // on the device.
        row(found, 0).performClick();

        // The first recorded GATT is the one that click opened.
        final BluetoothGatt gatt = shadowOf(plug).getBluetoothGatts().get(0);
        // The UUIDs are random, so only the properties set here tell the read characteristic from
        // the write/notify one.
        BluetoothGattService gattService = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic info = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // The read characteristic holds the plug's info frame from NewDevices.
        info.setValue(NewDevices.bluetoothInfo());
        final BluetoothGattCharacteristic io = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        gattService.addCharacteristic(info);
        gattService.addCharacteristic(io);
        // The service is only discoverable; the app can find it once the connection change below
        // is reported.
        shadowOf(gatt).addDiscoverableService(gattService);
        // Reports the connection as successful, which lets the app go on to discover services and
        // exchange frames.
        shadowOf(plug).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_CONNECTED);

        // The last frame answered, kept across polls so the same write is not answered twice.
        final byte[][] answered = new byte[1][];
        try {
            await("configured over Bluetooth", () -> {
                // Advances the main looper by 200 ms per poll so the app's posted Bluetooth steps
                // run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                byte[] written = shadowOf(gatt).getLatestWrittenBytes();
                // A frame is answered only when it differs from the last one answered; an
                // identical frame written twice in a row gets one answer.
                if (written != null && !Arrays.equals(written, answered[0])) {
                    answered[0] = written;
                    // NewDevices decides the reply; null means no answer for that frame.
                    byte[] reply = NewDevices.bluetooth(written);
                    if (reply != null) {
                        io.setValue(reply);
                        // The reply is delivered as a notification on the write/notify
                        // characteristic through the app's GATT callback.
                        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, io);
                    }
                }
                // The loop ends when the search screen finishes, the sign that configuration
                // completed.
                return search.isFinishing();
            });
            assertEquals("HomeNet", NewDevices.router()[0]);
            assertEquals("router-pass", NewDevices.router()[1]);
            assertEquals(sdk.getUid(), NewDevices.owner());
            // The new plug's model must be marked online over Bluetooth.
            assertTrue(sdk.findDeviceModel(NewDevices.PLUG).isBleOnLine());
        } finally {
            // Disconnects GATT before removing the plug, whatever the outcome.
            SeeTimeBLESDK.getInstance().disconnectGATTService();
            forgetNewPlug(sdk);
        }
    }
}
