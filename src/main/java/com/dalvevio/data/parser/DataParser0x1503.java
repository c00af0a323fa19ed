package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

/**
 * Adding a scene (reply to build0x1503): result1 (0 = done) errLen2 errText, as the cloud's other simple
 * replies.
 */
public class DataParser0x1503 extends AbstractDataParser<Boolean> {
    private final static String TAG = DataParser0x1503.class.getSimpleName();

    @Override
    public Boolean parse(ProtocolHeader header, byte[] body) {
        // The shared result layout is read in parseSimpleResult, and TAG names this reply.
        return parseSimpleResult(body, TAG);
    }
}
