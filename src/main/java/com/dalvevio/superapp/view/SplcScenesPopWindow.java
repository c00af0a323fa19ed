/*
 * Builds a full-width popup for scene control: four scene buttons, an on/off switch, two light
 * sliders, and an edit panel for renaming scenes and saving the current state into one of them.
 * The constructor inflates and wires the views in init, then attaches the switch, edit and save
 * handlers in initData. User actions go out through four listener interfaces that the caller sets
 * after construction. The scene-name list passed in is held and changed in place: renames replace
 * its entries, and the save menu and save dialog read names from it later.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvevio.superapp.R;

import java.util.List;

public class SplcScenesPopWindow extends SupportPopupWindow {
    private LayoutInflater inflater;
    private Context mContext;

    private LinearLayout mLlControl;
    private LinearLayout mLlSceneEdit;

    private ImageView mIvSwitch;
    private ImageView mIvEdit;
    private ImageView mIvClose;

    private TextView mTvSave;
    private TextView mTvScene1;
    private TextView mTvScene2;
    private TextView mTvScene3;
    private TextView mTvScene4;
    private TextView mTvSceneEdit1;
    private TextView mTvSceneEdit2;
    private TextView mTvSceneEdit3;
    private TextView mTvSceneEdit4;

    private SeekBar mSeekbar_light1;
    private SeekBar mSeekbar_light2;
    private SplcCommonClickPopWindow mLongClickPopWindow;
    private SaveSceneDialog mDialog;
    private OnSetLightClickedListener mOnSetLightClickedListener;
    private OnSceneControlClickedListener mOnSceneControlClickedListener;
    private OnSaveSceneClickedListener mOnSaveSceneClickedListener;
    OnSwitchClickedListener mOnSwitchClickedListener;
    private List<String> mList;
    private ChangeSceneNameDialog mChangeSceneNameDialog;


    /**
     * These are placeholder arrays. init replaces both with the four scene views in display order,
     * so index i in either array matches index i of mList.
     */
    TextView tvScene[] = new TextView[4];
    TextView tvSceneEdit[] = new TextView[4];

    /**
     * The list must hold at least four names, because init reads entries 0 to 3 for the labels.
     * Listeners are attached afterwards through the setters.
     */
    public SplcScenesPopWindow(Context context, List<String> list) {
        super(context);
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(mContext);
        init();
        initData();
    }

    private void init() {
        View view = inflater.inflate(R.layout.splc_scene_window_layout, null);
        setContentView(view);
        view.setBackground(mContext.getResources().getDrawable(R.drawable.splc_scenes_bg));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        mLlControl = (LinearLayout) view.findViewById(R.id.ll_control);
        mIvSwitch = (ImageView) view.findViewById(R.id.iv_switch);
        mSeekbar_light1 = (SeekBar) view.findViewById(R.id.ll_seek_1).findViewById(R.id.seekbar_light);
        mSeekbar_light2 = (SeekBar) view.findViewById(R.id.ll_seek_2).findViewById(R.id.seekbar_light);
        // Progress runs from 0 to 99 here and is reported plus one, so callers see values from 1
        // to 100.
        mSeekbar_light1.setMax(99);
        mSeekbar_light2.setMax(99);
        // The number passed in becomes the type argument of OnSetLightClickedListener, which tells
        // the caller which slider was released.
        mSeekbar_light1.setOnSeekBarChangeListener(new SeebarChangeListener(1));
        mSeekbar_light2.setOnSeekBarChangeListener(new SeebarChangeListener(2));
        mTvSave = (TextView) view.findViewById(R.id.tv_save);
        mIvEdit = (ImageView) view.findViewById(R.id.iv_edit);

        mTvScene1 = (TextView) view.findViewById(R.id.tv_scene_1);
        mTvScene2 = (TextView) view.findViewById(R.id.tv_scene_2);
        mTvScene3 = (TextView) view.findViewById(R.id.tv_scene_3);
        mTvScene4 = (TextView) view.findViewById(R.id.tv_scene_4);
        tvScene = new TextView[]{mTvScene1,mTvScene2,mTvScene3,mTvScene4};
        mLlSceneEdit = (LinearLayout) view.findViewById(R.id.ll_scene_edit);
        mIvClose = (ImageView) view.findViewById(R.id.iv_close);
        mTvSceneEdit1 = (TextView) view.findViewById(R.id.tv_scene_edit1);
        mTvSceneEdit2 = (TextView) view.findViewById(R.id.tv_scene_edit2);
        mTvSceneEdit3 = (TextView) view.findViewById(R.id.tv_scene_edit3);
        mTvSceneEdit4 = (TextView) view.findViewById(R.id.tv_scene_edit4);
        tvSceneEdit = new TextView[]{mTvSceneEdit1,mTvSceneEdit2,mTvSceneEdit3,mTvSceneEdit4};

        // Each pass labels the control button and the edit button for the same scene. It also
        // captures the index so the click handlers report the right slot.
        for(int i=0;i<tvScene.length;i++){
            tvScene[i].setText(mList.get(i));
            tvSceneEdit[i].setText(mList.get(i));
            final int sceneIndex = i;
            tvScene[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnSceneControlClickedListener.onClick(sceneIndex);
                }
            });

            tvSceneEdit[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The rename dialog is shown first, since its name field exists only once it
                    // is created, and then given the name and a confirm callback.
                    mChangeSceneNameDialog = new ChangeSceneNameDialog(mContext, R.style.Dialog1);
                    mChangeSceneNameDialog.show();
                    mChangeSceneNameDialog.setSceneNameText(mList.get(sceneIndex));
                    mChangeSceneNameDialog.setPositiveButton(new ChangeSceneNameDialog.OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked(String name) {
                            // Removing and then adding at the same index replaces the name in
                            // place and keeps the list length and every other slot. For example,
                            // renaming index 2 to "Reading" leaves entries 0, 1 and 3 untouched.
                            mList.remove(sceneIndex);
                            mList.add(sceneIndex,name);
                        }
                    });
                }
            });
        }
    }

    private void initData() {
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the state the switch is about to take, read before the toggle
                // below flips it. An unselected switch reports true and then becomes selected.
                mOnSwitchClickedListener.onClick(!mIvSwitch.isSelected());
                mIvSwitch.setSelected(!mIvSwitch.isSelected());
            }
        });
        mIvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the control panel for the scene edit panel.
                mLlControl.setVisibility(View.GONE);
                mLlSceneEdit.setVisibility(View.VISIBLE);
            }
        });

        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu lists the current names from mList, so renames made in the edit panel
                // show up here. The item position is the scene index passed on to showDailog.
                mLongClickPopWindow = new SplcCommonClickPopWindow(mContext, mList.toArray(new String[0]), 3, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        mLongClickPopWindow.dismiss();
                        // The menu is dismissed before the confirmation dialog opens, so only one
                        // of them is on screen.
                        showDailog(position);
                    }
                });
                mLongClickPopWindow.showAsDropDown(mTvSave, mTvSave.getWidth() * 2, mLongClickPopWindow.getHeight(), Gravity.TOP);
            }
        });
    }

    /**
     * Builds a confirmation dialog whose text names the chosen scene. Only the confirm callback
     * passes the position to the save listener.
     */
    private void showDailog(final int position) {
        mDialog = new SaveSceneDialog(mContext, R.style.Dialog1);
        mDialog.setSaveSceneText("保存当前场景到" + mList.get(position));
        mDialog.setPositiveButton(new SaveSceneDialog.OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked() {
                mOnSaveSceneClickedListener.onClick(position);
            }
        });
        mDialog.show();
    }

    public void setSceneControlClickedListener(OnSceneControlClickedListener listener) {
        mOnSceneControlClickedListener = listener;
    }

    public void setSaveSceneClickListener(OnSaveSceneClickedListener listener) {
        mOnSaveSceneClickedListener = listener;
    }

    public void setSwitchClickedListener(OnSwitchClickedListener listener) {
        mOnSwitchClickedListener = listener;
    }

    public void setLightClickedListener(OnSetLightClickedListener listener) {
        mOnSetLightClickedListener = listener;
    }

    public interface OnSceneControlClickedListener {
        void onClick(int position);
    }

    public interface OnSaveSceneClickedListener {
        void onClick(int position);
    }

    public interface OnSwitchClickedListener {
        void onClick(boolean isSelected);
    }

    public interface OnSetLightClickedListener {
        void onClick(int light1Progress, int light2Progress, int type);
    }

    /**
     * Forwards slider changes only when a drag ends, not on each progress step, so the caller
     * receives one event per gesture.
     */
    private class SeebarChangeListener implements SeekBar.OnSeekBarChangeListener {

        private int type;

        public SeebarChangeListener(int type) {
            this.type = type;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Both sliders are read on every release, not just the one that moved, and one is
            // added to each. For example, with slider 1 at 49 and slider 2 at 99, releasing slider
            // 1 gives onClick(50, 100, 1).
            mOnSetLightClickedListener.onClick(mSeekbar_light1.getProgress() + 1, mSeekbar_light2.getProgress() + 1, type);
            int distance = seekBar.getThumbOffset();
        }
    }
}
