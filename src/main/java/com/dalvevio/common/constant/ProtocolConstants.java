/*
 * Defines sizes of light records and byte offsets into a fixed packet header. The offsets are
 * chained from the start flag in the same order ProtocolHeader's parser reads fields, so they
 * place the start flag at 0–1, length at 2–3, version at 4–5, command at 6–7, serial at 12–13 and
 * the end flag at 38–39. All are mutable statics evaluated once at class load, so reassigning one
 * later does not move the values derived from it.
 */
package com.dalvevio.common.constant;

/**
 * 协议的各种常量定义
 */
public class ProtocolConstants {

    /**
     * The constant register_type.
     */
    public static int register_type = 85;

    /**
     * The 灯的寄存器锁开始
     **/
    public static int register_passwrod_begin = 118;

    // The 密码的长度
    public static int register_passwrod_length = 32;

    // The 名称的长度
    public static int light_name_length = 32;

    public static int light_scene_length = 32;


    public static int STATUS_LENGTH_0x01303 = 194;
    public static int STATUS_LENGTH_0x01323 = 196;
    public static int STATUS_LENGTH_0x01333 = 228;

    /**
     * light_status_total_length below is 14 + 32 = 46, fixed at class load.
     */
    public static int light_status_length = 14;

    /**
     * The 状态查询的所有长度
     **/
    public static int light_status_total_length = light_status_length + light_name_length;

    /**
     * 定时字节数组长度
     **/
    public static int light_timing_length = 51;


    /**
     * 扩展字节长度
     **/
    protected static final byte[] mEmptyExtends = new byte[10];
    /**
     * 10, the size of the extend block that ProtocolHeader reads last, at bytes 28–37.
     */
    public static int extendLength = mEmptyExtends.length;


    /**
     * The "first" and "second" pairs name the two bytes of each two-byte field, so the start flag
     * spans bytes 0 and 1.
     */
    public static int firstStartFlag = 0;
    public static int firstVersion = firstStartFlag + 4;
    /**
     * 6 = start flag (2) + total length (2) + version (2).
     */
    public static int firstCMD = firstVersion + 2;


    /**
     * 12 = 6 + business code (2) + session (4).
     */
    public static int firstSerial = firstCMD + 6;

    /**
     * 请求应答标志的位置
     */
    public static int requestCodePositon = 14;

    public static int secondVersion = firstVersion + 1;
    public static int secondCMD = firstCMD + 1;
    public static int secondSerial = firstSerial + 1;


    /**
     * 38 = 12 + serial 2, message type 1, error code 1, control 2, relation id 6, timestamp 4 and
     * extend 10.
     */
    public static int firstEndFlag = firstSerial + 26;

    /**
     * 返回错误码的位置
     */
    public static int errorCodePositon = requestCodePositon + 1;
    public static int secondStartFlag = firstStartFlag + 1;
    public static int secondEndFlag = firstEndFlag + 1;


    /**
     * Bytes 2 and 3 carry the total length, which ProtocolHeader reads as one short.
     */
    public static int firstLength = 2;
    public static int secondLength = 3;

    /**
     * 40: every header field plus the two-byte end flag.
     */
    public static int headerLength = secondEndFlag + 1;

    /**
     * 局域同广播数据包长度
     */
    public static int udp_mutlicast_length = 151;

    /**
     * pdu最小长度
     */
    public static int bufferMinLength = 44;
}
