/*
 * Parses a list of fixed-length device records, each STATUS_LENGTH_0x01333 bytes long. The first
 * two bytes of a record give its main and sub type, which pick a model class through
 * getNewInstance. The whole record, type bytes included, is then handed to that model's
 * parse1333Data.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class DataParser0x1333 extends AbstractDataParser<List<OgeCommonDeviceModel>> {

    private static final String TAG = "DataParser0x1303";
    public static boolean SHOW_LOG = false;

    @Override
    public List<OgeCommonDeviceModel> parse(ProtocolHeader protocolHeader, byte[] aesDecryptByte) {

        List<OgeCommonDeviceModel> ogeCommonDeviceModels = new ArrayList<OgeCommonDeviceModel>();

        BytesIO bytesIO = new BytesIO(aesDecryptByte);

        // The count is a signed short, so a negative value skips the loop and returns an empty
        // list.
        short deviceCount = bytesIO.getShort();

        for (int i = 0; i < deviceCount; i++) {

            // The full record is read before its type is checked, so an unknown type still
            // consumes its bytes and the next record stays aligned.
            byte[] devicedatas = bytesIO.getBytes(ProtocolConstants.STATUS_LENGTH_0x01333);

            BytesIO deviceBio = new BytesIO(devicedatas);

            int mainType = deviceBio.get() & 0xFF;
            int subType = deviceBio.get() & 0xFF;

            OgeCommonDeviceModel ogeCommonDeviceModel = OgeCommonDeviceModel.getNewInstance(mainType, subType);

            if (ogeCommonDeviceModel != null) {
                ogeCommonDeviceModel.parse1333Data(devicedatas, true);
                ogeCommonDeviceModels.add(ogeCommonDeviceModel);
            } else {
                // Unsupported types are logged and left out of the result.
                L.e(TAG, "收到设备不为08 02 01的数据");
            }
        }

        return ogeCommonDeviceModels;
    }
}
