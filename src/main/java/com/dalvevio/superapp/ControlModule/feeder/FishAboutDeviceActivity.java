/*
 * Device settings screen for a feeder, shown as a four-row list (name, factory reset, device
 * information, sharing switch) plus a delete button. Once the base class reports a service
 * connection, it reads device parameter 0x0901 into the model's safety rank; tapping the switch
 * row writes the toggled value back to the same key. Reset and the sharing switch are allowed only
 * when the current user's relation to the device has user type 1. A rename event from the name
 * screen updates the model and row 0 through EventBus. Deleting marks the user relation as deleted
 * for upload and removes the local device record after a short delay.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.task.UploadDeviceListTask;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.CommonModule.BaseFishControlActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceInformationActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FishAboutDeviceActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener {
    NavigationBar mNavBar;
    ListView mListSenior;
    TextView mTvShareWord;
    Button mBtnDelete;


    QuickAdapter<FishSettingActivity.Item> mQuickAdapter;
    /**
     * Rows are added in a fixed order by initData, and the click handler relies on that order: the
     * list position is the row index.
     */
    List<FishSettingActivity.Item> items = new ArrayList<>();

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mListSenior = (ListView) findViewById(R.id.list_senior);
        mTvShareWord = (TextView) findViewById(R.id.tv_share_word);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
    }

    private void Oge_InitOnClick() {
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Installs the callback that makes a service connection trigger the read of the sharing
        // parameter.
        initBindCallBack();
        setContentView(R.layout.activity_fish_setting);
        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registration is needed for receiverChangeName to get the rename event.
        EventBus.getDefault().register(this);
        // The rows must exist before initViews builds the adapter over this list.
        initData();
        initViews();
    }

    private void initData() {
        FishSettingActivity.Item item0 = new FishSettingActivity.Item(0, 0, R.string.ConfigSuccess_DeviceName_Text, false, true, false);
        // Only the name row shows a right-hand value; the other rows leave rightString unset.
        item0.rightString = mFishDevice.getDeviceName();

        FishSettingActivity.Item item1 = new FishSettingActivity.Item(0, 0, R.string.AdvancedView_SecondRow_Text, false, true, false);

        FishSettingActivity.Item item2 = new FishSettingActivity.Item(0, 0, R.string.DeviceInfoView_Title, false, true, false);

        FishSettingActivity.Item item3 = new FishSettingActivity.Item(0, 0, R.string.AdvancedView_FifthRow_Text, false, false, true);
        // Type 2 makes convert draw a switch for this row instead of the arrow.
        item3.setType(2);

        items.add(item0);
        items.add(item1);
        items.add(item2);
        items.add(item3);
    }

    private void initViews() {
        // Virtual devices cannot be deleted, so the button is hidden; their reset and switch taps
        // are also ignored below.
        if (mFishDevice.isVirtualDevice()) {
            mBtnDelete.setVisibility(View.GONE);
        }
        mQuickAdapter = new QuickAdapter<FishSettingActivity.Item>(this, R.layout.list_item_senior, items) {
            @Override
            protected void convert(BaseAdapterHelper helper, FishSettingActivity.Item item) {
                helper.setVisibleOrGone(R.id.iv_pic, false);
                helper.setText(R.id.iv_content, item.contentResId);
                helper.setText(R.id.tv_right, item.rightString);
                helper.setVisibleOrGone(R.id.tv_right, true);
                if (item.getType() == 2) {
                    helper.setVisibleOrGone(R.id.iv_arrow_right, false);
                    helper.setVisibleOrGone(R.id.rl_switch, true);
                    // The switch shows fish_on only when the safety rank is 0; any other rank
                    // shows fish_off.
                    helper.setImageDrawableRes(R.id.iv_on_used, mFishDevice.getSafetyRank() == 0 ? R.drawable.fish_on : R.drawable.fish_off);
                } else {
                    helper.setVisibleOrGone(R.id.iv_arrow_right, true);
                    helper.setVisibleOrGone(R.id.rl_switch, false);
                }
            }
        };
        mListSenior.setAdapter(mQuickAdapter);
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                FishAboutDeviceActivity.this.finish();
            }
        });
        mNavBar.setText(R.string.FeedBackView_device_section);
        mListSenior.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startActivityByParams(FishChangeNameActivity.class);
                        break;
                    case 1:
                        if (mFishDevice.isVirtualDevice()) {
                            break;
                        } else {
                            startRecoveryDevice();
                        }
                        break;
                    case 2:
                        startActivityByParams(DeviceInformationActivity.class);
                        break;
                    case 3:
                        if (mFishDevice.isVirtualDevice()) {
                            break;
                        }
                        // Only a relation with user type 1 may change sharing; other users, or no
                        // relation at all, get the "not allowed" toast.
                        OgeDeviceOfUser relation = OgeDeviceOfUser.findByDeviceAndUid(mFishDevice.getDeviceID(),
                                SeeTimeSmartSDK.getInstance()
                                        .getUid());
                        if (relation != null && relation.getUserType() == 1) {
                            // Rank 1 asks for confirmation before writing 0. Rank 0 writes 1
                            // directly. Any other rank writes 0 directly, because the ternary
                            // gives 0 for every rank that is not 0.
                            if (mFishDevice.getSafetyRank() == 1) {
                                showRenameDialog(mFishDevice.getSafetyRank() == 0 ? 1 : 0);
                            } else {
                                controlSharingMode(mFishDevice.getSafetyRank() == 0 ? 1 : 0);
                            }
                        } else {
                            Toast.makeText(FishAboutDeviceActivity.this, R.string.AdvancedView_OtherNoLegal_Tip, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Confirmation dialog for the sharing change. OK writes the given value and closes the dialog;
     * Cancel only closes it.
     */
    public void showRenameDialog(final int value) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), because an AlertDialog installs its
        // own content when it is first shown and would replace it otherwise.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_sharing_mode);
        Oge_InitBind();

        Oge_InitOnClick();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlSharingMode(value);
                alertDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Writes the single key 0x0901 with a one-byte value. The model, its stored copy and the list
     * change only in the success callback, so the switch keeps its old state until the device
     * confirms.
     */
    private void controlSharingMode(final int value) {
        List<Integer> keys = new ArrayList<>();
        keys.add(0x0901);
        List<byte[]> datas = new ArrayList<>();
        // The int is cast to a byte, so only its low 8 bits are sent; the callers pass only 0 or
        // 1.
        datas.add(new byte[]{(byte) value});
        SeeTimeSmartSDK.writeDeviceParams(mCommonDevice, keys, datas, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                mFishDevice.setSafetyRank(value);
                mFishDevice.update();
                mQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Factory reset for owners (user type 1). The positive button closes the dialog and sends the
     * reset. On success it marks the TCP service's device offline when a service is bound, then
     * closes this screen.
     */
    private void startRecoveryDevice() {
        OgeDeviceOfUser relation = OgeDeviceOfUser.findByDeviceAndUid(mFishDevice.getDeviceID(),
                SeeTimeSmartSDK.getInstance()
                        .getUid());
        if (relation != null && relation.getUserType() == 1) {
            final CustomDialog customDialog = new CustomDialog(this);
            customDialog.setMessage(getString(R.string.AdvancedView_RestoreFactory_Tip));
            customDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismisss();
                    SeeTimeSmartSDK.recoverDevice(mCommonDevice, new DefaultResponseCallback() {
                        @Override
                        public void success(IRequest request, IResponse response) {
                            if (mDeviceTcpConnectService != null) {
                                mDeviceTcpConnectService.markDeviceOffLine();
                            }
                            finish();
                        }
                    });
                }
            });
        } else {
            Toast.makeText(this, R.string.AdvancedView_OtherNoLegal_Tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNavBackClick() {
        finish();
    }

    /**
     * Receives the new name posted after a successful rename. It updates both the model and row
     * 0's right-hand text, then redraws the list.
     */
    @Subscriber(tag = "TAG_CHANGE_NAME_SUCCESS")
    public void receiverChangeName(String nickname) {
        mFishDevice.setDeviceName(nickname);
        mQuickAdapter.getItem(0).rightString = nickname;
        mQuickAdapter.notifyDataSetChanged();
    }

    public void onViewClicked() {
        deleteDevice(mFishDevice);
    }

    /**
     * The relation is updated and queued for upload right away, while the local device record is
     * deleted and marked offline only after 600 ms on the base class's handler. The relation work
     * therefore always runs first.
     */
    public void deleteDevice(final OgeFeedFishModel _device) {
        OgeDeviceOfUser relation = OgeDeviceOfUser.findByDeviceAndUid(_device.getDeviceID(),
                SeeTimeSmartSDK.getInstance()
                        .getUid());
        super.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _device.delete();
                if (mDeviceTcpConnectService != null) {
                    mDeviceTcpConnectService.markDeviceOffLine();
                }
            }
        }, 600L);
        if (relation != null) {
            // Marking the relation deleted but not yet uploaded flags it as a pending change for
            // the upload task queued below.
            relation.setDeleted(true);
            relation.setDeletedUpload(false);
            relation.update(relation.getId());
        }

        UploadDeviceListTask.addDevicePhone(relation);
    }

    private void initBindCallBack() {
        // Only the connect event is used; a disconnect does nothing here.
        mServiceBindCallback = new BaseControlActivity.ServiceBindCallback() {
            @Override
            public void onServiceConnected() {
                startSharedParams();
            }

            @Override
            public void onServiceDisconnected() {

            }
        };
    }


    /**
     * Reads key 0x0901 and stores the first byte of the returned value as the safety rank, then
     * saves it and redraws the list. A bad result type, a missing key or an empty array throws
     * inside the try, so it is caught and printed, and the rank stays unchanged.
     */
    private void startSharedParams() {
        List<Integer> keys = Arrays.asList(0x0901);
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, keys, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    Map<Integer, byte[]> deviceParamsMap = (Map<Integer, byte[]>) response.getResult();
                    mFishDevice.setSafetyRank(deviceParamsMap.get(0x0901)[0]);
                    mFishDevice.update();
                    mQuickAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
