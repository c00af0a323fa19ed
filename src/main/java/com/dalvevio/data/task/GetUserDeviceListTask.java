/*
 * Keeps the SDK's in-memory and stored device list in step with the server on a Timer. Each tick
 * does one of two things. If the user is logged in with a non-zero session id, it runs doTask,
 * which sends a device-list request and a device-state request. Otherwise it marks devices
 * server-offline (state 2) and logs in again from saved credentials. The list callback deletes
 * local devices the server no longer reports, keeping those whose user record is not yet uploaded.
 * It then adds or merges the server's devices and upserts the per-user password records. Listeners
 * get notifyDeviceListChange only when something changed. stopQuery ends the polling.
 */
package com.dalvevio.data.task;

import android.content.Intent;
import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.utils.LanguageUtils;
import com.dalvevio.server.PhoneNetworkStatusManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GetUserDeviceListTask implements Runnable {

    private static final String TAG = "GetUserDeviceListTask";
    /**
     * Counts getDevicesState timeouts. It is static, so the callbacks of doTask and doTask2_50 and
     * every instance share it. It goes back to 0 only when it reaches 3.
     */
    private static int timeout = 0;
    /**
     * The timer and its task are kept so stopQuery can cancel them. Each run() replaces both.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Passed as the last argument to this class's L logging calls.
     */
    public static boolean showLog;

    @Override
    public void run() {
        // Each run() makes a new Timer, and stopQuery cancels only the latest one.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Both checks must pass. A login flag with a session id of 0 is treated as logged
                // out.
                if (SeeTimeSmartSDK.getInstance().isLogin() && SeeTimeSmartSDK.getInstance().getSessionId() != 0) {
                    doTask();
                }else{
                    try {
                        // not logged in: mark every device as offline on the server side, then log in again
                        boolean change = false;
                        for (int i = 0; i < SeeTimeSmartSDK.getInstance().getDeviceModels().size(); i++) {
                            // Only devices not already in state 2 are changed, so the list
                            // notification fires once when the devices go offline, not on every
                            // logged-out tick. For example, with three devices already at 2,
                            // change stays false and nothing is sent.
                            if(SeeTimeSmartSDK.getInstance().getDeviceModels().get(i).getServerState() != 2){
                                SeeTimeSmartSDK.getInstance().getDeviceModels().get(i).setServerState(2);
                                change = true;
                            }
                        }
                        if(change){
                            SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
                        }
                        login();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        // The first tick runs at once (delay 0). Later ticks use fixed-delay spacing set by
        // getDeviceListQueryInterval in milliseconds, which Timer requires to be positive.
        mTimer.schedule(mTimerTask, 0, SeeTimeSmartSDK.getInstance().getDeviceListQueryInterval());
    }

    /**
     * Tries a login only while the phone reports a network connection. The language falls back to
     * the device's language-country code when no current language is set. It returns silently when
     * either saved credential is empty. The stored password is decoded with AESPaddingUtils before
     * it is sent.
     */
    private void login() {
        if (PhoneNetworkStatusManager.getNetworkConnected()) {
            String lang = MyApplication.getInstance().getCurrentLang();
            if (TextUtils.isEmpty(lang)) {
                lang = LanguageUtils.getLanguageCountryCode(SeeTimeSmartSDK.getInstance().getApplication());
            }
            String urserName = (String) SPUtils.get(SeeTimeSmartSDK.getInstance().getApplication(), "username", "");
            String password = (String) SPUtils.get(SeeTimeSmartSDK.getInstance().getApplication(), "password", "");
            if (TextUtils.isEmpty(urserName) || TextUtils.isEmpty(password)) {
                return;
            }
            password = AESPaddingUtils.decode(password);
            SeeTimeSmartSDK.userLogin(urserName, password, lang, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    L.i(TAG, "登录成功");
                    SeeTimeSmartSDK.getInstance().setLogined(true);
                    // Usernames that contain "@" get login type 3, and all others get type 2.
                    SeeTimeSmartSDK.getInstance().setLoginType(urserName.toString().trim().contains("@") ? 3 : 2);
                    // The UDP listener is registered only after a successful login.
                    SeeTimeSmartSDK.getInstance().registerUDPListener();
                }

                @Override
                public void timeout(IRequest request) {
                    try {
                        L.i(TAG, "登录超时");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(IRequest request, IResponse response) {
                    try {
                        // Only error code 0 sends the user to LoginActivity. The class is looked
                        // up by name, and the Intent gets FLAG_ACTIVITY_NEW_TASK because it is
                        // started from the Application context rather than from an Activity.
                        if (response.getErrorCode() == 0) {
                            try {
                                Class<?> className = Class.forName("com.dalvevio.superapp.UserModule.LoginActivity");
                                Intent intent = new Intent(MyApplication.getInstance(), className);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                SeeTimeSmartSDK.getInstance().getApplication().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends two independent requests, the device list and the device states. Their callbacks may
     * arrive in either order, and each decides on its own whether to notify listeners.
     */
    public static void doTask() {


        SeeTimeSmartSDK.getDeviceList(0, 0, new DefaultResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void success(IRequest request, IResponse response) {
                List<OgeCommonDeviceModel> models = (List<OgeCommonDeviceModel>) response.getResult();
                List<OgeCommonDeviceModel> currentList = SeeTimeSmartSDK.getInstance().getDeviceModels();
                boolean change = false;
                // When the server reports no devices, local devices are deleted from storage and
                // from the SDK. The exception is a device whose user record exists with isUpload
                // false, which is kept as not yet confirmed by the server.
                if (models == null || models.isEmpty()) {
                    if (currentList == null || currentList.isEmpty()) {
                        change = false;
                    } else {
                        change = true;
                    }
                    for (int i = 0; i < currentList.size(); i++) {
                        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(currentList.get(i).getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                        if (deviceOfUser != null && !deviceOfUser.isUpload()) {
                            continue;
                        }
                        currentList.get(i).delete();
                        SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModel(currentList.get(i));
                        change = true;
                    }
                }
                for (int i = 0; i < currentList.size(); i++) {
                    // Local devices that are absent from the server list are deleted under the
                    // same rule, so a pending local device survives until its record is marked as
                    // uploaded.
                    if (findByDid(models, currentList.get(i).getDeviceID()) == null) {
                        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(currentList.get(i).getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                        if (deviceOfUser != null && !deviceOfUser.isUpload()) {
                            continue;
                        }
                        currentList.get(i).delete();
                        SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModel(currentList.get(i));
                        change = true;
                    }
                }

                for (int i = 0; i < models.size(); i++) {
                    OgeCommonDeviceModel desc = models.get(i);
                    int deviceId = models.get(i).getDeviceID();
                    int uid = SeeTimeSmartSDK.getInstance().getUid();
                    OgeCommonDeviceModel model = SeeTimeSmartSDK.getInstance().findDeviceModel(deviceId);
                    // A device not yet in memory is saved or updated in storage by its deviceID,
                    // then added to the SDK list.
                    if (model == null) {
                        desc.saveOrUpdate("deviceID=?", String.valueOf(deviceId));
                        SeeTimeSmartSDK.getInstance().addDeviceModel(desc);
                        change = true;
                        L.e(TAG, "初始化 处理1323的数据1  DID=" + desc.getDeviceID() + "  desc.getResetVersion=" + desc.getResetVersion(), GetUserDeviceListTask.showLog);
                    } else {
                        // For a known device, a change is counted if the server name is non-null
                        // and differs, or if the server's reset version is higher. For example, a
                        // local version of 2 and a server version of 3 counts as a change, while 3
                        // against 3 does not.
                        if ((desc.getDeviceName() != null && !desc.getDeviceName().equals(model.getDeviceName())) || desc.getResetVersion() > model.getResetVersion()) {
                            change = true;
                        }
                        // copy0x01313 merges the server data into the local model and reports
                        // whether anything changed. Only a true result updates change, so a false
                        // result never clears a change found earlier.
                        boolean ischanged = OgeCommonDeviceModel.copy0x01313(model, desc);
                        L.e(TAG, "初始化 处理1323的数据2 DID=" + model.getDeviceID() + "  desc.getResetVersion=" + model.getResetVersion(), GetUserDeviceListTask.showLog);
                        if (ischanged) {
                            change = ischanged;
                        }
                    }
                    OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceId, uid);
                    if (deviceOfUser == null) {
                        deviceOfUser = new OgeDeviceOfUser();
                    } else {
                        // For an existing record, a difference in the decrypted password also
                        // counts as a change.
                        if (!desc.getPasswrodDecrypt().equals(deviceOfUser.getPasswrodDecrypt())) {
                            change = true;
                        }
                    }
                    deviceOfUser.setUserId(uid);
                    deviceOfUser.setDeviceId(deviceId);
                    deviceOfUser.setUserType(desc.getDeviceUserType());
                    // Marking the record as uploaded means the server has confirmed it, so the
                    // deletion passes may remove this device later if the server stops reporting
                    // it.
                    deviceOfUser.setUpload(true);
                    // User type 0x01 stores the manager password, and every other type stores the
                    // normal password.
                    if (desc.getDeviceUserType() == (byte) 0x01) {
                        deviceOfUser.setPasswrod(desc.getDeviceManagerPsw());
                    } else {
                        deviceOfUser.setPasswordNomal(desc.getDevicePsw());
                    }
                    // An id of 0 means the record has never been stored, so it is inserted.
                    // Otherwise the row with that id is updated.
                    if (deviceOfUser.getId() == 0) {
                        deviceOfUser.save();
                    } else {
                        deviceOfUser.update(deviceOfUser.getId());
                    }
                }
                L.i(TAG, "1323 CHANGE=" + change + " 设备数量=" + models.size(), GetUserDeviceListTask.showLog);
                // At most one notification is sent per list response, however many devices
                // changed.
                if (change) {
                    SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
                }
            }
        });
        SeeTimeSmartSDK.getDevicesState(0, 0, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                List<OgeCommonDeviceModel> models = (List<OgeCommonDeviceModel>) response.getResult();
                // An empty or missing state list returns without any notification.
                if (models == null || models.isEmpty()) {
                    return;
                }
                boolean change = false;
                for (int i = 0; i < models.size(); i++) {
                    // addDeviceModel0x01304 applies one device's state and returns whether it
                    // changed anything. Any single true result triggers the notification.
                    if (SeeTimeSmartSDK.getInstance().addDeviceModel0x01304(models.get(i))) {
                        change = true;
                    }
                }
                L.i(TAG, "1314 CHANGE=" + change + " 设备数量=" + models.size(), GetUserDeviceListTask.showLog);
                if (change) {
                    SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
                }
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                // For example, on the third counted timeout every device is set to server state 2,
                // listeners are notified, and the counter returns to 0, so the next timeout counts
                // as 1 again.
                timeout++;
                // after three timeouts in a row, mark every device as offline on the server side
                if (timeout == 3) {
                    for (int i = 0; i < SeeTimeSmartSDK.getInstance().getDeviceModels().size(); i++) {
                        SeeTimeSmartSDK.getInstance().getDeviceModels().get(i).setServerState(2);
                    }

                    SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
                    timeout = 0;
                }
            }
        });
    }


    /**
     * Works like doTask, but the list comes from getDeviceList2_50. The state request and both
     * callbacks are the same as in doTask and share the same static timeout counter.
     */
    public static void doTask2_50() {
        SeeTimeSmartSDK.getDeviceList2_50(0, 0, new DefaultResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void success(IRequest request, IResponse response) {
                List <OgeCommonDeviceModel> models = (List <OgeCommonDeviceModel>) response.getResult();
                List <OgeCommonDeviceModel> currentList = SeeTimeSmartSDK.getInstance().getDeviceModels();
                boolean change = false;
                if (models == null || models.isEmpty()) {
                    if (currentList == null || currentList.isEmpty()) {
                        change = false;
                    } else {
                        change = true;
                    }
                    for (int i = 0; i < currentList.size(); i++) {
                        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(currentList.get(i).getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                        if (deviceOfUser != null && !deviceOfUser.isUpload()) {
                            continue;
                        }
                        currentList.get(i).delete();
                        SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModel(currentList.get(i));
                        change = true;
                    }
                }
                for (int i = 0; i < currentList.size(); i++) {
                    if (findByDid(models, currentList.get(i).getDeviceID()) == null) {
                        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(currentList.get(i).getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                        if (deviceOfUser != null && !deviceOfUser.isUpload()) {
                            continue;
                        }
                        currentList.get(i).delete();
                        SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModel(currentList.get(i));
                        change = true;
                    }
                }

                for (int i = 0; i < models.size(); i++) {
                    OgeCommonDeviceModel desc = models.get(i);
                    int deviceId = models.get(i).getDeviceID();
                    int uid = SeeTimeSmartSDK.getInstance().getUid();
                    OgeCommonDeviceModel model = SeeTimeSmartSDK.getInstance().findDeviceModel(deviceId);
                    if (model == null) {
                        desc.saveOrUpdate("deviceID=?", String.valueOf(deviceId));
                        SeeTimeSmartSDK.getInstance().addDeviceModel(desc);
                        change = true;
                        L.e(TAG, "初始化 处理1323的数据1  DID=" + desc.getDeviceID() + "  desc.getResetVersion=" + desc.getResetVersion(), GetUserDeviceListTask.showLog);
                    } else {
                        if ((desc.getDeviceName() != null && !desc.getDeviceName().equals(model.getDeviceName())) || desc.getResetVersion() > model.getResetVersion()) {
                            change = true;
                        }
                        boolean ischanged = OgeCommonDeviceModel.copy0x01313(model, desc);
                        L.e(TAG, "初始化 处理1323的数据2 DID=" + model.getDeviceID() + "  desc.getResetVersion=" + model.getResetVersion(), GetUserDeviceListTask.showLog);
                        if (ischanged) {
                            change = ischanged;
                        }
                    }
                    OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceId, uid);
                    if (deviceOfUser == null) {
                        deviceOfUser = new OgeDeviceOfUser();
                    } else {
                        if (!desc.getPasswrodDecrypt().equals(deviceOfUser.getPasswrodDecrypt())) {
                            change = true;
                        }
                    }
                    deviceOfUser.setUserId(uid);
                    deviceOfUser.setDeviceId(deviceId);
                    deviceOfUser.setUserType(desc.getDeviceUserType());
                    deviceOfUser.setUpload(true);
                    if (desc.getDeviceUserType() == (byte) 0x01) {
                        deviceOfUser.setPasswrod(desc.getDeviceManagerPsw());
                    } else {
                        deviceOfUser.setPasswordNomal(desc.getDevicePsw());
                    }
                    if (deviceOfUser.getId() == 0) {
                        deviceOfUser.save();
                    } else {
                        deviceOfUser.update(deviceOfUser.getId());
                    }
                }
                L.i(TAG, "1323 CHANGE=" + change + " 设备数量=" + models.size(), GetUserDeviceListTask.showLog);
                if (change) {
                    SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
                }
            }
        });
        SeeTimeSmartSDK.getDevicesState(0, 0, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                List<OgeCommonDeviceModel> models = (List<OgeCommonDeviceModel>) response.getResult();
                if (models == null || models.isEmpty()) {
                    return;
                }
                boolean change = false;
                for (int i = 0; i < models.size(); i++) {
                    if (SeeTimeSmartSDK.getInstance().addDeviceModel0x01304(models.get(i))) {
                        change = true;
                    }
                }
                L.i(TAG, "1314 CHANGE=" + change + " 设备数量=" + models.size(), GetUserDeviceListTask.showLog);
                if (change) {
                    SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
                }
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                timeout++;
                // after three timeouts in a row, mark every device as offline on the server side
                if (timeout == 3) {
                    for (int i = 0; i < SeeTimeSmartSDK.getInstance().getDeviceModels().size(); i++) {
                        SeeTimeSmartSDK.getInstance().getDeviceModels().get(i).setServerState(2);
                    }

                    SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
                    timeout = 0;
                }
            }
        });
    }


    /**
     * The null checks let this be called before run(). Cancelling the Timer also discards its
     * scheduled task, and the task is cancelled on its own as well.
     */
    public void stopQuery() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null)
            mTimerTask.cancel();
    }

    /**
     * Does a linear search that returns the first model with a matching device ID, or null when
     * there is none. The list must not be null.
     */
    public static OgeCommonDeviceModel findByDid(List<OgeCommonDeviceModel> list, int did) {
        for (int i = 0; i < list.size(); i++) {
            if (did == list.get(i).getDeviceID()) {
                return list.get(i);
            }
        }
        return null;
    }
}
