/*
 * Writes the phone's time zone to a device once per device ID and reset version, and repoints the
 * device's gateway when it differs from the configured server. checkTimezone decides whether the
 * sync is needed from the user's role and a stored flag. initTimezone reads three parameters, then
 * issues a single write. The flag is stored only after that write succeeds, so failures are
 * retried on the next check.
 */
package com.dalvevio.task;

import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.utils.LanguageUtils;
import com.dalvevio.params.DeviceParams;
import com.dalvevio.server.ServerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TimezonSyncTask {
    public static final String TAG = "TimezonSyncTask";

    public void checkTimezone(OgeCommonDeviceModel mCommonDevice) {
        try {
            OgeDeviceOfUser userPermission = OgeDeviceOfUser.findByDeviceAndUid(mCommonDevice.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
            // A device with no permission row for the current user is handled as user type 1 and
            // synced.
            if (userPermission == null) {
                userPermission = new OgeDeviceOfUser();
                userPermission.setUserType(1);
            }
            if (userPermission.getUserType() == 1) {
                // For example, device ID 42 at reset version 3 gives "LT_04_TIMEZONE_KEY42_3"; a
                // new reset version yields a new key, so the sync runs again.
                String key = "LT_04_TIMEZONE_KEY" + mCommonDevice.getDeviceID() + "_" + mCommonDevice.getResetVersion();
                boolean isSynced = (boolean) SPUtils.get(MyApplication.getInstance(), key, false);
                L.e(TAG, "isSynced===" + isSynced + "key=" + key);
                if (!isSynced) {
                    initTimezone(mCommonDevice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 导入网关信息
     * 导入时区
     */
    private void initTimezone(OgeCommonDeviceModel mCommonDevice) {
        try {
            //读取时区 和网关服务器指向
            List<Integer> readParams = new ArrayList<>();
            // The three reads are used below as the device time zone (0x0504), the gateway address
            // (0x0201) and extension data (0x0112).
            readParams.add(DeviceParams.DP_0x0504);
            readParams.add(DeviceParams.DP_0x0201);
            readParams.add(DeviceParams.DP_0x0112);
            SeeTimeSmartSDK.readDeviceParams(mCommonDevice, readParams, new DefaultResponseCallback() {
                @Override
                public void error(IRequest request, IResponse response) {
                    super.error(request, response);
                }

                @Override
                public void timeout(IRequest request) {
                    super.timeout(request);
                }

                @Override
                public void success(IRequest request, IResponse response) {
                    super.success(request, response);
                    try {
                        // The result map is keyed by parameter ID, matching the requested list.
                        Map<Integer, Object> map = (Map<Integer, Object>) response.getResult();
                        //读取时区==============================================================================
                        byte[] readTimeZone = (byte[]) map.get(DeviceParams.DP_0x0504);
                        final byte[] timeZone = LanguageUtils.getTimeZone();
                        L.i(TAG, "设备的时区" + Arrays.toString(readTimeZone) + " 手机时区:" + Arrays.toString(timeZone));
                        //保存设备的扩展数据
                        byte[] extension = (byte[]) map.get(DeviceParams.DP_0x0112);
                        // Stored on the in-memory model only; nothing here saves it.
                        mCommonDevice.setIdentifierExtension(extension);
                        List<byte[]> deviceValues = new ArrayList<>();
                        deviceValues.add(timeZone);
                        //读取网关==============================================================================
                        String readGataWay = new String((byte[]) map.get(DeviceParams.DP_0x0201)).trim();
                        String serverGataWay = ServerConfig.deviceGatewayServiceIp;
                        //网关地址不相同==>需要下发网关
                        List<Integer> deviceDids = new ArrayList<>();
                        //导入时区
                        deviceDids.add(DeviceParams.DP_0x0504);
                        // Gateway parameters are added only when the server address is set and
                        // differs, ignoring case, from the device's, both ports are nonzero, and
                        // the standby address is non-empty.
                        if (!TextUtils.isEmpty(serverGataWay) && (!serverGataWay.equalsIgnoreCase(readGataWay))
                                && ServerConfig.deviceGatewayServicePort != 0
                                && ServerConfig.deviceStandBygatewayServicePort != 0
                                && !TextUtils.isEmpty(ServerConfig.deviceStandBygatewayServiceIp)) {
                            // deviceDids and deviceValues are paired by index, so additions must
                            // keep the same order in both lists: time zone, primary address,
                            // primary port, standby address, standby port, then the two 4-byte
                            // values.
                            deviceDids.add(DeviceParams.DP_0x0201);
                            deviceDids.add(DeviceParams.DP_0x0202);
                            deviceDids.add(DeviceParams.DP_0x0301);
                            deviceDids.add(DeviceParams.DP_0x0302);
                            deviceDids.add(DeviceParams.DP_0x0401);
                            //DTU0x14 local地址
                            deviceDids.add(DeviceParams.DP_0x1401);
                            // Addresses are encoded into 32-byte fields and ports narrowed to
                            // shorts, so port numbers above 32767 are sent as negative shorts.
                            deviceValues.add(ByteUtils.getBytesFromString(ServerConfig.deviceGatewayServiceIp, 32));
                            deviceValues.add(ByteUtils.shortToByte((short) ServerConfig.deviceGatewayServicePort));
                            if (!TextUtils.isEmpty(ServerConfig.deviceStandBygatewayServiceIp)) {
                                deviceValues.add(ByteUtils.getBytesFromString(ServerConfig.deviceStandBygatewayServiceIp, 32));
                            } else {
                                deviceValues.add(ByteUtils.getBytesFromString(ServerConfig.deviceGatewayServiceIp, 32));
                            }
                            if (ServerConfig.deviceStandBygatewayServicePort != 0) {
                                deviceValues.add(ByteUtils.shortToByte((short) ServerConfig.deviceStandBygatewayServicePort));
                            } else {
                                deviceValues.add(ByteUtils.shortToByte((short) ServerConfig.deviceGatewayServicePort));
                            }

                            // The same 4-byte array is sent for both 0x0401 and 0x1401.
                            byte[] dtullocalIpBytes = {(byte) 192, (byte) 168, (byte) 168, (byte) 168};
                            deviceValues.add(dtullocalIpBytes);
                            deviceValues.add(dtullocalIpBytes);
                        }
                        SeeTimeSmartSDK.writeDeviceParams(mCommonDevice, deviceDids, deviceValues, new DefaultResponseCallback() {
                            @Override
                            public void error(IRequest request, IResponse response) {
                                super.error(request, response);
                            }

                            @Override
                            public void timeout(IRequest request) {
                                super.timeout(request);
                            }

                            @Override
                            public void success(IRequest request, IResponse response) {
                                super.success(request, response);
                                // Must build exactly the same key as checkTimezone, or the sync
                                // would repeat on every check.
                                String key = "LT_04_TIMEZONE_KEY" + mCommonDevice.getDeviceID() + "_" + mCommonDevice.getResetVersion();
                                SPUtils.put(MyApplication.getInstance(), key, true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
