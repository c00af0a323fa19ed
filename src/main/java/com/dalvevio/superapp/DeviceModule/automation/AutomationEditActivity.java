/*
 * Edits one automation, held in a single OgeAutomationModel: one trigger condition on a main
 * device, a list of device tasks, an effective time window with a repeat period, and a
 * message-notification flag. The mode extra picks add (the default) or update. In update mode the
 * stored automation is fetched from the server and replaces the model as a whole. Each picker
 * screen is opened with startActivityForResult, and onActivityResult merges its returned model
 * back in. The views are then refreshed by updateConditionUI, updatePeriod or
 * notifyDataSetChangedCustom. Saving requires at least one task and a condition, prepares a rename
 * dialog with a default name, and sends an add or update to the SDK.
 */
package com.dalvevio.superapp.DeviceModule.automation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.RegexUtils;
import com.dalvevio.common.StringUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeAutomationTaskModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTaskModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.CustomRenameDialog;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps the tasks in mTaskModelList apart from mOgeAutomationModel, and copies the list into the
 * model only in save, so everything that shows or edits tasks works on the list.
 */
public class AutomationEditActivity extends BaseCompatActivity {
    private static final String TAG = "AutomationEditActivity";
    /**
     * TYPE and BUSINESS_TYPE are Intent extra keys sent to the picker screens; TYPE carries
     * TYPE_CONDITION or TYPE_TASK, and this screen always sends BUSINESS_TYPE_AUTOMATION.
     */
    public static final String TYPE = "type";
    public static final String BUSINESS_TYPE = "business_type";
    public static final int TYPE_CONDITION = 1;
    public static final int TYPE_TASK = 2;
    public static final int BUSINESS_TYPE_SCENE = 1;
    public static final int BUSINESS_TYPE_AUTOMATION = 2;
    /**
     * These request codes are told apart in onActivityResult and must stay distinct, because the
     * chosen branch decides which part of the model the returned extra overwrites.
     */
    public static final int REQUEST_CODE_EFFECT_TIME = 1;
    public static final int REQUEST_ADD_CONDITION = 2;
    public static final int REQUEST_ADD_TASK = 3;
    public static final int REQUEST_EDIT_TASK = 4;
    public static final String MODE = "mode";
    /**
     * 1 means add; any other value is treated as update in initViews and save.
     */
    private int mode;
    NavigationBar mNavBar;
    ImageView mIvCondition;
    RelativeLayout mRlCondition;
    RecyclerView mRv;
    TextView mTvName;
    TextView mTvDesp;
    TextView mTvAddConditionLine;
    RelativeLayout mRlAddCondition;
    TextView mTvTime;
    RelativeLayout mRlTimeInterval;
    CheckBox mCheckboxMsgSwitch;
    RelativeLayout mRlAddTask;
    TextView mTvAddTaskLine;
    TextView mTvEffectiveTime;

    /**
     * Backing list of the RecyclerView adapter; it is only changed in place (clear, addAll, add,
     * set, remove) and never reassigned.
     */
    private List<OgeAutomationTaskModel> mTaskModelList = new ArrayList<>();
    private CommonAdapter<OgeAutomationTaskModel> mTaskModelCommonAdapter;
    private OgeAutomationModel mOgeAutomationModel;

