/*
 * Unpacks each packet the server sends and sends its result to the right place. doResolve checks
 * the declared content length and lets NativeApis split the packet into a ProtocolHeader and a
 * body. Codes 0x1402 and 0x0103 are parsed directly; the other codes are matched to a pending
 * Request in DataManager by serial number. Error replies go to the callback's error method, and
 * successful ones are parsed through getResponseResult, which loads a parser class by name from
 * the business code. Callbacks run through Platform.get().execute, and each request is removed
 * from DataManager after its callbacks return.
 */
package com.dalvevio.data.bll;

import android.content.Intent;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.Platform;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.Response;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.parser.AbstractDataParser;
import com.dalvevio.data.parser.DataParser0x0103;
import com.dalvevio.data.parser.DataParser0x1402;

import java.util.ArrayList;
import java.util.List;

public class ServerDataHandler extends AbstractDataHandler {
    /**
     * Fully qualified class name loaded with Class.forName when error code 100 arrives; if no such
     * class exists, the ClassNotFoundException is caught and nothing is started.
     */
    public static String LOGIN_ACTIVITY = "com.dalvevio.superapp.UserModule.LoginActivity";
    private final static String TAG = "ServerDataHandler";
    /**
     * Codes in this list get no success callback from doResolve, apart from the one case checked
     * there; index 4 (0x0301) is read by position, so the insertion order must be kept.
     */
    private static List<Short> asyncResponse = new ArrayList<>();

    static {
        asyncResponse.add((short) 0x0201);
        asyncResponse.add((short) 0x0202);
        asyncResponse.add((short) 0x0209);
        asyncResponse.add((short) 0x020A);
        asyncResponse.add((short) 0x0301);
        asyncResponse.add((short) 0x0E01);
        asyncResponse.add((short) 0x0E02);
        asyncResponse.add((short) 0x0F11);

    }

