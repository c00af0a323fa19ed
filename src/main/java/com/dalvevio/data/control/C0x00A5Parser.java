/*
 * Decodes a network-configuration reply into a map: one working-style byte, then four one-byte
 * lengths, then AP SSID, AP password, Wi-Fi SSID and Wi-Fi password in that order.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.AESUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;

import java.util.HashMap;

public class C0x00A5Parser extends AbstractControlParser<HashMap<String, Object>> {

    @Override
    public HashMap<String, Object> parser(ProtocolHeader header, byte[] body) {
        BytesIO bIo = new BytesIO(body);
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("workingStyle", bIo.get() & 0xFF);
        // Each length is masked with 0xFF so it runs from 0 to 255 instead of going negative; all
        // four are read before any string because they precede the strings in the body.
        int apSsidLength = bIo.get() & 0xFF;
        int apPasswordLength = bIo.get() & 0xFF;
        int wifiSsidLength = bIo.get() & 0xFF;
        int wifiPasswordLength = bIo.get() & 0xFF;
        result.put("apSsid", bIo.getString(apSsidLength));
        // A zero length gives an empty string without calling AESUtils; otherwise that many bytes
        // are decrypted to text.
        result.put("apPassword",
                apPasswordLength == 0 ? ""
                        : AESUtils
                        .decryptAESToString(bIo.getBytes(apPasswordLength)));
        result.put("wifiSsid", bIo.getString(wifiSsidLength));
        result.put(
                "wifiPassword",
                wifiPasswordLength == 0 ? "" : AESUtils.decryptAESToString(bIo
                        .getBytes(wifiPasswordLength)));
        return result;
    }

}
