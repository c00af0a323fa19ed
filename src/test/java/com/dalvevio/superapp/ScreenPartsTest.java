/*
 * Checks the shared screen parts under Robolectric: the navigation bar of BaseH5Activity in its
 * two types, and CustomRenameDialog. openPage builds the page from an explicit Intent with url,
 * title and type extras and takes it through setup, so each test gets a resumed page with its
 * views in place. The type extra decides the right action: with 0 it stays hidden and a click on
 * it does nothing, with 1 it shows the confirm text and finishes with RESULT_OK. The dialog test
 * checks the caret, the text handed to the positive listener, and that only cancel dismisses.
 */
package com.dalvevio.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.superapp.CommonModule.BaseH5Activity;
import com.dalvevio.uilib.CustomRenameDialog;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The parts every screen stands on, used as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPartsTest {

    private static BaseH5Activity openPage(int type) {
        // about:blank gives the page an empty document to load, so only the title and type extras
        // shape what the tests see.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.dalvevio.superapp", BaseH5Activity.class.getName())
                .putExtra("url", "about:blank").putExtra("title", "Privacy policy").putExtra("type", type);
        ActivityController<BaseH5Activity> controller = Robolectric.buildActivity(BaseH5Activity.class, intent);
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // views can be found and clicked right away.
        return controller.setup().get();
    }

    @Test
    public void navigationBarShowsTheTitleAndItsBackClosesThePage() {
        BaseH5Activity page = openPage(0);
        TextView title = (TextView) page.findViewById(R.id.navigationbar_text);
        assertEquals("Privacy policy", title.getText().toString());
        // isShown is false when this view or any ancestor is not VISIBLE, so with type 0 the right
        // action must be hidden.
        assertFalse(page.findViewById(R.id.navigationbar_right_text).isShown());

        page.findViewById(R.id.navigationbar_right_rl).performClick();
        // With type 0 the right area takes the click without closing the page; only the left one
        // does.
        assertFalse(page.isFinishing());
        page.findViewById(R.id.navigationbar_left_rl).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void confirmingPageReturnsOkThroughTheRightAction() {
        BaseH5Activity page = openPage(1);
        TextView action = (TextView) page.findViewById(R.id.navigationbar_right_text);
        assertTrue(action.isShown());
        assertEquals(page.getString(R.string.Sure_Btn), action.getText().toString());

        page.findViewById(R.id.navigationbar_right_rl).performClick();
        assertTrue(page.isFinishing());
        // The shadow records what the page passed to setResult before it finished.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void renameDialogHandsTheTypedNameToItsButtonAndCancelCloses() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final CustomRenameDialog dialog = new CustomRenameDialog(screen);
        dialog.setMessage("Lamp");
        EditText name = dialog.getEditText();
        // After setMessage("Lamp") the caret sits after its 4 characters.
        assertEquals(4, name.getSelectionStart());
        name.setText("Kitchen lamp");
        final AtomicReference<String> confirmed = new AtomicReference<>();
        // The lambda reads dialog.getText() at click time, so it sees "Kitchen lamp", typed after
        // setMessage, not "Lamp".
        dialog.setPositiveButton(v -> confirmed.set(dialog.getText()));

        // The test never calls show, so the dialog is already showing by now and is the latest
        // one.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.tv_ok).performClick();
        assertEquals("Kitchen lamp", confirmed.get());
        // The ok button hands the text over but leaves closing to the listener, so the dialog is
        // still up.
        assertTrue(shown.isShowing());
        shown.findViewById(R.id.tv_cancel).performClick();
        assertFalse(shown.isShowing());
    }
}