    /**
     * 处理服务器下发数据的解析
     */
    public static void doResolve(byte[] data) {
        ProtocolHeader header = new ProtocolHeader();
        int contentLen = ByteUtils.getPackageContentLen(data);
        // Rejects a negative length or one larger than the whole packet before the body buffer is
        // allocated, so a bad length field cannot produce a negative or oversized array.
        if (contentLen < 0 || contentLen > data.length) {
            L.e(TAG, "解包不合法 失败---");
            return;
        }
        byte[] body = new byte[contentLen];
        // The native call fills header and body in place; any nonzero return drops the packet.
        if (NativeApis.disassemblyPackage(data, header, body) != 0) {
            L.e(TAG, "解包不合法 失败---");
            return;
        }
        final short serial = header.getSerial();

        if (header.getBusinessCode() != 0x1104) {
            L.v(TAG, " 收到服务器的数据 cmd=0x" + Integer.toHexString(header.getBusinessCode()) + " serial=" + serial + "  errorCode=" + header.getErrcode() + " 长度="
                    + data.length + " \ndata=" + ByteUtils.get16FromBytes(data), SHOW_LOG);
        }
        // 0x1103 is dropped after unpacking: no parser runs and no request is looked up.
        if (header.getBusinessCode() == 0x1103)
            return;
        // These two codes are parsed without a matching request; when the control property is
        // 0x0100, the body is first passed through AESPaddingUtils.decode.
        if (header.getBusinessCode() == 0x1402) {
            DataParser0x1402 parser = new DataParser0x1402();
            body = header.getControlPreproty() == 0x0100 ? AESPaddingUtils.decode(body) : body;
            parser.parse(header, body);
            return;
        }
        if (header.getBusinessCode() == 0x0103) {
            DataParser0x0103 parser = new DataParser0x0103();
            body = header.getControlPreproty() == 0x0100 ? AESPaddingUtils.decode(body) : body;
            parser.parse(header, body);
            return;
        }
        header.isRequest();
        // Every remaining packet must answer a request registered under the same serial; an
        // unknown serial is logged and the packet is discarded.
        Request request = DataManager.getRequest(serial);
        if (request == null) {
            L.e(TAG, "------ServerDataResolve----- request为空，导致无法解析 流水号=" + serial, SHOW_LOG);
            return;
        }
        final IResponseCallback callback = request.getResponseCallback();
        if (callback == null) {
            L.e(TAG, "------ServerDataResolve----- callback为空，导致无法解析 cmd=0x" + Integer.toHexString(header.getBusinessCode()), SHOW_LOG);
            return;
        }

        // The response wraps the whole raw packet, header included; the parsed result is attached
        // later with setResult.
        final Response response = new Response<byte[]>(data);
        response.setSerial(serial);
        request.setResponse(true);

        if (header.getErrcode() != 0) {// 错误
            if (header.getBusinessCode() == 0x110A) {
                // A failed 0x110A reply removes the stored macLoginPWD and macLoginUID keys
                // through SPUtils.
                SPUtils.removeKey(MyApplication.getInstance(), "macLoginPWD");
                SPUtils.removeKey(MyApplication.getInstance(), "macLoginUID");
            }
            /***
             * 用于区分用户重复登录
             */
            if (header.getErrcode() == 100) {

                try {
                    @SuppressWarnings("rawtypes")
                    Class clazz;
                    // The user is logged out and the login screen is started with
                    // isServiceUpdate=true only when the SDK reports a logged-in page;
                    // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an
                    // Activity, starts it.
                    if (SeeTimeSmartSDK.getInstance().isLoginedPage()) {
                        SeeTimeSmartSDK.userLogout();
                        clazz = Class.forName(LOGIN_ACTIVITY);
                        Intent intent;
                        intent = new Intent(MyApplication.getInstance(), clazz);
                        intent.putExtra("isServiceUpdate", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            L.e(TAG, "ERROR CODE=" + header.getErrcode() + "CMD=" + Integer.toHexString(header.getBusinessCode()));
            response.setErrorCode(header.getErrcode());
            // Callbacks run on the Platform executor, not on the receiving thread. The order is
            // error, then after if isAfter is set, then removeRequest, so the request stays
            // findable until the callbacks return; an exception in them skips the removal.
            Platform.get().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        callback.error(request, response);
                        if (request.isAfter()) {
                            callback.after(request);
                        }
                        DataManager.removeRequest(serial);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try {
                if (header.getErrcode() != 6) {
                    header.getErrcode();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Success is delivered when the code is not in asyncResponse, or when it is 0x0301 and
            // byte 4 of the raw packet is below 3. For example, 0x0202 gets no callback, 0x0301
            // with data[4]=2 passes, and an unlisted code such as 0x1105 passes.
            if (((data[4] < 3 && header.getBusinessCode() == asyncResponse.get(4))
                    || !asyncResponse.contains(header.getBusinessCode()))) {

                try {
                    // If decoding or parser lookup throws, the exception is caught below; no
                    // callback is scheduled and the request stays in DataManager.
                    response.setResult(getResponseResult(header,
                            header.getControlPreproty() == 0x0100 ? AESPaddingUtils.decode(body)
                                    : body));
                    Platform.get().execute(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                callback.success(request, response);
                                if (request.isAfter()) {
                                    callback.after(request);
                                }
                                DataManager.removeRequest(serial);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * 去解析不同的指令数据，Response对象内容
     *
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("rawtypes")
    private static Object getResponseResult(ProtocolHeader header, byte[] body)
            throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Class clazz;
        Object o;
        // Example: business code 0x110b formats to "110b", is upper-cased to "110B", is mapped to
        // "110A" below and loads DataParser0x110A.
        String hexCmd = String.format("%04x", header.getBusinessCode());
        hexCmd = hexCmd.toUpperCase();

        // Several codes share a parser: 1109, 110B and 110C use the 110A parser, 110D uses 1105
        // and 110E uses 1106.
        if (hexCmd.equals("1109") || hexCmd.equals("110B") || hexCmd.equals("110C")) {
            hexCmd = "110A";
        }
        if (hexCmd.equalsIgnoreCase("110D")) {
            hexCmd = "1105";
        }
        if (hexCmd.equalsIgnoreCase("110E")) {
            hexCmd = "1106";
        }
        // The class must be in com.dalvevio.data.parser, extend AbstractDataParser and have an
        // accessible no-argument constructor; otherwise forName, newInstance or the cast throws.
        clazz = Class.forName("com.dalvevio.data.parser.DataParser0x" + hexCmd);
        o = clazz.newInstance();
        return ((AbstractDataParser) o).parse(header, body);
    }

}
