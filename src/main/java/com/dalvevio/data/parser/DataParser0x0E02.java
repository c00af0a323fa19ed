/*
 * Decodes a device-settings payload into an OgeFeedFishModel. The payload holds a 2-byte entry
 * count N, then N 2-byte keys, then N 2-byte value lengths, then the values back to back in key
 * order. parse first splits this into a key-to-bytes map, using convertToList to turn the key and
 * length blocks into integers. It then walks the map and copies each known key's value into a
 * model setter. A malformed header yields an empty model, and keys not listed in the switch are
 * ignored.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFeedFishModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataParser0x0E02 extends AbstractDataParser {
    private static final String TAG = "DataParser0x0E02";

    @Override
    public OgeCommonDeviceModel parse(ProtocolHeader header, byte[] data) {
        // The model is returned even when parsing stops early, so its fields are filled only for
        // the entries that decoded.
        OgeFeedFishModel model = new OgeFeedFishModel();
        BytesIO bytesIO = new BytesIO(data);
        int conten = bytesIO.getShort();
        // The key and length blocks need 4 bytes per entry after the 2-byte count, and the product
        // is taken as long so a large count cannot overflow. Example: 14 bytes with N = 3 passes
        // (12 <= 12) but leaves no room for values.
        if (data == null || conten < 0 || conten * 4L > data.length - 2L) {
            return model;
        }
        // These are the bytes left for values. Example: 30 bytes with N = 3 gives 30 - 2 - 12 =
        // 16.
        int remaining = data.length - 2 - conten * 4;
        byte[] KeyBytes = bytesIO.getBytes(conten * 2);
        List<Integer> Keylist = convertToList(KeyBytes);
        byte[] ConBytes = bytesIO.getBytes(conten * 2);
        List<Integer> Valueist = convertToList(ConBytes);
        Map<Integer, byte[]> map = new HashMap<>();
        // Each length is checked against what is still unread. The first length that is negative
        // or too large ends the loop, so entries before it are kept and all later ones are
        // dropped. A repeated key overwrites the earlier value in the map.
        for (int j = 0; j < Keylist.size(); j++) {
            int length = Valueist.get(j);
            if (length < 0 || length > remaining) {
                break;
            }
            remaining -= length;
            byte[] TByte = bytesIO.getBytes(length);
            map.put(Keylist.get(j), TByte);
        }
        // HashMap iteration does not follow wire order. Order does not matter here because each
        // key feeds its own setters.
        Set<Map.Entry<Integer, byte[]>> entrySet = map.entrySet();
        for (Map.Entry<Integer, byte[]> entry : entrySet) {
            int key = entry.getKey();
            // A null map value counts as length 0, so the guarded cases below skip it.
            int valueLength = entry.getValue() == null ? 0 : entry.getValue().length;
            switch (key) {
                case 261://设备主类型/子类型
                    if (valueLength < 2) {
                        break;
                    }
                    // Masking with 0xff reads the byte as unsigned. Example: 0xC8 gives 200
                    // instead of -56.
                    int deviceType = entry.getValue()[0] & 0xff;
                    int deviceType2 = entry.getValue()[1] & 0xff;
                    model.setDeviceMainType(deviceType);
                    model.setDeviceSubType(deviceType2);
                    break;
                case 3073:
                    if (valueLength < 1) {
                        break;
                    }
                    int dryValue = entry.getValue()[0] & 0xff;
                    // Only a byte of exactly 1 enables the flag; 0, 2 or any other value disables
                    // it.
                    boolean dryEnable = (dryValue == 1);
                    model.setDryEnable(dryEnable);
                    break;
                case 3074:
                    // The whole value goes to ByteUtils.bytesToInt. Keys 3075 and 3088 are read
                    // the same way.
                    int dryStartTime = ByteUtils.bytesToInt(entry.getValue());
                    model.setDryStartTime(dryStartTime);
                    break;
                case 3075:
                    int dryDurationTime = ByteUtils.bytesToInt(entry.getValue());
                    model.setDryDurationTime(dryDurationTime);
                    break;
                case 3076:
                    if (valueLength < 1) {
                        break;
                    }
                    int feedCountDayMax = entry.getValue()[0] & 0xff;
                    model.setMaxFeedCountDay(feedCountDayMax);
                    L.i(TAG, "MaxFeedCountDay=" + model.getMaxFeedCountDay());
                    break;
                case 3077://每次投喂时长
                    // Keys 3077, 3086 and 3087 pass the whole value to ByteUtils.byteToShort.
                    int feedDurationTime = ByteUtils.byteToShort(entry.getValue());
                    model.setFeedDurationTime(feedDurationTime);
                    break;
                case 3078:
                    if (valueLength < 1) {
                        break;
                    }
                    int feedGear = entry.getValue()[0] & 0xff;
                    model.setFeedGear(feedGear);
                    break;
                case 3079:
                    // Four 2-byte gear times are read in order from the first 8 bytes, and any
                    // bytes past 8 are ignored.
                    if (valueLength < 8) {
                        break;
                    }
                    BytesIO bytesIO1 = new BytesIO(entry.getValue());
                    int GearTime1 = bytesIO1.getShort();
                    int GearTime2 = bytesIO1.getShort();
                    int GearTime3 = bytesIO1.getShort();
                    int GearTime4 = bytesIO1.getShort();
                    model.setFirstFeedGearTime(GearTime1);
                    model.setSecondFeedGearTime(GearTime2);
                    model.setThirdFeedGearTime(GearTime3);
                    model.setFourthFeedGearTime(GearTime4);
                    break;
                case 3080://拍照使能开关(0(关闭)/1（开启）)
                    if (valueLength < 1) {
                        break;
                    }
                    int videoValue = entry.getValue()[0] & 0xff;
                    // As with 3073, only a byte of exactly 1 turns the flag on.
                    boolean videoEnable = (videoValue == 1);
                    model.setPhotoEnable(videoEnable);
                    break;
                case 3081:
                    if (valueLength < 1) {
                        break;
                    }
                    int recordMaxCache = entry.getValue()[0] & 0xff;
                    model.setFeedRecordMaxCache(recordMaxCache);
                    break;
                case 3082:
                    // Keys 3082 to 3084 become strings through ByteUtils.bytesToString, using the
                    // full value.
                    model.setTutkId(ByteUtils.bytesToString(entry.getValue()));
                    break;
                case 3083:
                    model.setTutkUserName(ByteUtils.bytesToString(entry.getValue()));
                    break;
                case 3084:
                    model.setTutkPassword(ByteUtils.bytesToString(entry.getValue()));
                    break;
                case 3085:
                    if (valueLength < 1) {
                        break;
                    }
                    int frameRate = entry.getValue()[0] & 0xff;
                    model.setFrameRate(frameRate);
                    break;
                case 3086:
                    int frameWidth = ByteUtils.byteToShort(entry.getValue());
                    model.setFrameWidth(frameWidth);
                    break;
                case 3087:
                    int frameHeight = ByteUtils.byteToShort(entry.getValue());
                    model.setFrameHeight(frameHeight);
                    break;
                case 3088:
                    int bitRate = ByteUtils.bytesToInt(entry.getValue());
                    model.setFrameBitRate(bitRate);
                    break;
                // Key 2305 lies outside the 3073–3088 range but is read like the other one-byte
                // fields.
                case 2305:
                    if (valueLength < 1) {
                        break;
                    }
                    int safetyRank = entry.getValue()[0] & 0xff;
                    model.setSafetyRank(safetyRank);
                    break;
            }
        }
        return model;
    }

    /**
     * Reads bytes.length / 2 consecutive shorts, and an odd trailing byte is ignored. Example: 5
     * bytes give 2 values. parse asks for N * 2 bytes for each block it passes in.
     */
    public static List<Integer> convertToList(byte[] bytes) {
        BytesIO bytesIO1 = new BytesIO(bytes);
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < bytes.length / 2; i++) {
            list.add((int) bytesIO1.getShort());
        }
        return list;
    }
}
