/*
 * A modal dialog shown while a device is being configured. It loads an image from the given URL
 * with rounded corners, spins a loading icon and keeps the confirm button disabled. A caller later
 * invokes setChanged to switch to the success state, which enables confirm. Tapping confirm
 * notifies the listener from setPositiveButton and closes the dialog.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.GlideRoundTransform;

public class OnlyApConfigDialog extends android.app.Dialog {
    private ImageView mIvLoading;
    private TextView mTvConfig;
    private ImageView mIvDeviceRecovery;
    private Button mBtnConfirm;

    private Context context;
    private OnConfirmClickedListener listener;
    /**
     * Image address handed to Glide in create, transformed with GlideRoundTransform at 50.
     */
    private String url;

    public OnlyApConfigDialog(Context context, int theme, String url) {
        super(context, theme);
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_only_ap);
        create();
    }

    /**
     * Runs from onCreate after setContentView, so the ids below resolve against dialog_only_ap; it
     * replaces the framework's Dialog.create rather than calling it.
     */
    @Override
    public void create() {
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvConfig = (TextView) findViewById(R.id.tv_config);
        mIvDeviceRecovery = (ImageView) findViewById(R.id.iv_device_recovery);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        Glide.with(context).load(url)
                .transform(new GlideRoundTransform(context, 50)).into(mIvDeviceRecovery);
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.rotate_loading2);
        mIvLoading.startAnimation(shake);

        //初始化一个监听器
        mBtnConfirm.setEnabled(false);
        // Confirm stays disabled until setChanged runs. When tapped, the listener from
        // setPositiveButton is called first and then the dialog dismisses, so the listener must be
        // set before that point.
        mBtnConfirm.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirmClicked();
                dismiss();
            }
        });
    }

    /**
     * Uses views bound in create, so call it only after the dialog has been shown; it stops the
     * spinner by clearing its animation and shows the success icon in the same ImageView.
     */
    public void setChanged() {
        mIvLoading.setImageResource(R.drawable.icon_chenggong);
        mIvLoading.clearAnimation();
        mBtnConfirm.setSelected(true);
        mBtnConfirm.setEnabled(true);
        mTvConfig.setText(R.string.AP_NewConfig_Device_Inited);
    }

    public void setPositiveButton(OnConfirmClickedListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmClickedListener {
        void onConfirmClicked();
    }
}
