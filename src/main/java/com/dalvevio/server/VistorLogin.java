/*
 * Logs in with a uid and password kept in shared preferences, or registers with a newly generated
 * password when either value is missing. The login path takes two round trips: a request built by
 * build0x1107 goes first, and its success callback passes the response's byte[] result as the key
 * for the build0x1102 login command. Both login requests carry the same OgeLoginInfoBean as their
 * tag. Exceptions raised while starting the flow are printed and swallowed.
 */
package com.dalvevio.server;

import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.MD5;
import com.dalvevio.common.PasswordGenerator;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IConnection;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.bean.OgeLoginInfoBean;
import com.dalvevio.data.model.Phone;
import com.dalvevio.data.utils.LanguageUtils;

public class VistorLogin {

    private static final String TAG = "VistorLogin";

    public static void vistorLogin(final IConnection connection) {
        try {
            // The login type is set to uid-based before either branch runs, so it applies to
            // registration as well as login.
            SeeTimeSmartSDK.getInstance().setLoginType(Phone.LOGIN_TYPE_UID);
            final String password = (String) SPUtils.get(MyApplication.getInstance(), "macLoginPWD", "");
            final int uid = (int) SPUtils.get(MyApplication.getInstance(), "macLoginUID", 0);
            // SPUtils.get returns the defaults 0 and "" for absent keys. If either value is
            // missing, both keys are removed so that a half-stored pair is never reused.
            if (uid == 0 || TextUtils.isEmpty(password)) {
                SPUtils.removeKey(MyApplication.getInstance(), "macLoginPWD");
                SPUtils.removeKey(MyApplication.getInstance(), "macLoginUID");
                vistorRegister(connection);
            } else {
                vistorLoginIn(connection, password, uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void vistorLoginIn(final IConnection connection, final String password, final int uid) {
        final OgeLoginInfoBean info = new OgeLoginInfoBean("", password, uid);
        byte[] requestBody = ServerDatagramFactory.build0x1107();
        // The second step runs only from success, so an error or timeout on the first request
        // stops the flow with no retry.
        DefaultResponseCallback callback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                sendLoginRequest(connection, password, uid, info, response);
            }
        };
        Request request = new RequestBuilder().callback(callback).requestBody(requestBody).tag(info).build();
        connection.send(request);
    }

    private static void vistorRegister(IConnection connection) {
        Phone mPhone = new Phone();
        String pwd = PasswordGenerator.doGenerate(8);
        // A stored password hash would be reused here. Both callers remove this key just before
        // calling, so on those paths a fresh MD5 of the 8-character generated string is used.
        String pwd_md5 = (String) SPUtils.get(MyApplication.getInstance(), "macLoginPWD", "");
        if (TextUtils.isEmpty(pwd_md5)) {
            SPUtils.removeKey(MyApplication.getInstance(), "macLoginPWD");
            SPUtils.removeKey(MyApplication.getInstance(), "macLoginUID");
            pwd_md5 = MD5.MD5Encode(pwd);
        }
        // From here on the MD5 hex string, not the raw generated text, is the password sent to the
        // server and placed in the bean.
        pwd = pwd_md5;
        mPhone.setPassword(pwd);
        byte[] requestBody = ServerDatagramFactory.build0x1101(MyApplication.getInstance(), mPhone, 1, null, 86, 0, "",
                LanguageUtils.getLanguageCountryCode(MyApplication.getInstance()));
        OgeLoginInfoBean bean = new OgeLoginInfoBean("", pwd);
        DefaultResponseCallback responseCallback = new DefaultResponseCallback() {

        };
        Request request = new RequestBuilder().requestBody(requestBody).tag(bean).callback(responseCallback).build();
        connection.send(request);
    }


    private static void sendLoginRequest(IConnection connection, String password, int uid, OgeLoginInfoBean info, IResponse response) {

        // An empty password means the stored pair is unusable, so it is cleared and registration
        // is done instead of login.
        if (TextUtils.isEmpty(password)) {
            SPUtils.removeKey(MyApplication.getInstance(), "macLoginPWD");
            SPUtils.removeKey(MyApplication.getInstance(), "macLoginUID");
            vistorRegister(connection);
            return;
        }
        // The first response's result must be a byte[]. Any other type throws a
        // ClassCastException, and this method does not catch it.
        byte[] code = (byte[]) response.getResult();
        byte[] loginCMD = getCMDOfLogin(password, code, uid);
        DefaultResponseCallback callback = new DefaultResponseCallback() {

        };
        Request request = new RequestBuilder().callback(callback).requestBody(loginCMD).tag(info).build();
        connection.send(request);
    }

    /**
     * Builds a Phone with an empty account, login type 1 and the stored uid. The server's key is
     * passed straight into build0x1102 with push type 0.
     */
    private static byte[] getCMDOfLogin(String password, byte[] key, int uid) {
        Phone phone = new Phone();
        phone.setAccount("");
        phone.setPassword(password);
        phone.setLoginType(1);
        phone.setUid(uid);
        int pushType = 0;
        return ServerDatagramFactory.build0x1102(MyApplication.getInstance(), phone, 1,
                pushType, key, LanguageUtils.getLanguageCountryCode(MyApplication.getInstance()));
    }
}
