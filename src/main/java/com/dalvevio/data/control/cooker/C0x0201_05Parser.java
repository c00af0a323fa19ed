package com.dalvevio.data.control.cooker;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

/**
 * Reply to delete a timing (build0x0201_0x05): sub, then the result byte; zero means success.
 */
public class C0x0201_05Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader header, byte[] data) {
        BytesIO bytesIO = new BytesIO(data);
        // Skips the sub-command byte.
        bytesIO.get();
        // The byte is read unsigned; any non-zero result is a failure.
        int result = bytesIO.get() & 0xff;
        return result == 0;
    }
}
