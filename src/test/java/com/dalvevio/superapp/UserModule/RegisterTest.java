package com.dalvevio.superapp.UserModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.standin.CloudServer;
import com.dalvevio.superapp.StandInScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J3, registering through the SDK (the app has no screen for it): a verification code, then the
 * account with it. In a class of its own, as a registration logs the connection in as the new
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends StandInScreenTest {

    /** The outcome of an SDK request: "success" or "error <code>". */
    private static final class Outcome extends DefaultResponseCallback {
        volatile String result;

        @Override
        public void success(IRequest request, IResponse response) {
            result = "success";
        }

        @Override
        public void error(IRequest request, IResponse response) {
            result = "error " + response.getErrorCode();
        }

        @Override
        public void timeout(IRequest request) {
            result = "timeout";
        }

        String await(String what) throws Exception {
            StandInScreenTest.await(what, () -> result != null);
            return result;
        }
    }

    @Test
    public void anAccountRegistersWithTheCodeSentToItAndNotWithAnother() throws Exception {
        SeeTimeSmartSDK.getServerService().connectToServer();
        await("connected", () -> SeeTimeSmartSDK.getServerService().isConnected());
        String account = "new.user@example.com";
        Outcome code = new Outcome();
        SeeTimeSmartSDK.userGetVerificationCode(SeeTimeSmartSDK.OgeUserCodeTypeRegister,
                SeeTimeSmartSDK.OgeUserLoginTypeEmail, account, code);
        assertEquals("success", code.await("code"));
        String sent = standIns.cloud().verificationCode(account);
        assertNotNull(sent);

        Outcome wrong = new Outcome();
        SeeTimeSmartSDK.userRegister(account, "secret123", sent.equals("000000") ? "000001" : "000000",
                SeeTimeSmartSDK.OgeUserLoginTypeEmail, "", wrong);
        assertEquals("error " + CloudServer.ERR_WRONG_CODE, wrong.await("wrong code"));
        assertNull(standIns.cloud().findAccount(account));

        Outcome registered = new Outcome();
        SeeTimeSmartSDK.userRegister(account, "secret123", sent, SeeTimeSmartSDK.OgeUserLoginTypeEmail, "", registered);
        assertEquals("success", registered.await("register"));
        assertNotNull(standIns.cloud().findAccount(account));

        Outcome login = new Outcome();
        SeeTimeSmartSDK.userLogin(account, "secret123", "en_US", login);
        assertEquals("success", login.await("login"));
        assertEquals(standIns.cloud().findAccount(account).uid, SeeTimeSmartSDK.getInstance().getUid());
    }
}
