/*
 * Decodes each packet taken from DataManager's queue and routes it. After native unpacking into a
 * header and payload, three broadcast codes are parsed and posted on EventBus. Packets flagged as
 * requests are device reports, sent to a report parser chosen by the device's main and sub type
 * and the command bytes. Everything else is a reply, matched to a pending Request by serial and
 * resolved through that request's callback on the Platform executor. Reply payloads use a fixed
 * parser per business code, except 0x0201, whose parser class is found by reflection like the
 * report parsers.
 */
package com.dalvevio.data.bll;

import android.util.Log;

import com.dalvevio.api.EventBusObject;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.Platform;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.Response;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.control.C0x00A1Parser;
import com.dalvevio.data.control.C0x00A4Parser;
import com.dalvevio.data.control.C0x00A5Parser;
import com.dalvevio.data.control.C0x00A6Parser;
import com.dalvevio.data.control.C0x00A7Parser;
import com.dalvevio.data.control.C0x00A9Parser;
import com.dalvevio.data.control.C0x00B7Parser;
import com.dalvevio.data.control.C0x0202Parser;
import com.dalvevio.data.control.C0x0209Parser;
import com.dalvevio.data.control.C0x020AParser;
import com.dalvevio.data.control.C0x0301Parser;
import com.dalvevio.data.control.C0x0E01Parser;
import com.dalvevio.data.control.C0x0E02Parser;
import com.dalvevio.data.control.CEmptyParser;
import com.dalvevio.data.control.plug.C0x0201_01Parser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.report.AbstractReportParser;
import com.dalvevio.data.report.light.ReportParser0x0402_41;
import com.dalvevio.data.report.plug.ReportParser0x0402_01;

import org.simple.eventbus.EventBus;

/**
 * 设备数据的处理类
 */
public class DeviceDataHandler extends AbstractDataHandler {

    public static final int SUCCESS_CODE = 0;


    private static final String TAG = "DeviceDataHandler";


    /**
     * Each report package name is read from a class that lives in that package; dealReportData
     * appends a class name built from the command bytes to one of them and loads it by reflection.
     */
    private static String PACKAGE_REPORT_PLUG = ReportParser0x0402_01.class.getPackage().getName();
    private static String PACKAGE_REPORT_FEEDER = com.dalvevio.data.report.feeder.ReportParser0x0402_01.class.getPackage().getName();
    private static String PACKAGE_REPORT_LIGHT = ReportParser0x0402_41.class.getPackage().getName();
    private static String PACKAGE_REPORT_COOKER = com.dalvevio.data.report.cooker.ReportParser0x0402_01.class.getPackage().getName();
    private static String PACKAGE_REPORT_WATER_HEATING = com.dalvevio.data.report.waterHeating.ReportParser0x0402_01.class.getPackage().getName();
    private static String PACKAGE_REPORT_S201 = com.dalvevio.data.report.splug.ReportParser0x0402_01.class.getPackage().getName();
    private static String PACKAGE_REPORT_FAN = com.dalvevio.data.report.fan.ReportParser0x0402_01.class.getPackage().getName();
    private static String PACKAGE_REPORT_SPLC = com.dalvevio.data.report.splc.ReportParser0x0402_01.class.getPackage().getName();

    /**
     * Control packages are used the same way for 0x0201 replies in dealControlData, with class
     * names of the form C0x0201_XXParser.
     */
    private static String PACKAGE_CONTROL_PLUG = C0x0201_01Parser.class.getPackage().getName();
    private static String PACKAGE_CONTROL_FEEDER = com.dalvevio.data.control.feeder.C0x0201_01Parser.class.getPackage().getName();
    private static String PACKAGE_CONTROL_LIGHT = com.dalvevio.data.control.light.C0x0201_01Parser.class.getPackage().getName();
    private static String PACKAGE_CONTROL_COOKER = com.dalvevio.data.control.cooker.C0x0201_01Parser.class.getPackage().getName();
    private static String PACKAGE_CONTROL_WATER_HEATING = com.dalvevio.data.control.waterHeating.C0x0201_01Parser.class.getPackage().getName();
    private static String PACKAGE_CONTROL_S201 = com.dalvevio.data.control.splug.C0x0201_01Parser.class.getPackage().getName();
    private static String PACKAGE_CONTROL_FAN = com.dalvevio.data.control.fan.C0x0201_01Parser.class.getPackage().getName();
    private static String PACKAGE_CONTROL_SPLC = com.dalvevio.data.control.splc.C0x0201_01Parser.class.getPackage().getName();

