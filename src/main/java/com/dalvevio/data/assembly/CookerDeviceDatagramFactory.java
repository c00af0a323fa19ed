/*
 * Builds the byte datagrams sent to a cooker device: a direct cooking command, a timer master
 * switch, and adding, changing and deleting timers. Each static builder sizes a fixed body, then
 * writes in this order the device ID, the SDK user ID, the AES-encrypted eidKey, a one-byte
 * subcommand, a two-byte value length and the subcommand's payload. The finished body goes to the
 * inherited buildHeader, always with message type 0x0201. The inherited buildDatagram then joins
 * header and body into the returned array. The builders keep no state of their own; each reads the
 * user ID from the SDK singleton.
 */
package com.dalvevio.data.assembly;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;

import java.util.Date;

public class CookerDeviceDatagramFactory extends CommonDeviceDatagramFactory {


    /**
     * Subcommand byte for the direct cooking command. It is written after the encrypted key, while
     * the header's message type stays 0x0201 for every subcommand.
     */
    public final static byte D_C_0x01 = (byte) 0x01;

    /**
     * The body is 4 + 4 + 32 + 1 + 2 + 11 = 54 bytes, so the value-length field comes to 54 - 43 =
     * 11. Those 11 bytes cover status, recipe ID, temperature, duration, keep-warm and cook type.
     * The buffer is sized before anything is written, so widening a field means raising the 11 as
     * well.
     */
    public final static byte[] build0x0201_0x01(String eidKey, OgeCookerModel cookerModel) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 11 * 1;
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(cookerModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x01);
        // The value length is derived from the buffer size rather than counted: subtracting the 43
        // common bytes leaves exactly the payload constant in the length sum.
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        bi.put((byte) cookerModel.getHeatingStatus());//烹饪状态:合法值 10,11,12
        bi.put(cookerModel.getHeatingRecipeId());//食谱编号
        // Temperature and duration are cast to short, so values outside -32768..32767 keep only
        // their low 16 bits.
        bi.put((short) cookerModel.getHeatingTemperature());//烹饪温度
        bi.put((short) cookerModel.getHeatingDurationTime());//烹饪时长
        bi.put((byte) cookerModel.getKeepWarmStatus());//保温状态
        bi.put((byte) cookerModel.getCookType());
        // Every builder in these classes passes the same header arguments. The SDK user ID is cast
        // to int and packed as four bytes, and an empty array fills the last argument.
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }

    /**
     * Subcommand byte for the timer master switch.
     */
    public final static byte D_C_0x02 = (byte) 0x02;

    /**
     * 控制定时器的总开关
     *
     * @param eidKey
     * @param commonDeviceModel
     * @return
     */
    public final static byte[] build0x0201_0x02(String eidKey, OgeCookerModel commonDeviceModel) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 1;
        // A one-byte payload gives a 44-byte body and a value length of 1.
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(commonDeviceModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x02);
        // The switch value written next is always 0xFF. Nothing from the model is read except its
        // device ID.
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        //定时器总开关
        bi.put((byte) 0xFF);
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }

    /**
     * Subcommand byte for adding a timer.
     */
    public final static byte D_C_0x03 = (byte) 0x03;

    /**
     * 发送添加定时器数据
     *
     * @param eidKey
     * @param commonDeviceModel
     * @param fishTiming
     * @return
     */
    public final static byte[] build0x0201_0x03(String eidKey, OgeCommonDeviceModel commonDeviceModel, OgeCookerTiming fishTiming) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 51 * 1;
        // The body is 43 + 51 = 94 bytes. The payload holds serial 1, name 32, enabled 1, recipe
        // ID, cooker type 1, execute time 4, temperature 2, duration 2, then the build time.
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(commonDeviceModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x03);
        // For an add, the serial written next is always 0; the modify and delete builders send the
        // timer's own serial instead.
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        //定时器流水号
        bi.put((byte) 0x00);
        // 定时器名称-32字节
        bi.put(fishTiming.getTimingName(), 32);
        // The enabled flag goes out as 1 or 0.
        bi.put((byte) (fishTiming.getEnabled() ? 1 : 0));

        bi.put(fishTiming.getHeatingRecipeId());

        bi.put((byte) fishTiming.getCookerType());
        // 定时器执行时间
        bi.put(ByteUtils.longToBytes(fishTiming.getExecuteTime(), 4));
        // 烹饪温度
        bi.put((short) fishTiming.getHeatingTemperature());

        // 烹饪时长
        bi.put((short) fishTiming.getHeatingDurationTime());

        // The last field is the time of building, converted by the inherited getIntFromDate, so
        // two calls with the same timer give different bytes.
        Date date = new Date();

        bi.put(getIntFromDate(date));
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }

    /**
     * Subcommand byte for changing a timer. Its body matches the add builder field for field,
     * apart from the serial.
     */
    public final static byte D_C_0x04 = (byte) 0x04;

    /**
     * 发送修改定时器数据
     *
     * @param eidKey
     * @param commonDeviceModel
     * @param fishTiming
     * @return
     */
    public final static byte[] build0x0201_0x04(String eidKey, OgeCommonDeviceModel commonDeviceModel, OgeCookerTiming fishTiming) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 51 * 1;
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(commonDeviceModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x04);
        // The timer's serial is cast to one byte, so a serial of 300 would go out as 44.
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        //定时器流水号
        bi.put((byte) fishTiming.getSerial());
        // 定时器名称-32字节
        bi.put(fishTiming.getTimingName(), 32);

        bi.put((byte) (fishTiming.getEnabled() ? 1 : 0));

        bi.put(fishTiming.getHeatingRecipeId());

        bi.put((byte) fishTiming.getCookerType());
        // 定时器执行时间
        bi.put(ByteUtils.longToBytes(fishTiming.getExecuteTime(), 4));
        // 烹饪温度
        bi.put((short) fishTiming.getHeatingTemperature());

        // 烹饪时长
        bi.put((short) fishTiming.getHeatingDurationTime());

        // The current time again closes the payload.
        Date date = new Date();

        bi.put(getIntFromDate(date));
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }

    /**
     * Subcommand byte for deleting a timer.
     */
    public final static byte D_C_0x05 = (byte) 0x05;

    /**
     * 删除定时器
     *
     * @param eidKey
     * @param commonDeviceModel
     * @param fishTiming
     * @return
     */
    public final static byte[] build0x0201_0x05(String eidKey, OgeCommonDeviceModel commonDeviceModel, OgeCookerTiming fishTiming) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 1;
        // Only the one-byte serial follows the value length, giving a 44-byte body. No other field
        // of the timing object is read.
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(commonDeviceModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x05);
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        //定时器流水号
        bi.put((byte) fishTiming.getSerial());
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }


}
