/*
 * Lets the user edit the short-press and long-press tasks of a controller's function keys, then
 * write them all back to the device. initViews reads a function-key model through SeeTimeSmartSDK,
 * and only a successful read with two non-empty task lists leads to initData, which builds the
 * line entries, the key grid, the seek bars and the picker listeners. One task object,
 * mFunctionKeyTaskModel, is the current edit target: it is chosen by index and pressType, each
 * picker, tab and seek bar writes into it, and refresh copies its values back into the views. The
 * nav bar's right button sends the whole model back and closes the screen on success.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.PixelUtils;
import com.dalvevio.common.ScreenUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeFunctionKeyModel;
import com.dalvevio.data.model.OgeFunctionKeyTaskModel;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.SplcSceneSettingDialog;
import com.dalvevio.superapp.view.TextMoveLayout;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Screen state lives in the fields below, and every listener reads or writes it on the UI thread,
 * so the order in which tabs, keys and pickers are touched decides which task gets each edit.
 */
public class SplcSceneSettingActivity extends BaseControlActivity {


    private static final String TAG = "SplcSceneSettingActivity";
    NavigationBar mNavBar;
    RecyclerView mRecycleview;
    TextView mTvLongPress;
    TextView mTvShortPress;
    LinearLayout mLlRout;
    NumberPickerView mPickerHour;
    NumberPickerView mPickerMinute;
    NumberPickerView mControlType;
    TextView mTvLampNum;
    TextView mTvLampGroup;
    NumberPickerView mControlLamp;
    ScrollView mScrollView;
    TextView mTvOpen;
    TextView mTvClose;
    RelativeLayout mRlOpen;
    LinearLayout mLlSeekbars;
    TextView mTvScene1;
    TextView mTvScene2;
    TextView mTvScene3;
    TextView mTvScene4;
    RelativeLayout mRlScenes;

    private CommonAdapter<OgeFunctionKeyTaskModel> mCommonAdapter;
    /**
     * Both lists come from the read result and are indexed by the same key position held in index.
     */
    private List<OgeFunctionKeyTaskModel> mShortFunctionKeyTaskModels;
    private List<OgeFunctionKeyTaskModel> mLongFunctionKeyTaskModels;
    private PixelUtils mColorUtils;
    private LinearLayout mWhiteParentView;
    private TextMoveLayout whiteTextMoveLayout;
    private SeekBar seekbar_light_2;
    private SeekBar seekbar_light_1;

    /**
     * One entry per controller line, capped at four, plus a final entry that stands for all lines;
     * it is built in initData.
     */
    private TextView[] mRoutTvs;
    private OgeSplcModel mSplcModel;
    /**
     * Grid position of the selected function key, shared by the adapter's highlight and the
     * long/short tab handlers.
     */
    private int index = 0;
    /**
     * 0 selects the long-press list and 1 the short-press list; it starts at 1 to match the first
     * task picked in initData.
     */
    private int pressType = 1;
    /**
     * 0 while the lamp picker shows single lamps and 1 while it shows lamp groups; it decides
     * whether 128 is added when an address is stored.
     */
    private int lampType = 0;
    private int screenWidth;
    private TextPaint mPaint;
    /**
     * Left margin of the first child of the white seek bar's parent, added to the moving label's x
     * position.
     */
    private int mLeftMargin;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Created on the first settled scroll of the control-type picker and reused while it is still
     * showing.
     */
    private SplcSceneSettingDialog mDialog;
    TextView[] tvScene = new TextView[4];
    /**
     * Replaced by the read result, and sent back unchanged in identity by the save button.
     */
    private OgeFunctionKeyModel mModel = new OgeFunctionKeyModel();
    /**
     * Task currently being edited; all null checks are absent, so any listener that fires before
     * initData would fail on it.
     */
    private OgeFunctionKeyTaskModel mFunctionKeyTaskModel;


