/*
 * Holds the header fields of one protocol packet. A header can be filled for an outgoing packet,
 * where the timestamp, the next serial from SerialFactory and the session from the SDK singleton
 * are taken at construction. It can also be filled from every value given explicitly, or parsed
 * from raw bytes in wire order. Accessors expose the fields, and two helpers read the 6-byte
 * relation id as a device id or as a MAC string.
 */
package com.dalvevio.common.constant;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.data.assembly.SerialFactory;

import java.util.Arrays;

/**
 * 数据协议包头的实体类
 */
public class ProtocolHeader {

    private int protocolLength;// 协议总长度
    private String protocolVersion;// 版本号
    private short businessCode;
    private int session;
    private short serial;
    /**
     * isRequest checks only for 1, so 2 or any other value counts as a response.
     */
    private byte msgType;// 请求或者应答,1,请求，2，应答
    /**
     * 错误码
     */
    private byte errcode;
    private short controlPreproty;
    /**
     * Six bytes when parsed; the first four give the device id and the whole array gives the MAC
     * text.
     */
    private byte[] relationId;
    private int timestamp;
    private byte[] extendBytes;


    /**
     * Each call fetches a serial from SerialFactory and a session from the SDK singleton, so that
     * instance must be obtainable; protocolVersion is left null. The int arguments are narrowed by
     * cast: businessCode 0x12345 is stored as 0x2345 and msgType 300 as 44.
     */
    public ProtocolHeader(int protocolLength,
                          int businessCode,
                          int msgType,
                          int errcode,
                          int controlProperty,
                          byte[] relationId,
                          byte[] extendBytes) {
        this.protocolLength = protocolLength;
        this.extendBytes = extendBytes;
        this.relationId = relationId;
        this.msgType = (byte) msgType;
        this.timestamp = ByteUtils.getCurrentSeconds();
        this.controlPreproty = (short) controlProperty;
        this.businessCode = (short) businessCode;
        this.errcode = (byte) errcode;
        this.serial = SerialFactory.getSerial();
        this.session = SeeTimeSmartSDK.getInstance().getSessionId();
    }


    /**
     * Sets every field from its arguments without consulting SerialFactory or the SDK; isRequest
     * becomes msgType 1 or 2.
     */
    public ProtocolHeader(int businessCode, short controlPreproty, int errcode,
                          byte[] extendBytes, int protocolLength, String protocolVersion,
                          byte[] relationId, boolean isRequest, short serial,
                          int session, int timestamp) {
        this.businessCode = (short) businessCode;
        this.controlPreproty = controlPreproty;
        this.errcode = (byte) errcode;
        this.extendBytes = extendBytes;
        this.protocolLength = protocolLength;
        this.protocolVersion = protocolVersion;
        this.relationId = relationId;
        this.msgType = (byte) (isRequest ? 1 : 2);
        this.serial = serial;
        this.session = session;
        this.timestamp = timestamp;
    }

    /**
     * Fields stay at their defaults: msgType 0 reads as a response, and relationId null makes both
     * relation id helpers take their fallback branches.
     */
    public ProtocolHeader() {

    }

    /**
     * 根据一段字节，解析字节
     *
     * @param data the data
     */
    private ProtocolHeader(byte[] data) {
        // Reads fields one after another in the order of the ProtocolConstants offsets, so data
        // must hold at least the 38 bytes before the end flag, which is not read.
        BytesIO bytesIO = new BytesIO(data);
        // 开始符
        bytesIO.getShort();
        // 协议总长度
        this.protocolLength = bytesIO.getShort();
        // 协议版本号
        byte[] versionBytes = bytesIO.getBytes(2);
        // The version bytes are signed and printed in decimal, so {1, 2} gives "1.2" and a byte
        // 0x80 prints as -128.
        this.protocolVersion = versionBytes[0] + "." + versionBytes[1];
        // 业务编号
        businessCode = bytesIO.getShort();
        // Session
        this.session = bytesIO.getInt();
        // Serial
        this.serial = bytesIO.getShort();
        // 请求应答
        this.msgType = bytesIO.get();
        // 错误码
        this.errcode = bytesIO.get();
        //控制属性
        this.controlPreproty = bytesIO.getShort();
        // 关联ID
        this.relationId = bytesIO.getBytes(6);
        // 该包首次发送的时间戳秒
        this.timestamp = bytesIO.getInt();
        // Extend bytes fill 28–37, the last field read.
        this.extendBytes = bytesIO.getBytes(ProtocolConstants.extendLength);
    }

