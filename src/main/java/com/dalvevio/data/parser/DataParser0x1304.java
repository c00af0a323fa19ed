/*
 * Parses a batch of device states. The layout is a 1-byte count, then every device id, then every
 * server state, then every 32-byte work-status block, with each section in the same device order.
 * For each id already known to SeeTimeSmartSDK, parse builds a fresh model of the same main and
 * sub type that carries the new state. Unknown ids and unsupported types are skipped, so the
 * result can be shorter than the count.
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

public class DataParser0x1304 extends AbstractDataParser<List<OgeCommonDeviceModel>> {

    private static final String TAG = DataParser0x1304.class.getSimpleName();

    public static boolean showLog = false;

    @Override
    public List<OgeCommonDeviceModel> parse(ProtocolHeader protocolHeader, byte[] aesDecryptByte) {

        BytesIO bytesIO = new BytesIO(aesDecryptByte);

        //全部设备数量
        int allDeviceCount = bytesIO.get() & 0xFF;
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
            // The stored model supplies only the main and sub type. The state goes onto a new
            // instance, and this method does not change the stored model.
            OgeCommonDeviceModel commonDeviceModel = SeeTimeSmartSDK.getInstance().findDeviceModel(deviceIds[i]);

            if (commonDeviceModel == null) {
                continue;
            }

            OgeCommonDeviceModel ogeCommonDeviceModel = OgeCommonDeviceModel.getNewInstance(commonDeviceModel.getDeviceMainType(), commonDeviceModel.getDeviceSubType());
            // All three arrays are filled by index i, so a skipped device does not misalign the
            // ids, states and status blocks of the others.
            if (ogeCommonDeviceModel != null) {
                ogeCommonDeviceModel.setDeviceID(deviceIds[i]);
                ogeCommonDeviceModel.setServerState(serverStates[i]);
                ogeCommonDeviceModel.setWorkStatus(statusDetailsList.get(i));
                L.i(TAG, "did[i]=" + deviceIds[i] + " statusDetails=" + Arrays.toString(statusDetailsList.get(i)), showLog);
                ogeCommonDeviceModels.add(ogeCommonDeviceModel);
            }
        }

        return ogeCommonDeviceModels;
    }
}
