/*
 * Parses the reply to a device work-status query. The layout is a 2-byte count, then every device
 * id, then every server state, then every 32-byte status block, each section in the same order.
 * For each id already known to SeeTimeSmartSDK, it builds a fresh model of that device's main and
 * sub type that carries the new state. Devices that are not found, or whose type has no model, are
 * left out of the returned list.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Function: 解析查询设备工作状态的数据
 */

public class DataParser0x1314 extends AbstractDataParser<List<OgeCommonDeviceModel>> {
    private static final String TAG = DataParser0x1314.class.getSimpleName();

    public static boolean showLog = false;

    @Override
    public List<OgeCommonDeviceModel> parse(ProtocolHeader protocolHeader, byte[] aesDecryptByte) {

        BytesIO bytesIO = new BytesIO(aesDecryptByte);

        //全部设备数量
        int allDeviceCount = bytesIO.getShort();
        // A zero count returns null rather than an empty list, so callers must handle null.
        if (allDeviceCount == 0) {
            return null;
        }
        //设备id集合
        int[] deviceIds = new int[allDeviceCount];
        int[] serverStates = new int[allDeviceCount];
        List<byte[]> statusDetailsList = new ArrayList<byte[]>();

        for (int i = 0; i < allDeviceCount; i++) {
            deviceIds[i] = bytesIO.getInt();
        }

        //设备在服务器的在线状态
        for (int i = 0; i < allDeviceCount; i++) {
            serverStates[i] = bytesIO.get() & 0xFF;
        }
        List<OgeCommonDeviceModel> ogeCommonDeviceModels = new ArrayList<OgeCommonDeviceModel>();

        //设备工作状态
        for (int i = 0; i < allDeviceCount; i++) {
            statusDetailsList.add(bytesIO.getBytes(32));
        }

        for (int i = 0; i < allDeviceCount; i++) {
            // The lookup only gives the device's types. State is written to a new instance, and
            // the stored model is left unchanged.
            OgeCommonDeviceModel commonDeviceModel = SeeTimeSmartSDK.getInstance().findDeviceModel(deviceIds[i]);

            if (commonDeviceModel == null) {
                continue;
            }

            OgeCommonDeviceModel ogeCommonDeviceModel = OgeCommonDeviceModel.getNewInstance(commonDeviceModel.getDeviceMainType(), commonDeviceModel.getDeviceSubType());
            if (ogeCommonDeviceModel != null) {
                // The main and sub type are copied explicitly onto the new instance, besides being
                // passed to getNewInstance.
                ogeCommonDeviceModel.setDeviceMainType(commonDeviceModel.getDeviceMainType());
                ogeCommonDeviceModel.setDeviceSubType(commonDeviceModel.getDeviceSubType());
                ogeCommonDeviceModel.setDeviceID(deviceIds[i]);
                ogeCommonDeviceModel.setServerState(serverStates[i]);
                ogeCommonDeviceModel.setWorkStatus(statusDetailsList.get(i));
                ogeCommonDeviceModel.setDeviceMainType(commonDeviceModel.getDeviceMainType());
                ogeCommonDeviceModel.setDeviceSubType(commonDeviceModel.getDeviceSubType());
                ogeCommonDeviceModels.add(ogeCommonDeviceModel);
                // This logs at verbose level with the flag fixed to true, whatever showLog holds.
                L.v(TAG, "did[i]=" + deviceIds[i] + " statusDetails=" + Arrays.toString(statusDetailsList.get(i)), true);
            }
        }

        return ogeCommonDeviceModels;
    }
}
