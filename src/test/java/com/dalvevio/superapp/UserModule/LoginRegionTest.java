/*
 * Picks a region on the login screen and then logs in. The region click starts
 * LocaleSelectActivity; its result is passed back to the login screen by hand, after which the
 * login screen shows the region's name and sets the static COUNTRY_CODE. The login that follows
 * must then start MainActivity.
 */
package com.dalvevio.superapp.UserModule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.standin.StandIns;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.MainActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The region is picked on the login screen, which then logs in through the region's server. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegionTest extends StandInScreenTest {

    @Test
    public void thePickedRegionIsShownAndTheLoginGoesThrough() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_region).performClick();
        // The Intent the region click started is also the one its result answers.
        Intent pick = nextStarted(login);
        LocaleSelectActivity regions = Robolectric.buildActivity(LocaleSelectActivity.class, pick).setup().get();
        RecyclerView rows = (RecyclerView) regions.findViewById(R.id.rv);
        // The list is measured and laid out by hand so that its first row view exists to be
        // clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).performClick();
        // Robolectric does not return results on its own; this hands the region screen's result
        // code and Intent to the login screen.
        shadowOf(login).receiveResult(pick, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
        assertEquals("English-United States", ((TextView) login.findViewById(R.id.tv_region)).getText().toString());
        assertEquals(1, BaseCompatActivity.COUNTRY_CODE);

        ((EditText) login.findViewById(R.id.et_username)).setText(StandIns.ACCOUNT);
        ((EditText) login.findViewById(R.id.et_password)).setText(StandIns.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // peekNextStartedActivity leaves the Intent in place, so nextStarted below still returns
        // it.
        await("logged in", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
