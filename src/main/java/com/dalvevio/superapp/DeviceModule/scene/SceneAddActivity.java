/*
 * Lets the user create a new scene or edit an existing one. A scene has a name, a timing switch, a
 * message switch and a list of device tasks. initViews reads the intent extras: with no
 * "OgeUserSceneModel" extra the screen is in add mode; otherwise it is in edit mode, the scene
 * detail is fetched from the server and replaces mSceneModel when it arrives. Timing and task
 * editing are handed to other activities through startActivityForResult, and their results are
 * merged into mSceneModel and mTaskModelList in onActivityResult. The right-hand nav bar action
 * shows delete until the scene is new or marked changed by trigerUpdate, then shows save. submit
 * copies the screen state into mSceneModel and calls add or update on the SDK.
 */
package com.dalvevio.superapp.DeviceModule.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.StringUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTaskModel;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.automation.TaskChooseActionActivity;
import com.dalvevio.superapp.DeviceModule.automation.TaskChooseDeviceActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.simple.eventbus.EventBus;

public class SceneAddActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "SceneAddActivity";
    /**
     * Request codes that onActivityResult uses to tell the edit-task, add-task and timing results
     * apart.
     */
    public static final int REQUEST_CODE_EDIT_TASK = 197;
    public static final int REQUEST_CODE_ADD_TASK = 198;
    public static final int REQUEST_CODE_ADD_TIMING = 199;
    public static final String TYPE = "type";
    public static final String EVENT_ADD_SCENE_SUCCESS = "EVENT_ADD_SCENE_SUCCESS";
    /**
     * Used when the intent carries no "SceneType" extra; in edit mode initViews overwrites it with
     * the loaded model's type, and it selects the icon through getSceneIcon.
     */
    int mSceneType = 5;
    OgeUserSceneModel mSceneModel;

    NavigationBar mNavBar;
    ImageView mIvScene;
    TextView mTvTimingTime;
    TextView mTvTimingPeriod;
    RelativeLayout mRlTiming;
    RecyclerView mRv;
    RelativeLayout mRlAddTask;
    CheckBox mCheckboxTimingSwitch;
    CheckBox mCheckboxMsgSwitch;
    EditText mEtName;
    private CommonAdapter<OgeUserSceneTaskModel> mTaskModelCommonAdapter;
    /**
     * Backing list handed to the adapter at construction, so updateTaskList refills it in place
     * instead of assigning a new list, and submit passes this same instance to the model.
     */
    private List<OgeUserSceneTaskModel> mTaskModelList = new ArrayList<>();

    private void Oge_InitBind() {
        //region find views
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mIvScene = (ImageView) findViewById(R.id.iv_scene);
        mTvTimingTime = (TextView) findViewById(R.id.tv_timing_time);
        mTvTimingPeriod = (TextView) findViewById(R.id.tv_timing_period);
        mRlTiming = (RelativeLayout) findViewById(R.id.rl_timing);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mRlAddTask = (RelativeLayout) findViewById(R.id.rl_add_task);
        mCheckboxTimingSwitch = (CheckBox) findViewById(R.id.checkbox_timing_switch);
        mCheckboxMsgSwitch = (CheckBox) findViewById(R.id.checkbox_msg_switch);
        mEtName = (EditText) findViewById(R.id.et_name);

//endregion

    }

    private void Oge_InitOnClick() {
        //region bind click event
        mRlTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMRlTimingClicked();

            }
        });
        mRlAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMRlAddTaskClicked();

            }
        });

