/*
 * Lets the user pick one action or condition that a device supports, then returns it to the caller
 * as a task model. onCreate binds the views, and initViews reads the intent extras: mode type 1
 * (condition) or 2 (task), the business type, the device, and an optional existing task. It fills
 * models from the device's supported actions, chooses add or edit mode, and wires the recycler
 * with one or two row delegates. For task-mode switch devices with a nonzero infrared attribute,
 * it fetches the plug's IR appliances and their code sets, appending one IR control row per code
 * set and re-matching the saved selection while nothing is checked. Some rows need more detail, so
 * they open a temperature popup or an IR config screen, and onActivityResult writes the result
 * back into the row at the returned position. Saving copies the checked row into mTaskModel and
 * returns it with setResult.
 */
package com.dalvevio.superapp.DeviceModule.automation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.DebugConfig;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.FanActionState;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.bean.OgeDeviceActionBean;
import com.dalvevio.data.model.OgeAutomationTaskModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTaskModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.ir.ACConfigSignalActivity;
import com.dalvevio.superapp.DeviceModule.ir.FANConfigSignalActivity;
import com.dalvevio.superapp.DeviceModule.ir.TVConfigSignalActivity;
import com.dalvevio.superapp.DeviceModule.ir.bean.ACActionJsonBean;
import com.dalvevio.superapp.DeviceModule.ir.bean.FANModel;
import com.dalvevio.superapp.DeviceModule.ir.bean.TVModel;
import com.dalvevio.superapp.DeviceModule.scene.TaskAddDelayActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.ConditionTemperatureSelectPopWindow;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.accontrol.ACState;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TaskChooseActionActivity extends BaseCompatActivity {
    private static final String TAG = "TaskChooseActionActivit";
    /**
     * Extra keys shared with the IR config screens and the delay screen. POSITION carries a row
     * index out to those screens and back, so the result lands on the right row.
     */
    public static final String POSITION = "POSITION";
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String ACTION_STATE = "ACTION_STATE";
    public static final String DELAY_TIME = "DELAY_TIME";
    public static final String INFRARED_CODE_SET = "InfraredCodeSet";
    /**
     * Request codes that onActivityResult uses to tell apart results from the delay, AC, fan and
     * TV screens.
     */
    public static final int REQUEST_CODE_DELAY = 4;
    public static final int REQUEST_CODE_AC_CONTROL = 5;
    public static final int REQUEST_CODE_FAN_CONTROL = 6;
    public static final int REQUEST_CODE_TV_CONTROL = 7;
    /**
     * Set to 1 for adding a new task and 2 for editing one passed in by the caller.
     */
    private int mode = 1;
    NavigationBar mNavBar;
    TextView mTv1;
    RecyclerView mRv;
    RelativeLayout mRlContainer;
    TextView mTv2;
    TextView mTvDelay;
    RelativeLayout mRlDelay;
    OgeCommonDeviceModel device;
    /**
     * Backing list of mAdapter. updateCheckState and updateCheckACState keep at most one row
     * checked. In task mode, index 1 may hold an empty placeholder bean for the fan gear row.
     */
    List<OgeDeviceActionBean> models = new ArrayList<>();
    MultiItemTypeAdapter<OgeDeviceActionBean> mAdapter;
    /**
     * The task being built or edited. It is either passed in the intent or created in initViews
     * with a subclass picked by type and businessType.
     */
    OgeCommonTaskModel mTaskModel;
    /**
     * Default row delegate for every row except the fan gear row. It declines only when the device
     * main type is 11 in task mode, row 0 is checked and the position is 1. That one case goes to
     * type2, so each position still has exactly one delegate.
     */
    ItemViewDelegate type1 = new ItemViewDelegate<OgeDeviceActionBean>() {
        @Override
        public boolean isForViewType(OgeDeviceActionBean webIotDeviceAction, int i) {
            return !(device.getDeviceMainType() == 11 && type != 1) || !(models.get(0).isChecked() && i == 1);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_action;
        }

        @Override
        public void convert(ViewHolder holder, final OgeDeviceActionBean deviceAction, final int i) {
            //温度
            if (type == 1 && deviceAction.getActionType() == 2) {
                int temp = getTemp(deviceAction);
                // 1000 is getTemp's marker for an unparseable value. Swapping "d" for "s" turns
                // the %d placeholder into %s, so "--" can be formatted in its place.
                if (temp == 1000) {
                    holder.setText(R.id.tv_action_name, String.format(deviceAction.getActionDespFormat().replace("d", "s"), "--"));
                } else
                    holder.setText(R.id.tv_action_name, String.format(deviceAction.getActionDespFormat(), temp));

            } else {
                holder.setText(R.id.tv_action_name, deviceAction.getActionDesp());
            }
            holder.setChecked(R.id.checkbox, deviceAction.isChecked());
            holder.setOnClickListener(R.id.rl_condition, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In condition mode, types 1 and 3 are plain toggles, and any other type opens
                    // the temperature picker seeded with the current value.
                    if (type == 1) {
                        if (deviceAction.getActionType() == 1 || deviceAction.getActionType() == 3) {
                            updateCheckState(deviceAction);
                        } else {
                            int temp = getTemp(deviceAction);
                            ConditionTemperatureSelectPopWindow popWindow = new ConditionTemperatureSelectPopWindow(activity, temp);
                            popWindow.setClickedListener(new ConditionTemperatureSelectPopWindow.OnConfirmClickedListener() {
                                @Override
                                public void confirm(int temperature) {
                                    // Content has the form "<logicType>_<temperature×10>". For
                                    // example, picking 26 on "1_250" gives "1_260", and the JSON
                                    // state becomes {"logicType":1,"temperature":260}.
                                    deviceAction.setActionContent(deviceAction.getActionContent().split("_")[0] + "_" + temperature * 10);
                                    deviceAction.setActionDesp((String.format(deviceAction.getActionDespFormat(), temperature)));
                                    String c = "{\"logicType\":" + deviceAction.getActionContent().split("_")[0] + ",\"temperature\":" + (temperature * 10) + "}";
                                    deviceAction.setActionJsonState(c);
                                    // Unchecking first makes the toggle in updateCheckState always
                                    // leave this row checked after a confirm, even if it was
                                    // already selected.
                                    deviceAction.setChecked(false);
                                    updateCheckState(deviceAction);
                                }
                            });
                            popWindow.show(mRlContainer);
                        }
                    } else {
                        // In task mode, types 1 and 3 toggle. Other rows are IR appliance rows, so
                        // tapping one opens the config screen for that appliance type.
                        if (deviceAction.getActionType() == 1 || deviceAction.getActionType() == 3) {
                            updateCheckState(deviceAction);
                        } else {
                            // Appliance types 1 and 2 open the TV screen (which also gets the
                            // type), 7 opens the AC screen, and any other value opens the fan
                            // screen. Each gets the row index and current JSON state so the result
                            // can be applied back to this row.
                            int applianceType = deviceAction.getOgeIRDeviceModel().getApplianceType();
                            Intent intent;
                            switch (applianceType) {
                                case 1://tv
                                case 2://tv
                                    intent = new Intent(activity, TVConfigSignalActivity.class);
                                    intent.putExtra(FROM_TYPE, 1);
                                    intent.putExtra(POSITION, i);
                                    intent.putExtra(ACTION_STATE, deviceAction.getActionJsonState());
                                    intent.putExtra("applicanceType", applianceType);
                                    startActivityForResult(intent, REQUEST_CODE_TV_CONTROL);
                                    break;
                                case 7:
                                    intent = new Intent(activity, ACConfigSignalActivity.class);
                                    intent.putExtra(FROM_TYPE, 1);
                                    intent.putExtra(POSITION, i);
                                    intent.putExtra(ACTION_STATE, deviceAction.getActionJsonState());
                                    startActivityForResult(intent, REQUEST_CODE_AC_CONTROL);
                                    break;
                                default:
                                    intent = new Intent(activity, FANConfigSignalActivity.class);
                                    intent.putExtra(FROM_TYPE, 1);
                                    intent.putExtra(POSITION, i);
                                    intent.putExtra(ACTION_STATE, deviceAction.getActionJsonState());
                                    startActivityForResult(intent, REQUEST_CODE_FAN_CONTROL);
                                    break;
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Reads the part after the first "_" and divides it by ten using integer division, so "1_255"
     * gives 25. A non-numeric part leaves the 1000 marker. Content must contain at least one "_".
     */
    private int getTemp(OgeDeviceActionBean deviceAction) {
        int temp = 1000;
        String s = deviceAction.getActionContent().split("_")[1];
        try {
            temp = Integer.parseInt(s) / 10;
        } catch (NumberFormatException e) {
        }
        return temp;
    }

    /**
     * Fan speed row, shown at position 1 only while row 0 is checked. It edits row 0's JSON state,
     * not its own bean, which is an empty placeholder added by updateCheckState.
     */
    ItemViewDelegate type2 = new ItemViewDelegate<OgeDeviceActionBean>() {
        // One array reused across binds, refilled from the holder each time convert runs.
        private TextView[] gears = new TextView[5];
        private int[] levels = {R.string.Fan_speed_level_1, R.string.Fan_speed_level_2, R.string.Fan_speed_level_3, R.string.Fan_speed_level_4, R.string.Fan_speed_level_5};

        @Override
        public boolean isForViewType(OgeDeviceActionBean webIotDeviceAction, int i) {
            return models.get(0).isChecked() && i == 1;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_fan_action;
        }

        @Override
        public void convert(ViewHolder holder, OgeDeviceActionBean webIotDeviceAction, final int i) {
            if (models.get(0).isChecked()) {
                holder.getConvertView().setVisibility(View.VISIBLE);
                // Row 0's JSON state is parsed into a FanActionState. A level from 1 to 5
                // highlights gears[level-1]; any other level highlights nothing.
                final FanActionState state = new Gson().fromJson(models.get(0).getActionJsonState(), new TypeToken<FanActionState>() {
                }.getType());
                gears[0] = (TextView) holder.getView(R.id.tv_gear1);
                gears[1] = (TextView) holder.getView(R.id.tv_gear2);
                gears[2] = (TextView) holder.getView(R.id.tv_gear3);
                gears[3] = (TextView) holder.getView(R.id.tv_gear4);
                gears[4] = (TextView) holder.getView(R.id.tv_gear5);
                if (state.getContent().getLevel() > 0 && state.getContent().getLevel() < 6) {
                    gears[state.getContent().getLevel() - 1].setSelected(true);
                }
                for (int j = 0; j < gears.length; j++) {
                    final int finalJ = j;
                    gears[j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the third gear sets level 3, writes the level-3 label into
                            // row 0's description, and re-serializes the state into row 0. It then
                            // clears every gear and selects only the tapped one.
                            state.getContent().setLevel(finalJ + 1);
                            models.get(0).setActionDesp(getString(R.string.Scene_creat_task_row1) + " " + getString(levels[finalJ]));
                            models.get(0).setActionJsonState(new Gson().toJson(state));
                            updateGearUI(gears);
                            gears[finalJ].setSelected(true);
                        }
                    });
                }
            } else {
                holder.getConvertView().setVisibility(View.GONE);
            }
        }
    };
    /**
     * 1 for a condition and 2 for a task, read from the "type" extra with a default of 1.
     */
    private int type;
    /**
     * 1 creates an OgeUserSceneTaskModel in add mode; any other value creates an
     * OgeAutomationTaskModel.
     */
    private int businessType;
    /**
     * The appliance list from the latest IR device response. mOgeIRDeviceModels holds a copy of
     * it.
     */
    private List<OgeIRDeviceModel> mModels;
    private List<OgeIRDeviceModel> mOgeIRDeviceModels = new ArrayList<>();

    /**
     * Must run after setContentView, since every lookup here targets the inflated layout.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar)findViewById(R.id.nav_bar);
        mTv1 = (TextView)findViewById(R.id.tv_1);
        mRv = (RecyclerView)findViewById(R.id.rv);
        mRlContainer = (RelativeLayout)findViewById(R.id.rl_container);
        mTv2 = (TextView)findViewById(R.id.tv_2);
        mTvDelay = (TextView)findViewById(R.id.tv_delay);
        mRlDelay = (RelativeLayout)findViewById(R.id.rl_delay);
    }
    /**
     * The delay row is only visible in task mode. It opens the delay picker through onViewClicked.
     */
    private void Oge_InitOnClick() {
        mRlDelay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.condition_add_device_list);
        Oge_InitBind();
        Oge_InitOnClick();
        // An exception thrown during setup is printed rather than rethrown, so the screen stays
        // open with whatever was already initialized.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initViews() {
        type = getIntent().getIntExtra("type", 1);//1是condition,2是task
        businessType = getIntent().getIntExtra("business_type", 1);
        device = (OgeCommonDeviceModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        // In debug builds, a missing device closes the screen before anything reads it.
        if (device == null && DebugConfig.DEBUG) {
            finish();
            return;
        }
        mTaskModel = (OgeCommonTaskModel) getIntent().getSerializableExtra("OgeCommonTaskModel");

        // Conditions and task actions come from different device lists. Either list must be
        // non-empty, because later steps read models.get(0).
        if (type == 1) {
            models.addAll(device.getDeviceSupportConditionActions(activity));
        } else {
            models.addAll(device.getDeviceSupportActions(activity));
        }

        // With no task passed in, the screen is in add mode: the first row is preselected, and a
        // fresh model is created for the right context.
        if (mTaskModel == null) {
            //添加模式
            mode = 1;
            models.get(0).setChecked(true);
            if (type == 1) {
                mTaskModel = new OgeCommonTaskModel();
            } else {
                if (businessType == 1) {
                    mTaskModel = new OgeUserSceneTaskModel();
                } else {
                    mTaskModel = new OgeAutomationTaskModel();
                }
            }

        } else {
            //编辑模式
            mode = 2;

            // In edit mode, the saved action is matched against the rows. A failed match is
            // printed so the screen still opens, and IR rows that arrive later get another match
            // attempt.
            try {
                setChoosedAction();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mNavBar.setRightText(getString(R.string.AddTimerView_Save_Btn));
        }

        if (type == 1) {
            mNavBar.setText(getString(R.string.Linkage_creat_require_title));
            mTv1.setText(R.string.Linkage_creat_require_section);
            mTv2.setVisibility(View.GONE);
            mRlDelay.setVisibility(View.GONE);
        } else {
            mTv1.setText(getString(R.string.Linkage_creat_task_section1));
            mNavBar.setText(getString(R.string.Linkage_creat_task_title));
            mTv2.setVisibility(View.VISIBLE);
            mRlDelay.setVisibility(View.VISIBLE);
        }
        setNavBarBackListener(mNavBar);
        // Save handler. Because the loop does not break, the last checked row wins if more than
        // one is somehow checked.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OgeDeviceActionBean choose = null;
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).isChecked()) {
                        choose = models.get(i);
                    }
                }
                // Nothing checked means nothing can be saved, so the user gets a toast and stays
                // on the screen.
                if (choose == null) {
                    Toast.makeText(activity, R.string.Show_msg_select_task_action, Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean isDelayTimerEnable = mTaskModel.getDelayTime() != 0;
                if (isDelayTimerEnable) {
                    mTaskModel.setActionDesp(choose.getActionDesp());
                } else {
                    mTaskModel.setActionDesp(choose.getActionDesp());
                }
                mTaskModel.setActionContent(choose.getActionContent());
                mTaskModel.setActionStateJson(choose.getActionJsonState());

                mTaskModel.setActionType(choose.getActionType());

                // Only content, state, type, device and the condition flag are copied here. The
                // delay was already written into mTaskModel by onActivityResult.
                mTaskModel.setCondition(type == 1);
                mTaskModel.setDeviceID(device.getDeviceID());
                mTaskModel.setDeviceName(device.getDeviceName());


                // Reuses the launching intent, so the caller gets back its own extras with the
                // updated model under the same key it sent.
                Intent intent = getIntent();

                //把返回数据存入Intent
                intent.putExtra("OgeCommonTaskModel", mTaskModel);

                //设置返回数据
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MultiItemTypeAdapter<>(this, models);
        mAdapter.addItemViewDelegate(type1);
        // The gear delegate is only registered in the one case where type1 declines position 1:
        // device main type 11 in task mode.
        if (device.getDeviceMainType() == 11 && type != 1) {
            mAdapter.addItemViewDelegate(type2);
        }
        mRv.setAdapter(mAdapter);
        // IR appliances are only fetched for task-mode switch devices that report a nonzero
        // infrared attribute. Their rows are appended asynchronously.
        if (type == 2 && device instanceof OgeSwitchModel) {
            if (((OgeSwitchModel) device).getInfraredAttr() != 0) {
                getIRDeviceFromPlug();
            }
        }
        updateDelayUI();

    }


    /**
     * Clears every gear's selection so the caller can then select exactly one.
     */
    private void updateGearUI(TextView[] gears) {
        for (int j = 0; j < gears.length; j++)
            gears[j].setSelected(false);

    }


    /**
     * For type 3 content, "0" selects the type 3 row with content "0", wherever the device's list
     * puts it, and anything else selects row 0 and restores its JSON state.
     */
    private void setChoosedAction() {
        if (mTaskModel.getActionType() == 3) {
            if (mTaskModel.getActionContent().equals("0")) {
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).getActionType() == 3 && "0".equals(models.get(i).getActionContent())) {
                        models.get(i).setChecked(true);
                        break;
                    }
                }
            } else {
                models.get(0).setChecked(true);
                models.get(0).setActionJsonState(mTaskModel.getActionStateJson());
            }
        } else {
            // For types other than 3, condition mode matches type 1 by exact content and type 2 by
            // the first character of the content. For example, saved "2_280" matches a row holding
            // "2_250", which then takes the saved content and description so it shows 28.
            for (int i = 0; i < models.size(); i++) {
                OgeDeviceActionBean action = models.get(i);
                if (type == 1 && mTaskModel.getActionType() == action.getActionType()) {
                    if (mTaskModel.getActionType() == 1) {
                        if (action.getActionContent().equals(mTaskModel.getActionContent())) {
                            models.get(i).setChecked(true);
                        }
                    } else if (mTaskModel.getActionType() == 2) {
                        if (action.getActionContent().charAt(0) == mTaskModel.getActionContent().charAt(0)) {
                            models.get(i).setChecked(true);
                            action.setActionContent(mTaskModel.getActionContent());
                            action.setActionDesp(mTaskModel.getActionDesp());
                        }

                    }
                } else if (type == 2) {
                    if (mTaskModel.getActionType() == action.getActionType()) {
                        if (mTaskModel.getActionType() == 1) {
                            if (action.getActionContent().equals(mTaskModel.getActionContent())) {
                                models.get(i).setChecked(true);
                            }
                        } else if (mTaskModel.getActionType() == 2) {
                            // A parse failure or a row without an IR model is printed, and the
                            // loop moves on to the next row.
                            try {
                                String actionStateJson = mTaskModel.getActionStateJson();
                                ACStateJson acStateJson = mGson.fromJson(actionStateJson, ACStateJson.class);
                                if (action.getOgeIRDeviceModel().getApplianceID() == acStateJson.getApplianceID()) {
                                    models.get(i).setChecked(true);
                                    models.get(i).setActionJsonState(mTaskModel.getActionStateJson());
                                    models.get(i).setActionContent(mTaskModel.getActionContent());
                                    models.get(i).setApplianceID(acStateJson.getApplianceID());
                                    models.get(i).setActionDesp(mTaskModel.getActionDesp());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Toggles the row. If the row ends checked, every other row is cleared, so selection stays
     * single. Unchecking a row leaves nothing selected.
     */
    private void updateCheckState(OgeDeviceActionBean deviceAction) {
        deviceAction.setChecked(!deviceAction.isChecked());
        if (deviceAction.isChecked()) {
            for (int i = 0; i < models.size(); i++) {
                models.get(i).setChecked(false);
            }
            deviceAction.setChecked(true);
        }
        // In task mode, toggling a type 3 row adds or removes the empty placeholder at index 1
        // that type2 draws as the fan gear row. For example, checking row 0 in a two-row list
        // inserts it and makes three rows, and unchecking row 0 with three rows removes it.
        if (type == 2 && deviceAction.getActionType() == 3) {
            if (models.get(0).isChecked() && models.size() < 3) {
                models.add(1, new OgeDeviceActionBean());
            } else if (!models.get(0).isChecked() && models.size() == 3) {
                models.remove(1);
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Unlike updateCheckState, this never unchecks. The given row always ends up as the only
     * checked row after an IR config screen returns.
     */
    private void updateCheckACState(OgeDeviceActionBean deviceAction) {
        deviceAction.setChecked(true);
        if (deviceAction.isChecked()) {
            for (int i = 0; i < models.size(); i++) {
                models.get(i).setChecked(false);
            }
            deviceAction.setChecked(true);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Passes the current delay so the picker opens on it. The result comes back under
     * REQUEST_CODE_DELAY.
     */
    public void onViewClicked() {
        Intent intent = new Intent(this, TaskAddDelayActivity.class);
        intent.putExtra(DELAY_TIME, mTaskModel.getDelayTime());
        startActivityForResult(intent, REQUEST_CODE_DELAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) {
            L.e(TAG, "resultCode!=RESULT_OK");
            return;
        } else if (requestCode == 4) {
            mTaskModel.setDelayTime(data.getIntExtra(DELAY_TIME, 0));
            L.i(TAG, "上一个页面返回的delayTime=" + data.getIntExtra(DELAY_TIME, 0));
            updateDelayUI();
        } else if (requestCode == REQUEST_CODE_AC_CONTROL) {
            ACState state = (ACState) data.getSerializableExtra("ACSTATE");
            int position = data.getIntExtra(POSITION, 0);
            // Position 0 is both the default when the extra is missing and the index of the
            // device's own first action, never an appended IR row. Either way, the result is
            // dropped.
            if (position == 0) {
                L.e(TAG, "配置空调有问题");
                return;
            }
            OgeDeviceActionBean deviceAction = models.get(position);

            // The chosen AC state is wrapped with device type 1, not-smart 0 and the appliance ID.
            // This becomes the row's JSON state, the form setChoosedAction later matches on by
            // applianceID.
            ACActionJsonBean acActionJsonBean = new ACActionJsonBean();
            acActionJsonBean.setContent(state);
            acActionJsonBean.setDeviceType(1);
            acActionJsonBean.setIsSmartDevice(0);
            acActionJsonBean.setApplianceID(deviceAction.getOgeIRDeviceModel().getApplianceID());
            deviceAction.setActionDesp(String.format(getString(R.string.Infrared_study_control_ac), deviceAction.getOgeIRDeviceModel().getApplianceName()));
            deviceAction.setActionJsonState(mGson.toJson(acActionJsonBean));
            L.e(TAG, "mGson.toJson(acActionJsonBean)=" + mGson.toJson(acActionJsonBean));
            OgeInfraredCodeSet infraredCodeSet = deviceAction.getOgeInfraredCodeSet();
            String codeSetVauleByIrKey = "";
            // Picks the code lookup. A type 1 code set uses the V1 key strictly when its key code
            // type is 1, or the V3 key loosely when it is 3. Every other code set uses the V3 key
            // loosely.
            if (infraredCodeSet.getCodeSetType() == 1) {
                if (infraredCodeSet.getKeyCodeType() == 1) {
                    L.i(TAG, "getIrkeyV1 KEY=" + state.getIrkeyV1());
                    codeSetVauleByIrKey = infraredCodeSet.getCodeSetVauleByIrKey(state.getIrkeyV1());
                } else if (infraredCodeSet.getKeyCodeType() == 3) {
                    L.i(TAG, "getIrKeyV3 KEY=" + state.getIrKeyV3());
                    codeSetVauleByIrKey = infraredCodeSet.getCodeSetVauleByIrKeyNotStrict(state.getIrKeyV3());
                }
            } else {
                String irKeyV3 = state.getIrKeyV3();
                codeSetVauleByIrKey = infraredCodeSet.getCodeSetVauleByIrKeyNotStrict(irKeyV3);
            }
            // No code for the key means the row is left unselected. Its description and JSON state
            // have already been updated at this point.
            if (codeSetVauleByIrKey == null) {
                Toast.makeText(activity, getString(R.string.Show_msg_infrared_detail_none), Toast.LENGTH_SHORT).show();
                return;
            }
            // Content becomes "1_0_" followed by the code set value for the chosen key, and the
            // row becomes the single selection.
            deviceAction.setActionContent("1_0_" + codeSetVauleByIrKey);
            deviceAction.setApplianceID(deviceAction.getOgeIRDeviceModel().getApplianceID());
            updateCheckACState(deviceAction);
        } else if (requestCode == REQUEST_CODE_FAN_CONTROL) {
            // Fan results use the same wrapping as AC results. The IR key is derived from the
            // chosen button's name through FANModel and looked up strictly.
            FANModel.FanBean acState = (FANModel.FanBean) data.getSerializableExtra("FanBean");
            int position = data.getIntExtra(POSITION, 0);
            if (position == 0) {
                L.e(TAG, "配置风扇有问题");
                return;
            }
            OgeDeviceActionBean deviceAction = models.get(position);

            ACActionJsonBean acActionJsonBean = new ACActionJsonBean();
            acActionJsonBean.setContent(acState);
            acActionJsonBean.setDeviceType(1);
            acActionJsonBean.setIsSmartDevice(0);
            acActionJsonBean.setApplianceID(deviceAction.getOgeIRDeviceModel().getApplianceID());
            deviceAction.setActionDesp(String.format(getString(R.string.Infrared_study_control_ac), deviceAction.getOgeIRDeviceModel().getApplianceName()));
            deviceAction.setActionJsonState(mGson.toJson(acActionJsonBean));
            OgeInfraredCodeSet infraredCodeSet = deviceAction.getOgeInfraredCodeSet();
            L.i(TAG, "getIrkeyV1 KEY=" + acState.getName());
            String codeSetVauleByIrKey = infraredCodeSet.getCodeSetVauleByIrKey(FANModel.getIrKey(this,acState.getName()));
            if (codeSetVauleByIrKey == null) {
                Toast.makeText(activity, getString(R.string.Show_msg_infrared_detail_none), Toast.LENGTH_SHORT).show();
                return;
            }
            deviceAction.setActionContent("1_0_" + codeSetVauleByIrKey);
            deviceAction.setApplianceID(deviceAction.getOgeIRDeviceModel().getApplianceID());
            updateCheckACState(deviceAction);
        } else if (requestCode == REQUEST_CODE_TV_CONTROL) {
            // TV results follow the fan path, with the key derived through TVModel from the chosen
            // button's name.
            TVModel.TVBean acState = (TVModel.TVBean) data.getSerializableExtra("TVBean");
            int position = data.getIntExtra(POSITION, 0);
            if (position == 0) {
                L.e(TAG, "配置电视机有问题");
                return;
            }
            OgeDeviceActionBean deviceAction = models.get(position);

            ACActionJsonBean acActionJsonBean = new ACActionJsonBean();
            acActionJsonBean.setContent(acState);
            acActionJsonBean.setDeviceType(1);
            acActionJsonBean.setIsSmartDevice(0);
            acActionJsonBean.setApplianceID(deviceAction.getOgeIRDeviceModel().getApplianceID());
            deviceAction.setActionDesp(String.format(getString(R.string.Infrared_study_control_ac), deviceAction.getOgeIRDeviceModel().getApplianceName()));
            deviceAction.setActionJsonState(mGson.toJson(acActionJsonBean));
            OgeInfraredCodeSet infraredCodeSet = deviceAction.getOgeInfraredCodeSet();
            String name = acState.getName();
            String codeSetVauleByIrKey = infraredCodeSet.getCodeSetVauleByIrKey(TVModel.getIrKey(this,acState.getName()));
            if (codeSetVauleByIrKey == null) {
                Toast.makeText(activity, getString(R.string.Show_msg_infrared_detail_none), Toast.LENGTH_SHORT).show();
                return;
            }
            deviceAction.setActionContent("1_0_" + codeSetVauleByIrKey);
            deviceAction.setApplianceID(deviceAction.getOgeIRDeviceModel().getApplianceID());
            updateCheckACState(deviceAction);
        }
    }

    /**
     * A delay of 0 shows the "right now" text. Any other value is shown as the number followed by
     * the seconds suffix, for example 30 plus the suffix.
     */
    private void updateDelayUI() {
        if (mTaskModel.getDelayTime() == 0) {
            mTvDelay.setText(R.string.Linkage_creat_task_right_now);
        } else
            mTvDelay.setText(mTaskModel.getDelayTime() + getString(R.string.Linkage_delay_time_custom_secsond));
    }

    /**
     * Asks for the IR appliances attached to this plug. Error and timeout only show a toast; no
     * rows are added.
     */
    private void getIRDeviceFromPlug() {
        SeeTimeSmartSDK.getIRDeviceList(device.getDeviceID(), new DefaultResponseCallback() {
            @Override
            public void before(IRequest iRequest) {
                super.before(iRequest);
            }

            @Override
            public void error(IRequest iRequest, IResponse iResponse) {
                super.error(iRequest, iResponse);
                Toast.makeText(activity, R.string.Show_msg_query_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void timeout(IRequest iRequest) {
                super.timeout(iRequest);
                //超时的处理
                Toast.makeText(activity, R.string.Show_msg_query_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(IRequest iRequest, IResponse iResponse) {
                super.success(iRequest, iResponse);
                L.i(TAG, "31 15 回调");
                // Each appliance gets the plug's device ID and its own code set request. A code
                // set found in the cache is handled immediately inside this loop, so its row is
                // appended before the re-match below.
                mModels = (List<OgeIRDeviceModel>) iResponse.getResult();
                for (int i = 0; i < mModels.size(); i++) {
                    mModels.get(i).setDeviceID(device.getDeviceID());
                    getCodeSetDetailFromServer(mModels.get(i));
                }
                mOgeIRDeviceModels.clear();
                mOgeIRDeviceModels.addAll(mModels);
                // Edit mode may be waiting on an IR row, so matching runs again while no row is
                // checked.
                if (!hasCheckedAction()) {
                    setChoosedAction();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void after(IRequest iRequest) {
                super.after(iRequest);
            }
        });
    }

    /**
     * 获取红外码集详情，优先使用本地缓存
     */
    private void getCodeSetDetailFromServer(final OgeIRDeviceModel irDeviceModel) {
        // The cache key is a fixed prefix plus the request's SP key. A non-empty cached string is
        // parsed locally; otherwise the code set is fetched, and only a successful fetch adds a
        // row.
        GetInfraredCodeSetInfoBean getBrandListBean = new GetInfraredCodeSetInfoBean();
        getBrandListBean.setCodeSetID(irDeviceModel.getCodesetID());
        getBrandListBean.setCodeSetVersion("");
        getBrandListBean.setCompressStyle(1);
        String spData = (String) SPUtils.get(activity, "IR_GET_CODESET_DETAIL" + getBrandListBean.getSpKey(), "");

        if (!TextUtils.isEmpty(spData)) {
            handleBrandListData(irDeviceModel, spData);
        } else {
            SeeTimeHttpSmartSDK.getInfraredCodeSetDetailInfo(getBrandListBean, new IDataCallBack<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
                @Override
                public void onSuccess(BaseIRCodeResultBean<OgeInfraredCodeSet> result) {
                    handleResultBean(irDeviceModel, result);
                    L.i(TAG, "31 15收到红外回调");
                }

                @Override
                public void onError(int requestCode, String errorMsg) {
                    Toast.makeText(TaskChooseActionActivity.this, R.string.Show_msg_query_error, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * 解析红外码集数据并更新ui
     *
     * @param data
     */
    private void handleBrandListData(OgeIRDeviceModel irDeviceModel, String data) {
        // Cached data adds a row only when its error code is 0 and it carries data; any other case
        // returns without a row or message.
        L.e(TAG, "handleBrandListData " + "請求返回的紅外碼=" + data);
        Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
        }.getType();
        BaseIRCodeResultBean<OgeInfraredCodeSet> resultBean = new Gson().fromJson(data, type);
        if (resultBean.getErrorCode() == 0) {
            if (resultBean.getData() == null) {
                return;
            }
            handleResultBean(irDeviceModel, resultBean);
        }
    }

    private void handleResultBean(OgeIRDeviceModel irDeviceModel, BaseIRCodeResultBean<OgeInfraredCodeSet> resultBean) {
        // Only reached through getIRDeviceFromPlug, which initViews calls only when the device is
        // an OgeSwitchModel. Each call builds a fresh IR control action bound to one appliance and
        // its code set.
        OgeSwitchModel model = (OgeSwitchModel) device;
        OgeDeviceActionBean deviceAction = model.getIRACControlAction(activity);
        deviceAction.setOgeIRDeviceModel(irDeviceModel);
        deviceAction.setOgeInfraredCodeSet(resultBean.getData());
        deviceAction.setActionDesp(String.format(deviceAction.getActionDespFormat(), irDeviceModel.getApplianceName()));
        // If the edited task targets this appliance, its saved JSON state is put on the row, so
        // the config screen opens on the saved settings.
        if (mTaskModel != null&&mTaskModel.getApplianceID()==irDeviceModel.getApplianceID()){
            deviceAction.setActionJsonState(mTaskModel.getActionStateJson());
        }
        // Appends the action and then matches again while no row is checked, since edit mode may be
        // waiting for this very appliance. This runs once per code set that loads, so rows appear
        // as results arrive.
        models.add(deviceAction);
        if (!hasCheckedAction()) {
            setChoosedAction();
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Returns true as soon as any row is checked. It gates the repeated setChoosedAction calls, so
     * a match or a user choice is not overwritten when later IR rows arrive.
     */
    private boolean hasCheckedAction() {
        for (OgeDeviceActionBean action : models) {
            if (action.isChecked()) {
                return true;
            }
        }
        return false;
    }
}
