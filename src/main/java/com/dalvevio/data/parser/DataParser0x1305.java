/*
 * Parses the list of users attached to a device: a 1-byte count, then one 69-byte record per user.
 * Each record holds a 4-byte uid, a 32-byte nickname, a 32-byte head-image string and a 1-byte
 * share state.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserOfDevice;

import java.util.ArrayList;
import java.util.List;

public class DataParser0x1305 extends AbstractDataParser<List<OgeUserOfDevice>> {

    @Override
    public List<OgeUserOfDevice> parse(ProtocolHeader protocolHeader, byte[] aesDecryptByte) {


        BytesIO bytesIO = new BytesIO(aesDecryptByte);
        // The count is unsigned, so at most 255 users. Zero yields an empty list, not null.
        int userCount = bytesIO.get() & 0xff;
        List<OgeUserOfDevice> ogeUserOfDeviceList = new ArrayList<OgeUserOfDevice>();
        for (int i = 0; i < userCount; i++) {
            int uid = bytesIO.getInt();
            String nickName = bytesIO.getString(32);

            String headImageURL = bytesIO.getString(32);
            int shareDeviceState = bytesIO.get() & 0xff;

            OgeUserOfDevice ogeUserOfDevice = new OgeUserOfDevice(uid, nickName, headImageURL, shareDeviceState);
            ogeUserOfDeviceList.add(ogeUserOfDevice);
        }
        return ogeUserOfDeviceList;
    }
}