    /**
     * Must run after setContentView, since it looks up views in the inflated layout.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        mRecycleview = (RecyclerView) this.findViewById(R.id.recycleview);
        mTvLongPress = (TextView) this.findViewById(R.id.tv_long_press);
        mTvShortPress = (TextView) this.findViewById(R.id.tv_short_press);
        mLlRout = (LinearLayout) this.findViewById(R.id.ll_rout);
        mPickerHour = (NumberPickerView) this.findViewById(R.id.picker_hour);
        mPickerMinute = (NumberPickerView) this.findViewById(R.id.picker_minute);
        mControlType = (NumberPickerView) this.findViewById(R.id.control_type);
        mTvLampNum = (TextView) this.findViewById(R.id.tv_lamp_num);
        mTvLampGroup = (TextView) this.findViewById(R.id.tv_lamp_group);
        mControlLamp = (NumberPickerView) this.findViewById(R.id.control_lamp);
        mScrollView = (ScrollView) this.findViewById(R.id.scrollView);
        mTvOpen = (TextView) this.findViewById(R.id.tv_open);
        mTvClose = (TextView) this.findViewById(R.id.tv_close);
        mRlOpen = (RelativeLayout) this.findViewById(R.id.rl_open);
        mLlSeekbars = (LinearLayout) this.findViewById(R.id.ll_seekbars);
        mTvScene1 = (TextView) this.findViewById(R.id.tv_scene_1);
        mTvScene2 = (TextView) this.findViewById(R.id.tv_scene_2);
        mTvScene3 = (TextView) this.findViewById(R.id.tv_scene_3);
        mTvScene4 = (TextView) this.findViewById(R.id.tv_scene_4);
        mRlScenes = (RelativeLayout) this.findViewById(R.id.rl_scenes);
    }

    /**
     * Every listener here forwards to onViewClicked, which switches on the view id; call it only
     * after Oge_InitBind has filled the fields.
     */
    private void Oge_InitOnClick() {
        mTvLongPress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                SplcSceneSettingActivity.this.onViewClicked(param1View);
            }
        });
        mTvShortPress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                SplcSceneSettingActivity.this.onViewClicked(param1View);
            }
        });
        mTvLampNum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                SplcSceneSettingActivity.this.onViewClicked(param1View);
            }
        });
        mTvLampGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                SplcSceneSettingActivity.this.onViewClicked(param1View);
            }
        });
        mTvOpen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                SplcSceneSettingActivity.this.onViewClicked(param1View);
            }
        });
        mTvClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                SplcSceneSettingActivity.this.onViewClicked(param1View);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this stays above
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_splc_scene_setting);
        Oge_InitBind();
        Oge_InitOnClick();

        // If mCommonDevice is not an OgeSplcModel the cast throws, the trace is printed and
        // initViews never runs, leaving the screen without its back handler or data.
        try {
            mSplcModel = (OgeSplcModel) mCommonDevice;
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        // The loading indicator is closed in the after callback, not in success, so it is not left
        // open by a read that reaches after without success.
        showLoading();
        SeeTimeSmartSDK.readFunctionKeys(mSplcModel, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                mModel = (OgeFunctionKeyModel) response.getResult();
                mLongFunctionKeyTaskModels = mModel.getOgeLongFunctionKeyTaskModels();
                mShortFunctionKeyTaskModels = mModel.getOgeShortFunctionKeyTaskModels();
                // Two non-empty lists are required because initData starts from the first short
                // task and the tabs index both lists; otherwise the views are left unbound.
                if (mLongFunctionKeyTaskModels.size() > 0 && mShortFunctionKeyTaskModels.size() > 0) {
                    initData();
                }
            }

            @Override
            public void after(IRequest request) {
                closeLoading();
            }

            // Timeout and error add no handling here; only after closes the loading indicator.
            @Override
            public void timeout(IRequest request) {
            }

            @Override
            public void error(IRequest request, IResponse response) {
            }


        });
    }


    private void initData() {
        mScrollView.setVisibility(View.VISIBLE);
        // The first short-press task matches the starting values index 0 and pressType 1.
        mFunctionKeyTaskModel = mShortFunctionKeyTaskModels.get(0);
        // Saving sends mModel, the object the read returned; the editing listeners only change
        // task objects taken from its two lists, and a failed write shows a toast and keeps the
        // screen open.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SeeTimeSmartSDK.writeFunctionKeys(mSplcModel, mModel, new DefaultResponseCallback() {
                    @Override
                    public void success(IRequest request, IResponse response) {
                        ToastUtils.newToast(SplcSceneSettingActivity.this, "保存成功");
                        finish();
                    }

                    @Override
                    public void timeout(IRequest request) {
                        super.timeout(request);
                        ToastUtils.newToast(SplcSceneSettingActivity.this, "保存失败");
                    }

                    @Override
                    public void error(IRequest request, IResponse response) {
                        ToastUtils.newToast(SplcSceneSettingActivity.this, "保存失败");
                    }
                });
            }
        });

        //本位置为获取mRoutTvs的长度与线路条数有关
        mRoutTvs = new TextView[mSplcModel.getMutilShunt() > 4 ? 4 + 1 : mSplcModel.getMutilShunt() + 1];
        for (int i = 0; i < mRoutTvs.length; i++) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_timing_line, mLlRout, false);
            TextView textView = (TextView) inflate.findViewById(R.id.line);
            if (i == mRoutTvs.length - 1) {
                textView.setText("所有路线");
            } else {

                textView.setText("线路" + (i + 1));
            }
            mLlRout.addView(inflate);
            mRoutTvs[i] = textView;
        }
        // Runs once all entries exist, because it indexes the array by the current task's line
        // number.
        initViewWithLine();
        for (int i = 0; i < mRoutTvs.length; i++) {
            final int j = i;
            mRoutTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (j == mRoutTvs.length - 1) {
                        mFunctionKeyTaskModel.setLineNo(0);
                    } else {
                        mFunctionKeyTaskModel.setLineNo(j + 1);
                    }
                    initViewWithLine();
                }
            });

        }
        // Scene buttons map position i to scene number i + 1, the same numbering initViewWithScene
        // expects.
        tvScene = new TextView[]{mTvScene1, mTvScene2, mTvScene3, mTvScene4};
        for (int i = 0; i < tvScene.length; i++) {
            final int finalI = i;
            tvScene[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initViewWithScene(finalI + 1);
                    mFunctionKeyTaskModel.setScenesNuber(finalI + 1);
                }
            });
        }
        // Item count follows the long-press list, while each position is also used to index the
        // short-press list.
        mCommonAdapter = new CommonAdapter<OgeFunctionKeyTaskModel>(this, R.layout.rv_item_function, mLongFunctionKeyTaskModels) {
            @Override
            protected void convert(ViewHolder holder, OgeFunctionKeyTaskModel ogeFunctionKeyTaskModel, final int position) {
                holder.setText(R.id.tv_function, "功能键" + (position + 1));
                // Highlight follows index, so the whole list must be re-bound after index changes.
                holder.getView(R.id.tv_function).setSelected(index == position);
                holder.getView(R.id.tv_function).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position == 0) {
                            pressType = 1;
                            mTvLongPress.setSelected(false);
                            mTvShortPress.setSelected(true);
                        }
                        // The first key always reverts to short press, so selecting it also flips
                        // pressType back to 1 and selects the short tab.
                        mFunctionKeyTaskModel = pressType == 0 ? mLongFunctionKeyTaskModels.get(position) : mShortFunctionKeyTaskModels.get(position);
                        // Storing the position lets the long/short tab handlers later switch to
                        // the same key in the other list.
                        index = position;
                        refresh();
                        // Re-binding every item moves the selected highlight from the old key to
                        // the new one.
                        mCommonAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        // Keys are laid out two per row.
        mRecycleview.setLayoutManager(new GridLayoutManager(this, 2));
        mRecycleview.setAdapter(mCommonAdapter);
        mColorUtils = new PixelUtils(BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_progress_splc_temp));
        mWhiteParentView = (LinearLayout) mLlSeekbars.findViewById(R.id.ll_seek_2).findViewById(R.id.ll_parent);
        seekbar_light_2 = (SeekBar) mLlSeekbars.findViewById(R.id.ll_seek_2).findViewById(R.id.seekbar_light);
        whiteTextMoveLayout = (TextMoveLayout) mLlSeekbars.findViewById(R.id.ll_seek_2).findViewById(R.id.textLayout);
        // Adds the floating percent label above the white seek bar and keeps it positioned on
        // every pre-draw.
        setMoveTextView(seekbar_light_2, whiteTextMoveLayout);
        // Must run before the label is positioned, since setMoveTextLayout adds mLeftMargin.
        getChildenLayoutParams(mWhiteParentView);
        TextView textView = (TextView) whiteTextMoveLayout.getChildAt(0);

        // Both listeners receive the same label, but only type 1 updates it; type 1 stores W and
        // type 0 stores T.
        seekbar_light_2.setOnSeekBarChangeListener(new SeebarChangeListener(textView, 1));
        seekbar_light_1 = (SeekBar) mLlSeekbars.findViewById(R.id.ll_seek_1).findViewById(R.id.seekbar_light);
        seekbar_light_1.setOnSeekBarChangeListener(new SeebarChangeListener(textView, 0));
        // With max 99 and the +1 applied on store, stored values run from 1 to 100; progress 49 is
        // saved and shown as 50.
        seekbar_light_1.setMax(99);
        seekbar_light_2.setMax(99);

        mTvShortPress.setSelected(true);
        mTvLongPress.setSelected(false);
        //hour改变时候的监听
        mPickerHour.setOnScrollListener(new NumberPickerView.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPickerView view, int scrollState) {
                // Delay is written only when the scroll state is 0, so intermediate positions
                // during a fling are not stored; hour 1 and minute 30 give 90 minutes.
                if (scrollState == 0) {
                    //加起来的时间
                    int minutestime = mPickerHour.getValue() * 60 + mPickerMinute.getValue();
                    mFunctionKeyTaskModel.setDelayMinutes(minutestime);
                }
            }
        });

        mPickerMinute.setOnScrollListener(new NumberPickerView.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPickerView view, int scrollState) {
                // Same formula as the hour listener, so either picker settling stores the combined
                // delay.
                if (scrollState == 0) {
                    //加起来的时间
                    int minutestime = mPickerHour.getValue() * 60 + mPickerMinute.getValue();
                    mFunctionKeyTaskModel.setDelayMinutes(minutestime);
                }
            }
        });


        // Picking a control type opens a dialog preset for that type; confirming stores the type
        // and its values, cancelling restores the picker from the task.
        mControlType.setOnScrollListener(new NumberPickerView.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPickerView view, int scrollState) {
                if (scrollState == 0) {
                    // Reusing the showing dialog avoids stacking a second one when the picker
                    // settles again.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.initView(view.getValue());
                    } else {
                        mDialog = new SplcSceneSettingDialog(SplcSceneSettingActivity.this, view.getValue());
                    }
                    // Presets per picker value: a switch state for 0, W and T for 1, W only for 2,
                    // T only for 3, a scene for 4 and 5.
                    switch (view.getValue()) {
                        case 0:
                            mDialog.setSwitch(1);
                            break;
                        case 1:
                            mDialog.setW(30);
                            mDialog.setT(50);
                            break;
                        case 2:
                            mDialog.setW(30);
                            break;
                        case 3:
                            mDialog.setT(50);
                            break;
                        case 4:
                            mDialog.setScene(1);
                            break;
                        case 5:
                            mDialog.setScene(1);
                            break;
                    }

                    // Cancel calls initControlType, which moves the picker back to the index
                    // matching the task's stored act type.
                    mDialog.setCancelButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initControlType();
                            if (mDialog != null) {
                                mDialog.dismisss();
                            }
                        }
                    });
                    mDialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Picker value n is stored as act type 193 + n, for example value 2
                            // stores 195 with only W; initControlType reads the same mapping back.
                            switch (mControlType.getValue()) {
                                case 1:
                                    mFunctionKeyTaskModel.setActType(194);
                                    mFunctionKeyTaskModel.setT(mDialog.getT());
                                    mFunctionKeyTaskModel.setW(mDialog.getW());
                                    break;
                                case 2:
                                    mFunctionKeyTaskModel.setActType(195);
                                    mFunctionKeyTaskModel.setW(mDialog.getW());
                                    break;
                                case 3:
                                    mFunctionKeyTaskModel.setActType(196);
                                    mFunctionKeyTaskModel.setT(mDialog.getT());
                                    break;
                                case 4:
                                    mFunctionKeyTaskModel.setActType(197);
                                    mFunctionKeyTaskModel.setScenesNuber(mDialog.getSecenPosition());
                                    break;
                                case 5:
                                    mFunctionKeyTaskModel.setActType(198);
                                    mFunctionKeyTaskModel.setScenesNuber(mDialog.getSecenPosition());
                                    break;
                                case 0:
                                    mFunctionKeyTaskModel.setActType(193);
                                    mFunctionKeyTaskModel.setSwitchStatus(mDialog.getSwitchState());
                                    break;
                            }
                            // Re-running initControlType shows the panel for the newly stored act
                            // type.
                            initControlType();
                            if (mDialog != null) {
                                mDialog.dismisss();
                            }

                        }
                    });

                }
            }
        });

        // Lamp value v is stored as v for single lamps or v + 128 for groups, and value 0 stores
        // 0xff; for example group 3 stores 131, which refresh reads back as group index 3.
        mControlLamp.setOnScrollListener(new NumberPickerView.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPickerView view, int scrollState) {
                if (scrollState == 0) {

                    if (lampType == 0) {
                        mFunctionKeyTaskModel.setAddress(mControlLamp.getValue() != 0 ? mControlLamp.getValue() : 0xff);
                    } else {
                        mFunctionKeyTaskModel.setAddress(mControlLamp.getValue() != 0 ? mControlLamp.getValue() + 128 : 0xff);
                    }
                }
            }
        });
        // Loads the first short task into every view once all listeners are in place.
        refresh();
    }


    private void initViewWithLine() {
        for (int i = 0; i < mRoutTvs.length; i++) {
            mRoutTvs[i].setSelected(false);
        }
        if (mFunctionKeyTaskModel.getLineNo() == 0) {
            mRoutTvs[mRoutTvs.length - 1].setSelected(true);
        } else if (mFunctionKeyTaskModel.getLineNo() < mRoutTvs.length) {
            // Line numbers above the number of line entries select no entry; a line
            // number N selects entry N-1.
            mRoutTvs[mFunctionKeyTaskModel.getLineNo() - 1].setSelected(true);

        }

    }

    /**
     * State is a scene number from 1 to 4; any other value throws after all buttons are cleared,
     * and the catch leaves no scene selected.
     */
    private void initViewWithScene(int State) {
        try {
            for (int i = 0; i < tvScene.length; i++) {
                tvScene[i].setSelected(false);
            }
            tvScene[State - 1].setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the current task into the pickers and buttons; called whenever the current task
     * changes.
     */
    private void refresh() {
        int time = mFunctionKeyTaskModel.getDelayMinutes();
        // Delay minutes split into hour and minute indices, for example 135 gives hour 2 and
        // minute 15.
        int hour = time / 60;
        int min = time % 60;
        mPickerHour.setPickedIndexRelativeToRaw(hour);
        mPickerMinute.setPickedIndexRelativeToRaw(min);
        int address = mFunctionKeyTaskModel.getAddress();
        // Addresses 1 to 127 are single lamps and 129 to 254 are groups; 0, 128, 255 and anything
        // else show lamp index 0 in single-lamp mode.
        if (address > 0 && address < 128) {
            //处于灯的状态
            mControlLamp.setDisplayedValuesAndPickedIndex(getResources().getStringArray(R.array.splc_scene_lamp_num), mControlLamp.getValue(), true);
            lampType = 0;
            mControlLamp.setPickedIndexRelativeToRaw(address);
            mTvLampNum.setSelected(true);
            mTvLampGroup.setSelected(false);
        } else if (address > 128 && address < 255) {
            //处于灯组状态
            mControlLamp.setDisplayedValuesAndPickedIndex(getResources().getStringArray(R.array.splc_scene_lamp_group), mControlLamp.getValue(), true);
            lampType = 1;
            // Group addresses drop the 128 offset added when they were stored, so 130 shows group
            // index 2.
            mControlLamp.setPickedIndexRelativeToRaw(address - 128);
            mTvLampNum.setSelected(false);
            mTvLampGroup.setSelected(true);
        } else {
            mControlLamp.setDisplayedValuesAndPickedIndex(getResources().getStringArray(R.array.splc_scene_lamp_num), mControlLamp.getValue(), true);
            lampType = 0;
            mControlLamp.setPickedIndexRelativeToRaw(0);
            mTvLampNum.setSelected(true);
            mTvLampGroup.setSelected(false);
        }
        // Runs after the lamp picker is set, then selects the line entry, so every view reflects
        // the new task.
        initControlType();
        initViewWithLine();
    }

    /**
     * Shows the panel for the task's act type and moves the control-type picker to value act type
     * minus 193; act types outside 193 to 198 leave the views unchanged.
     */
    public void initControlType() {
        switch (mFunctionKeyTaskModel.getActType()) {
            case 193:
                mRlOpen.setVisibility(View.VISIBLE);
                mLlSeekbars.setVisibility(View.GONE);
                mRlScenes.setVisibility(View.GONE);
                int switchStatus = mFunctionKeyTaskModel.getSwitchStatus();
                // Any non-zero switch status shows as open, and only 0 shows as closed.
                mTvOpen.setSelected(switchStatus != 0);
                mTvClose.setSelected(switchStatus == 0);
                mControlType.setPickedIndexRelativeToRaw(0);
                break;
            case 194:
                mRlOpen.setVisibility(View.GONE);
                mLlSeekbars.setVisibility(View.VISIBLE);
                mRlScenes.setVisibility(View.GONE);
                // Act type 194 needs both bars, while 195 shows only the second (W) and 196 only
                // the first (T).
                mLlSeekbars.findViewById(R.id.ll_seek_1).setVisibility(View.VISIBLE);
                mLlSeekbars.findViewById(R.id.ll_seek_2).setVisibility(View.VISIBLE);
                seekbar_light_2.setProgress(mFunctionKeyTaskModel.getW());
                seekbar_light_1.setProgress(mFunctionKeyTaskModel.getT());
                mControlType.setPickedIndexRelativeToRaw(1);
                break;
            case 195:
                mRlOpen.setVisibility(View.GONE);
                mLlSeekbars.setVisibility(View.VISIBLE);
                mRlScenes.setVisibility(View.GONE);
                mLlSeekbars.findViewById(R.id.ll_seek_2).setVisibility(View.VISIBLE);
                mLlSeekbars.findViewById(R.id.ll_seek_1).setVisibility(View.GONE);
                seekbar_light_2.setProgress(mFunctionKeyTaskModel.getW());
                mControlType.setPickedIndexRelativeToRaw(2);
                break;
            case 196:
                mRlOpen.setVisibility(View.GONE);
                mLlSeekbars.setVisibility(View.VISIBLE);
                mRlScenes.setVisibility(View.GONE);
                mLlSeekbars.findViewById(R.id.ll_seek_2).setVisibility(View.GONE);
                mLlSeekbars.findViewById(R.id.ll_seek_1).setVisibility(View.VISIBLE);
                seekbar_light_1.setProgress(mFunctionKeyTaskModel.getT());
                mControlType.setPickedIndexRelativeToRaw(3);
                break;
            case 197:
                mRlOpen.setVisibility(View.GONE);
                mLlSeekbars.setVisibility(View.GONE);
                mRlScenes.setVisibility(View.VISIBLE);
                // Both scene act types share the same scene buttons and differ only in the stored
                // act type and picker index.
                initViewWithScene(mFunctionKeyTaskModel.getScenesNuber());
                mControlType.setPickedIndexRelativeToRaw(4);
                break;
            case 198:
                mRlOpen.setVisibility(View.GONE);
                mLlSeekbars.setVisibility(View.GONE);
                mRlScenes.setVisibility(View.VISIBLE);
                initViewWithScene(mFunctionKeyTaskModel.getScenesNuber());
                mControlType.setPickedIndexRelativeToRaw(5);

                break;
        }
    }

    /**
     * Stores a seek bar's value into the current task when the user lifts their finger; while
     * dragging only the white bar's label moves.
     */
    private class SeebarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private TextView textView;
        private int type = 0;

        public SeebarChangeListener(TextView textView, int type) {
            this.textView = textView;
            this.type = type;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (type == 1) {
                setMoveTextLayout(seekBar, textView);
                // The label shows progress + 1, matching the value stored on release.
                textView.setText((seekBar.getProgress() + 1) + "%");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The task is updated only at the end of a drag, so a change made by setProgress in
            // initControlType does not write back.
            if (type == 1) {
                mFunctionKeyTaskModel.setW(seekBar.getProgress() + 1);
            } else {
                mFunctionKeyTaskModel.setT(seekBar.getProgress() + 1);
            }
            seekBar.getThumbOffset();

        }
    }

    /**
     * Takes the left margin from the parent's first child, whose layout params must be
     * MarginLayoutParams or the cast throws.
     */
    private void getChildenLayoutParams(LinearLayout parent) {
        View childAt = parent.getChildAt(0);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
        mLeftMargin = marginLayoutParams.leftMargin;
    }

    /**
     * Creates a label reading 1% and redraws its position before every frame of the seek bar, so
     * it follows changes made by setProgress as well as by dragging.
     */
    private void setMoveTextView(final SeekBar seekBar, TextMoveLayout textLayout) {
        //达到默认状态
        final TextView textView = new TextView(this);
        textView.setText("1%");
        textView.setTextColor(getResources().getColor(R.color.bg_999999));
        textView.setTextSize(10);
        textLayout.addView(textView, layoutParams = new ViewGroup.LayoutParams(screenWidth, 50));
        textView.layout(5, 20, screenWidth, 80);
        seekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                setMoveTextLayout(seekBar, textView);
                textView.setText((seekBar.getProgress() + 1) + "%");
                // Returning true lets the current draw pass go ahead after the label is moved.
                return true;
            }
        });


    }

    /**
     * Places the label's left edge at the thumb's share of the drawable width minus half the text
     * width plus the margin; with width 600, progress 49 and max 99 the integer part is 29400 / 99
     * = 296.
     */
    private void setMoveTextLayout(SeekBar seekBar, TextView textView) {
        if (mPaint == null) {
            mPaint = new TextPaint();
        }
        float measureText = mPaint.measureText(textView.getText().toString().trim());
        textView.layout(
                (int) (seekBar.getProgressDrawable().getBounds().width() * seekBar.getProgress() / seekBar.getMax() - measureText / 2 + ScreenUtils.px2dip(this, mLeftMargin)),
                20, screenWidth, 80);

    }

    /**
     * Handles the press tabs, the lamp/group toggle and the open/close buttons, each writing into
     * the current task.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_long_press:
                pressType = 0;
                mTvLongPress.setSelected(true);
                mTvShortPress.setSelected(false);
                // Switching tabs keeps the selected key and swaps to its task in the other list,
                // then reloads all views from it.
                mFunctionKeyTaskModel = mLongFunctionKeyTaskModels.get(index);
                refresh();
                break;
            case R.id.tv_short_press:
                pressType = 1;
                mTvLongPress.setSelected(false);
                mTvShortPress.setSelected(true);
                mFunctionKeyTaskModel = mShortFunctionKeyTaskModels.get(index);
                refresh();
                break;
            case R.id.tv_lamp_num:
                mTvLampNum.setSelected(true);
                mTvLampGroup.setSelected(false);
                // Switching to single lamps keeps the picker index and re-stores the address
                // without the 128 offset; index 0 stores 0xff.
                mControlLamp.setDisplayedValuesAndPickedIndex(getResources().getStringArray(R.array.splc_scene_lamp_num), mControlLamp.getValue(), true);
                lampType = 0;
                mFunctionKeyTaskModel.setAddress(mControlLamp.getValue() != 0 ? mControlLamp.getValue() : 0xff);
                break;
            case R.id.tv_lamp_group:
                mTvLampNum.setSelected(false);
                mTvLampGroup.setSelected(true);
                // Switching to groups keeps the picker index and re-stores the address with the
                // 128 offset, so index 4 becomes 132.
                mControlLamp.setDisplayedValuesAndPickedIndex(getResources().getStringArray(R.array.splc_scene_lamp_group), mControlLamp.getValue(), true);
                lampType = 1;
                mFunctionKeyTaskModel.setAddress(mControlLamp.getValue() != 0 ? mControlLamp.getValue() + 128 : 0xff);
                break;
            case R.id.tv_open:
                // The status is written only when the button was not already selected, so repeated
                // taps change nothing.
                if (!mTvOpen.isSelected()) {
                    mFunctionKeyTaskModel.setSwitchStatus(1);
                    mTvOpen.setSelected(true);
                    mTvClose.setSelected(false);
                }
                break;
            case R.id.tv_close:
                if (!mTvClose.isSelected()) {
                    mFunctionKeyTaskModel.setSwitchStatus(0);
                    mTvOpen.setSelected(false);
                    mTvClose.setSelected(true);
                }
                break;
        }
    }


}
