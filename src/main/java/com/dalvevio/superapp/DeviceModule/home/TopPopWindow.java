/*
 * Full-screen "add" menu popup with buttons that start device setup, scene creation or automation
 * editing; each button launches an Activity and then dismisses the popup. The constructor sizes
 * the window to the screen, sets a translucent background, inflates the layout, binds the views
 * and wires the clicks, in that order. For device setup the target Activity depends on
 * APHelper.isApState().
 */
package com.dalvevio.superapp.DeviceModule.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalvevio.common.APHelper;
import com.dalvevio.common.ScreenUtils;
import com.dalvevio.superapp.DeviceConfigModule.STA.SelectVirtualTypeActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.WifiSSIDEnterActivity;
import com.dalvevio.superapp.DeviceModule.automation.AutomationEditActivity;
import com.dalvevio.superapp.DeviceModule.automation.AutomationListActivity;
import com.dalvevio.superapp.DeviceModule.scene.SceneAddRecommendActivity;
import com.dalvevio.superapp.R;

public class TopPopWindow extends PopupWindow {
    protected Activity mActivity;
    protected Context mContext;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected View contentView;
    ImageView mIvClose;
    Button mBtnAddDevice;
    Button mBtnAddScene;
    Button mBtnAddAutomation;
    RelativeLayout mTopContainer;


    public TopPopWindow(Context context) {
        mContext = context;
        // The Context must be an Activity: it is cast here, and starting Activities from it needs
        // no new-task flag.
        mActivity = (Activity) mContext;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        mScreenHeight = ScreenUtils.getScreenHeight(mContext);
        setWidth(mScreenWidth);
        setHeight(mScreenHeight);
        // The ARGB colour 0xb0000000 is black at alpha 176 of 255; together with focusable and
        // outside-touchable, outside taps and the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
    }


    /**
     * Each listener calls a public onM...Clicked method, so other code can run the same actions
     * directly.
     */
    private void Oge_InitOnClick() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMIvCloseClicked();
            }
        });

        mBtnAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMBtnAddDeviceClicked();
            }
        });

        mBtnAddScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMBtnAddSceneClicked();
            }
        });

        mBtnAddAutomation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMBtnAddAutomationClicked();
            }
        });
    }

    public void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.activity_s_add, null);
        setContentView(contentView);
        Oge_InitBind(contentView);
        Oge_InitOnClick();
        // The content fills the screen, so this container acts as the outside area and a tap on it
        // dismisses the popup.
        mTopContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TopPopWindow.this.dismiss();
            }
        });

    }


    public void onMIvCloseClicked() {
        dismiss();
    }

    /**
     * Opens SelectVirtualTypeActivity by default; in AP state the intent is replaced by one for
     * WifiSSIDEnterActivity carrying configType 2.
     */
    public void onMBtnAddDeviceClicked() {
        Intent i = new Intent(mContext, SelectVirtualTypeActivity.class);
        if (APHelper.isApState()) {
            i = new Intent(mContext, WifiSSIDEnterActivity.class);
            i.putExtra("configType", 2);
        }
        mContext.startActivity(i);
        // The popup is dismissed after startActivity, so it closes while the new Activity is
        // starting.
        dismiss();
    }

    public void onMBtnAddSceneClicked() {
        Intent i = new Intent(mContext, SceneAddRecommendActivity.class);
        mContext.startActivity(i);
        dismiss();
    }

    public void onMBtnAddAutomationClicked() {
        // Open the automation list with the editor on top of it
      Intent i1=new Intent(mContext, AutomationListActivity.class);
      Intent i = new Intent(mContext, AutomationEditActivity.class);
      // startActivities builds a back stack, so pressing back in the editor returns to the
      // automation list rather than to the screen under this popup.
      mContext.startActivities(new Intent[]{i1,i});
        dismiss();
    }


    private void Oge_InitBind(View self) {
        mIvClose = (ImageView) self.findViewById(R.id.iv_close);
        mBtnAddDevice = (Button) self.findViewById(R.id.btn_add_device);
        mBtnAddScene = (Button) self.findViewById(R.id.btn_add_scene);
        mBtnAddAutomation = (Button) self.findViewById(R.id.btn_add_automation);
        mTopContainer = (RelativeLayout) self.findViewById(R.id.top_container);
    }


    /**
     * Resets the host window alpha to 1.0; it runs only when registered with setOnDismissListener.
     */
    public class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    }

    /**
     * Applies the alpha to the host Activity's whole window by changing its LayoutParams and
     * applying them again.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

}