    /**
     * Runs on DataManager's worker thread, one packet at a time. Packets that fail unpacking,
     * reports from unknown devices and replies with no pending request or callback are logged and
     * dropped.
     */
    public static void doResolve(byte[] data) {
        Log.i(TAG, data.toString());
        //解包
        ProtocolHeader header = new ProtocolHeader();
        // The payload buffer is sized from the length ByteUtils reads out of the raw packet;
        // disassemblyPackage fills it and the header, and any result other than SUCCESS_CODE drops
        // the packet.
        byte[] realValue = new byte[ByteUtils.getPackageContentLen(data)];
        if (NativeApis.disassemblyPackage(data, header, realValue) != SUCCESS_CODE) {
            L.e(TAG, "解包不合法 失败---");
            return;
        }
        // The serial links a reply to the Request stored under the same key in DataManager.
        short serial = header.getSerial();
        L.v(TAG, " 收到设备相关的数据 cmd=0x" + Integer.toHexString(header.getBusinessCode()) + " serial=" + serial + " 长度=" + data.length + " \ndata=" + ByteUtils.get16FromBytes(data), SHOW_LOG);
        // These three codes are checked before the request flag. They are parsed with their fixed
        // parsers and posted on EventBus under the tag the result carries, whatever the packet's
        // direction.
        if (header.getBusinessCode() == 0x00a9) {
            EventBusObject eventbusObject = new C0x00A9Parser().parser(header, realValue);
            EventBus.getDefault().post(eventbusObject, eventbusObject.getTag());

        } else if (header.getBusinessCode() == 0x00A7) {
            EventBusObject eventbusObject = new C0x00A7Parser().parser(header, realValue);
            EventBus.getDefault().post(eventbusObject, eventbusObject.getTag());
        } else if (header.getBusinessCode() == 0x00B7) {
            EventBusObject eventbusObject = new C0x00B7Parser().parser(header, realValue);
            EventBus.getDefault().post(eventbusObject, eventbusObject.getTag());

        } else if (header.isRequest()) {//请求
            // Reports name their device through the header's relation id; a device the SDK does
            // not know ends the handling here.
            OgeCommonDeviceModel mDevice = SeeTimeSmartSDK.getInstance().findDeviceModel(header.getIdFromRelationId());

            if (mDevice == null) {//如果没有device
                L.e(TAG, "上报的device 为null,不予处理 DID=" + header.getIdFromRelationId());
                return;
            }

            //解析rpt
            if (header.getBusinessCode() == 0x0406) {
                //子命令字前面有三个int
                BytesIO bytesIO=new BytesIO(realValue);
                // For 0x0406 reports the sub-command byte follows three int fields, which are read
                // and discarded to reach it.
                bytesIO.getInt();
                bytesIO.getInt();
                bytesIO.getInt();
                // Masking with 0xFF makes the byte unsigned, so byte -95 becomes 161 and later
                // formats as a1 rather than as a negative value.
                int business2 = bytesIO.get() & 0xFF;
                dealReportData(header, realValue, business2, mDevice);
            } else {
                // Any other report carries its sub-command in the first payload byte.
                int business2 = new BytesIO(realValue).get() & 0xFF;
                dealReportData(header, realValue, business2, mDevice);
            }
        } else {//回调

            // Anything not flagged as a request is a reply to an earlier call, found by serial; a
            // serial with no entry ends the handling here.
            final Request request = DataManager.getRequest(serial);

            if (request == null) {//丢弃
                L.e(TAG, "------ServerDataResolve----- request为空serial=" + serial + "，导致无法解析");
                return;
            }

            final IResponseCallback callback = request.getResponseCallback();

            if (callback == null) {
                L.e(TAG, "------ServerDataResolve----- callback为空，导致无法解析 " + "cmd=0x" + Integer.toHexString(header.getBusinessCode()));
                return;
            }

            // The response wraps the whole raw packet, header included; the parsed payload is
            // attached later with setResult.
            final Response response = new Response(data);//提早赋值
            response.setSerial(serial);
            request.setResponse(true);

            //有错误码在这里已经处理掉，返回给上级处理
            if (header.getErrcode() != SUCCESS_CODE) {
                // A nonzero error code skips payload parsing. The code is copied onto the
                // response, and only error is called, followed by after if the request asks for
                // it.
                L.e(TAG, "------收到错误码 cmd=0x" + Integer.toHexString(header.getBusinessCode()) + " 错误码=" + header.getErrcode());
                response.setErrorCode(header.getErrcode());
                // Callbacks are handed to Platform.get().execute, and the request is removed from
                // DataManager's map only inside that task, after the callbacks return.
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.error(request, response);
                            if (request.isAfter()) {
                                callback.after(request);
                            }
                            request.setResponse(true);
                            DataManager.removeRequest(serial);//回调完成后删除这个请求
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {//没有错误码
                // Only 0x0201 replies start with a sub-command byte; for every other code
                // business2 stays 0 and getResponseResult does not use it.
                BytesIO bytesIO = new BytesIO(realValue);
                int business2 = 0;
                if (header.getBusinessCode() == 0x0201) {
                    business2 = bytesIO.get() & 0xFF;
                }
                try {

                    // The request's device, cast to the common model, decides which control
                    // package a 0x0201 reply is parsed with.
                    final Object result = getResponseResult(header, realValue, business2, (OgeCommonDeviceModel) request.getDevice());

                    response.setResult(result);
                    Platform.get().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.success(request, response);
                                if (request.isAfter()) {
                                    callback.after(request);
                                }
                                request.setResponse(true);
                                DataManager.removeRequest(serial);//回调完成后删除这个请求
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {//解析失败
                    // When parsing throws, neither success nor error is called and the request
                    // stays registered under its serial.
                    L.e(TAG, "解析失败+" + "cmd =0x" + Integer.toHexString(header.getBusinessCode()));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Chooses a parser by business code and returns its result. Codes with no case fall to
     * CEmptyParser, and 0x0201 is resolved by reflection instead.
     */
    private static Object getResponseResult(ProtocolHeader header, byte[] realValue, int business2, OgeCommonDeviceModel mDevice) throws Exception {
        AbstractControlParser parser;
        switch (header.getBusinessCode()) {
            case 0x00A1:
                parser = new C0x00A1Parser();
                break;
            case 0x00A4:
                parser = new C0x00A4Parser();
                break;
            case 0x00A5:
                parser = new C0x00A5Parser();
                break;
            case 0x00A6:
                parser = new C0x00A6Parser();
                break;
            case 0x00A9:
                parser = new C0x00A9Parser();
                break;
            case 0x0201://这个协议需要进行二次处理
                // 0x0201 replies are parsed per device type, so the parser class is found in
                // dealControlData from the device and the sub-command.
                return dealControlData(header, realValue, business2, mDevice);
            case 0x0202:
                parser = new C0x0202Parser();
                break;
            case 0x0209:
                parser = new C0x0209Parser();
                break;
            case 0x020A:
                parser = new C0x020AParser();
                break;
            case 0x0E01:
                parser = new C0x0E01Parser();
                break;
            case 0x0E02:
                parser = new C0x0E02Parser();
                break;
            case 0x0301:
                parser = new C0x0301Parser();
                break;
            default:
                parser = new CEmptyParser();
                break;
        }

        return parser.parser(header, realValue);
    }


    /**
     * Builds the parser class name from the device package, the business code and the sub-command,
     * then loads it by reflection and sends the result on. Any failure, including a missing class,
     * is printed and the report is dropped.
     */
    private static void dealReportData(ProtocolHeader header, byte[] realValue, int business2, OgeCommonDeviceModel mDevice) {
        String className="";
        // Both parts are lowercase hex with fixed width: code 0x0402 with sub-command 0x41 gives
        // ReportParser0x0402_41.
        String cmdMainStr=String.format("%04x", (int) header.getBusinessCode());
        String cmdSupStr=String.format("%02x",business2);
        //分别实例化相对应的处理类
        if ((mDevice.getDeviceMainType() == 3
                && mDevice.getDeviceSubType() == 11
        ) || (mDevice.getDeviceMainType() == 1 &&
                (mDevice.getDeviceSubType() == 161
                        || mDevice.getDeviceSubType() == 167
                        || mDevice.getDeviceSubType() == 168
                ))) {
            // The main type 3 with sub type 11 pair and main type 1 with sub types 161, 167 and
            // 168 are tested first. This sends them to the S201 package before the general type 1
            // and 3 branches below can match them.
            className= PACKAGE_REPORT_S201 + ".ReportParser0x" + cmdMainStr + "_" + cmdSupStr;
        }else if (mDevice.getDeviceMainType() == 1) {
            className= PACKAGE_REPORT_PLUG + ".ReportParser0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 3) {
            // Main types 1 and 3 otherwise share the plug package. A main type matched by no
            // branch leaves className empty, so Class.forName fails and the report is dropped.
            className= PACKAGE_REPORT_PLUG + ".ReportParser0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 2) {
            className= PACKAGE_REPORT_FEEDER + ".ReportParser0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 5) {
            className= PACKAGE_REPORT_COOKER + ".ReportParser0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 8) {
            className= PACKAGE_REPORT_LIGHT + ".ReportParser0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 6) {
            className= PACKAGE_REPORT_WATER_HEATING + ".ReportParser0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 11) {
            className= PACKAGE_REPORT_FAN + ".ReportParser0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 13) {
            className= PACKAGE_REPORT_SPLC + ".ReportParser0x" + cmdMainStr + "_" + cmdSupStr;
        }

        try {
            //不处理插座设备的异常上报0x0402_03
            if ("com.dalvevio.data.report.plug.ReportParser0x0402_03".equalsIgnoreCase(className)){
                Log.w(TAG, "不处理插座设备的异常上报0x0402_03"+ByteUtils.get16FromBytes(realValue));
                return;
            }

            //不处理慢煮机的异常上报0x0402_03
            if ("com.dalvevio.data.report.cooker.ReportParser0x0402_03".equalsIgnoreCase(className)){
                Log.w(TAG, "不处理慢煮机设备的异常上报0x0402_03"+ByteUtils.get16FromBytes(realValue));
                return;
            }

            //不处理设备的异常上报0x0403_03
            if ("com.dalvevio.data.report.cooker.ReportParser0x0403_03".equalsIgnoreCase(className)){
                Log.w(TAG, "不处理设备的异常上报0x0403_03"+ByteUtils.get16FromBytes(realValue));
                return;
            }
            //不处理设备的异常上报0x0403_04
            if ("com.dalvevio.data.report.cooker.ReportParser0x0403_04".equalsIgnoreCase(className)){
                Log.w(TAG, "不处理设备的异常上报0x0403_04"+ByteUtils.get16FromBytes(realValue));
                return;
            }
            L.i(TAG, "收到上报数据" + className + "data=" + ByteUtils.get16FromBytes(realValue));
            // Class.forName is case sensitive, so report parser classes must be named with the
            // lowercase hex produced above.
            Class cls = Class.forName(className);
            // newInstance needs a public no-argument constructor, and the class must extend
            // AbstractReportParser or the cast throws.
            final AbstractReportParser parser = (AbstractReportParser) cls.newInstance();
            final Object result = parser.parser(header, realValue, mDevice);
            // Switch, cooker and water-heating models go to the SDK's work-state notification on
            // the Platform executor. Any other result is posted on EventBus, tagged with the
            // parser's simple name, such as ReportParser0x0402_41.
            if (result instanceof OgeSwitchModel||result instanceof OgeCookerModel||result instanceof OgeWaterHeatingModel){

                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SeeTimeSmartSDK.getInstance().notifyDeviceWorkStateChange((OgeCommonDeviceModel) result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                EventBus.getDefault().post(result, parser.getClass().getSimpleName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called only for 0x0201 replies, so the main part is always 0201. Returns the parser's
     * result, or null when the class cannot be loaded or parsing fails, and that null becomes the
     * response result.
     */
    private static Object dealControlData(ProtocolHeader header, byte[] realValue, int business2, OgeCommonDeviceModel mDevice) {
        String className= "";
        String cmdMainStr=String.format("%04x", (int) header.getBusinessCode());
        // Unlike reports, the sub-command is uppercased: sub-command 0x1b gives C0x0201_1BParser.
        String cmdSupStr=String.format("%02x",business2).toUpperCase();
        if ((mDevice.getDeviceMainType() == 3
                && mDevice.getDeviceSubType() == 11
        ) || (mDevice.getDeviceMainType() == 1 &&
                (mDevice.getDeviceSubType() == 161
                        || mDevice.getDeviceSubType() == 167
                        || mDevice.getDeviceSubType() == 168
                ))) {
            // Uses the same device-type order as dealReportData, so the S201 pairs are picked
            // before the general types.
            className=  PACKAGE_CONTROL_S201 +".C0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 1) {
            className= PACKAGE_CONTROL_PLUG +".C0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 3) {
            className= PACKAGE_CONTROL_PLUG +".C0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 2) {
            className= PACKAGE_CONTROL_FEEDER +".C0x" + cmdMainStr + "_" +cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 5) {
            className= PACKAGE_CONTROL_COOKER +".C0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 8) {
            className= PACKAGE_CONTROL_LIGHT +".C0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 6) {
            className= PACKAGE_CONTROL_WATER_HEATING +".C0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 11) {
            className= PACKAGE_CONTROL_FAN +".C0x" + cmdMainStr + "_" + cmdSupStr;
        } else if (mDevice.getDeviceMainType() == 13) {
            className= PACKAGE_CONTROL_SPLC +".C0x" + cmdMainStr + "_" + cmdSupStr;
        }
        // With no matching type, className is just Parser, which fails to load and yields null.
        className+="Parser";
        try {
            Class<?> clazz = Class.forName(className);
            AbstractControlParser parser = (AbstractControlParser) clazz.newInstance();
            return parser.parser(header, realValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
