/*
 * Background thread that sends pending user–device relation changes to the server.
 * addDevicePhone() and resetDatas() fill a static blocking queue that all instances share. run()
 * takes one record at a time and sends exactly one request for it: 0x1306 to report a deletion,
 * 0x1307 to report a deletion whose recovery flag is not yet uploaded, or an add request for a
 * relation not yet uploaded. Each callback updates or deletes the local record, but a failed
 * request is not put back in the queue; records that are still unsent come back only when
 * resetDatas() reloads them from storage.
 */
package com.dalvevio.data.task;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.data.assembly.LightDeviceDatagramFactory;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.utils.LanguageUtils;

import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadDeviceListTask extends Thread {
    private static final String TAG = "UploadDeviceListTask";
    /**
     * Static and unbounded, so records queued before a thread starts, or by any caller, are seen
     * by every instance.
     */
    private static BlockingDeque<OgeDeviceOfUser> datas = new LinkedBlockingDeque<>();
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    public UploadDeviceListTask() {
        isRunning.set(true);
    }

    /**
     * A null record is ignored; the same record may be queued more than once and is then sent once
     * per entry.
     */
    public static void addDevicePhone(OgeDeviceOfUser deviceOfUser) {
        if (deviceOfUser == null) {
            return;
        }
        datas.add(deviceOfUser);
    }

    /**
     * 本地所有未上传或者未删除上传的
     */
    public static void resetDatas() {
        // Cleared first so that reloading does not add a second copy of records that are still
        // queued.
        datas.clear();
        // Not-uploaded relations are queued before deleted-but-unreported ones, so additions are
        // sent first.
        List<OgeDeviceOfUser> notUpload = OgeDeviceOfUser.findNotUpload(SeeTimeSmartSDK.getInstance().getUid());
        List<OgeDeviceOfUser> deleted = OgeDeviceOfUser.findDeletedNotUpload(SeeTimeSmartSDK.getInstance().getUid());
        if (notUpload != null) {
            for (int i = 0; i < notUpload.size(); i++) {
                L.v(TAG, "未上报的" + notUpload.get(i).toString());
                if (notUpload.get(i) != null) {
                    datas.add(notUpload.get(i));
                }
            }
        }
        if (deleted != null) {
            for (int i = 0; i < deleted.size(); i++) {
                L.v(TAG, "未删除的" + deleted.get(i).toString());
                if (deleted.get(i) != null) {
                    datas.add(deleted.get(i));
                }
            }
        }
    }

    @Override
    public void run() {
        while (isRunning.get()) {
            try {
                // take() blocks until a record arrives; an interrupt is printed and the loop keeps
                // waiting.
                final OgeDeviceOfUser deviceOfUser = datas.take();
                if (deviceOfUser != null) {
                    // Deletion is tested before the upload flag, so a deleted record reaches the
                    // add path only when both delete flags are already uploaded.
                    if (deviceOfUser.isDeleted() && !deviceOfUser.isDeletedUpload()) {
                        //需要删除上报的
                        L.v(TAG, "开始上报删除关系 0x1306" + deviceOfUser.toString());
                        byte[] requestBody = ServerDatagramFactory.build0x1306(0, new int[]{(deviceOfUser.getDeviceId())});
                        Request request = new RequestBuilder().requestBody(requestBody).callback(new DefaultResponseCallback() {

                            @Override
                            public void success(IRequest request, IResponse response) {
                                L.v(TAG, "1306 success" + deviceOfUser.getDeviceId());
                                // On success the relation row is removed locally; on error it is
                                // only logged and stays stored for a later resetDatas().
                                OgeDeviceOfUser.deleteByDeviceAndUid(deviceOfUser.getDeviceId(), SeeTimeSmartSDK.getInstance().getUid());
                            }

                            @Override
                            public void error(IRequest request, IResponse response) {
                                L.w(TAG, "1306 ERROR" + response.getErrorCode());
                            }
                        }).build();
                        SeeTimeSmartSDK.sendRequest(request);
                    } else if (deviceOfUser.isDeleted() && !deviceOfUser.isRecoverDeletedUpload()) {
                        //需要删除上报的
                        L.v(TAG, "开始上报删除关系 0x1306" + deviceOfUser.toString());
                        // Reached for a deleted record whose deletion is uploaded but whose
                        // recover-deleted flag is not.
                        byte[] requestBody = ServerDatagramFactory.build0x1307(0, new int[]{(deviceOfUser.getDeviceId())});
                        Request request = new RequestBuilder().requestBody(requestBody).callback(new DefaultResponseCallback() {

                            @Override
                            public void success(IRequest request, IResponse response) {
                                L.v(TAG, "1307 success" + deviceOfUser.getDeviceId());
                                OgeDeviceOfUser.deleteByDeviceAndUid(deviceOfUser.getDeviceId(), SeeTimeSmartSDK.getInstance().getUid());
                            }

                            @Override
                            public void error(IRequest request, IResponse response) {
                                L.w(TAG, "1307 ERROR" + response.getErrorCode());
                            }

                        }).build();
                        SeeTimeSmartSDK.sendRequest(request);
                    } else if (!deviceOfUser.isUpload()) {
                        //需要添加上报的  需要从设备列表中重新取出该设备
                        L.v(TAG, "开始上传关系 0x1204" + deviceOfUser.toString());
                        // If the device model is missing, no request is sent and the record simply
                        // leaves the queue.
                        OgeCommonDeviceModel dataDevice = OgeCommonDeviceModel.findByDid(deviceOfUser.getDeviceId());
                        if (dataDevice == null) {
                            continue;
                        }
                        byte[] body;
                        // && binds tighter than ||, so main type 0x03 with subtype 0x0b, or main
                        // type 0x01 with subtype 161, 167 or 168, uses the light-device datagram;
                        // e.g. main 1, sub 167 does.
                        if (dataDevice.getDeviceMainType() == 0x03 && dataDevice.getDeviceSubType() == 0x0b
                                || dataDevice.getDeviceMainType() == 0x01 && (dataDevice.getDeviceSubType() == 161 || dataDevice.getDeviceSubType() == 167 || dataDevice.getDeviceSubType() == 168)) {
                            body = LightDeviceDatagramFactory.build0x0401_2_50(dataDevice);
                        } else {
                            body = ServerDatagramFactory.build0x1204(deviceOfUser, dataDevice, 0, dataDevice.getGroupID(), LanguageUtils.getLanguageCountryCode(MyApplication.getInstance()));
                        }

                        Request request = new RequestBuilder().requestBody(body).callback(new DefaultResponseCallback() {

                            @Override
                            public void success(IRequest request, IResponse response) {
                                L.v(TAG, "1204 success" + deviceOfUser.getDeviceId());
                                if (deviceOfUser != null) {
                                    // Marking it uploaded and saving it keeps resetDatas() from
                                    // queueing it again.
                                    deviceOfUser.setUpload(true);
                                    deviceOfUser.update(deviceOfUser.getId());
                                }
                            }

                            @Override
                            public void error(IRequest request, IResponse response) {
                                try {
                                    L.v(TAG, "1204 ERROR" + response.getErrorCode());
                                    //上报1204失败
                                    if (response.getErrorCode() != 1
                                            && response.getErrorCode() != 110
                                            && response.getErrorCode() != 6
                                            && response.getErrorCode() != 112) {
                                        // Error codes 1, 110, 6 and 112 leave the relation stored
                                        // and not uploaded, so it is retried after resetDatas();
                                        // any other code deletes the relation and drops the device
                                        // from memory.
                                        OgeDeviceOfUser.deleteByDeviceAndUid(deviceOfUser.getDeviceId(),
                                                SeeTimeSmartSDK
                                                        .getInstance().getUid());
                                        SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModelByDID(deviceOfUser.getDeviceId());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).build();

                        SeeTimeSmartSDK.sendRequest(request);
                    } else if (deviceOfUser.isUpload()) {
                        //不应该到这儿
                        L.w(TAG, " 未属于未上报 也不属实未删除上报" + deviceOfUser.toString());

                        // Reached, for example, when deleted, both delete flags and upload are all
                        // true; the record is reset to a plain uploaded relation and saved.
                        deviceOfUser.setUpload(true);
                        deviceOfUser.setDeleted(false);
                        deviceOfUser.setDeletedUpload(false);
                        deviceOfUser.update(deviceOfUser.getId());


                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
