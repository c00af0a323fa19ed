/*
 * Drives the app under Robolectric from its splash screen through login to the home screen,
 * following each started activity by hand, since Robolectric only records a started intent and
 * does not launch it. follow checks and builds each next screen, devices reads the home list
 * through its adapter, and texts collects visible labels from a view tree. The main looper's clock
 * moves only where the code idles or waits, so the order of idle, click and wait steps decides
 * what has run.
 */
package com.dalvevio.superapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalvevio.standin.StandIns;
import com.dalvevio.superapp.DeviceModule.MainActivity;
import com.dalvevio.superapp.UserModule.LoginActivity;
import com.dalvevio.superapp.UserModule.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, run by hand (README), not by {@code mvn -B test}: the stand-ins and the app's
 * launcher in Robolectric, its host. It logs in on LoginActivity as a user would, reaches
 * MainActivity and prints what the home tab lists and the tabs, then stops.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends StandInScreenTest {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 2 s so that work the splash posts within that time
        // runs before its started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = follow(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(StandIns.ACCOUNT);
        ((EditText) login.findViewById(R.id.et_password)).setText(StandIns.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // peekNextStartedActivity leaves the intent queued, so follow on the next line can still
        // take it with getNextStartedActivity.
        await("logged in", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list);
        // The null check comes first because devices reads the adapter without checking it.
        await("device list", () -> list.getExpandableListAdapter() != null && devices(list).size() >= 11);
        settle(3000);
        System.out.println("Home tab:");
        for (String device : devices(list)) {
            System.out.println("  " + device);
        }
        System.out.println("Tabs: " + texts(main.findViewById(R.id.bottom_navigation_bar), new ArrayList<String>()));
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Each device row of the home list as it shows: its name and its state. */
    private static List<String> devices(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Passing null as the view to reuse builds a fresh row for each child, so rows off
                // screen are read too; group headers are not read.
                View row = adapter.getChildView(g, c, false, null, list);
                rows.add(((TextView) row.findViewById(R.id.tv_device_name)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.tv_device_state)).getText());
            }
        }
        return rows;
    }

    private static List<String> texts(View view, List<String> out) {
        // Depth first: a TextView with text is taken whole, an empty one adds nothing, and only
        // ViewGroups are descended. out is filled in place and returned.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