    /**
     * Resolves the view fields from activity_s_add_automation; it must run after setContentView
     * and before anything reads these fields.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRlAddCondition = (RelativeLayout) findViewById(R.id.rl_add_condition);
        mIvCondition = (ImageView) findViewById(R.id.iv_condition);
        mRlCondition = (RelativeLayout) findViewById(R.id.task_condition_top);
        mRlAddTask = (RelativeLayout) findViewById(R.id.rl_add_task);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mCheckboxMsgSwitch = (CheckBox) findViewById(R.id.checkbox_msg_switch);
        mRlTimeInterval = (RelativeLayout) findViewById(R.id.rl_time_interval);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvDesp = (TextView) findViewById(R.id.tv_desp);
        mTvAddConditionLine = (TextView) findViewById(R.id.tv_add_condition_line);
        mTvAddTaskLine = (TextView) findViewById(R.id.tv_add_task_line);
        mTvEffectiveTime = (TextView) findViewById(R.id.tv_effective_time);
    }

    /**
     * The add-condition, add-task and condition rows go through onViewClicked(View), which
     * switches on the view id; the time row goes to the no-argument overload, which opens the
     * period picker.
     */
    private void Oge_InitOnClick() {
        mRlAddCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mRlAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mRlCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mRlTimeInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: content view, then binding, then click listeners, then initViews, since
        // each step uses the fields set by the step before.
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_add_automation);
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
    }

    private void initViews() {
        setNavBarBackListener(mNavBar);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // A missing mode extra defaults to 1, so the screen opens in add mode.
        mode = getIntent().getIntExtra(MODE, 1);
        // A model passed in is used as it is; without one, a fresh model is created with
        // notifications switched on.
        mOgeAutomationModel = (OgeAutomationModel) getIntent().getSerializableExtra("OgeAutomationModel");
        if (mOgeAutomationModel == null) {
            mOgeAutomationModel = new OgeAutomationModel();
            mOgeAutomationModel.setMsgEnable(true);
        }
        if (mode == 1) {//add
            mNavBar.setText(getString(R.string.Linkage_title_add));
            // Today's midnight to tomorrow's midnight is exactly the pair updatePeriod tests for,
            // so a new automation first shows the all-day label.
            mOgeAutomationModel.setPeriod(-2);
            mOgeAutomationModel.setStartTime(OgeAutomationModel.getTodayZeroSecond());
            mOgeAutomationModel.setEndTime(OgeAutomationModel.getTomorrowZeroSecond());
            // No condition exists yet in add mode, so the condition row starts hidden until a
            // picker returns one.
            mRlCondition.setVisibility(View.GONE);
        } else {//update
            mNavBar.setText(getString(R.string.Linkage_title_update));
            mRlCondition.setVisibility(View.VISIBLE);
            // Runs before the adapter below is built. Its success handler replaces
            // mOgeAutomationModel and calls notifyDataSetChangedCustom, which needs
            // mTaskModelCommonAdapter to exist.
            getDetailFromServer();
        }
        initData();


        // Fills the repeat and effective-time labels from the current model, either the one passed
        // in or the newly defaulted one.
        updatePeriod();

        // Each row shows the device name and the action description. When the SDK knows the
        // device, the row also shows its icon, loaded with Glide, with a fallback drawable if
        // loading fails.
        mTaskModelCommonAdapter = new CommonAdapter<OgeAutomationTaskModel>(this, R.layout.list_item_task_item, mTaskModelList) {
            @Override
            protected void convert(ViewHolder holder, OgeAutomationTaskModel model, int position) {
                holder.setText(R.id.tv_name, model.getDeviceName());
                holder.setText(R.id.tv_desp, model.getActionDesp());
                OgeCommonDeviceModel findDeviceModel = SeeTimeSmartSDK.getInstance().findDeviceModel(model.getDeviceID());
                if (findDeviceModel != null) {
                    Glide.with(mContext).load(findDeviceModel.getDeviceIconUri()).error(R.drawable.loading_fail_icon).into((ImageView) holder.getView(R.id.iv_condition));
                }

                // Tapping a row opens the action picker pre-filled with this task; the reply comes
                // back under REQUEST_EDIT_TASK and replaces this entry.
                holder.setOnClickListener(R.id.rl_condition, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, TaskChooseActionActivity.class);
                        // The device is looked up again at click time; if it is no longer known, a
                        // toast is shown and nothing opens.
                        OgeCommonDeviceModel findDeviceModel = SeeTimeSmartSDK.getInstance().findDeviceModel(model.getDeviceID());
                        if (findDeviceModel == null) {
                            Toast.makeText(mContext, R.string.ReuestError_7, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent.putExtra("OgeCommonDeviceModel", findDeviceModel);
                        intent.putExtra("OgeCommonTaskModel", model);
                        intent.putExtra(TYPE, TYPE_TASK);
                        intent.putExtra(BUSINESS_TYPE, BUSINESS_TYPE_AUTOMATION);
                        startActivityForResult(intent, REQUEST_EDIT_TASK);
                    }
                });
                // A long press offers a one-item bottom sheet. Item 0 removes the task with
                // List.remove(Object), which drops the first element equal to the model, then
                // refreshes visibility and rows.
                holder.setOnLongClickListener(R.id.rl_condition, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final CustomBottomSheetDialog customBottomSheetDialog = new CustomBottomSheetDialog(AutomationEditActivity.this.activity, new int[]{R.string.Infrared_setting_bottom});
                        customBottomSheetDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                            @Override
                            public void onActionItemClicked(int position) {
                                if (position == 0) {
                                    mTaskModelList.remove(model);
                                    notifyDataSetChangedCustom();
                                }
                            }
                        });
                        customBottomSheetDialog.show();
                        return true;
                    }
                });
            }
        };
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mTaskModelCommonAdapter);
        // Sets the list and add-task divider visibility for the initial list, which may be empty.
        notifyDataSetChangedCustom();

        // A long press on the condition row offers the same one-item sheet; item 0 clears the
        // condition in the model and redraws the row from it.
        mRlCondition.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CustomBottomSheetDialog customBottomSheetDialog = new CustomBottomSheetDialog(AutomationEditActivity.this.activity, new int[]{R.string.Infrared_setting_bottom});
                customBottomSheetDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int position) {
                        if (position == 0) {
                            mOgeAutomationModel.clearCondition();
                            updateConditionUI();
                        }
                    }
                });
                customBottomSheetDialog.show();
                return true;
            }
        });
        // The checkbox mirrors isMsgEnable. The listener writes through the field
        // mOgeAutomationModel, so after the server copy replaces it, changes land on the new
        // model.
        mCheckboxMsgSwitch.setChecked(mOgeAutomationModel.isMsgEnable());
        mCheckboxMsgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOgeAutomationModel.setMsgEnable(isChecked);
            }
        });
    }

    /**
     * Loads the stored automation by its ID. On error or timeout a toast is shown and the locally
     * passed model stays in use.
     */
    private void getDetailFromServer() {
        SeeTimeSmartSDK.getAutomationDetails(mOgeAutomationModel.getAutomationID(), new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                ToastUtils.show(activity, R.string.Show_msg_query_error);
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.show(activity, R.string.Show_msg_query_timeout);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                // Replaces the whole model, and the task list is cleared below, so edits made on
                // this screen before the reply arrives are not kept. Period, condition, checkbox
                // and tasks are then redrawn from the server copy.
                mOgeAutomationModel = (OgeAutomationModel) response.getResult();
                L.e(TAG, "mOgeAutomationModel=" + mOgeAutomationModel.toString());
                updatePeriod();
                updateConditionUI();
                // If the state changes, setChecked fires the change listener, which writes the
                // same value back into the new model.
                mCheckboxMsgSwitch.setChecked(mOgeAutomationModel.isMsgEnable());
                // The list is cleared and refilled rather than replaced, so the adapter keeps
                // working on the same list object.
                mTaskModelList.clear();
                mTaskModelList.addAll(mOgeAutomationModel.getOgeAutomationTaskModels());
                notifyDataSetChangedCustom();
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

    /**
     * Validates the input, copies the task list into the model and prepares the rename dialog; its
     * positive button then sends the model to the SDK.
     */
    private void save() {
        // At least one task is required; a condition type below 0 counts as no condition set.
        if (mTaskModelList.size() == 0) {
            Toast.makeText(activity, R.string.Show_msg_set_linkage_task, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mOgeAutomationModel.getConditionType() < 0) {
            Toast.makeText(activity, R.string.Show_msg_set_linkage_condition, Toast.LENGTH_SHORT).show();
            return;
        }
        mOgeAutomationModel.setOgeAutomationTaskModels(mTaskModelList);

        final CustomRenameDialog customDialog = new CustomRenameDialog(AutomationEditActivity.this);
        // A default name is built only when the model has no name or its automation ID is 0.
        if (TextUtils.isEmpty(mOgeAutomationModel.getName()) || mOgeAutomationModel.getAutomationID() == 0) {
            // The name is the condition description, a dash, then the first task's action
            // description. The list is non-empty here because of the check above. Example: "Door
            // open" and "Light on" give "Door open-Light on", 18 characters, which is kept whole.
            String setname = mOgeAutomationModel.getConditionDesp() + "-" + mTaskModelList.get(0).getActionDesp();
            mTaskModelList.size();
            // Text containing Chinese characters is cut to 9 characters, other text to 32.
            // Example: a 12-character Chinese name keeps its first 9, and a 40-character Latin
            // name keeps 32. A Chinese name of 9 characters or fewer fails the first test, passes
            // the second length check, and stays whole.
            if (RegexUtils.isContainChinese(setname) && setname.length() > 9) {
                setname = setname.substring(0, 9);
            } else if (setname.length() > 32) {
                setname = setname.substring(0, 32);
            }
            mOgeAutomationModel.setName(setname);
        }
        customDialog.setMessage(mOgeAutomationModel.getName());
        customDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name must pass StringUtils.islegal before anything is sent; otherwise
                // a toast is shown and the dialog stays open.
                if (!StringUtils.islegal(customDialog.getText())) {
                    Toast.makeText(activity, R.string.Show_msg_not_more_than_32, Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressLayer(R.string.Show_msg_hold_on);
                // The trimmed dialog text becomes the saved name, overwriting any default built
                // above.
                mOgeAutomationModel.setName(customDialog.getText().toString().trim());
                customDialog.dismisss();

                // One callback serves both add and update; each outcome closes the progress layer
                // opened above.
                DefaultResponseCallback callback = new DefaultResponseCallback() {
                    @Override
                    public void error(IRequest request, IResponse response) {
                        super.error(request, response);
                        closeProgressLayer();
                        // Error code 34 is reported as a duplicate name; any other code is
                        // appended to the generic failure text.
                        if (response.getErrorCode() == 34) {
                            ToastUtils.show(activity, getString(R.string.Show_msg_name_duplicate));
                        } else {
                            ToastUtils.show(activity, getString(R.string.Show_msg_op_error) + response.getErrorCode());
                        }
                    }

                    @Override
                    public void timeout(IRequest request) {
                        closeProgressLayer();
                        ToastUtils.showDebug(activity, R.string.Show_msg_op_timeout);
                        super.timeout(request);
                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        closeProgressLayer();
                        // After a success reply the activity finishes whatever the Boolean says;
                        // only the toast differs.
                        Boolean result = (Boolean) response.getResult();
                        if (result) {
                            ToastUtils.show(activity, R.string.Show_msg_op_success);
                            finish();
                        } else {
                            ToastUtils.show(activity, R.string.Show_msg_op_error);
                        }
                        finish();
                    }
                };
                // A new automation is switched on before it is added; an update sends the enable
                // flag as it was loaded.
                if (mode == 1) {
                    mOgeAutomationModel.setEnable(true);
                    SeeTimeSmartSDK.addAutomation(mOgeAutomationModel, callback);
                } else {
                    SeeTimeSmartSDK.updateAutomation(mOgeAutomationModel, callback);
                }
            }
        });
    }

    private void initData() {

    }

    /**
     * Dispatches by view id. The condition row edits the current condition, the add-condition row
     * starts a new condition from device choice, and the add-task row starts a new task from
     * device choice.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.task_condition_top:
                Intent intent = new Intent(this, TaskChooseActionActivity.class);
                // The condition's main device must still resolve through findByDid; otherwise a
                // toast is shown and nothing opens.
                OgeCommonDeviceModel findByDid = OgeCommonDeviceModel.findByDid(mOgeAutomationModel.getMainDeviceID());
                if (findByDid == null) {
                    Toast.makeText(activity, R.string.ReuestError_7, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Packs the condition fields into a task model flagged as a condition, so the
                // action picker can edit the condition the same way it edits a task.
                OgeCommonTaskModel ogeCommonTaskModel = new OgeCommonTaskModel();
                ogeCommonTaskModel.setCondition(true);
                ogeCommonTaskModel.setDeviceID(mOgeAutomationModel.getMainDeviceID());
                ogeCommonTaskModel.setDeviceName(mOgeAutomationModel.getMainDeviceName());
                ogeCommonTaskModel.setActionType(mOgeAutomationModel.getConditionType());
                ogeCommonTaskModel.setActionContent(mOgeAutomationModel.getConditionContent());
                ogeCommonTaskModel.setActionDesp(mOgeAutomationModel.getConditionDesp());
                ogeCommonTaskModel.setActionStateJson(mOgeAutomationModel.getConditionStateJson());
                intent.putExtra("OgeCommonDeviceModel", findByDid);
                intent.putExtra("OgeCommonTaskModel", ogeCommonTaskModel);
                intent.putExtra(TYPE, TYPE_CONDITION);
                //add business_type
                intent.putExtra(BUSINESS_TYPE, BUSINESS_TYPE_AUTOMATION);
                // Editing and adding a condition share REQUEST_ADD_CONDITION, so both replies
                // overwrite the single condition in the same way.
                startActivityForResult(intent, REQUEST_ADD_CONDITION);
                break;
            case R.id.rl_add_condition:
                Intent intent1 = new Intent(this, TaskChooseDeviceActivity.class);
                intent1.putExtra(TYPE, TYPE_CONDITION);
                //add business_type
                intent1.putExtra(BUSINESS_TYPE, BUSINESS_TYPE_AUTOMATION);
                startActivityForResult(intent1, REQUEST_ADD_CONDITION);

                break;
            case R.id.rl_add_task:
                Intent intent2 = new Intent(this, TaskChooseDeviceActivity.class);
                intent2.putExtra(TYPE, TYPE_TASK);
                intent2.putExtra(BUSINESS_TYPE, BUSINESS_TYPE_AUTOMATION);
                startActivityForResult(intent2, REQUEST_ADD_TASK);
                break;
        }
    }

    /**
     * Opens the period picker with the whole model; only start time, end time and period are read
     * back from its reply.
     */
    public void onViewClicked() {
        Intent intent = new Intent(this, AutomationEffectiveTimePeriodActivity.class);
        intent.putExtra("OgeAutomationModel", mOgeAutomationModel);
        startActivityForResult(intent, REQUEST_CODE_EFFECT_TIME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the model untouched. On RESULT_OK every branch reads data's
        // extra directly, so each picker must return it.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_EFFECT_TIME) {
            OgeAutomationModel ogeAutomationModel = (OgeAutomationModel) data.getSerializableExtra("OgeAutomationModel");
            mOgeAutomationModel.setStartTime(ogeAutomationModel.getStartTime());
            mOgeAutomationModel.setEndTime(ogeAutomationModel.getEndTime());
            mOgeAutomationModel.setPeriod(ogeAutomationModel.getPeriod());
            updatePeriod();
        } else if (requestCode == REQUEST_ADD_CONDITION) {
            OgeCommonTaskModel ogeCommonTaskModel = (OgeCommonTaskModel) data.getSerializableExtra("OgeCommonTaskModel");
            mOgeAutomationModel.setMainDeviceID(ogeCommonTaskModel.getDeviceID());
            mOgeAutomationModel.setMainDeviceName(ogeCommonTaskModel.getDeviceName());
            mOgeAutomationModel.setConditionType(ogeCommonTaskModel.getActionType());
            mOgeAutomationModel.setConditionDesp(ogeCommonTaskModel.getActionDesp());
            mOgeAutomationModel.setConditionContent(ogeCommonTaskModel.getActionContent());
            mOgeAutomationModel.setConditionStateJson(ogeCommonTaskModel.getActionStateJson());
            updateConditionUI();
        } else if (requestCode == REQUEST_ADD_TASK) {
            OgeAutomationTaskModel ogeCommonTaskModel = (OgeAutomationTaskModel) data.getSerializableExtra("OgeCommonTaskModel");
            // A new task gets a random ID from -1000 to -501: nextInt(500) yields 0 to 499, and
            // subtracting 1000 shifts that range down.
            ogeCommonTaskModel.setTaskID(new Random().nextInt(500) - 1000);
            mTaskModelList.add(ogeCommonTaskModel);
            notifyDataSetChangedCustom();
        } else if (requestCode == REQUEST_EDIT_TASK) {
            OgeAutomationTaskModel ogeCommonTaskModel = (OgeAutomationTaskModel) data.getSerializableExtra("OgeCommonTaskModel");
            // The reply is a separate object that came back through the Intent. indexOf therefore
            // finds the old entry only through OgeAutomationTaskModel's equals, and set replaces
            // that entry in place.
            mTaskModelList.set(mTaskModelList.indexOf(ogeCommonTaskModel), ogeCommonTaskModel);
            notifyDataSetChangedCustom();
        }
    }

    /**
     * Hides the list and its divider when there are no tasks and shows them otherwise, then
     * rebinds all rows; the adapter must exist before this is called.
     */
    public void notifyDataSetChangedCustom() {
        if (mTaskModelList.size() == 0) {
            mRv.setVisibility(View.GONE);
            mTvAddTaskLine.setVisibility(View.GONE);
        } else {
            mRv.setVisibility(View.VISIBLE);
            mTvAddTaskLine.setVisibility(View.VISIBLE);
        }
        mTaskModelCommonAdapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the condition row and its divider by condition type, where below 0 hides
     * them. It then fills in the device name, the condition description and, when the device is
     * known, the icon.
     */
    private void updateConditionUI() {
        if (mOgeAutomationModel.getConditionType() < 0) {
            mRlCondition.setVisibility(View.GONE);
            mTvAddConditionLine.setVisibility(View.GONE);
        } else {
            mRlCondition.setVisibility(View.VISIBLE);
            mTvAddConditionLine.setVisibility(View.VISIBLE);
        }
        mTvName.setText(mOgeAutomationModel.getMainDeviceName());
        mTvDesp.setText(mOgeAutomationModel.getConditionDesp());

        OgeCommonDeviceModel findDeviceModel = SeeTimeSmartSDK.getInstance().findDeviceModel(mOgeAutomationModel.getMainDeviceID());
        if (findDeviceModel != null) {
            Glide.with(this).load(findDeviceModel.getDeviceIconUri()).error(R.drawable.loading_fail_icon).into((ImageView) mRlCondition.findViewById(R.id.iv_condition));
        }
    }

    /**
     * The repeat text comes from the model. The effective-time label reads all-day only when start
     * and end equal the values returned by the today-midnight and tomorrow-midnight helpers.
     */
    private void updatePeriod() {
        mTvTime.setText(mOgeAutomationModel.getRepeatString(mTvTime));
        if (mOgeAutomationModel.getStartTime() == OgeAutomationModel.getTodayZeroSecond() && mOgeAutomationModel.getEndTime() == OgeAutomationModel.getTomorrowZeroSecond()) {
            mTvEffectiveTime.setText(R.string.Linkage_work_time_allday);
        } else {
            String starttime = OgeAutomationModel.getTimeFormatString(mOgeAutomationModel.getStartTime());
            String endtime = OgeAutomationModel.getTimeFormatString(mOgeAutomationModel.getEndTime());
            // Compares the formatted strings, not the times: when the start string sorts after the
            // end string, template text2 is used, otherwise text1. Both results are prefixed with
            // the all-day text.
            if (starttime.compareTo(endtime) > 0) {
                mTvEffectiveTime.setText(String.format("%s%s", getString(R.string.Linkage_work_time_allday), String.format(getString(R.string.Linkage_work_time_text2), starttime, endtime)));
            } else {
                mTvEffectiveTime.setText(String.format("%s%s", getString(R.string.Linkage_work_time_allday), String.format(getString(R.string.Linkage_work_time_text1), starttime, endtime)));
            }
        }
    }
}
