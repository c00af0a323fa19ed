/*
 * Plays the feeder video full screen in landscape. It fits a 640x480 frame to the screen at 4:3
 * and centres it with equal left and right margins. It then posts the resulting width and the
 * screen height as an int array under the EventBus tag "EVENT_CHANGE_SCALE". Pressing the finish
 * button clears the shared AVService frame buffer before the activity closes, and onDestroy stops
 * the VideoView's drawing.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalvevio.common.ScreenUtils;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.VideoModule.AVService;
import com.dalvevio.superapp.VideoModule.VideoView;

import org.simple.eventbus.EventBus;

public class FullScreenVideoActivity extends Activity {
    VideoView mVideoView;
    Button mBtnFinish;

    private void Oge_InitBind() {
        mVideoView = findViewById(R.id.video_view);
        mBtnFinish = findViewById(R.id.btn_finish);
    }

    private void Oge_InitOnClick() {
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenVideoActivity.this.onViewClicked();
            }
        });
    }

    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_fish_video);
        Oge_InitBind();
        Oge_InitOnClick();

        mHandler = new Handler();

        init();
    }

    private void init() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);


        // Scale factors from the 640x480 reference frame to the screen. The smaller one is kept,
        // so the frame fits both dimensions.
        float xScale = screenWidth / (float) 640;
        float yScale = screenHeight / (float) 480;
        if (xScale > yScale) {
            xScale = yScale;
        }
        // Width is the 640-pixel frame width scaled. For example, on 1920x1080, xScale = 3.0 and
        // yScale = 2.25, so the min is 2.25, and 640*2.25 = 1440.
        int width = (int) (640 * xScale);
        if (width > screenWidth) {
            // Fallback width from the screen height at 4:3, computed in integer math. For example,
            // 1080*640/480 = 1440.
            width = (int) (screenHeight * 640 / 480);
        }

        // For example, (1920 - 1440) / 2 = 240 pixels on each side.
        int offsetX = (screenWidth - width) / 2;
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams.setMargins(offsetX,0,offsetX,0);
        mVideoView.setLayoutParams(layoutParams);
        // 通知视频显示尺寸变化
        EventBus.getDefault().post(new int[]{width,screenHeight},"EVENT_CHANGE_SCALE");

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.stopDraw();
    }

    /**
     * Only the finish button calls this. Leaving with the back key closes the activity without
     * clearing the frame buffer.
     */
    public void onViewClicked() {
        //清空帧缓冲类
        AVService.getmFrameBuffer().clear();
        finish();
    }
}
