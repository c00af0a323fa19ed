/*
 * Runs three device actions on a device model: factory reset, rename and delete, each built on a
 * SeeTimeSmartSDK request. Reset and delete end in the same local teardown. That teardown drops
 * the TCP connection, removes the model from the SDK's in-memory list and the database, notifies
 * listeners, and disconnects GATT if the device is on BLE. When the cloud delete fails or times
 * out, addToDeleteList does that teardown and also flags the user-device record and passes it to
 * UploadDeviceListTask. The Handler given to the constructor delays the teardown after a
 * successful reset or delete by 1000 ms.
 */
package com.dalvevio.superapp.DeviceModule.home;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeBLESDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.APHelper;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.task.UploadDeviceListTask;
import com.dalvevio.superapp.AppConfigModule.AppConfig;
import com.dalvevio.superapp.R;
import com.dalvevio.udp.TCPCenter;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.CustomRenameDialog;

import java.io.UnsupportedEncodingException;

/**
 * Keeps a Context for dialogs and toasts and a Handler for delayed work; the SDK callbacks use
 * both after the dialog has closed.
 */
public class DeviceOperationManager {
    private static final String TAG = "DeviceOperationManager";
    private Context mContext;
    private Handler mHandler;

    public DeviceOperationManager(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }
    //---------Reset-----
    public void restoreDevice(final OgeCommonDeviceModel model) {
        // The reset is refused only when the online state is 2 and the device is also not on BLE,
        // so a device reachable over BLE alone can still be reset.
        if (model.getOnLineState() == 2 && !model.isBleOnLine()) {
            Toast.makeText(mContext, R.string.Show_msg_device_lineoff_unwork, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog's positive button dismisses it before sending the request, so the dialog
        // closes even if the request never answers.
        final CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setMessage(mContext.getString(R.string.AdvancedView_RestoreFactory_Tip));
        customDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismisss();
                //恢复出厂设置
                SeeTimeSmartSDK.recoverDevice(model, new DefaultResponseCallback() {
                    @Override
                    public void error(IRequest request, IResponse response) {
                        // On a reset error or timeout the code only shows a toast; the model stays
                        // in memory and in the database.
                        Toast.makeText(mContext, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void timeout(IRequest request) {
                        Toast.makeText(mContext, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        // After a confirmed reset, the local removal waits 1000 ms on mHandler,
                        // and only then is the cloud delete request sent.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TCPCenter.getInstance().removeConnection(model.getDeviceID());
                                //内存删除
                                SeeTimeSmartSDK.getInstance().getDeviceModels().remove(model);
                                //数据库删除
                                OgeCommonDeviceModel.deleteByDid(model.getDeviceID());
                                //发送删除请求
                                SeeTimeSmartSDK.recoverDeleteDevice(model, new DefaultResponseCallback() {
                                    @Override
                                    public void error(IRequest request, IResponse response) {
                                        super.error(request, response);
                                        // If the cloud delete fails or times out, addToDeleteList
                                        // runs the connection, list and database removal again and
                                        // flags the user-device record instead of deleting it.
                                        addToDeleteList(model);
                                    }

                                    @Override
                                    public void timeout(IRequest request) {
                                        super.timeout(request);
                                        addToDeleteList(model);
                                    }

                                    @Override
                                    public void success(IRequest request, IResponse response) {
                                        // Any exception in this cleanup is printed and stops the
                                        // steps after it, so a failure in the row delete skips the
                                        // notification and the BLE disconnect.
                                        try {
                                            super.success(request, response);
                                            L.e(TAG, "deleteDevice success---");
                                            OgeDeviceOfUser.deleteByDeviceAndUid(model.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                                            SeeTimeSmartSDK.getInstance().notifyDeviceDeleted(model);
                                            if (model.isBleOnLine()) {
                                                SeeTimeBLESDK.getInstance().disconnectGATTService();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }, 1000L);
                    }
                });
            }
        });
    }
    /**
     * Returns true when the name is rejected and false when it is accepted. The trimmed text is
     * encoded with AppConfig.DEFAULT_CODE_TYPE and must be 1 to 32 bytes long. The limit counts
     * bytes, not characters: 11 characters of 3 bytes each make 33 bytes and are rejected, while
     * 32 one-byte characters pass. Whitespace alone trims to 0 bytes and is rejected with its own
     * toast.
     */
    public static boolean validHostName(Context mActivity, EditText editText) {
        byte[] deviceNameBytes = null;
        try {
            deviceNameBytes = editText.getText().toString().trim().getBytes(AppConfig.DEFAULT_CODE_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (deviceNameBytes.length > 32) {
            Toast.makeText(mActivity, R.string.ReviseNameView_NameBeyond_Tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (deviceNameBytes.length == 0) {
            Toast.makeText(mActivity, R.string.Show_msg_name_is_null, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
    /**
     * Hides the soft keyboard for the window the given view is attached to, with no special flags.
     */
    public static void closeInputMethod(View mEditText) {
        InputMethodManager hintManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        hintManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
    public void changeDeviceName(final OgeCommonDeviceModel model) {
        // Unlike the reset check, any device in online state 2 is refused here, even one that is
        // on BLE.
        if (model.getOnLineState() == 2) {
            Toast.makeText(mContext, R.string.Show_msg_device_lineoff_unwork, Toast.LENGTH_SHORT).show();
            return;
        }
        final CustomRenameDialog customDialog = new CustomRenameDialog(mContext);
        customDialog.getEditText().setText(model.getDeviceName());
        customDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validHostName has already shown the reason in a toast, so the click returns and
                // the dialog stays open for the user to correct the name.
                if (validHostName(mContext, customDialog.getEditText())) {
                    return;
                }
                closeInputMethod(customDialog.getEditText());
                final String name = customDialog.getEditText().getText().toString();
                // The new name is set on the object returned by model.copy(); the shared model is
                // renamed only in the success callback, so on an error or timeout it keeps its old
                // name.
                final OgeCommonDeviceModel tempModel = model.copy();
                tempModel.setDeviceName(name);
                SeeTimeSmartSDK.renameDevice(tempModel, new DefaultResponseCallback() {
                    @Override
                    public void error(IRequest request, IResponse response) {
                        Toast.makeText(mContext, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void timeout(IRequest request) {
                        Toast.makeText(mContext, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        // Takes the name from the EditText at callback time and saves it with
                        // update(getId()) before the list and name-change listeners are notified.
                        model.setDeviceName(customDialog.getEditText().getText().toString());
                        model.update(model.getId());
                        SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
                        SeeTimeSmartSDK.getInstance().notifyDeviceNameChanged(name);
                    }
                });
                // Dismisses right after sending, without waiting for the result; the outcome shows
                // up only as a toast or as listener notifications.
                customDialog.dismisss();
            }
        });
    }
    //-----------delete----
    public void deleteModel(final OgeCommonDeviceModel model) {
        // The fallback still removes the device locally at once, exactly as on a failed request.
        if (APHelper.isApState()) {//特殊处理,AP配网时删除设备,不需要请求网络,只有加入到云端删除列表即可
            addToDeleteList(model);
            return;
        }
        SeeTimeSmartSDK.deleteDevice(model, new DefaultResponseCallback() {
            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                addToDeleteList(model);
            }

            @Override
            public void timeout(IRequest request) {
                // Unlike error, the timeout handler skips the super call before it falls back.
                addToDeleteList(model);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    // The try covers only posting the Runnable; run() executes 1000 ms later on
                    // the Handler's thread, outside this try.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TCPCenter.getInstance().removeConnection(model.getDeviceID());
                            SeeTimeSmartSDK.getInstance().getDeviceModels().remove(model);
                            //数据库删除
                            OgeCommonDeviceModel.deleteByDid(model.getDeviceID());
                            // On confirmed deletion the user-device row is removed outright, while
                            // the failure path keeps it and flags it.
                            OgeDeviceOfUser.deleteByDeviceAndUid(model.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                            SeeTimeSmartSDK.getInstance().notifyDeviceDeleted(model);
                            if (model.isBleOnLine()) {
                                SeeTimeBLESDK.getInstance().disconnectGATTService();
                            }
                        }
                    }, 1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Removes the device locally and then, if a user-device record exists for this device and the
     * current uid, sets deleted to true and recoverDeletedUpload to false, saves it, and hands it
     * to UploadDeviceListTask.addDevicePhone.
     */
    private void addToDeleteList(OgeCommonDeviceModel model) {
        try {
            TCPCenter.getInstance().removeConnection(model.getDeviceID());
            //内存删除
            SeeTimeSmartSDK.getInstance().getDeviceModels().remove(model);
            //数据库删除
            OgeCommonDeviceModel.deleteByDid(model.getDeviceID());
            OgeDeviceOfUser physicalInfoEntity = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
            // The flags are set and saved only when findByDeviceAndUid finds a record.
            if (physicalInfoEntity != null) {
                physicalInfoEntity.setDeleted(true);
                physicalInfoEntity.setRecoverDeletedUpload(false);
                physicalInfoEntity.update(physicalInfoEntity.getId());
            }
            UploadDeviceListTask.addDevicePhone(physicalInfoEntity);
            SeeTimeSmartSDK.getInstance().notifyDeviceDeleted(model);
            if (model.isBleOnLine()) {
                SeeTimeBLESDK.getInstance().disconnectGATTService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
