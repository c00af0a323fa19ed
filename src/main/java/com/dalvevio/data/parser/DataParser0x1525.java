/*
 * Decodes a simple success-or-failure reply body into a Boolean through the shared
 * parseSimpleResult helper, passing the class name as its tag.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1525 extends AbstractDataParser<Boolean> {
    private final static String TAG = DataParser0x1525.class.getSimpleName();

    @Override
    public Boolean parse(ProtocolHeader header, byte[] body) {
        return parseSimpleResult(body, TAG);
    }
}
