/*
 * Tests the fan control screen end to end. A gear tap must turn the fan on at that gear, and the
 * model must keep showing its old gear until the device answers. The switch must then turn the fan
 * off without changing its stored gear, and a screen opened for a device the account does not hold
 * must finish itself. The first test builds a real DeviceTcpConnectService and registers its
 * binder with the application, so the screen binds to that instance. The activity and service are
 * destroyed in finally, so no listener outlives the test.
 */
package com.dalvevio.superapp.ControlModule.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFanModel;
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
import org.robolectric.android.controller.ServiceController;

/** The fan, driven through its control screen. */
@RunWith(RobolectricTestRunner.class)
public class FanControlTest extends StandInScreenTest {

    @Test
    public void gearTurnsTheFanOnAtThatGearAndTheSwitchTurnsItOff() throws Exception {
        // The same device ID is used for the device the cloud holds, the login and the model
        // lookup, so fan and model describe one fan.
        Device fan = standIns.devices().get(110001);
        OgeCommonDeviceModel model = logIn(110001).findDeviceModel(110001);
        Application app = RuntimeEnvironment.getApplication();
        // bound through onBind, so the service queries the fan's state as the screen's binding does
        Intent bind = new Intent(app, DeviceTcpConnectService.class).putExtra("OgeCommonDeviceModel", model);
        // Only create() is run; the binder comes from onBind below, which is the call the comment
        // above relies on for the state query.
        ServiceController<DeviceTcpConnectService> service = Robolectric.buildService(DeviceTcpConnectService.class, bind).create();
        // Robolectric returns this binder to every bindService call for that component, so the
        // screen's binding reaches the service built above rather than a fresh one.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeviceTcpConnectService.class), service.get().onBind(bind));
        ActivityController<FanControlActivity> controller = Robolectric.buildActivity(FanControlActivity.class,
                new Intent().putExtra("OgeCommonDeviceModel", model)
                        .setClassName("com.dalvevio.superapp", FanControlActivity.class.getName())).setup();
        FanControlActivity screen = controller.get();
        try {
            TextView power = (TextView) screen.findViewById(R.id.tv_power);

            // Byte 1 of the switch data is the gear, matching fan.getSwitch(1) below. It is read
            // before the tap so the next assertion can prove the model is not changed before the
            // device replies.
            byte shownGear = ((OgeFanModel) model).getSwitchData()[1];
            screen.findViewById(R.id.gear_3).performClick();
            assertEquals("the gear shown until the fan answers", shownGear, ((OgeFanModel) model).getSwitchData()[1]);
            // The device's byte 0 must be on, byte 1 must be gear 3, and the gear_3 view must be
            // selected; all three have to hold at the same time.
            await("fan on at gear 3", () -> fan.getSwitch(0) == 1 && fan.getSwitch(1) == 3
                    && screen.findViewById(R.id.gear_3).isSelected());
            // 30 W at gear 3, shown when the screen comes back with the device's new state
            await("power read", () -> ((OgeFanModel) model).getCurrentPower() == 30000);
            // The model holds 30000 for 30 W and the screen shows "30.00", so the shown value is
            // the model value divided by 1000 with two decimals.
            controller.pause().resume();
            assertEquals("30.00", power.getText().toString());

            screen.findViewById(R.id.iv_switch).performClick();
            await("fan off", () -> fan.getSwitch(0) == 0);
            await("shown off", () -> !screen.findViewById(R.id.gear_3).isSelected());
            // Turning the fan off leaves its gear byte at 3, so a later power-on can resume that
            // gear.
            assertEquals(3, fan.getSwitch(1));
        } finally {
            // destroyed, so it listens to no device in later tests
            controller.pause().stop().destroy();
            service.destroy();
        }
    }

    /** A fan that is no longer on the account (its screen reopened after it was removed) closes its screen. */
    @Test
    public void aFanNoLongerOnTheAccountClosesItsScreen() throws Exception {
        logIn(110001);
        // A model carrying only an ID the logged-in account does not hold, as in the reopened
        // screen described above.
        OgeFanModel removed = new OgeFanModel();
        removed.setDeviceID(119999);
        ActivityController<FanControlActivity> controller = Robolectric.buildActivity(FanControlActivity.class,
                new Intent().putExtra("OgeCommonDeviceModel", removed)
                        .setClassName("com.dalvevio.superapp", FanControlActivity.class.getName())).setup();
        // setup() has already run create through resume, so the screen decided to finish while
        // starting up.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
