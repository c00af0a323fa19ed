/*
 * Drives the account flows against the cloud held by standIns: registering and resetting the
 * password with the code that cloud issued, and clearing an account. call sends one SDK request
 * and blocks, running the main looper, until success or error has set its outcome. Each test uses
 * its own account number, because standIns is started once per JVM and the cloud keeps the
 * accounts of earlier tests.
 */
package com.dalvevio.superapp.UserModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.MD5;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.superapp.DeviceModule.my.ClearAccoutActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Registering, resetting the password with the cloud's code, and clearing the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends StandInScreenTest {

    /** Sends one SDK request through send and waits for its outcome: "success" or "error N". */
    private static String call(java.util.function.Consumer<DefaultResponseCallback> send) throws Exception {
        // A one-element array lets the anonymous callback hand its outcome back to this method.
        final String[] result = new String[1];
        // Only success and error set the outcome; if neither runs, result stays null and await
        // fails with "timed out: reply" after 60 s.
        send.accept(new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                result[0] = "success";
            }

            @Override
            public void error(IRequest request, IResponse response) {
                result[0] = "error " + response.getErrorCode();
            }
        });
        // await runs the main looper between checks, so a reply delivered through it can set
        // result.
        await("reply", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void anAccountIsRegisteredWithTheCodeTheCloudSent() throws Exception {
        final String account = "13700137003";
        // Logging in first makes sure the SDK is connected to the cloud before the code is asked
        // for.
        logIn(10001);
        try {
            assertEquals("success", call(cb -> SeeTimeSmartSDK.userGetVerificationCode(1, 0, account, cb)));
            // The code the cloud stored for the account, read straight from it rather than from
            // any message.
            String code = standIns.cloud().verificationCode(account);
            assertEquals("success", call(cb -> SeeTimeSmartSDK.userRegister(account, "regpass333", code, 0, "", cb)));
            // The cloud keeps the MD5 of the password, so it is compared with MD5Encode of the
            // same text.
            assertEquals(MD5.MD5Encode("regpass333"), standIns.cloud().findAccount(account).getMd5Password());
            // Once the account exists, asking for a code again with the same arguments is refused
            // with ERR_ALREADY_REGISTERED.
            assertEquals("error " + com.dalvevio.standin.CloudServer.ERR_ALREADY_REGISTERED,
                    call(cb -> SeeTimeSmartSDK.userGetVerificationCode(1, 0, account, cb)));
        } finally {
            // Whatever the steps above did to the session, the finally block logs back into the
            // shared account so the next tests start from it.
            assertEquals("success", call(cb -> SeeTimeSmartSDK.userLogin(com.dalvevio.standin.StandIns.ACCOUNT,
                    com.dalvevio.standin.StandIns.PASSWORD, "en_US", cb)));
        }
    }

    @Test
    public void thePasswordIsResetWithTheCodeTheCloudSent() throws Exception {
        final String account = "13700137004";
        // The account is created in the cloud directly, with a password the reset must replace.
        standIns.cloud().addAccount(account, "oldpass111");
        com.dalvevio.MyApplication.getInstance().logout();// the screen is reached from the login screen
        RepasswordActivity screen = open(RepasswordActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_reg_username)).setText(account);
        // The request only counts as sent once the cloud holds a code for the account.
        screen.findViewById(R.id.tv_get_code).performClick();
        await("code sent", () -> standIns.cloud().verificationCode(account) != null);
        // The button is disabled while its countdown runs.
        await("countdown", () -> !screen.findViewById(R.id.tv_get_code).isEnabled());

        // The submit is held back until the server connection is up again, so the reset request
        // can go out.
        await("reconnected", () -> SeeTimeSmartSDK.getServerService().isConnected());
        ((EditText) screen.findViewById(R.id.et_reg_pwd)).setText("newpass222");
        ((EditText) screen.findViewById(R.id.et_reg_code)).setText("000000".equals(standIns.cloud().verificationCode(account)) ? "111111" : "000000");
        // The code typed just above always differs from the cloud's: "111111" if the real one is
        // "000000", otherwise "000000".
        screen.findViewById(R.id.btn_reg).performClick();
        // The screen shows the code error tip as a toast and must stay open.
        await("wrong code refused", () -> screen.getString(R.string.RegisterView_CodeError_Tip).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_reg_code)).setText(standIns.cloud().verificationCode(account));
        // Now with the code the cloud holds, the reset should go through and close the screen.
        screen.findViewById(R.id.btn_reg).performClick();
        await("reset", screen::isFinishing);
        assertEquals(MD5.MD5Encode("newpass222"), standIns.cloud().findAccount(account).getMd5Password());
        // The cloud drops the code once it has been used.
        assertNull(standIns.cloud().verificationCode(account));
    }

    @Test
    public void clearingTheAccountRemovesItAndLeadsToTheLoginScreen() throws Exception {
        final String account = "13700137006";
        // The account to clear is created here, so the shared account is never removed.
        standIns.cloud().addAccount(account, "clearme666");
        logIn(10001);
        // logIn above connects with the shared account; this switches the session to the new one,
        // which the clear then applies to.
        assertEquals("success", call(cb -> SeeTimeSmartSDK.userLogin(account, "clearme666", "en_US", cb)));

        ClearAccoutActivity screen = open(ClearAccoutActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_login_pwd)).setText("clearme666");
        screen.findViewById(R.id.btn_clear).performClick();
        // The clear button opens a confirmation dialog; the account is only removed after its ok.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().findViewById(R.id.tv_ok).performClick();
        await("cleared", screen::isFinishing);
        assertNull(standIns.cloud().findAccount(account));
        Intent started = nextStarted(screen);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The login screen is started with fromLogout true, and the SDK is no longer logged in.
        assertTrue(started.getBooleanExtra("fromLogout", false));
        assertFalse(SeeTimeSmartSDK.getInstance().isLogined());
    }
}
