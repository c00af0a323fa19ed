/*
 * Covers the start and the account screens against the standIns cloud: logging in by hand and from
 * saved values, a refused password, logging out, and the virtual devices. typeLogin opens the
 * login screen, fills in the shared account and the given password and clicks login without
 * waiting; each test then waits on what the click should start or show. deviceRows counts every
 * device row of the home list, so it can be compared with the number of devices in standIns.
 * SPUtils values are written and read through the open activity as context.
 */
package com.dalvevio.superapp.UserModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.standin.StandIns;
import com.dalvevio.superapp.DeviceModule.MainActivity;
import com.dalvevio.superapp.DeviceModule.my.settings.MoreActivity;
import com.dalvevio.superapp.DeviceModule.my.settings.VirtualExperienceActivity;
import com.dalvevio.superapp.ControlModule.light.LightControlActivity;
import com.dalvevio.superapp.ControlModule.waterHeating.WaterHeatingControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start, logging in and out, the home list and the virtual devices. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest extends StandInScreenTest {

    /**
     * Returns as soon as the click is made; the outcome arrives later through the looper.
     */
    private static LoginActivity typeLogin(String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_username)).setText(StandIns.ACCOUNT);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static int deviceRows(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int rows = 0;
        // A null adapter counts as 0 rows; otherwise the children of every group are added, so
        // groups of 2 and 3 give 5.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            rows += adapter.getChildrenCount(g);
        }
        return rows;
    }

    @Test
    public void loggingInOpensTheHomeListWithTheAccountsDevices() throws Exception {
        LoginActivity login = typeLogin(StandIns.PASSWORD);
        await("logged in", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = nextStarted(login);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A successful login leaves autoLogin saved as true.
        assertTrue((Boolean) SPUtils.get(login, "autoLogin", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list);
        // The list fills later, once the device list arrives, so the test waits until every device
        // of standIns has a row.
        await("home list", () -> deviceRows(list) == standIns.devices().all().size());
    }

    @Test
    public void aWrongPasswordIsRefusedOnTheLoginScreen() throws Exception {
        LoginActivity login = typeLogin("wrong-password");
        await("refused", () -> login.getString(R.string.LoginView_LoginError_Tip).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no screen.
        assertNull(nextStarted(login));
    }

    @Test
    public void theStartLogsInWithTheSavedAccount() throws Exception {
        // This screen only provides the context the saved values are written through.
        Activity app = open(LoginActivity.class, new Intent());
        SPUtils.put(app, "username", StandIns.ACCOUNT);
        // The password is stored in the form AESPaddingUtils.encode gives, next to the account and
        // autoLogin, and the splash must log in from these three values alone.
        SPUtils.put(app, "password", AESPaddingUtils.encode(StandIns.PASSWORD));
        SPUtils.put(app, "autoLogin", true);
        // No Intent is given: the splash starts as the launcher would start it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("auto login", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void loggingOutLeadsToTheLoginScreenWithoutAutoLogin() throws Exception {
        logIn(10001);
        MoreActivity more = open(MoreActivity.class, new Intent());
        SPUtils.put(more, "username", StandIns.ACCOUNT);// what the login screen saved
        // Set to true so the test can see logout turn it off.
        SPUtils.put(more, "autoLogin", true);
        more.findViewById(R.id.btn_logout).performClick();
        Intent started = nextStarted(more);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // The default is true, so a missing key would fail this check as well.
        assertFalse((Boolean) SPUtils.get(login, "autoLogin", true));
        // The login screen still shows the saved account name.
        assertEquals(StandIns.ACCOUNT, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void aVirtualDeviceOpensItsControlScreen() throws Exception {
        VirtualExperienceActivity virtual = open(VirtualExperienceActivity.class, new Intent());
        virtual.findViewById(R.id.tv_virtual_water_heater).performClick();
        Intent started = nextStarted(virtual);
        assertEquals(WaterHeatingControlActivity.class.getName(), started.getComponent().getClassName());
        // The model travels as the Serializable extra "OgeCommonDeviceModel" and must be a virtual
        // water heater.
        OgeCommonDeviceModel model = (OgeCommonDeviceModel) started.getSerializableExtra("OgeCommonDeviceModel");
        assertTrue(model instanceof OgeWaterHeatingModel && model.isVirtualDevice());

        // the virtual light's screen works: its back button closes it
        virtual.findViewById(R.id.tv_virtual_light).performClick();
        // open sets the component on the captured Intent again and builds the screen from it.
        LightControlActivity light = open(LightControlActivity.class, nextStarted(virtual));
        // The back area of this screen finishes it.
        light.findViewById(R.id.rl_back).performClick();
        assertTrue(light.isFinishing());
    }
}
