/*
 * Compares the gateway domain and port a device holds with ServerConfig's device gateway and
 * rewrites them when they differ. checkAddress sends one asynchronous read of 0x0201 and 0x0202;
 * its success callback decodes both and, on a mismatch, calls writeAddress, which sends one write
 * of four parameters. Neither method reports a result to its caller.
 */
package com.dalvevio.task;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.params.DeviceParams;
import com.dalvevio.server.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks the gateway address a device reports to, after a shared device was added: it reads the
 * device's gateway domain (0x0201) and port (0x0202) and, when they differ from this app's device
 * gateway (ServerConfig), writes the primary and standby gateway as TimezonSyncTask does.
 */
public class DeviceAddressTask {
    public static final String TAG = "DeviceAddressTask";

    /**
     * Returns before any request when model is null or the gateway has no address or a zero port;
     * otherwise the read and any write finish after this method returns.
     */
    public void checkAddress(Context context, final OgeCommonDeviceModel model) {
        // Without a configured device gateway there is nothing to compare with.
        if (model == null || TextUtils.isEmpty(ServerConfig.deviceGatewayServiceIp)
                || ServerConfig.deviceGatewayServicePort == 0) {
            return;
        }
        List<Integer> readParams = new ArrayList<>();
        readParams.add(DeviceParams.DP_0x0201);
        readParams.add(DeviceParams.DP_0x0202);
        SeeTimeSmartSDK.readDeviceParams(model, readParams, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                try {
                    // A result of another type, or one without the domain bytes, throws and ends
                    // in the catch below, so nothing is written.
                    Map<Integer, Object> map = (Map<Integer, Object>) response.getResult();
                    // String.trim drops every character up to U+0020, NUL padding of a fixed-size
                    // field included.
                    String readGateway = new String((byte[]) map.get(DeviceParams.DP_0x0201)).trim();
                    // The mask keeps the low 16 bits, so the port read lies in 0..65535.
                    int readPort = ByteUtils.bytesToInt((byte[]) map.get(DeviceParams.DP_0x0202)) & 0xffff;
                    L.i(TAG, "did=" + model.getDeviceID() + " 设备网关=" + readGateway + ":" + readPort
                            + " 服务器网关=" + ServerConfig.deviceGatewayServiceIp + ":" + ServerConfig.deviceGatewayServicePort);
                    // The domain compares without case, the port exactly; a full match leaves the
                    // device untouched.
                    if (ServerConfig.deviceGatewayServiceIp.equalsIgnoreCase(readGateway)
                            && ServerConfig.deviceGatewayServicePort == readPort) {
                        return;
                    }
                    writeAddress(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The standby gateway falls back to the primary one when it is not configured.
     */
    private void writeAddress(final OgeCommonDeviceModel model) {
        // The two lists are parallel: the value at index i goes to the ID at index i, so the adds
        // must keep this order.
        List<Integer> ids = new ArrayList<>();
        List<byte[]> values = new ArrayList<>();
        ids.add(DeviceParams.DP_0x0201);
        values.add(ByteUtils.getBytesFromString(ServerConfig.deviceGatewayServiceIp, 32));
        ids.add(DeviceParams.DP_0x0202);
        values.add(ByteUtils.shortToByte((short) ServerConfig.deviceGatewayServicePort));
        // Both standby IDs come first; each branch below then adds exactly two values, keeping the
        // lists the same length.
        ids.add(DeviceParams.DP_0x0301);
        ids.add(DeviceParams.DP_0x0302);
        // The standby pair is used only when both its domain and port are set; otherwise the
        // device gets the primary gateway twice.
        if (!TextUtils.isEmpty(ServerConfig.deviceStandBygatewayServiceIp)
                && ServerConfig.deviceStandBygatewayServicePort != 0) {
            values.add(ByteUtils.getBytesFromString(ServerConfig.deviceStandBygatewayServiceIp, 32));
            values.add(ByteUtils.shortToByte((short) ServerConfig.deviceStandBygatewayServicePort));
        } else {
            values.add(ByteUtils.getBytesFromString(ServerConfig.deviceGatewayServiceIp, 32));
            values.add(ByteUtils.shortToByte((short) ServerConfig.deviceGatewayServicePort));
        }
        SeeTimeSmartSDK.writeDeviceParams(model, ids, values, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                L.i(TAG, "did=" + model.getDeviceID() + " 网关地址已更新");
            }
        });
    }
}
