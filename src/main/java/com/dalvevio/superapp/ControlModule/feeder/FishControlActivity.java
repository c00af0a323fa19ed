/*
 * Shows a feeder's camera stream and lets the user feed fish, take snapshots, open settings or
 * switch to full screen. onCreate fills ids2 from the stored TUTK fields before binding AVService,
 * because the service intent carries ids2. When the base class reports its service connected,
 * startQueryTutkParams re-reads the device parameters, refreshes the feed count and pushes fresh
 * TUTK credentials into AVService. Play and pause switch status, ask the device to start or stop
 * sending video and run a 20-second re-request timer while playing. onPause tears this down unless
 * full screen was opened.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.NetworkUtil;
import com.dalvevio.common.ScreenUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.CommonModule.BaseFishControlActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.VideoModule.AVService;
import com.dalvevio.superapp.VideoModule.VideoView;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FishControlActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener {
    private static final String TAG = "FishControlActivity";
    /**
     * status is always one of these two values. The play button, the failure broadcast and
     * startPlayVideo all flip it, and the play click handler branches on it.
     */
    private static final int STATUS_PAUSE = 1;
    private static final int STATUS_PLAYING = 2;
    private AVRecevier receiver;
    NavigationBar mNavBar;
    TextView mTvFeedTimes;
    VideoView mVideoView;
    TextView mTvLoading;
    ImageView mIvLoading;
    ImageView mIvPlay;
    ImageView mIvJietu, mIvQuanping;
    RelativeLayout mRlVideo;
    ImageView mIvFeed;

    //摄像头ID这是测试用的正式版本需要从设备上取
    private String[] ids2;
    /**
     * These credentials go to AVService in place of ids2 only when mFishDevice is a virtual
     * device.
     */
    private String[] ids3 = {"YOUR_TUTK_UID", "admin", "YOUR_TUTK_PASSWORD"};
    private Animation animation;
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;
    private int status = STATUS_PAUSE;
    private AVService avservice;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private CustomDialog dialogNoWifi;
    /**
     * Set just before FullScreenVideoActivity starts and cleared in onResume. While it is true,
     * onPause keeps the stream and timer running so the full-screen page can show the same video.
     */
    private boolean isGoToFullScreen = false;


    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvFeedTimes = (TextView) findViewById(R.id.tv_feed_times);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mTvLoading = (TextView) findViewById(R.id.tv_loading);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mIvPlay = (ImageView) findViewById(R.id.iv_play);
        mIvJietu = (ImageView) findViewById(R.id.iv_jietu);
        mIvQuanping = (ImageView) findViewById(R.id.iv_quanping);
        mRlVideo = (RelativeLayout) findViewById(R.id.rl_video);

        //喂鱼按钮
        mIvFeed = (ImageView) findViewById(R.id.iv_feed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fish_control);
        Oge_InitBind();
        // The callback is assigned before any service binding happens in onCreate, so a connection
        // event can find it already set.
        initBindCallBack();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        initViews();
        //注册广播接收器
        registerReceiver();
        //启动并绑定服务
        startAVService();
    }


    private void initViews() {
        // ids2 stays null unless all three TUTK fields are non-empty. A null ids2 then blocks
        // startPlayVideo for a real device that is not in online state 3.
        if (!TextUtils.isEmpty(mFishDevice.getTutkId())
                && !TextUtils.isEmpty(mFishDevice.getTutkUserName())
                && !TextUtils.isEmpty(mFishDevice.getTutkPassword())) {
            ids2 = getTutkParamsStrings();
            L.i(TAG, "---TUTK的数据为 +ids2=" + Arrays.toString(ids2));
        } else {
            L.i(TAG, "---TUTK的数据为null--");
        }
        mNavBar.setOnNavBackListener(this);
        mNavBar.setBackgroundTranslate();
        mNavBar.setSpLineVisible(View.GONE);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByParams(DeviceSettingActivity.class);
            }
        });
        // A virtual device gets no settings entry in the navigation bar.
        if (mFishDevice.isVirtualDevice()) {
            mNavBar.setRightVisibility(View.GONE);
        }
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == STATUS_PAUSE) {
                    // Off Wi-Fi, playback is not started directly. It only starts from the
                    // dialog's positive button.
                    if (!NetworkUtil.isWifi(activity)) {
                        //如果当前是使用流量播放视频，给与提示
                        dialogNoWifi = new CustomDialog(activity);
                        dialogNoWifi.setHintMessageVisible(false);
                        dialogNoWifi.setMessage(getString(R.string.Feed_Vedio_Play_Using_Traffic));
                        dialogNoWifi.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogNoWifi.dismisss();
                                startPlayVideo();
                            }
                        });
                    } else {
                        startPlayVideo();
                    }
                } else {
                    // Pausing stops the AV connection, resets the icon and status, and sends the
                    // same receive-data request used for playback with the third argument 2
                    // instead of 1.
                    avservice.stopConnect();
                    mIvPlay.setImageResource(R.drawable.video_bofang);
                    status = STATUS_PAUSE;
                    stopLoading();
                    SeeTimeSmartSDK.startReceiverVideoData(activity, mCommonDevice, getIpInt(), 14523, 2, new DefaultResponseCallback() {
                        @Override
                        public void success(IRequest request, IResponse response) {
                            clearReceiversTimes();
                        }
                    });
                }
            }
        });

        //点击进入全屏
        mIvQuanping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before startActivity, because onPause for this screen runs
                // during the switch and reads it.
                isGoToFullScreen = true;
                Intent intent = new Intent(activity, FullScreenVideoActivity.class);
                startActivity(intent);
            }
        });

        //喂鱼按钮
        mIvFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFishDevice.isVirtualDevice()) {
                    // A virtual device counts feeds locally. A count of 5 still passes and becomes
                    // 6, while 6 returns, so the displayed count stops at 6.
                    if (mFishDevice.getFeedNowCount() > 5)
                        return;
                    Toast.makeText(avservice, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                    mFishDevice.setFeedNowCount(mFishDevice.getFeedNowCount() + 1);
                    updateFeedTimes();
                    return;
                }
                SeeTimeSmartSDK.feedFish(mCommonDevice, 0, new DefaultResponseCallback() {
                    @Override
                    public void success(IRequest request, IResponse response) {
                        // Result 0 shows success, 1 and 2 show their own messages, and any other
                        // value shows nothing. In every case the device parameters are re-read so
                        // the feed count on screen follows the device.
                        int res = (int) response.getResult();
                        if (res == 0) {
                            Toast.makeText(avservice, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                        } else if (res == 1) {
                            Toast.makeText(avservice, R.string.Feed_Time_Over_Total, Toast.LENGTH_SHORT).show();
                        } else if (res == 2) {
                            Toast.makeText(avservice, R.string.Feed_Feeding_Now, Toast.LENGTH_SHORT).show();
                        }
                        startQueryTutkParams();
                        clearReceiversTimes();
                    }
                });
            }
        });

        //更新投喂鱼总数
        updateFeedTimes();

        //截图
        mIvJietu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenshot();
            }
        });

    }

    /**
     * Formats the stored feed count into the Feed_Current_Times string. It is called after local
     * changes and after each parameter read.
     */
    private void updateFeedTimes() {
        mTvFeedTimes.setText(String.format(getString(R.string.Feed_Current_Times), mFishDevice.getFeedNowCount()));
    }

    private String[] getTutkParamsStrings() {
        String[] stringParams = new String[]{mFishDevice.getTutkId(), mFishDevice.getTutkUserName(), mFishDevice.getTutkPassword()};
        return stringParams;
    }


    private void startPlayVideo() {
        // Playback is allowed for virtual devices, when TUTK ids are known, or when the online
        // state is 3, the same value passed to the service as IS_LOCAL. It also needs a bound
        // service that is not already connected, otherwise the call does nothing.
        if (mFishDevice.isVirtualDevice() || ids2 != null || mFishDevice.getOnLineState() == 3) {
            if (avservice != null) {
                //如果没有连接上，启动连接并开始播放视图
                if (!avservice.getIsConnected()) {
                    startLoading();
                    SeeTimeSmartSDK.startReceiverVideoData(activity, mCommonDevice, getIpInt(), 14523, 1, new DefaultResponseCallback() {
                        @Override
                        public void success(IRequest request, IResponse response) {
                            clearReceiversTimes();
                            // Any earlier timer is cancelled first, so a second playback start
                            // cannot leave two timers re-requesting data.
                            stopTimerTask();
                            //> 说明http需要重新发起播放请求，否则会停止接收音视频数据
                            mTimer = new Timer();
                            mTimerTask = new ContinueReceiverDataTimerTask();
                            // The first re-request fires 20,000 ms after success and then every
                            // 20,000 ms, until stopTimerTask runs on pause or in onPause.
                            mTimer.schedule(mTimerTask, 20 * 1000, 20 * 1000);
                        }
                    });
                    avservice.reconnect();
                    mIvPlay.setImageResource(R.drawable.video_zanting);
                    // The button stays disabled until AVRecevier gets a video, audio or failure
                    // broadcast and enables it again.
                    mIvPlay.setEnabled(false);
                    status = STATUS_PLAYING;
                }
            }
        }
    }

    /**
     * java.util.Timer cannot be reused after cancel, which is why startPlayVideo builds a new
     * Timer each time instead of rescheduling this one.
     */
    private void stopTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * Runs on the Timer's thread, not the UI thread. It sends the receive-data request with the
     * third argument 3, and only while mDeviceTcpConnectService is non-null.
     */
    private class ContinueReceiverDataTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mDeviceTcpConnectService != null) {
                SeeTimeSmartSDK.startReceiverVideoData(activity, mCommonDevice, getIpInt(), 14523, 3, new DefaultResponseCallback() {
                    @Override
                    public void success(IRequest request, IResponse response) {
                        clearReceiversTimes();
                    }
                });
            }
        }
    }

    private void initBindCallBack() {
        mServiceBindCallback = new BaseControlActivity.ServiceBindCallback() {
            @Override
            public void onServiceConnected() {
                startQueryTutkParams();
            }

            @Override
            public void onServiceDisconnected() {

            }
        };
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning from full screen lands here, so the flag is cleared and the current
        // small-screen video size is posted for the full-screen page to rescale.
        isGoToFullScreen = false;
        //通知全屏页面，小屏转全屏
        EventBus.getDefault().post(getVideoSize(), "EVENT_CHANGE_SCALE");
    }

    private void startAVService() {
        Intent intent1 = new Intent(this, AVService.class);
        // Virtual devices use the ids3 credentials. Real devices use ids2, which may still be null
        // when the TUTK fields were empty at startup.
        if (mFishDevice.isVirtualDevice()) {
            intent1.putExtra("ids", ids3);
        } else {
            intent1.putExtra("ids", ids2);
        }
        intent1.putExtra("IS_LOCAL", mFishDevice.getOnLineState() == 3);
        // Width and height come from getVideoSize, so the service scales frames to the screen
        // width at a 4:3 ratio.
        intent1.putExtra("scaleWidth", getVideoSize()[0]);
        intent1.putExtra("scaleHeight", getVideoSize()[1]);
        bindService(intent1, conn, BIND_AUTO_CREATE);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // avservice is cleared here, which is why later callers such as startPlayVideo,
            // startQueryTutkParams and onPause check it for null.
            avservice.stopConnectInThread();
            avservice = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AVService.AVBinder binder = (AVService.AVBinder) service;
            avservice = binder.getService();
        }
    };

    /**
     * Maps a 640x480 frame onto the screen width. For a 1080-pixel screen the height is 810, and
     * both scale factors are 1080/640 = 810/480 = 1.6875.
     */
    private float[] getScale() {
        int width = ScreenUtils.getScreenWidth(this);
        int height = (int) (width * 480.0 / 640.0);
        float scaleWidth = ((float) width) / 640;
        float scaleHeight = ((float) height) / 480;
        return new float[]{scaleWidth, scaleHeight};
    }

    private int[] getVideoSize() {
        int width = ScreenUtils.getScreenWidth(this);
        // Keeps a 4:3 ratio at screen width, truncated to an int. For example, width 1080 gives
        // 1080*480/640 = 810.
        int height = (int) (width * 480.0 / 640.0);
        return new int[]{width, height};
    }

    /**
     * Both receivers registered here are unregistered in onDestroy, so registerReceiver must run
     * only once per activity instance.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.debugdemo.RECEIVERED_VIDEO_DATA");
        filter.addAction("com.example.debugdemo.RECEOVERED_AUDIO_DATA");
        filter.addAction("com.example.debugdemo.CONNECT_DEVICE_FAIL");
        receiver = new AVRecevier();
        registerReceiver(receiver, filter);
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();
        registerReceiver(mNetworkBroadcastReceiver, networkFilter);
    }

    /**
     * Listens for the service's data and failure broadcasts. Any of them re-enables the play
     * button that startPlayVideo disabled.
     */
    class AVRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.example.debugdemo.RECEIVERED_VIDEO_DATA".equals(action)) {
                Log.i(TAG, "开始接收数据");
                stopLoading();
                mIvPlay.setEnabled(true);
            } else if ("com.example.debugdemo.RECEOVERED_AUDIO_DATA".equals(action)) {
                mIvPlay.setEnabled(true);
            } else if ("com.example.debugdemo.CONNECT_DEVICE_FAIL".equals(action)) {
                mIvLoading.clearAnimation();
                mIvPlay.setImageResource(R.drawable.video_bofang);
                mIvPlay.setEnabled(true);
                status = STATUS_PAUSE;
            }
        }
    }

    public void startLoading() {
        mTvLoading.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.VISIBLE);
        mIvLoading.startAnimation(animation);
    }

    public void stopLoading() {
        mIvLoading.setVisibility(View.INVISIBLE);
        mTvLoading.setVisibility(View.INVISIBLE);
        mIvLoading.clearAnimation();
    }

    public class NetworkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取ConnectivityManager对象对应的NetworkInfo对象
            // 获取联网状态的NetworkInfo对象
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo may return null for a missing network type; its state is then treated
            // as null by the checks below.
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            NetworkInfo.State mobileSate = mobileInfo != null ? mobileInfo.getState() : null;
            // Wi-Fi down with mobile up only logs. Both types reported and neither connected shows
            // a toast and closes the screen. Wi-Fi connected only logs. If the mobile type is
            // missing while Wi-Fi is down, no branch matches and nothing happens.
            if (wifiState != null && mobileSate != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileSate) {
                L.e(TAG, "-----------------手机网络连接成功----------------");
            } else if (wifiState != null && mobileSate != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileSate) {
                L.e(TAG, "-----------------手机没有任何的网络----------------");
                Toast.makeText(context, R.string.Phone_NotNetWork, Toast.LENGTH_SHORT).show();
                finish();
            } else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
                L.e(TAG, "-----------------无线网络连接成功----------------");
            }
        }
    }

    /**
     * 请求喂鱼器返回的tutk参数
     */
    public void startQueryTutkParams() {
        L.i(TAG, "startQueryTutkParams=");
        //查询设备TUKT参数
        List<Integer> addrs = Arrays.asList(0x0b06, 0x0c01,
                0x0c02, 0x0c03, 0x0c04, 0x0c05, 0x0c06, 0x0c07,
                0x0c08, 0x0c09, 0x0c0A, 0x0c0B, 0x0c0C, 0x0c0D,
                0x0c0E, 0x0c0F, 0x0c10);
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, addrs, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                // The result maps each requested address to its raw bytes. mFishDevice.parseParams
                // turns it into a model whose custom params and feed count are then copied back
                // and saved.
                Map<Integer, byte[]> res = (Map<Integer, byte[]>) response.getResult();
                OgeFeedFishModel model = mFishDevice.parseParams(res);
                OgeFeedFishModel.copyCustomParams(mFishDevice, model);
                mFishDevice.setFeedNowCount(model.getFeedNowCount());
                mFishDevice.update();
                // The label update goes through handler, and the remaining work in this callback
                // does not touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateFeedTimes();
                    }
                });

                L.i(TAG, "读取设备自定义参数成功---------------" + mFishDevice.toString());
                // ids2 and the service's credentials are refreshed only when the service is bound.
                // Otherwise ids2 keeps its earlier value.
                if (avservice != null) {
                    ids2 = getTutkParamsStrings();
                    avservice.setTutkParams(getTutkParamsStrings());
                }
            }
        });
    }

    @Override
    public void onNavBackClick() {
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Going to full screen skips all teardown, so the stream and timer keep running for
        // FullScreenVideoActivity.
        if (!isGoToFullScreen) {
            handler.removeCallbacksAndMessages(null);
            if (avservice != null) {
                avservice.stopConnectInThread();
            }
            // Tells the device to stop sending data with the same call and argument 2 as the pause
            // branch, and cancels the re-request timer.
            SeeTimeSmartSDK.startReceiverVideoData(activity, mCommonDevice, getIpInt(), 14523, 2, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                }
            });
            stopTimerTask();
            mIvPlay.setImageResource(R.drawable.video_bofang);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeProgressLayer();
        if (conn != null) {
            // conn is assigned when the object is created, so the check always passes and the
            // binding made in onCreate is released here.
            unbindService(conn);
        }
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        unregisterReceiver(mNetworkBroadcastReceiver);
        mVideoView.stopDraw();
    }


    @Override
    public void noticeOnLine() {

    }

    @Override
    public void noticeOffLine() {

    }

    /**
     * Handles feeding-status events posted under this tag by showing, storing and saving the day's
     * feed count they carry.
     */
    @Subscriber(tag = "FISH_0x0301")
    public void receiverQueryStatus(OgeFeedFishModel result) {
        mTvFeedTimes.setText(String.format(getString(R.string.Feed_Current_Times), result.getFeedNowCount()));
        L.i(TAG, "当天已喂鱼次数=" + result.getFeedNowCount());
        mFishDevice.setFeedNowCount(result.getFeedNowCount());
        mFishDevice.update();
    }

    /**
     * 截屏
     */
    public void screenshot() {
        // The snapshot button stays disabled for 2000 ms after a capture, so taps in quick
        // succession cannot start overlapping captures.
        mIvJietu.setEnabled(false);
        Bitmap bitmap = mVideoView.getIvBitmap();
        // With no frame drawn yet, there is nothing to capture, so the button is re-enabled at
        // once.
        if (bitmap == null) {
            mIvJietu.setEnabled(true);
            return;
        }
        GlobalScreenShot screenShop = new GlobalScreenShot(this, this);
        screenShop.takeScreenshot(bitmap, new Runnable() {
            @Override
            public void run() {

            }
        }, true, true);
        // The saved picture is the raw video frame from mVideoView.getIvBitmap, not a capture of
        // the whole screen.
        saveImageToGallery(bitmap);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvJietu.setEnabled(true);
            }
        }, 2000);
    }

    /**
     * Tag under which other code can post a Bitmap over EventBus to have saveImageToGallery store
     * it.
     */
    public static final String SAVE_IMAGE_TO_GALLERY = "SAVE_IMAGE_TO_GALLERY";

    /**
     * 把bitmap保存图片到相册
     *
     * @param bmp
     */
    @Subscriber(tag = SAVE_IMAGE_TO_GALLERY)
    public void saveImageToGallery(Bitmap bmp) {
        //声明文件对象
        File file = null;

        //声明输出流
        FileOutputStream out = null;

        //获取SD卡目录
        File sdCard = Environment.getExternalStorageDirectory();
        //新建一个存放图片的文件夹
        File dir = new File(sdCard, "Fish-feeder");
        //有事没事先判断下文件目录是否存在
        if (!dir.exists()) {
            // mkdir creates only this last folder; its result is not checked, and a write failure
            // below is only printed.
            dir.mkdir();
        }

        //采用时间戳命名图片
        String fileName = System.currentTimeMillis() + ".jpg";

        // Files are named from System.currentTimeMillis(), so two saves within the same
        // millisecond would use the same name.
        file = new File(dir, fileName);

        // The bitmap is written at JPEG quality 100 into the Fish-feeder folder on external
        // storage.
        try {
            out = new FileOutputStream(file);

            //保存
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();

            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // insertImage adds a separate entry for the saved file to the MediaStore image collection,
        // with the file name as its title.
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //创建Uri
        Uri uri = Uri.parse("file://16842794");

        //更新图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);

    }
}
