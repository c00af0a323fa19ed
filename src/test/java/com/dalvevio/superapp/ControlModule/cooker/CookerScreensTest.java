package com.dalvevio.superapp.ControlModule.cooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.standin.Cooker;
import com.dalvevio.standin.Device;
import com.dalvevio.superapp.ControlModule.cooker.senior.CookerControlRecordActivity;
import com.dalvevio.superapp.ControlModule.cooker.senior.CookerSeniorKeepwarmSettingActivity;
import com.dalvevio.superapp.ControlModule.cooker.senior.CookerSeniorTempChangeActivity;
import com.dalvevio.superapp.DeviceModule.MainActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The cooker's screens, opened as DeviceFragment and the screens themselves open them, against the
 * stand-in cooker 50001. DeviceTcpConnectService is left unbound: under Robolectric's paused clock its
 * polling thread's SystemClock.sleep returns at once, so it would flood the cooker with queries.
 */
@RunWith(RobolectricTestRunner.class)
public class CookerScreensTest extends StandInScreenTest {
    private static final int DID = 50001;
    private static Device cooker() {
        return standIns.devices().get(DID);
    }

    /** As DeviceFragment opens a cooker (and every screen passes the device on). */
    private static Intent deviceIntent() throws Exception {
        // Logs in so the SDK holds the cooker's model, then passes that model under the extra key
        // the cooker screens read.
        OgeCommonDeviceModel model = logIn(DID).findDeviceModel(DID);
        return new Intent().putExtra("OgeCommonDeviceModel", model);
    }

