/*
 * Splits a tagged payload into a map from tag id to bytes. The body holds a short tag count, then
 * all ids as shorts, then all lengths as shorts, then each value in id order.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class C0x0E02Parser extends AbstractControlParser<Map<Integer, byte[]>> {

    @Override
    public Map<Integer, byte[]> parser(ProtocolHeader header, byte[] body) {
        BytesIO bIo = new BytesIO(body);
        int tags = bIo.getShort();
        // Each tag needs 4 bytes (2 for the id, 2 for the length) after the 2-byte count; for
        // example, 3 tags need at least 14 bytes.
        if (tags < 0 || tags * 4 > body.length - 2) {
            throw new IllegalArgumentException("tag count out of range: " + tags);
        }
        List<Integer> idlist = convertToList(bIo.getBytes(tags * 2));
        List<Integer> lenlist = convertToList(bIo.getBytes(tags * 2));
        Map<Integer, byte[]> data = new HashMap<Integer, byte[]>();
        // offset counts the bytes consumed so far so that each length can be checked against what
        // remains; with 3 tags, the values start at 2 + 12 = 14.
        int offset = 2 + tags * 4;
        for (int i = 0; i < idlist.size(); i++) {
            int len = lenlist.get(i);
            if (len < 0 || len > body.length - offset) {
                throw new IllegalArgumentException("tag length out of range: " + len);
            }
            offset += len;
            // A duplicate id overwrites the earlier entry in the HashMap.
            data.put(idlist.get(i), bIo.getBytes(len));
        }
        return data;
    }

    /**
     * Reads data.length / 2 signed shorts, so an odd trailing byte is ignored, and a length of
     * 0x8000 or more comes out negative and is rejected by the range check.
     */
    public static List<Integer> convertToList(byte[] data) {
        BytesIO bIo = new BytesIO(data);
        List<Integer> idListResult = new ArrayList<Integer>();
        for (int i = 0; i < data.length / 2; i++) {
            idListResult.add((int) bIo.getShort());
        }
        return idListResult;
    }

}
