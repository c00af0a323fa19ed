/*
 * Builds the byte datagrams sent to a fan device: switch and gear control, a timer master switch,
 * and adding, changing and deleting timers. Every builder fills a fixed-size body with the device
 * ID, SDK user ID, AES-encrypted eidKey, subcommand byte and a two-byte value length. After the
 * subcommand's payload, the body is wrapped by the inherited buildHeader and buildDatagram with
 * message type 0x0201. The D_C_ constants supply the subcommand bytes, and no state lives in the
 * class.
 */
package com.dalvevio.data.assembly;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeFanTiming;

import java.util.Date;

public class FanDeviceDatagramFactory extends CommonDeviceDatagramFactory {


    /**
     * Subcommand byte for setting the fan's switch and gear together.
     */
    public final static byte D_C_0x01 = (byte) 0x01;

    /**
     * 控制设备开关状态
     *
     * @return
     */
    public final static byte[] build0x0201_0x01(String eidKey, OgeFanModel fanModel) {
        // Two payload bytes give a 45-byte body and a value length of 2.
        int length = 4 + 4 + 32 + 1 + 2 + 1 * 2;
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(fanModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x01);
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        bi.put((byte) fanModel.getSwitchStateByIndex(1));//风扇开关(合法值:0/1)
        // The gear comes from index 0 of the switch data array, so that array needs at least one
        // element. The switch state above is read by index 1.
        bi.put(fanModel.getSwitchData()[0]);//风扇档位(合法值:1～6)
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }

    /**
     * Subcommand byte for the timer master switch. Unlike the cooker version it carries no
     * payload.
     */
    public final static byte D_C_0x02 = (byte) 0x02;

    /**
     * 控制定时器的总开关
     *
     * @param eidKey
     * @param fanModel
     * @return
     */
    public final static byte[] build0x0201_0x02(String eidKey, OgeFanModel fanModel) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 0 * 1;
        // With a zero payload the body is exactly the 43 common bytes, and the value length
        // written is 0.
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(fanModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x02);
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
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
    public final static byte[] build0x0201_0x03(String eidKey, OgeCommonDeviceModel commonDeviceModel, OgeFanTiming fishTiming) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 45 * 1;
        // The 45-byte payload holds serial 1, gear 1, name 32, enabled 1, repeat 1, switch state 1
        // and execute time 4, with the build time in the 4 bytes left. That makes an 88-byte body.
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(commonDeviceModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x03);
        // An add always sends serial 0, while modify and delete send the timer's serial. The gear
        // byte then comes before the 32-byte name, unlike the cooker timer layout.
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        //定时器流水号
        bi.put((byte) 0x00);
        // 电风扇档位
        bi.put((byte) fishTiming.getGear());
        // 定时器名称-32字节
        bi.put(fishTiming.getTimingName(), 32);
        bi.put((byte) (fishTiming.getEnabled() ? 1 : 0));
        // The repeat byte and the switch state follow the enabled flag, one byte each.
        bi.put(fishTiming.getRepeatByte());
        bi.put((byte) fishTiming.isSwitchState());
        // 定时器执行时间
        bi.put(ByteUtils.longToBytes(fishTiming.getExecuteTime(), 4));
        // The build time, from getIntFromDate, ends the payload, so repeated calls differ.
        Date date = new Date();
        bi.put(getIntFromDate(date));
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }

    /**
     * Subcommand byte for changing a timer, using the same 45-byte layout as the add builder.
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
    public final static byte[] build0x0201_0x04(String eidKey, OgeCommonDeviceModel commonDeviceModel, OgeFanTiming fishTiming) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 45 * 1;
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(commonDeviceModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x04);
        // The serial comes from the timer and is cast to one byte, keeping only its low eight
        // bits.
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        //定时器流水号
        bi.put((byte) fishTiming.getSerial());
        // 电风扇档位
        bi.put((byte) fishTiming.getGear());
        // 定时器名称-32字节
        bi.put(fishTiming.getTimingName(), 32);
        bi.put((byte) (fishTiming.getEnabled() ? 1 : 0));
        bi.put(fishTiming.getRepeatByte());
        bi.put((byte) fishTiming.isSwitchState());
        // 定时器执行时间
        bi.put(ByteUtils.longToBytes(fishTiming.getExecuteTime(), 4));
        // As in the add builder, the current time fills the last field.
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
    public final static byte[] build0x0201_0x05(String eidKey, OgeCommonDeviceModel commonDeviceModel, OgeFanTiming fishTiming) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 1;
        // A one-byte serial is the whole payload, giving a 44-byte body and a value length of 1.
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
