/*
 * Decodes the device initialization reply into a typed device model. The body is read in one fixed
 * sequence into locals. The main type, plus the subtype for main types 1 and 3, then selects one
 * of seven model classes: light, plug, switch, cooker, fan, OgeSplcModel or water heating. Each
 * branch may delete the model found for the same device ID, then builds a fresh one, fills the
 * shared fields through fillCommonDevice, decodes the work status bytes and assigns a default
 * picture. Unmatched main types return null.
 */
package com.dalvevio.data.parser;

import android.text.TextUtils;

import com.dalvevio.common.APHelper;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeSPlugModel;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;

/**
 *
 * 设备初始化接口 入网之后，以及免配置之后的入网 0X0001
 *
 */
public class InitalDeviceDataParser extends
        AbstractDataParser<OgeCommonDeviceModel> {
    public final static String EVENT_TAG = "0x0001";
    private static final String TAG = InitalDeviceDataParser.class
            .getSimpleName();

    @Override
    public OgeCommonDeviceModel parse(ProtocolHeader resHeader, byte[] body) {
        L.i(TAG,
                "parser 初始化 回复的内容= " + ByteUtils.get16FromBytes(body));
        // A single BytesIO cursor walks the body, and each get advances it past the bytes it
        // consumed.
        BytesIO inB = new BytesIO(body);
        // The device ID comes from the header, not the body. It keys both the lookup of an
        // existing model and the new model.
        int id = resHeader.getIdFromRelationId();
        // The reads below follow wire order exactly, so inserting, removing or resizing any one of
        // them shifts every later field.
        byte[] authCode = inB.getBytes(32);// 设备签到码
        int resetVersion = inB.getShort();// 设备配置版本号
        String deviceName = inB.getString(32);// 用户给设备起的名字
        // Masking with 0xFF turns the signed byte into 0..255, so a wire byte 0xA1 gives 161
        // rather than -95. The subtype checks below depend on this.
        int mainType = 0XFF & inB.get();// 设备类型

        int subType = 0XFF & inB.get();// 设备子类型

        int safetyRank = 0xFF & inB.get();// 安全等级;
        // 若从设备,此处为设备ip地址 如：192.168.1.222 点分表示法

        String xxxx = inB.getIPString();

        String deviceIp = xxxx;

        String macString = inB.getMacString();

        L.i(TAG, "resetVersion=" + resetVersion + "MAC="
                + macString);

        // All eight attribute bytes are handed to every model, but only the light branch reads
        // bytes 0 and 1 itself.
        byte[] productAttr = inB.getBytes(8);// 前两字节为调光类彩光调色属性

        int workPattern = 0xFF & inB.get();// 工作模式

        String ap_ssid = inB.getString(32);// 从设备SoftAPSSID
        int configState = inB.getInt();// 配置状态

        // Signed 16-bit length of the work status block that ends the body; it sets how many bytes
        // the next read takes.
        int workStatusLen = inB.getShort();// 工作状态长度
        byte[] workStatus = inB.getBytes(workStatusLen);// 工作状态


        // Branch order matters. The plug test for main types 1 and 3 must come before the general
        // 1-or-3 switch test, or plugs would be built as switches.
        if (mainType == 8) {
            // The existing model is fetched only so it can be deleted. Each branch builds a new
            // model either way, so none of its fields carry over.
            OgeCommonDeviceModel mDeviceModel = OgeLightModel.findByDid(id);

            // Only business code 1 deletes the model found for this device ID before the
            // replacement is built. Other codes leave it untouched.
            if (resHeader.getBusinessCode() == 1) {
                if (mDeviceModel != null) {//删除原有的
                    mDeviceModel.delete();
                }
            }
            // The fresh model receives the auth code first, then the shared fields.
            mDeviceModel = new OgeLightModel();
            mDeviceModel.setDeviceAuthCode(authCode);

            fillCommonDevice(id, resetVersion, deviceName, mainType, subType,
                    safetyRank, deviceIp, macString, productAttr, workPattern,
                    ap_ssid, configState, mDeviceModel);

            // The cast holds because the model was just created as OgeLightModel.
            OgeLightModel lightModel = (OgeLightModel) mDeviceModel;
            // Both ratio bytes are masked to 0..255, so attribute bytes 0x64 and 0x32 give ratios
            // of 100 and 50.
            lightModel.setColorRatioAttr(0xFF & productAttr[0]);// 彩灯占比
            lightModel.setWhiteRatioAttr(0xFF & productAttr[1]);// 白灯占比

            // Work status is decoded only after the common fields, including the main and sub
            // type, have been set on the model.
            mDeviceModel.parseWorkStatus(workStatus);

            // A default picture is assigned only when the model has no picture path yet, using
            // getRandomDefaultPicPath.
            if (TextUtils.isEmpty(mDeviceModel.getDefaultPicPath())) {
                mDeviceModel.setDefaultPicPath(mDeviceModel.getRandomDefaultPicPath());
            }

            return mDeviceModel;

        } else if ((mainType == 1 && (subType == 161
                || subType == 167
                || subType == 168))
                || (mainType == 3 && subType == 11)) {
            // This branch is reached for main type 1 with subtype 161, 167 or 168, and for main
            // type 3 with subtype 11. Main 3 with subtype 12, for example, falls through to the
            // switch branch.
            OgeCommonDeviceModel mDeviceModel = OgeSPlugModel.findByDid(id);

            if (resHeader.getBusinessCode() == 1) {
                if (mDeviceModel != null) {//删除原有的
                    mDeviceModel.delete();
                }
            }

            mDeviceModel = new OgeSPlugModel();
            mDeviceModel.setDeviceAuthCode(authCode);
            fillCommonDevice(id, resetVersion, deviceName, mainType, subType,
                    safetyRank, deviceIp, macString, productAttr, workPattern,
                    ap_ssid, configState, mDeviceModel);

            // Plug models get no attribute ratios; after the common fields they only receive work
            // status and a picture.
            mDeviceModel.parseWorkStatus(workStatus);

            if (TextUtils.isEmpty(mDeviceModel.getDefaultPicPath())) {
                mDeviceModel.setDefaultPicPath(mDeviceModel.getRandomDefaultPicPath());
            }
            return mDeviceModel;
        } else if (mainType == 1 || mainType == 3) {
            // 其余主类型1/3的设备均按开关处理
            OgeCommonDeviceModel mDeviceModel = OgeSwitchModel.findByDid(id);

            if (resHeader.getBusinessCode() == 1) {
                if (mDeviceModel != null) {//删除原有的
                    mDeviceModel.delete();
                }
            }

            // Same steps as the plug branch, using OgeSwitchModel.
            mDeviceModel = new OgeSwitchModel();
            mDeviceModel.setDeviceAuthCode(authCode);
            fillCommonDevice(id, resetVersion, deviceName, mainType, subType,
                    safetyRank, deviceIp, macString, productAttr, workPattern,
                    ap_ssid, configState, mDeviceModel);

            mDeviceModel.parseWorkStatus(workStatus);

            if (TextUtils.isEmpty(mDeviceModel.getDefaultPicPath())) {
                mDeviceModel.setDefaultPicPath(mDeviceModel.getRandomDefaultPicPath());
            }
            return mDeviceModel;
        } else if (mainType == 5) {

            // The cooker, fan, OgeSplcModel and water heating branches repeat the plug branch
            // steps, each with its own model class.
            OgeCommonDeviceModel mDeviceModel = OgeCookerModel.findByDid(id);

            if (resHeader.getBusinessCode() == 1) {
                if (mDeviceModel != null) {//删除原有的
                    mDeviceModel.delete();
                }
            }

            mDeviceModel = new OgeCookerModel();
            mDeviceModel.setDeviceAuthCode(authCode);
            fillCommonDevice(id, resetVersion, deviceName, mainType, subType,
                    safetyRank, deviceIp, macString, productAttr, workPattern,
                    ap_ssid, configState, mDeviceModel);

            mDeviceModel.parseWorkStatus(workStatus);

            if (TextUtils.isEmpty(mDeviceModel.getDefaultPicPath())) {
                mDeviceModel.setDefaultPicPath(mDeviceModel.getRandomDefaultPicPath());
            }
            return mDeviceModel;

        } else if (mainType == 11) {

            OgeCommonDeviceModel mDeviceModel = OgeFanModel.findByDid(id);

            if (resHeader.getBusinessCode() == 1) {
                if (mDeviceModel != null) {//删除原有的
                    mDeviceModel.delete();
                }
            }

            mDeviceModel = new OgeFanModel();
            mDeviceModel.setDeviceAuthCode(authCode);
            fillCommonDevice(id, resetVersion, deviceName, mainType, subType,
                    safetyRank, deviceIp, macString, productAttr, workPattern,
                    ap_ssid, configState, mDeviceModel);

            mDeviceModel.parseWorkStatus(workStatus);

            if (TextUtils.isEmpty(mDeviceModel.getDefaultPicPath())) {
                mDeviceModel.setDefaultPicPath(mDeviceModel.getRandomDefaultPicPath());
            }
            return mDeviceModel;
        } else if (mainType == 13) {

            OgeCommonDeviceModel mDeviceModel = OgeSplcModel.findByDid(id);

            if (resHeader.getBusinessCode() == 1) {
                if (mDeviceModel != null) {//删除原有的
                    mDeviceModel.delete();
                }
            }

            mDeviceModel = new OgeSplcModel();
            mDeviceModel.setDeviceAuthCode(authCode);
            fillCommonDevice(id, resetVersion, deviceName, mainType, subType,
                    safetyRank, deviceIp, macString, productAttr, workPattern,
                    ap_ssid, configState, mDeviceModel);

            mDeviceModel.parseWorkStatus(workStatus);

            if (TextUtils.isEmpty(mDeviceModel.getDefaultPicPath())) {
                mDeviceModel.setDefaultPicPath(mDeviceModel.getRandomDefaultPicPath());
            }
            return mDeviceModel;
        } else if (mainType == 6) {
            OgeCommonDeviceModel mDeviceModel = OgeWaterHeatingModel.findByDid(id);

            if (resHeader.getBusinessCode() == 1) {
                if (mDeviceModel != null) {//删除原有的
                    mDeviceModel.delete();
                }
            }

            mDeviceModel = new OgeWaterHeatingModel();
            mDeviceModel.setDeviceAuthCode(authCode);
            fillCommonDevice(id, resetVersion, deviceName, mainType, subType,
                    safetyRank, deviceIp, macString, productAttr, workPattern,
                    ap_ssid, configState, mDeviceModel);

            mDeviceModel.parseWorkStatus(workStatus);
            if (TextUtils.isEmpty(mDeviceModel.getDefaultPicPath())) {
                mDeviceModel.setDefaultPicPath(mDeviceModel.getRandomDefaultPicPath());
            }
            return mDeviceModel;
        } else {
            // Any unmatched main type, such as 2 or 7, yields null, so callers must handle a null
            // model.
            L.e(TAG, "入网0x0001为非灯/非插座设备");
            return null;
        }
    }

    /**
     * Copies the decoded shared fields onto the model. Every branch calls it after setting the
     * auth code and before parsing work status.
     */
    private static void fillCommonDevice(int did, int resetVersion,
                                         String deviceName, int mainType, int subType, int safetyRank,
                                         String deviceIp, String macString, byte[] productAttr,
                                         int workPattern, String wifiAp_ssid, int configState,
                                         OgeCommonDeviceModel mDeviceModel) {
        mDeviceModel.setDeviceID(did);
        mDeviceModel.setDeviceMAC(macString);

        mDeviceModel.setDeviceName(deviceName);

        // The online state is fixed at 3 for every initialized device rather than read from the
        // body.
        mDeviceModel.setOnLineState(3);

        mDeviceModel.setWorkPattern(workPattern);// 工作模式

        mDeviceModel.setDeviceApSsid(wifiAp_ssid);

        mDeviceModel.setConfigStatus(configState);// 配置状态

        mDeviceModel.setSafetyRank(safetyRank);

        // Also writes the work pattern into the static APHelper.workPattern, so each parse
        // overwrites the value left by the previous one.
        APHelper.workPattern = workPattern;

        mDeviceModel.setDeviceIp(deviceIp);// 若从设备,此处为设备ip 地址， 如：192.168.1.222 点分表示法

        mDeviceModel.setResetVersion(resetVersion);

        // The whole attribute array is stored, including the two bytes the light branch also
        // copies into its ratio fields.
        mDeviceModel.setProductAttribute(productAttr);

        mDeviceModel.setDeviceMainType(mainType);
        mDeviceModel.setDeviceSubType(subType);
    }
}
