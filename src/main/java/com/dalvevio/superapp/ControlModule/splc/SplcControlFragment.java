/*
 * Shows the sub-switch grid and two sliders for an SPLC device and sends user changes through
 * SeeTimeSmartSDK. Each command is built on a copy of the model, and the real model is changed
 * only in the success callback, after which the grid is redrawn from it. The type 1 slider sets W
 * and carries a moving percent label positioned by setMoveTextLayout. The type 0 slider sets T and
 * tints mIvColorFill with a pixel sampled from a gradient bitmap. Models posted with the tag
 * "SplcControlActivity" refresh the switch grid.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.PixelUtils;
import com.dalvevio.common.ScreenUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.DeviceModule.home.BaseFragment;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.TextMoveLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SplcControlFragment extends BaseFragment {


    LinearLayout mLlTiming;
    LinearLayout mLlParent;
    RecyclerView mRecycleView;
    LinearLayout mLlSeekbars;
    ImageView mIvColorFill;

    private OgeSplcModel mSplcModel;
    private View rootView;
    private CommonAdapter<String> mItemCommonAdapter;
    /**
     * Number of sub-switches shown, with a model value of 0 treated as 1. Sub-switch i (1-based)
     * is read from switch data index i, while index 0 is addressed only by whole-group commands.
     */
    private int mMutilShunt;
    private LinearLayout mWhiteParentView;
    private SeekBar seekbar_light_2;
    private SeekBar seekbar_light_1;
    private TextMoveLayout whiteTextMoveLayout;
    private ViewGroup.LayoutParams layoutParams;
    private int screenWidth;
    /**
     * Left margin in pixels of the first child in the W slider's parent, added to the label
     * position after conversion.
     */
    private int mLeftMargin;
    private TextPaint mPaint;
    /**
     * Samples a color from the seekbar_progress_splc_temp bitmap by T slider progress for the
     * color swatch.
     */
    private PixelUtils mColorUtils;


    private void Oge_InitOnClick() {
        mLlTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplcControlFragment.this.onViewClicked(v);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber stays live across view
        // recreation.
        EventBus.getDefault().register(this);
        mSplcModel = (OgeSplcModel) getArguments().getSerializable("OgeCommonDeviceModel");
    }

    private void Oge_InitBind(View view) {
        mLlTiming = (LinearLayout) view.findViewById(R.id.ll_timing);
        mLlParent = (LinearLayout) view.findViewById(R.id.ll_parent);
        mLlSeekbars = (LinearLayout) view.findViewById(R.id.ll_seekbars);
        mRecycleView = (RecyclerView) view.findViewById(R.id.recycle_view);
        mIvColorFill = (ImageView) view.findViewById(R.id.iv_color_fill);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept for the fragment's life; on a later onCreateView the same tree
        // is returned, and bindings, listeners and initView run again on it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_splc_control, container, false);
        }

        AutoUtils.autoSize(rootView);
        Oge_InitBind(rootView);
        Oge_InitOnClick();
        // Must be set before initView, because setMoveTextView sizes the label from it.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        initView();
        return rootView;
    }

    private void initView() {
        // Light type 1 hides the T slider row, but its seek bar is still wired and refreshed
        // below.
        if (mSplcModel.getLightType() == 1) {
            ((RelativeLayout) rootView.findViewById(R.id.ll_seek_1)).setVisibility(View.GONE);
        }
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_progress_splc_temp);

        mColorUtils = new PixelUtils(b);

        View layout = rootView.findViewById(R.id.ll_seek_2);
        mWhiteParentView = (LinearLayout) layout.findViewById(R.id.ll_parent);
        seekbar_light_2 = (SeekBar) layout.findViewById(R.id.seekbar_light);
        whiteTextMoveLayout = (TextMoveLayout) layout.findViewById(R.id.textLayout);
        setMoveTextView(seekbar_light_2, whiteTextMoveLayout);

        getChildenLayoutParams(mWhiteParentView);

        TextView moveTextView = (TextView) whiteTextMoveLayout.getChildAt(0);
        // Both listeners get the same label, but only the type 1 (W) listener moves or changes it.
        seekbar_light_2.setOnSeekBarChangeListener(new SeebarChangeListener(moveTextView, 1));

        View layout_1 = rootView.findViewById(R.id.ll_seek_1);
        seekbar_light_1 = (SeekBar) layout_1.findViewById(R.id.seekbar_light);
        seekbar_light_1.setOnSeekBarChangeListener(new SeebarChangeListener(moveTextView, 0));
        // Progress runs 0..99, which the listeners map to W values 1..100; the label shows
        // progress+1 percent.
        seekbar_light_1.setMax(99);
        seekbar_light_2.setMax(99);


        mMutilShunt = mSplcModel.getMutilShunt() == 0 ? 1 : mSplcModel.getMutilShunt();
        List<String> list = new ArrayList<>();
        // A count of 3 gives entries for switches 1, 2 and 3.
        for (int i = 1; i <= mMutilShunt; i++) {
            list.add(i + "路开关");
        }
        mItemCommonAdapter = new CommonAdapter<String>(getActivity(), R.layout.rv_item_splc_control_switch, list) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.tv_switch_text, item);

                byte[] switchData = mSplcModel.getSwitchData();
                // Adapter position p shows switch data index p+1, so index 0 never appears as a
                // switch.
                holder.setImageResource(R.id.iv_switch, switchData[position + 1] == 1 ? R.drawable.splc_control_on : R.drawable.splc_control_off);
                holder.setVisible(R.id.iv_circle, mSplcModel.getSwitchData()[position + 1] == 1);
                holder.setOnClickListener(R.id.rl_switch, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchIndex(position + 1);
                    }
                });
            }
        };
        // The column count equals the switch count up to four, and is four beyond that: 6 switches
        // give two rows of four columns.
        mRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), list.size() <= 4 ? list.size() : 4));
        mRecycleView.setAdapter(mItemCommonAdapter);
        refreshOpen();
        refreshW();
        refreshT();
        refreshColor();
    }

    /**
     * Sends a copy with the switch flipped (0 becomes 1, anything else 0). On a true result the
     * state read from the request tag is written into the real model and the grid redrawn; a false
     * result leaves both untouched.
     */
    private void switchIndex(final int index) {
        final OgeSplcModel shadowSplcModel = mSplcModel.copy();
        shadowSplcModel.setSwitchStateByIndex(index, shadowSplcModel.getSwitchStateByIndex(index) == 0 ? 1 : 0);
        SeeTimeSmartSDK.setSwitchByIndex(shadowSplcModel, new DefaultResponseCallback() {

            @Override
            public void success(IRequest request, IResponse response) {
                boolean success = (boolean) response.getResult();
                if (success) {
                    int state = (int) request.getTag();
                    mSplcModel.setSwitchStateByIndex(index, state);
                    refreshOpen();
                }
            }
        }, index);

    }

    /**
     * True when every sub-switch 1..mMutilShunt has the same state, all on or all off. False
     * otherwise, or if the switch data is shorter than the count. With count 3, data [_,1,1,0]
     * takes the flag from index 1 as on and returns false at index 3, while [_,0,0,0] returns
     * true.
     */
    private boolean isSubSwitchOn(OgeSplcModel model) {
        try {
            boolean flag = true;
            for (int i = 1; i <= mMutilShunt; i++) {
                if (i == 1) {
                    flag = model.getSwitchData()[i] == 1;
                }
                if (flag != (model.getSwitchData()[i] == 1)) {
                    return false;
                }

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void refreshOpen() {
        mItemCommonAdapter.notifyDataSetChanged();
    }

    private void refreshW() {
        // Channel 1's W stands for the whole slider.
        seekbar_light_2.setProgress(mSplcModel.getW(1));
    }

    private void refreshT() {
        // Channel 1's T sets the slider, and the swatch follows it.
        seekbar_light_1.setProgress(mSplcModel.getT(1));
        refreshColor();
    }

    private void refreshColor() {

        // Progress 0 samples pixel 1 instead of 0, as onStopTrackingTouch does.
        int p = mColorUtils.getPixel(seekbar_light_1.getProgress() == 0 ? 1 : seekbar_light_1.getProgress());
        GradientDrawable gradientDrawable = (GradientDrawable) mIvColorFill.getBackground();
        gradientDrawable.setColor(p);

    }

    private void setMoveTextView(final SeekBar seekBar, final TextMoveLayout moveLayout) {

        TextView textView = new TextView(getActivity());
        textView.setText("1%");
        textView.setTextColor(getResources().getColor(R.color.bg_999999));
        textView.setTextSize(10);
        layoutParams = new ViewGroup.LayoutParams(screenWidth, 50);
        moveLayout.addView(textView, layoutParams);
        textView.layout(5, 20, screenWidth, 80);

        // Moves the label and resets its text before every draw, so it follows setProgress calls
        // made without dragging; returning true lets the frame draw.
        seekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                setMoveTextLayout(seekBar, textView);
                textView.setText(seekBar.getProgress() + 1 + "%");
                return true;
            }
        });
    }

    /**
     * 设置自定义seekbar的提示文字的layout
     *
     * @param seekBar  seekbar
     * @param textView tv
     */
    private void setMoveTextLayout(SeekBar seekBar, TextView textView) {

        if (mPaint == null) {
            mPaint = new TextPaint();
        }
        String s = textView.getText().toString().trim();
        float textWidth = mPaint.measureText(s);
        // Centers the label on the thumb. Drawable width × progress / max uses integer division,
        // then half the text width is subtracted and the converted margin added. Width 600,
        // progress 50, max 99 and text width 20 give 30000/99 = 303, minus 10 = 293, plus the
        // margin.
        float left = seekBar.getProgressDrawable().getBounds().width() * seekBar.getProgress() / seekBar.getMax() - textWidth / 2 + ScreenUtils.px2dip(getContext(), mLeftMargin);
        textView.layout((int) left, 20, screenWidth, 80);
    }

    /**
     * 获取父view中childen的leftMargin
     *
     * @param parentLayout
     */
    private void getChildenLayoutParams(LinearLayout parentLayout) {
        View view = parentLayout.getChildAt(0);
        // The first child must have MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mLeftMargin = layoutParams.leftMargin;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "SplcControlActivity")
    public void didReceiveDevice(OgeSplcModel device) {
        // 刷新
        refreshOpen();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_timing:
                Intent intent = new Intent(getActivity(), SplcTimingListActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mSplcModel);
                startActivity(intent);
                break;
        }
    }


    /**
     * If all sub-switches share a state, one group request goes to index 0 and success sets T on
     * every channel. Otherwise one request goes per switched-on channel, and the shared callback
     * sets T on every switched-on channel each time any of them succeeds.
     */
    private void setT(final int T) {
        final OgeSplcModel shadowSplcModel = mSplcModel.copy();
        final boolean subOn = isSubSwitchOn(shadowSplcModel);
        DefaultResponseCallback responseCallback = new DefaultResponseCallback() {

            @Override
            public void success(IRequest request, IResponse response) {
                boolean success = (boolean) response.getResult();
                if (success) {
                    if (subOn) {
                        mSplcModel.setAllT(T);
                    } else {
                        for (int i = 1; i <= mMutilShunt; i++) {
                            if (mSplcModel.getSwitchData()[i] == 1) {
                                mSplcModel.setT(T, i);
                            }
                        }

                    }

                }
            }
        };
        if (subOn) {
            shadowSplcModel.setT(T, 0);
            SeeTimeSmartSDK.setGroupWT(shadowSplcModel, 0, responseCallback);

        } else {
            for (int i = 1; i <= mMutilShunt; i++) {
                if (mSplcModel.getSwitchData()[i] == 1) {
                    // The same copy is reused, so each later request also carries the T already
                    // set on earlier channels.
                    shadowSplcModel.setT(T, i);
                    SeeTimeSmartSDK.setGroupWT(shadowSplcModel, i, responseCallback);
                }
            }

        }
    }

    /**
     * Follows setT step for step for W, including the single index 0 group request when all
     * sub-switches match.
     */
    private void setW(final int W) {
        final OgeSplcModel shadowSplcModel = mSplcModel.copy();
        final boolean subOn = isSubSwitchOn(shadowSplcModel);
        DefaultResponseCallback responseCallback = new DefaultResponseCallback() {

            @Override
            public void success(IRequest request, IResponse response) {
                boolean success = (boolean) response.getResult();
                if (success) {
                    if (subOn) {
                        mSplcModel.setAllW(W);
                    } else {
                        for (int i = 1; i <= mMutilShunt; i++) {
                            if (mSplcModel.getSwitchData()[i] == 1) {
                                mSplcModel.setW(W, i);
                            }
                        }
                    }

                }
            }
        };
        if (subOn) {
            shadowSplcModel.setW(W, 0);
            SeeTimeSmartSDK.setGroupWT(shadowSplcModel, 0, responseCallback);

        } else {
            for (int i = 1; i <= mMutilShunt; i++) {
                if (mSplcModel.getSwitchData()[i] == 1) {
                    shadowSplcModel.setW(W, i);
                    SeeTimeSmartSDK.setGroupWT(shadowSplcModel, i, responseCallback);
                }
            }
        }

    }

    private class SeebarChangeListener implements SeekBar.OnSeekBarChangeListener {

        private TextView textView;
        private int type;

        public SeebarChangeListener(TextView textView, int type) {
            this.textView = textView;
            this.type = type;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean byUser) {
            // Only the W slider updates its label during a drag; commands are sent only in
            // onStopTrackingTouch.
            if (type == 1) {
                setMoveTextLayout(seekBar, textView);
                textView.setText(seekBar.getProgress() + 1 + "%");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (type == 1) {
                setW(seekBar.getProgress() + 1);
            } else {
                //发送色温指令
                setT(seekBar.getProgress() == 0 ? 0 : seekBar.getProgress() + 1);

                // The swatch is tinted at once, without waiting for the device to confirm.
                int p = mColorUtils.getPixel(seekBar.getProgress() == 0 ? 1 : seekBar.getProgress());
                GradientDrawable gradientDrawable = (GradientDrawable) mIvColorFill.getBackground();
                gradientDrawable.setColor(p);
            }
            seekBar.getThumbOffset();
        }
    }

}