    private static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        // The component name makes the intent name the screen being built, as an intent started by
        // the app would; setup then takes the activity through create, start and resume.
        intent.setClassName("com.dalvevio.superapp", screen.getName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type; if none matches, the test fails with an
        // AssertionError naming the type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until the list shows at least n rows, then clicks row index. */
    private static void clickRow(final RecyclerView list, int n, int index) throws Exception {
        // The child count check makes sure the row at index is laid out before it is clicked: for
        // n 2 and index 1 it needs 2 adapter items and 2 child views.
        await("a list of " + n, () -> list.getAdapter().getItemCount() >= n && list.getChildCount() >= Math.min(n, index + 1));
        list.getChildAt(index).performClick();
    }

    /** Sends the cooker a heating status as its control screen does and waits until the cooker has it. */
    private static void heat(int status) throws Exception {
        // Works on the model returned by copy() rather than on the SDK's cached one.
        OgeCookerModel model = ((OgeCookerModel) SeeTimeSmartSDK.getInstance().findDeviceModel(DID)).copy();
        model.setHeatingStatus(status);
        model.setCookType(1);
        // 520 is the temperature in tenths of a degree, 52.0 °C, and 25 the duration in minutes;
        // the recipe test reads the same fields back from the status bytes.
        model.setHeatingTemperature(520);
        model.setHeatingDurationTime(25);
        model.setHeatingRecipeId(302);
        SeeTimeSmartSDK.setHeatingStatus(model, new DefaultResponseCallback() {
        });
        await("heating status " + status, () -> Cooker.of(cooker()).heatingStatus() == status);
    }

    /** A finger drawn up over the view by distance pixels, then lifted. */
    private static void dragUp(View view, float distance) {
        long down = SystemClock.uptimeMillis();
        // Starts at the horizontal middle and 90 % of the height so the finger has room to travel
        // up. Each of the 20 moves, 20 ms apart, lifts it by distance/20, which is 15 px for a
        // distance of 300. ACTION_UP follows at the full distance, one second after the down.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y - distance * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y - distance, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Recipe home, search, recipe detail, start; the cooker cooks it and the control screen
     * shows it; ended there, the cooking is in the cooker's records.
     */
    @Test
    public void recipeFoundCookedEndedAndRecorded() throws Exception {
        Intent intent = deviceIntent();
        ActivityController<CookerControlActivity> controller = build(CookerControlActivity.class, intent);
        CookerControlActivity control = controller.get();
        CookerControlFragment cooking = fragment(control, CookerControlFragment.class);
        CookeHomeFragment home = fragment(control, CookeHomeFragment.class);
        // The control screen opens on the cooking panel, in its empty state, with the recipe home
        // hidden.
        assertTrue(home.isHidden());
        assertTrue(cooking.getView().findViewById(R.id.rl_empty).isShown());

        cooking.getView().findViewById(R.id.btn_recipe).performClick();
        // Gives the fragment switch time to run before the check of which fragment is hidden.
        settle(100);
        assertFalse(home.isHidden());
        assertTrue(cooking.isHidden());
        // the home lists the hot recipes and categories row, then one row per category
        await("recipe home", () -> ((RecyclerView) home.getView().findViewById(R.id.rv)).getAdapter().getItemCount() == 5);

        ((NavigationBar) home.getView().findViewById(R.id.nav_bar)).getSerachRelativeLayout().performClick();
        // The control screen is paused and stopped, as leaving it would do, so that it can later
        // take the reply intent through newIntent and restart.
        controller.pause().stop();
        CookerSearchActivity search = open(CookerSearchActivity.class, nextStarted(control));
        ((NavigationBar) search.findViewById(R.id.nav_bar)).getSerachEditText().setText("salmon");
        search.findViewById(R.id.navigationbar_right_rl).performClick();
        // Clicks the first search result once at least one row is listed.
        clickRow((RecyclerView) search.findViewById(R.id.rv), 1, 0);

        RecipeDetailsActivity details = open(RecipeDetailsActivity.class, nextStarted(search));
        assertEquals("Salmon fillet", ((NavigationBar) details.findViewById(R.id.nav_bar)).getTitleTextView().getText().toString());
        details.findViewById(R.id.rl_mode_2).performClick();
        details.findViewById(R.id.btn_start).performClick();
        await("cooking", () -> details.isFinishing());

        // heating status, recipe, temperature in tenths, minutes, keep-warm off, constant temperature
        BytesIO status = new BytesIO(cooker().getStatus());
        // Skips the leading byte; the reads after it follow the order named in the comment above.
        status.get();
        assertEquals(1, status.get());
        assertEquals(302, status.getInt());
        assertEquals(520, status.getShort());
        assertEquals(25, status.getShort());
        // Skips five bytes not checked here, before the keep-warm and constant-temperature flags.
        status.getBytes(5);
        assertEquals(0, status.get());
        assertEquals(1, status.get());

        // The details screen starts the control screen again with SET_COOK_SUCCESS set, instead of
        // returning a result.
        Intent back = nextStarted(details);
        assertTrue(back.getBooleanExtra("SET_COOK_SUCCESS", false));
        // newIntent hands the reply to the existing control screen, and restart and resume bring
        // it back as Android does when it returns to the front.
        controller.newIntent(back).restart().resume();
        settle(100);
        assertFalse(cooking.isHidden());
        View panel = cooking.getView();
        assertTrue(panel.findViewById(R.id.ll_cooker).isShown());
        assertEquals(control.getString(R.string.Cooker_State_Type2), text(panel, R.id.tv_cook_state));
        assertEquals(control.getString(R.string.Cooker_Mode_Type1), text(panel, R.id.tv_cook_mode));
        // The 520 tenths of a degree from the status, shown with one decimal as 52.0℃.
        assertEquals("52.0℃", text(panel, R.id.tv_cook_temp));
        await("recipe title", () -> "Salmon fillet".equals(((NavigationBar) panel.findViewById(R.id.nav_bar)).getTitleTextView().getText().toString()));

        // ending it ends the stand-in's cooking and its record
        panel.findViewById(R.id.tv_end).performClick();
        await("ended", () -> Cooker.of(cooker()).heatingStatus() == 0);

        // new Intent(intent) gives each screen its own intent that still carries the device extra.
        CookerControlRecordActivity records = open(CookerControlRecordActivity.class, new Intent(intent));
        final RecyclerView rows = (RecyclerView) records.findViewById(R.id.rv);
        await("records", () -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        assertEquals("Salmon fillet", text(row, R.id.tv_recipe_name));
        // 52 °C is 52 × 9/5 + 32 = 125.6 °F, shown as 125.
        assertEquals("52℃/125℉", text(row, R.id.tv_temperature));
        assertEquals("25" + records.getString(R.string.Cooker_Control_History_Min), text(row, R.id.tv_duration));
        assertTrue(row.findViewById(R.id.ll_end_time).isShown());
    }

    /** More cookings than one page of records: pulled up at the end, the list brings the rest. */
    @Test
    public void recordsPulledUpAtTheirEndBringTheNextPage() throws Exception {
        Intent intent = deviceIntent();
        while (Cooker.of(cooker()).getRecords().size() <= 10) {
            heat(1);
            heat(0);
        }
        final int total = Cooker.of(cooker()).getRecords().size();
        CookerControlRecordActivity records = open(CookerControlRecordActivity.class, new Intent(intent));
        final RecyclerView rows = (RecyclerView) records.findViewById(R.id.rv);
        // The first page holds exactly 10 rows even though more records exist; the pull-up must
        // add the rest.
        await("first page", () -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 0);
        // Brings the page's last row into view so the drag starts at the end of the list.
        rows.scrollToPosition(9);
        settle(100);
        // 300 dp in pixels, scaled by the screen density: 300 px at density 1, 600 at density 2.
        dragUp(records.findViewById(R.id.smartRefreshLayout), 300 * records.getResources().getDisplayMetrics().density);
        // After the next page the adapter holds every record counted before the screen opened.
        await("next page", () -> rows.getAdapter().getItemCount() == total);
    }

    /** A timing added through the timing list, a recipe chosen from the recipe home, saved on the cooker. */
    @Test
    public void timingAddedWithARecipe() throws Exception {
        Intent intent = deviceIntent();
        int before = Cooker.of(cooker()).getTimings().size();
        CookerTimingListActivity list = open(CookerTimingListActivity.class, new Intent(intent));
        list.findViewById(R.id.navigationbar_right_rl).performClick();
        // Kept as a controller rather than opened, so that the chosen recipe can later be
        // delivered to this same screen through newIntent.
        ActivityController<CookerAddTimingActivity> addController = build(CookerAddTimingActivity.class, nextStarted(list));
        CookerAddTimingActivity add = addController.get();
        add.findViewById(R.id.tv_open).performClick();
        add.findViewById(R.id.rl_recipe).performClick();

        CookerRecipeSelectActivity select = open(CookerRecipeSelectActivity.class, nextStarted(add));
        CookeHomeFragment home = fragment(select, CookeHomeFragment.class);
        final RecyclerView rows = (RecyclerView) home.getView().findViewById(R.id.rv);
        await("recipe home", () -> rows.getAdapter().getItemCount() == 5 && rows.getChildCount() > 1);
        // Row 1 is the first category row, after the hot recipes and categories row; its view-all
        // opens that category's recipe list.
        rows.getChildAt(1).findViewById(R.id.tv_view_all).performClick();
        RecipeListActivity recipes = open(RecipeListActivity.class, nextStarted(select));
        // Picks the category's second recipe once at least two are listed.
        clickRow((RecyclerView) recipes.findViewById(R.id.rv), 2, 1);
        RecipeDetailsActivity details = open(RecipeDetailsActivity.class, nextStarted(recipes));
        // When it is opened for choosing a recipe, the details screen hides its right navigation
        // button.
        assertFalse(details.findViewById(R.id.navigationbar_right_rl).isShown());
        details.findViewById(R.id.btn_start).performClick();
        // Here start only returns the choice, so the screen finishes at once and no wait is
        // needed.
        assertTrue(details.isFinishing());

        // The intent the details screen started carries the chosen recipe back into the add
        // screen, which then shows its name.
        addController.newIntent(nextStarted(details));
        assertEquals("Chicken broth", ((TextView) add.findViewById(R.id.tv_recipe_name)).getText().toString());
        ((NumberPickerView) add.findViewById(R.id.picker_hour)).setValue(7);
        ((NumberPickerView) add.findViewById(R.id.picker_minute)).setValue(30);
        // The right navigation button saves the timing; the screen finishes only once the cooker
        // has taken it.
        add.findViewById(R.id.navigationbar_right_rl).performClick();
        await("timing saved", () -> add.isFinishing());

        assertEquals(before + 1, Cooker.of(cooker()).getTimings().size());
        OgeCookerTiming saved = new OgeCookerTiming();
        byte[] last = Cooker.of(cooker()).getTimings().get(before);
        saved.fillTiming(last, logIn(DID).findDeviceModel(DID));
        assertEquals("Chicken broth", saved.getTimingName());
        // 980, 90 and cooker type 3 come from the chosen recipe and are stored with the timing.
        assertEquals(980, saved.getHeatingTemperature());
        assertEquals(90, saved.getHeatingDurationTime());
        assertEquals(3, saved.getCookerType());
        assertTrue(saved.getEnabled());
        Calendar at = Calendar.getInstance();
        at.setTime(saved.getExecuteTimeDate());
        // The execute time keeps the hour and minute set on the pickers, 07:30.
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // the list, queried again, shows it
        ActivityController<CookerTimingListActivity> again = build(CookerTimingListActivity.class, new Intent(intent));
        final android.widget.ListView timings = (android.widget.ListView) again.get().findViewById(R.id.lv_timing);
        // A new list screen queries the cooker again and must list one more timing.
        await("timing listed", () -> timings.getAdapter().getCount() == before + 1);
        again.pause();
    }

    /** Custom cooking with no duration is refused before anything is sent. */
    @Test
    public void customCookingWithoutADurationIsNotSent() throws Exception {
        // The status bytes taken now are compared after the refusal, to show that nothing reached
        // the cooker.
        byte[] before = cooker().getStatus();
        Intent intent = deviceIntent().putExtra("CustomCook", true).putExtra("EditCook", false);
        CookerCustomActivity custom = open(CookerCustomActivity.class, intent);
        custom.findViewById(R.id.rl_mode_1).performClick();
        // No duration was set, so start is refused with a toast and the screen stays open.
        custom.findViewById(R.id.btn_start).performClick();
        settle(300);
        assertEquals(custom.getString(R.string.Cooker_Task_Time_Tip), ShadowToast.getTextOfLatestToast());
        assertFalse(custom.isFinishing());
        assertTrue(java.util.Arrays.equals(before, cooker().getStatus()));
    }

    /** Settings: °F chosen, then the keep-warm temperature is read and written in °F and kept in tenths of °C. */
    @Test
    public void fahrenheitThenKeepWarmTemperature() throws Exception {
        Intent intent = deviceIntent();
        CookerSeniorTempChangeActivity unit = open(CookerSeniorTempChangeActivity.class, new Intent(intent));
        unit.findViewById(R.id.rl_f).performClick();
        await("unit written", () -> unit.isFinishing());
        // The first byte of the display-unit parameter becomes 2 once °F is chosen.
        assertEquals(2, cooker().getParams().get(Cooker.PARAM_DISPLAY_UNIT)[0]);

        CookerSeniorKeepwarmSettingActivity keepWarm = open(CookerSeniorKeepwarmSettingActivity.class, new Intent(intent));
        final NumberPickerView degrees = (NumberPickerView) keepWarm.findViewById(R.id.picker_left);
        // In °F only the left picker is used; the right one is gone.
        assertEquals(View.GONE, keepWarm.findViewById(R.id.picker_right).getVisibility());
        // 60.0 °C on the cooker is 140 °F; 122 °F is 50.0 °C
        await("keep-warm read", () -> degrees.getValue() == 140);
        // 122 °F, which the cooker must store as 500 tenths of °C.
        degrees.setValue(122);
        keepWarm.findViewById(R.id.navigationbar_right_rl).performClick();
        await("keep-warm written", () -> keepWarm.isFinishing());
        byte[] value = cooker().getParams().get(Cooker.PARAM_KEEP_WARM_TEMPERATURE);
        assertNotNull(value);
        // Reads the two bytes little-endian: 500 is 0x01F4, stored as 0xF4 then 0x01.
        assertEquals(500, (value[0] & 0xff) | (value[1] & 0xff) << 8);

        CookerSeniorTempChangeActivity back = open(CookerSeniorTempChangeActivity.class, new Intent(intent));
        back.findViewById(R.id.rl_c).performClick();
        await("unit written back", () -> back.isFinishing());
    }

    /** Sets the cooker's heating status as the control screen does, and the model from its reply. */
    private static void heat(final OgeCookerModel cooker, int status) throws Exception {
        // The command goes out on a copy; the caller's model takes its status only from the
        // cooker's reply, in success below.
        OgeCookerModel update = cooker.copy();
        update.setHeatingStatus(status);
        SeeTimeSmartSDK.setHeatingStatus(update, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                cooker.setHeatingStatus(((OgeCookerModel) response.getResult()).getHeatingStatus());
            }
        });
        await("heating status " + status, () -> Cooker.of(cooker()).heatingStatus() == status && cooker.getHeatingStatus() == status);
    }

    /** Cooking again after a pause (heating status 4) shows on in the home list, and its switch there pauses it. */
    @Test
    public void cookingResumedIsPausedFromTheHomeList() throws Exception {
        OgeCookerModel cooker = (OgeCookerModel) logIn(DID).findDeviceModel(DID);
        // Status 4 makes the cooker cook again after a pause.
        heat(cooker, OgeCookerModel.HeatingStatus.KEEP_HEATING);
        // The finally turns the cooker off even when a check fails, so it does not stay heating.
        try {
            assertTrue(cooker.isSwitchState());
            MainActivity main = open(MainActivity.class, new Intent());
            ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list);
            await("home list", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    // Searches every group for this cooker's row instead of assuming its group and
                    // position.
                    if (((OgeCommonDeviceModel) adapter.getChild(g, c)).getDeviceID() == DID) {
                        // The row view is built fresh, with null as the view to reuse, and its
                        // iv_more control is clicked.
                        adapter.getChildView(g, c, false, null, list).findViewById(R.id.iv_more).performClick();
                    }
                }
            }
            await("paused", () -> Cooker.of(cooker()).heatingStatus() == OgeCookerModel.HeatingStatus.SUSPEND);
        } finally {
            heat(cooker, OgeCookerModel.HeatingStatus.OFF);
        }
    }
}
