/*
 * Handles the reply that removes a user's link to a device. The matching request's tag holds
 * "deviceID,uid", and on success the local OgeDeviceOfUser row for that pair is deleted.
 */
package com.dalvevio.data.parser;

import android.text.TextUtils;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.common2.Request;
import com.dalvevio.data.bll.DataManager;
import com.dalvevio.data.model.OgeDeviceOfUser;

public class DataParser0x1307 extends AbstractDataParser<Boolean> {

    @Override
    public Boolean parse(ProtocolHeader protocolHeader, byte[] aesDecryptByte) {
        BytesIO bytesIO = new BytesIO(aesDecryptByte);
        Request request = DataManager
                .getRequest(protocolHeader.getSerial());
        if (request == null) {
            // With no request for this serial, or a null or empty tag, the method returns false
            // and deletes nothing.
            return false;
        } else {
            if (request.getTag() == null || TextUtils.isEmpty(request.getTag().toString()))
                return false;
            // A tag "1024,77" gives deviceID 1024 and uid 77. A missing local row still counts as
            // success.
            String str[] = request.getTag().toString().split(",");
            int deviceID = Integer.parseInt(str[0]);
            int uid = Integer.parseInt(str[1]);
            OgeDeviceOfUser byWifiMacAddress = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
            if (byWifiMacAddress != null) {
                byWifiMacAddress.delete();
            }
            return true;
        }
    }
}
