/*
 * Base for parsers whose result is a list of OgeUserMessage, giving multi-record parsers their own
 * override of the content-cutting rule.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.model.OgeUserMessage;

import java.util.List;

public abstract class AbstractMessageParser extends
        AbstractDataParser<List<OgeUserMessage>> {
    private static final String TAG = "AbstractMessageParser";
    public static boolean SHOW_LOG = true;

    /**
     * 服务传过来的报文是多数据信息时要重写此方法 用来获取报文中的服务器业务数据内容
     * 
     * @return 不含包头包尾的数据
     */
    @Override
    public byte[] getDatagramContent(byte[] data) {
        // Same cut as the inherited method: the content length is the length field at bytes 2-3
        // minus bufferMinLength, content starts at bufferMinLength - 4, and an impossible length
        // gives an empty array.
        if (data == null || data.length < 4) {
            return new byte[0];
        }
        byte[] lengthByte = new byte[] { data[2], data[3] };
        int contentLength = ByteUtils.bytesToInt(lengthByte)
                - ProtocolConstants.bufferMinLength;
        int offset = ProtocolConstants.bufferMinLength - 4;
        if (contentLength < 0 || offset < 0
                || contentLength > data.length - offset) {
            return new byte[0];
        }
        byte[] content = new byte[contentLength];
        System.arraycopy(data, offset, content,
                0, contentLength);
        return content;
    }
}
