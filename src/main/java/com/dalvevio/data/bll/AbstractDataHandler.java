/*
 * Base for packet handlers: a success code, a log switch and a check of fixed flag bytes at both
 * ends of a packet.
 */
package com.dalvevio.data.bll;

import com.dalvevio.common.constant.ProtocolConstants;

/**
 * 数据处理基类
 *
 */
public abstract class AbstractDataHandler {


    public static final int SUCCESS_CODE = 0;

    protected static boolean SHOW_LOG = true;//是否需要打印log


    // 校验包头和包尾的标志字节
    public static boolean checkCode(byte[] data) {
        // The data must be long enough to reach both end-flag indexes.
        return data[0] == -2 &&
                data[1] == -16 &&
                data[ProtocolConstants.firstEndFlag] == -16 &&
                data[ProtocolConstants.secondEndFlag] == -2;
    }


}