    public short getBusinessCode() {

        return businessCode;
    }

    public void setBusinessCode(short businessCode) {
        this.businessCode = businessCode;
    }

    public short getControlPreproty() {
        return controlPreproty;
    }

    public void setControlPreproty(short controlPreproty) {
        this.controlPreproty = controlPreproty;
    }

    public int getErrcode() {
        // The mask makes the stored signed byte unsigned: 0xFF (-1) is returned as 255.
        return errcode & 0xff;
    }

    public void setErrcode(byte errcode) {
        this.errcode = errcode;
    }

    public byte[] getExtendBytes() {
        return extendBytes;
    }

    public void setExtendBytes(byte[] extendBytes) {
        this.extendBytes = extendBytes;
    }

    public int getProtocolLength() {
        return protocolLength;
    }

    public void setProtocolLength(int protocolLength) {
        this.protocolLength = protocolLength;
    }

    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public byte[] getRelationId() {
        return relationId;
    }

    /**
     * 获取包头设备ID
     *
     * @return the id from relation id
     */
    public int getIdFromRelationId() {
        if (this.relationId == null) {
            L.e("protocol header 头部的关联id==null");
            // A null relation id is logged and reported as 0, the same value a real id of zero
            // would give.
            return 0;
        }
        // Only the first four bytes are used; if the array is shorter, copyOf pads the rest with
        // zeros.
        byte[] tempId = Arrays.copyOf(this.relationId, 4);
        return ByteUtils.bytesToInt(tempId);
    }

    /**
     * 获取包头的Mac地址
     *
     * @return the mac from relation id
     */
    public String getMacFromRelationId() {
        if (this.relationId == null) {
            L.e("protocol header 头部的关联id==null");
            // Null falls back to an all-zero MAC string instead of throwing.
            return "00:00:00:00:00:00";
        }
        return ByteUtils.getMacString(relationId);
    }

    public void setRelationId(byte[] relationId) {
        this.relationId = relationId;
    }

    public boolean isRequest() {

        return msgType == 1;
    }

    public void setRequest(boolean request) {
        // false stores 2, so a value read back through isRequest matches what was set.
        this.msgType = (byte) (request ? 1 : 2);
    }


    public short getSerial() {
        return serial;
    }

    public void setSerial(short serial) {
        this.serial = serial;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    /**
     * 发送时间戳
     *
     * @return the timestamp
     */
    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }


    public byte[] getByte() {
        return null;
    }


    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ProtocolHeader{");
        sb.append("businessCode=").append(businessCode);
        sb.append(", protocolLength=").append(protocolLength);
        sb.append(", protocolVersion='").append(protocolVersion).append('\'');
        sb.append(", session=").append(session);
        sb.append(", serial=").append(serial);
        // Prints the raw msgType, and the next line prints errcode signed, unlike getErrcode.
        sb.append(", request=").append(msgType);
        sb.append(", errcode=").append(errcode);
        sb.append(", controlPreproty=").append(controlPreproty);
        sb.append(", relationId=").append(ByteUtils.get16FromBytes(relationId));
        sb.append(", timestamp=").append(timestamp);
        sb.append(", extendBytes=").append(ByteUtils.get16FromBytes(extendBytes));
        sb.append('}');
        return sb.toString();
    }
}