//endregion

    }

    /**
     * True when the activity was opened without an existing scene model; together with updated it
     * decides whether the nav bar offers save or delete.
     */
    private boolean isAdd = false;
    /**
     * Scene name captured when editing starts; the name watcher compares against it so only a real
     * change marks the scene as changed.
     */
    private String lastNameString;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_add_scene);
        Oge_InitBind();
        Oge_InitOnClick();
        // The views must be bound before initViews, which reads and configures them.
        initViews();
    }

    private void initViews() {
        mSceneType = getIntent().getIntExtra("SceneType", 5);
        mSceneModel = (OgeUserSceneModel) getIntent().getSerializableExtra("OgeUserSceneModel");
        String sceneName = getIntent().getStringExtra("SceneName");
        // No model passed in means a new scene: a fresh model gets the type and suggested name
        // from the extras.
        if (mSceneModel == null) {
            isAdd = true;
            mSceneModel = new OgeUserSceneModel();
            mSceneModel.setType(mSceneType);
            mNavBar.setText(R.string.Home_right_add_scene);

            mSceneModel.setSceneName(sceneName);
        } else {
            isAdd = false;
            mNavBar.setText(R.string.Scene_list_edit_scene);
            // Asynchronous; until it succeeds the screen shows the model that came in the intent.
            getSceneDetailFromServer(mSceneModel.getSceneID());
            lastNameString = mSceneModel.getSceneName();
            mSceneType = mSceneModel.getType();
        }

        mIvScene.setImageResource(getSceneIcon(mSceneType));
        // Runs before the checkbox listeners are attached, so setting the switches here does not
        // reach onCheckedChanged.
        updateTopUi();
        mCheckboxMsgSwitch.setOnCheckedChangeListener(this);
        // Only a user click on the message switch marks the scene changed; programmatic setChecked
        // calls do not fire this listener.
        mCheckboxMsgSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trigerUpdate();
            }
        });
        mCheckboxTimingSwitch.setOnCheckedChangeListener(this);
        setNavBarBackListener(mNavBar);
        updateNavbarRightAction();

        mTaskModelCommonAdapter = new CommonAdapter<OgeUserSceneTaskModel>(SceneAddActivity.this, R.layout.list_item_scene_task, mTaskModelList) {
            @Override
            protected void convert(final ViewHolder holder, final OgeUserSceneTaskModel taskModel, final int position) {
                holder.setText(R.id.tv_name, taskModel.getDeviceName() + "");
                holder.setText(R.id.tv_desp, taskModel.getActionDesp());
                // The delay text is formatted even when unused; a delay of 0 shows the "right now"
                // string instead.
                String delayTitleStr = String.format(getString(R.string.Linkage_creat_task_delay1), taskModel.getDelayTime());

                holder.setText(R.id.tv_delay, taskModel.getDelayTime() == 0 ? SceneAddActivity.this.getString(R.string.Linkage_creat_task_right_now) : delayTitleStr);
            }
        };
        mTaskModelCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Opens the action editor for the tapped task with its device looked up by ID;
                // type 2 and business_type 1 match the extras used when adding a task.
                final OgeCommonTaskModel model = mTaskModelList.get(position);
                Intent intent = new Intent(activity, TaskChooseActionActivity.class);
                intent.putExtra("OgeCommonDeviceModel", OgeCommonDeviceModel.findByDid(model.getDeviceID()));
                intent.putExtra("OgeCommonTaskModel", model);
                intent.putExtra("type", 2);
                intent.putExtra("business_type", 1);
                startActivityForResult(intent, REQUEST_CODE_EDIT_TASK);
                // Marks the scene changed as soon as the editor opens, whether or not the edit is
                // later confirmed.
                trigerUpdate();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                final OgeCommonTaskModel model = mTaskModelList.get(position);
                // Single-option sheet whose only entry, index 0, removes the task; it uses the
                // same label as the nav bar's delete action.
                final CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(activity, new int[]{R.string.Infrared_setting_bottom});
                dialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int position) {
                        if (position == 0) {
                            //region 删除task
                            mTaskModelList.remove(model);
                            notifyDataSetChangedCustom();
                            trigerUpdate();
                            //endregion
                        }
                    }

                });
                dialog.show();
                return true;
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mTaskModelCommonAdapter);
        notifyDataSetChangedCustom();

        // The name watcher is attached only in edit mode and after updateTopUi has filled the
        // field, so the initial text does not count as a change.
        if (!isAdd) {
            mEtName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    L.e(TAG, "S=" + s + "lastNameString=" + lastNameString);

                    // Since lastNameString is never updated and updated is never cleared, typing
                    // the original name back does not return the bar to delete.
                    if (!s.toString().equals(lastNameString)) {
                        trigerUpdate();
                    }
                }
            });
        }
    }


    /**
     * 设置状态： 删除情景，保存情景
     */
    private void updateNavbarRightAction() {
        // Save is offered for new scenes and for edited ones; an untouched existing scene offers
        // delete instead.
        if (isAdd || updated) {
            mNavBar.setRightText(getString(R.string.AddTimerView_Save_Btn), null);
            mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        } else {
            mNavBar.setRightText(getString(R.string.Infrared_setting_bottom), null);
            mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteScene();
                }
            });
        }
    }

    /**
     * On success the activity finishes; on error or timeout it only shows a toast and stays open.
     */
    private void deleteScene() {
        SeeTimeSmartSDK.deleteUserScene(mSceneModel, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                Toast.makeText(SceneAddActivity.this.activity, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                Toast.makeText(SceneAddActivity.this.activity, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                Toast.makeText(SceneAddActivity.this.activity, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                SceneAddActivity.this.finish();
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

    /**
     * On success a non-null server model replaces mSceneModel and the timer text, both switches
     * and the task list are refreshed; a null result keeps the model from the intent.
     */
    private void getSceneDetailFromServer(final int sceneId) {
        SeeTimeSmartSDK.getUserSceneDetails(sceneId, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                ToastUtils.showDebug(SceneAddActivity.this.activity, getString(R.string.Show_msg_query_error) + response.getErrorCode());
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.showDebug(SceneAddActivity.this.activity, getString(R.string.Show_msg_query_timeout));
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                OgeUserSceneModel model = (OgeUserSceneModel) response.getResult();
                L.i(TAG, "OgeUserSceneModel=" + model);

                if (model != null) {
                    mSceneModel = model;
                    updateTimerUI();
                    // The checkbox listeners are attached by now, so these calls go through
                    // onCheckedChanged and write the same values back into the model.
                    mCheckboxTimingSwitch.setChecked(mSceneModel.isTimingEnable());
                    mCheckboxMsgSwitch.setChecked(mSceneModel.isMsgEnable());
                    updateTaskList();
                }
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

    /**
     * Hides the list when it has no tasks, then tells the adapter to rebind.
     */
    public void notifyDataSetChangedCustom() {
        if (mTaskModelList.size() == 0) {
            mRv.setVisibility(View.GONE);
        } else {
            mRv.setVisibility(View.VISIBLE);
        }
        mTaskModelCommonAdapter.notifyDataSetChanged();
    }

    /**
     * 点击保存的时候执行
     */
    private void submit() {
        // If StringUtils.islegal rejects the name, a toast is shown and nothing is copied into the
        // model or sent.
        if (!StringUtils.islegal(mEtName.getText().toString())) {
            Toast.makeText(activity, R.string.Show_msg_not_more_than_32, Toast.LENGTH_SHORT).show();
            return;
        }
        closeInputMethodNoTarget();
        mSceneModel.setSceneName(mEtName.getText().toString());
        mSceneModel.setMsgEnable(mCheckboxMsgSwitch.isChecked());
        mSceneModel.setTimingEnable(mCheckboxTimingSwitch.isChecked());
        mSceneModel.setOgeUserSceneTaskModels(mTaskModelList);
        if (mSceneModel.getOgeUserSceneTaskModels() != null && mSceneModel.getOgeUserSceneTaskModels().isEmpty()) {
        }
        DefaultResponseCallback callback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                closeProgressLayer();
                // Error code 34 is reported as a duplicate name; any other code is appended to the
                // generic error message.
                if (response.getErrorCode() == 34) {
                    ToastUtils.show(activity, getString(R.string.Show_msg_name_duplicate));
                } else {
                    ToastUtils.show(activity, getString(R.string.Show_msg_op_error) + response.getErrorCode());
                }
            }

            @Override
            public void timeout(IRequest request) {
                closeProgressLayer();
                ToastUtils.show(activity, R.string.Show_msg_op_timeout);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                closeProgressLayer();
                Boolean result = (Boolean) response.getResult();
                if (result) {
                    ToastUtils.show(activity, R.string.Show_msg_op_success);
                    // The activity finishes and then posts true under EVENT_ADD_SCENE_SUCCESS for
                    // subscribers to that tag.
                    finish();
                    EventBus.getDefault().post(true, EVENT_ADD_SCENE_SUCCESS);
                } else {
                    ToastUtils.show(activity, R.string.Show_msg_op_error);
                }

            }

            @Override
            public void after(IRequest request) {
            }
        };
        // A scene ID of 0 selects add; any other ID updates the existing scene.
        if (mSceneModel.getSceneID() == 0) {
            SeeTimeSmartSDK.addUserScene(mSceneModel, callback);
        } else {
            SeeTimeSmartSDK.updateUserScene(mSceneModel, callback);
        }
    }

    /**
     * Dirty flag set by trigerUpdate; nothing in this class clears it.
     */
    private boolean updated = false;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_timing_switch:
                mSceneModel.setTimingEnable(isChecked);
                // When timing is switched on without an execute time, the model gets period -2 and
                // the current time. For example, with executeTime 0, checking the switch sets both
                // values, and updateTimerUI then shows the time and repeat texts.
                if (isChecked && mSceneModel.getExecuteTime() == 0) {
                    mSceneModel.setPeriod(-2);
                    mSceneModel.setExecuteTime(new Date());
                }
                updateTimerUI();
                break;
            case R.id.checkbox_msg_switch:
                mSceneModel.setMsgEnable(isChecked);
                break;
        }
    }

    /**
     * Sets the dirty flag and rebinds the nav bar action, which swaps delete for save.
     */
    private void trigerUpdate() {
        updated = true;
        updateNavbarRightAction();
    }
    private void updateTopUi() {
        mEtName.setText(mSceneModel.getSceneName());

        mCheckboxTimingSwitch.setChecked(mSceneModel.isTimingEnable());
        mCheckboxMsgSwitch.setChecked(mSceneModel.isMsgEnable());

    }

    private void updateTimerUI() {
        // An execute time of 0 means no timing is set, so both timing texts are hidden.
        if (mSceneModel.getExecuteTime() == 0) {
            mTvTimingTime.setVisibility(View.GONE);
            mTvTimingPeriod.setVisibility(View.GONE);
        } else {
            mTvTimingTime.setVisibility(View.VISIBLE);
            mTvTimingPeriod.setVisibility(View.VISIBLE);
            mTvTimingTime.setText(mSceneModel.getHourAndMinuteText());
            mTvTimingPeriod.setText(mSceneModel.getRepeatString(mTvTimingPeriod));
        }
    }

    /**
     * Copies the loaded model's tasks into the adapter's list in place and refreshes visibility.
     */
    private void updateTaskList() {
        mTaskModelList.clear();
        mTaskModelList.addAll(mSceneModel.getOgeUserSceneTaskModels());
        notifyDataSetChangedCustom();
    }

    public void onMRlTimingClicked() {
        Intent intent = new Intent(activity, SceneAddTimingActivity.class);
        intent.putExtra("OgeUserSceneModel", mSceneModel);

        startActivityForResult(intent, REQUEST_CODE_ADD_TIMING);
        // Marks the scene changed when the timing screen opens, before any result comes back.
        trigerUpdate();

    }

    public void onMRlAddTaskClicked() {
        Intent intent = new Intent(activity, TaskChooseDeviceActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("business_type", 1);
        startActivityForResult(intent, REQUEST_CODE_ADD_TASK);
        trigerUpdate();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing, and the timer text is not refreshed either.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_ADD_TIMING) {
            OgeUserSceneModel ogeCommonTaskModel = (OgeUserSceneModel) data.getSerializableExtra("OgeUserSceneModel");
            // Only the period and execute time are taken from the returned model, and timing is
            // forced on in mSceneModel.
            mSceneModel.setPeriod(ogeCommonTaskModel.getPeriod());
            mSceneModel.setExecuteTime(ogeCommonTaskModel.getExecuteTime());
            mSceneModel.setTimingEnable(true);
        } else if (requestCode == REQUEST_CODE_ADD_TASK) {
            OgeUserSceneTaskModel ogeCommonTaskModel = (OgeUserSceneTaskModel) data.getSerializableExtra("OgeCommonTaskModel");
            // nextInt(500) yields 0 to 499, so new tasks get an ID from -1000 to -501; for example
            // a draw of 250 gives -750.
            ogeCommonTaskModel.setTaskID(new Random().nextInt(500) - 1000);
            mTaskModelList.add(ogeCommonTaskModel);
            notifyDataSetChangedCustom();
        } else if (requestCode == REQUEST_CODE_EDIT_TASK) {
            OgeUserSceneTaskModel ogeCommonTaskModel = (OgeUserSceneTaskModel) data.getSerializableExtra("OgeCommonTaskModel");
            // The returned task comes back through the Intent, so the lookup relies on
            // OgeUserSceneTaskModel equality with the stored element; with no equal element
            // indexOf gives -1 and set throws.
            mTaskModelList.set(mTaskModelList.indexOf(ogeCommonTaskModel), ogeCommonTaskModel);
            notifyDataSetChangedCustom();
        }
        // Refreshes the timing texts after any accepted result, including task results.
        updateTimerUI();
    }
}
