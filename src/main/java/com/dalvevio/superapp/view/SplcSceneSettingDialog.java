/*
 * Builds and immediately shows a custom scene-setting dialog whose visible controls depend on
 * deviceType: an open/close pair, one or two seek bars, or four scene buttons. Callers preset
 * values with setSwitch, setW, setT and setScene, and read them back through the matching getters.
 * They also attach their own handlers to the ok and cancel buttons, and those handlers must close
 * the dialog with dismisss. Selection state lives in the views' selected flags, except the scene,
 * which is also kept in secenPosition as a 1-based index.
 */
package com.dalvevio.superapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class SplcSceneSettingDialog {
    Context context;
    AlertDialog ad;
    TextView mTvOpen, mTvClose;
    RelativeLayout mRlOpen;
    TextView mTvScene1, mTvScene2, mTvScene3, mTvScene4;
    RelativeLayout mRlScenes;
    private TextView[] tvScene;
    LinearLayout mLlSeekbars;
    private SeekBar seekbar_light_1, seekbar_light_2;
    TextView quxiao, queding;
    /**
     * 1-based index of the chosen scene; it is 0 until a scene is set or clicked.
     */
    private int secenPosition;

    public SplcSceneSettingDialog(Context context, int deviceType) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        // The dialog is shown before its content is replaced, since AlertDialog installs its own
        // layout when shown and would overwrite an earlier setContentView.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_splc_scene_setting);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing this flag lets the soft keyboard come up for views inside the dialog.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        queding = window.findViewById(R.id.tv_ok);
        quxiao = window.findViewById(R.id.tv_cancel);
        mTvOpen = window.findViewById(R.id.tv_open);
        mTvClose = window.findViewById(R.id.tv_close);
        mRlOpen = window.findViewById(R.id.rl_open);
        mTvScene1 = window.findViewById(R.id.tv_scene_1);
        mTvScene2 = window.findViewById(R.id.tv_scene_2);
        mTvScene3 = window.findViewById(R.id.tv_scene_3);
        mTvScene4 = window.findViewById(R.id.tv_scene_4);
        mRlScenes = window.findViewById(R.id.rl_scenes);
        tvScene = new TextView[]{mTvScene1, mTvScene2, mTvScene3, mTvScene4};
        mLlSeekbars = window.findViewById(R.id.ll_seekbars);
        // Both rows contain a view with the same id, so each seek bar is looked up inside its own
        // row container.
        seekbar_light_1 = mLlSeekbars.findViewById(R.id.ll_seek_1).findViewById(R.id.seekbar_light);
        seekbar_light_2 = mLlSeekbars.findViewById(R.id.ll_seek_2).findViewById(R.id.seekbar_light);
        initView(deviceType);
    }

    public void initView(int deviceType) {
        for (int i = 0; i < tvScene.length; i++) {
            final int finalI = i;
            tvScene[i].setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buttons are 0-based in the array but the stored scene is 1-based, so the
                    // third button stores 3.
                    secenPosition = finalI + 1;
                    initViewWithScene(finalI + 1);
                }
            });

        }
        // 根据设备类型显示开关、滑动条或情景选择区域
        switch (deviceType) {
            case 0:
                mRlOpen.setVisibility(View.VISIBLE);
                mLlSeekbars.setVisibility(View.GONE);
                mRlScenes.setVisibility(View.GONE);
                break;
            // Shows the seek bar area without changing either row, so the rows keep whatever
            // visibility the layout gives them.
            case 1:
                mRlOpen.setVisibility(View.GONE);
                mLlSeekbars.setVisibility(View.VISIBLE);
                mRlScenes.setVisibility(View.GONE);
                break;
            case 2:
                mRlOpen.setVisibility(View.GONE);
                mLlSeekbars.setVisibility(View.VISIBLE);
                mRlScenes.setVisibility(View.GONE);
                mLlSeekbars.findViewById(R.id.ll_seek_2).setVisibility(View.VISIBLE);
                mLlSeekbars.findViewById(R.id.ll_seek_1).setVisibility(View.GONE);
                break;
            case 3:
                mRlOpen.setVisibility(View.GONE);
                mLlSeekbars.setVisibility(View.VISIBLE);
                mRlScenes.setVisibility(View.GONE);
                mLlSeekbars.findViewById(R.id.ll_seek_2).setVisibility(View.GONE);
                mLlSeekbars.findViewById(R.id.ll_seek_1).setVisibility(View.VISIBLE);
                break;
            case 4:
                mRlOpen.setVisibility(View.GONE);
                mLlSeekbars.setVisibility(View.GONE);
                mRlScenes.setVisibility(View.VISIBLE);
                break;
            case 5:
                mRlOpen.setVisibility(View.GONE);
                mLlSeekbars.setVisibility(View.GONE);
                mRlScenes.setVisibility(View.VISIBLE);
                break;

            // Any other type leaves every area as the layout defines it.
            default:
                break;
        }
        mTvOpen.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitch(1);
            }
        });
        mTvClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitch(0);
            }
        });
    }

    /**
     * 1 selects open and 0 selects close; any other value deselects both.
     */
    public void setSwitch(int power) {
        mTvOpen.setSelected(power == 1);
        mTvClose.setSelected(power == 0);
    }

    public int getSwitchState() {
        // Reports 1 only when open is selected, so a dialog with neither button selected reads as
        // 0.
        return mTvOpen.isSelected() ? 1 : 0;
    }

    /**
     * W maps to the second seek bar row and T to the first.
     */
    public void setW(int w) {
        seekbar_light_2.setProgress(w);
    }

    public int getW() {
        return seekbar_light_2.getProgress();
    }

    public void setT(int t) {
        seekbar_light_1.setProgress(t);
    }

    public int getT() {
        return seekbar_light_1.getProgress();
    }

    public void setScene(int secenPosition) {
        this.secenPosition = secenPosition;
        initViewWithScene(secenPosition);
    }

    public int getSecenPosition() {
        return secenPosition;
    }

    private void initViewWithScene(int scenePosition) {
        try {
            for (int i = 0; i < tvScene.length; i++) {
                tvScene[i].setSelected(false);
            }
            // An index outside 1 to 4 throws here and is caught, so setScene(0) leaves every scene
            // button deselected while storing 0.
            tvScene[scenePosition - 1].setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The class sets no handler of its own, so ok and cancel do nothing, and the dialog stays
     * open, until a handler is attached that calls dismisss.
     */
    public void setPositiveButton(View.OnClickListener listener) {
        queding.setOnClickListener(listener);
    }

    public void setCancelButton(View.OnClickListener listener) {
        quxiao.setOnClickListener(listener);
    }

    public void dismisss() {
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
        }
    }

    public boolean isShowing() {
        if (ad != null) {
            return ad.isShowing();
        }
        return false;
    }
}
