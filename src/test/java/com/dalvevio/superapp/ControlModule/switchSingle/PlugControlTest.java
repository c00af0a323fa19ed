package com.dalvevio.superapp.ControlModule.switchSingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.standin.Device;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Plugs, multi-way switches and the Wi-Fi repeater plug, driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class PlugControlTest extends StandInScreenTest {
    /**
     * The screen of a device as DeviceFragment opens it, bound to the device service. The service
     * comes without onBind's polling threads: they pause with SystemClock.sleep, which Robolectric's
     * paused clock turns into a busy loop; the screen then shows what the SDK's model holds.
     */
    private static <T extends Activity> ActivityController<T> openFor(Class<T> screen, int did) throws Exception {
        OgeSwitchModel model = (OgeSwitchModel) logIn(did).findDeviceModel(did);
        Application app = RuntimeEnvironment.getApplication();
        DeviceTcpConnectService service = Robolectric.buildService(DeviceTcpConnectService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeviceTcpConnectService.class), service.new DeviceTcpBinder());
        Intent intent = new Intent().putExtra("OgeCommonDeviceModel", model)
                .setClassName("com.dalvevio.superapp", screen.getName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static OgeCommonDeviceModel appModel(int did) {
        return SeeTimeSmartSDK.getInstance().findDeviceModel(did);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) throws Exception {
        await("row " + position, () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void singlePlugSwitchesOnAndShowsItsPower() throws Exception {
        Device plug = standIns.devices().get(10001);
        ActivityController<PlugControlActivity> controller = openFor(PlugControlActivity.class, 10001);
        PlugControlActivity screen = controller.get();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_power).getVisibility());

        screen.findViewById(R.id.iv_switch).performClick();
        await("plug on", () -> plug.getSwitch(0) == 1);
        // 60.50 W of load, shown when the screen comes back with the device's new state
        await("power read", () -> ((OgeSwitchModel) appModel(10001)).getCurrentPower() == 60500);
        controller.pause().resume();
        await("power shown", () -> "0060".equals(text(screen, R.id.tv_qianwei) + text(screen, R.id.tv_baiwei)
                + text(screen, R.id.tv_shiwei) + text(screen, R.id.tv_gewei)));
        assertEquals("50", text(screen, R.id.tv_fenwei) + text(screen, R.id.tv_baifenwei));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_power).getVisibility());

        screen.findViewById(R.id.iv_switch).performClick();
        await("plug off", () -> plug.getSwitch(0) == 0);
    }

    @Test
    public void multiWaySwitchSwitchesOneWayThenAllOff() throws Exception {
        Device multi = standIns.devices().get(10002);
        PlugControlMultiActivity screen = openFor(PlugControlMultiActivity.class, 10002).get();
        RecyclerView ways = (RecyclerView) screen.findViewById(R.id.rv_switch);
        await("way names from the cloud", () -> ways.getAdapter().getItemCount() == 3
                && "Switch 2".equals(((TextView) row(ways, 1).findViewById(R.id.iv_menu_text)).getText().toString()));

        row(ways, 1).findViewById(R.id.rl_menu).performClick();
        await("way 2 on", () -> multi.getSwitch(2) == 1);
        assertEquals(0, multi.getSwitch(1));
        assertEquals(0, multi.getSwitch(3));
        await("shown on", () -> row(ways, 1).findViewById(R.id.iv_menu_icon) != null
                && screen.findViewById(R.id.iv_circle).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.iv_switch).performClick();
        await("all off", () -> multi.getSwitch(0) == 0 && multi.getSwitch(2) == 0);
        await("shown off", () -> screen.findViewById(R.id.iv_circle).getVisibility() == View.GONE);
    }

    @Test
    public void repeaterPlugShowsItsWifiAndSetsItsOwnWifiRouterAndListsClients() throws Exception {
        Device repeater = standIns.devices().get(10003);
        PlugRepeaterControlActivity screen = openFor(PlugRepeaterControlActivity.class, 10003).get();
        screen.findViewById(R.id.iv_switch).performClick();
        await("plug on", () -> repeater.getSwitch(0) == 1);

        screen.findViewById(R.id.tv_title_2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_repeater).getVisibility());
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.rv_repeater);
        await("own Wi-Fi shown", () -> ((TextView) row(rows, 0).findViewById(R.id.content)).getText().toString()
                .endsWith("Dalvevio_2713"));

        row(rows, 0).performClick();
        Intent next = nextStarted(screen);
        assertEquals(RepeatSSIDSettingActivity.class.getName(), next.getComponent().getClassName());
        RepeatSSIDSettingActivity ssid = open(RepeatSSIDSettingActivity.class, next);
        await("own Wi-Fi read", () -> text(ssid, R.id.et_wifi_name).equals("Dalvevio_2713"));
        ((EditText) ssid.findViewById(R.id.et_wifi_name)).setText("Garden");
        ((EditText) ssid.findViewById(R.id.et_pwd)).setText("garden-pass");
        ssid.findViewById(R.id.btn_ssid_hidden).performClick();
        ssid.findViewById(R.id.btn_confirm).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(com.dalvevio.data.R.id.tv_ok).performClick();
        await("own Wi-Fi set", ssid::isFinishing);
        assertEquals("Garden", new String(repeater.getParams().get(2049), "UTF-8"));
        assertEquals("garden-pass", new String(repeater.getParams().get(2050), "UTF-8"));
        assertEquals(1, repeater.getParams().get(2053)[0]);

        row(rows, 1).performClick();
        RepeatRouterSettingActivity router = open(RepeatRouterSettingActivity.class, nextStarted(screen));
        settle(300);
        ((EditText) router.findViewById(R.id.et_wifi_name)).setText("HomeNet");
        ((EditText) router.findViewById(R.id.et_wifi_pwd)).setText("home-pass1");
        router.findViewById(R.id.next_btn).performClick();
        await("router set", router::isFinishing);
        assertEquals("HomeNet", new String(repeater.getParams().get(1537), "UTF-8"));
        assertEquals("home-pass1", new String(repeater.getParams().get(1539), "UTF-8"));
        assertEquals(1, repeater.getParams().get(3087)[0]);

        row(rows, 2).performClick();
        RepeatClientsActivity clients = open(RepeatClientsActivity.class, nextStarted(screen));
        RecyclerView list = (RecyclerView) clients.findViewById(R.id.rv);
        await("clients listed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("10.10.10.100", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        clients.finish();
    }

    @Test
    public void repeaterRejectsAShortPasswordForItsOwnWifi() throws Exception {
        Device repeater = standIns.devices().get(10003);
        byte[] before = repeater.getParams().get(2050);
        RepeatSSIDSettingActivity ssid = openFor(RepeatSSIDSettingActivity.class, 10003).get();
        settle(300);
        ((EditText) ssid.findViewById(R.id.et_wifi_name)).setText("Garden");
        ((EditText) ssid.findViewById(R.id.et_pwd)).setText("short");
        ssid.findViewById(R.id.btn_confirm).performClick();
        assertEquals(ssid.getString(R.string.Work_Mode_Ap_Pwd_Too_Short), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        settle(300);
        assertFalse(ssid.isFinishing());
        assertEquals(new String(before, "UTF-8"), new String(repeater.getParams().get(2050), "UTF-8"));
    }
}
