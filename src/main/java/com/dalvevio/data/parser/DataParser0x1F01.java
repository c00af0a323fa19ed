/*
 * Decodes a server reply about an available app version into a NewAppVersionEntity. It reads the
 * name, a packed two-part version, file length, download type, auth code and hash, and then two
 * variable-length strings whose lengths appear earlier in the body.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.common.entity.NewAppVersionEntity;

public class DataParser0x1F01 extends AbstractDataParser {
    public final static boolean SHOW_LOG = false;
    public final static String TAG = DataParser0x1F01.class.getSimpleName();

    @Override
    public NewAppVersionEntity parse(ProtocolHeader resHeader, byte[] body) {
        NewAppVersionEntity model = new NewAppVersionEntity();
        BytesIO in = new BytesIO(body);
        String appName = in.getString(8);
        model.setAppName(appName);
        // The 16-bit version is split into two bytes, with element 0 taken as the major number and
        // element 1 as the minor.
        byte[] versionTemp = ByteUtils.shortToByte(in.getShort());
        int majorVersion = versionTemp[0];
        int minorVersions = versionTemp[1];

        // With major 1 and minor 5 this yields 01.05, and the point-free form stored below is
        // 0105.
        String appVesion = concat(majorVersion) + "." + concat(minorVersions);
        L.v(TAG, "服务器的appVesion=" + appVesion);

        model.setAppVersion(appVesion);
        model.setAppVersionNoPoint(concat(majorVersion) + concat(minorVersions));


        model.setApkFileLength(in.getInt());
        model.setDownloadType(in.getShort());
        // This is the download address length, but that string is read only after the auth code,
        // hash and description length, so these reads must keep this order.
        short httpSize = in.getShort();
        model.setAuthCode(in.getString(32));
        String hash = in.getString(16);
        model.setHash(hash);
        short desSize = in.getShort();
        String downloadAddress = in.getString(httpSize);
        model.setDownloadAddress(downloadAddress);
        String desDesc = in.getString(desSize);
        model.setVersionDesc(desDesc);


        L.v(TAG, "MODEL=" + model.toString());
        return model;
    }

    /**
     * Values below 10 get one leading zero, so 7 becomes 07 and 12 stays 12.
     */
    public String concat(int v) {
        return v < 10 ? "0" + v : "" + v;
    }
}
