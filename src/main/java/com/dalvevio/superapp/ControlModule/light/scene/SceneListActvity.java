/*
 * Lists a light's scenes and lets the user open one for editing or reset it. initViews reads the
 * device from the intent, works out maxSceneNum from the identifier extension, and builds a
 * QuickAdapter over OgeLightScenes. On every onResume, initData computes the colour ratio and
 * queries the scenes. The result is padded or trimmed to maxSceneNum and then replaces the list
 * and the adapter's contents. A reset marks the scene as reset and sends only the remaining scenes
 * through operateLightScene. Editing starts SceneSettingActivity with the device, the full list
 * and the chosen scene.
 */
package com.dalvevio.superapp.ControlModule.light.scene;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightScene;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class SceneListActvity extends BaseControlActivity {
    public static final String TAG = SceneListActvity.class.getSimpleName();
    private static final int SCENE_NUM_NOMAL = 4;//默认情景模式数量
    private static final int SCENE_NUM_TEN = 10;//扩展情景模式数量
    /**
     * This request code is passed to startActivityForResult when SceneSettingActivity is opened.
     */
    public static final int REQUEST_CODE = 1999;
    ListView mLvOgeLightScene;
    NavigationBar mNavBar;
    TextView mTvDesp;
    /**
     * The reset handler and gotoEdit both read this list. initData replaces the reference with
     * each query result.
     */
    private List<OgeLightScene> OgeLightScenes = new ArrayList<>();
    private OgeLightModel device;
    private QuickAdapter<OgeLightScene> mQuickAdapter;

    /**
     * This is the colour share colour/(colour+white), set in initData and used for the purity
     * column. Example: colour 3 and white 1 give 0.75.
     */
    private double ratio;

    private int maxSceneNum = SCENE_NUM_NOMAL;//默认4个情景

    private void Oge_InitBind() {
        mLvOgeLightScene = (ListView) findViewById(R.id.lv_scene);
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvDesp = (TextView) findViewById(R.id.tv_desp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_scene_list);
        Oge_InitBind();
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        handler = new Handler();
        // Without the device extra the screen closes at once, because every later step reads
        // device.
        device = (OgeLightModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        if (device == null) {
            finish();
            return;
        }
        byte[] identifierExtension = device.getIdentifierExtension();
        // A first byte of 0 takes the older path, where the count is 10 when light type attr is 3
        // and 4 otherwise. Any other first byte means the second byte is the count itself, so an
        // extension starting {1, 6} gives 6.
        if (identifierExtension[0] == 0) { //旧包
            if (device.getLightTypeAttr() == 3) {
                maxSceneNum = SCENE_NUM_TEN;
            }
        } else {
            maxSceneNum = device.getIdentifierExtension()[1];
        }
        L.e(TAG, "maxSceneNum=" + maxSceneNum);
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mQuickAdapter = new QuickAdapter<OgeLightScene>(this, R.layout.list_item_scene, OgeLightScenes) {
            @Override
            protected void convert(BaseAdapterHelper helper, final OgeLightScene item) {
                // The colour row is hidden for T2C_CW, DKLightDtrips and light type 3, and shown
                // for every other light.
                if (device.isT2C_CW() || device.isDKLightDtrips()) {
                    helper.setVisibleOrGone(R.id.rl_scene_color, false);
                } else if (device.getLightType() != 3) {
                    helper.setVisibleOrGone(R.id.rl_scene_color, true);
                } else {
                    helper.setVisibleOrGone(R.id.rl_scene_color, false);
                }
                // Reset slots show placeholder text and a grey 0x99 swatch instead of stored
                // values.
                if (item.isReseted()) {
                    helper.setText(R.id.tv_scene_name, "————");
                    helper.setText(R.id.tv_brightness, getString(R.string.Light_Scene_None));
                    helper.setText(R.id.tv_style, getString(R.string.Light_Scene_None));
                    helper.setText(R.id.tv_purity, getString(R.string.Light_Scene_None));
                    helper.setBackgroundColorRGB(R.id.iv_scene_color, new int[]{0x99, 0x99, 0x99});
                } else {
                    helper.setText(R.id.tv_scene_name, item.getNameSpecial(activity));
                    // Light type 3 reads brightness from the channel selected by the module
                    // channel number attr; other types show W.
                    helper.setText(R.id.tv_brightness, (device.getLightType() == 3 ? item.getValue(device.getModuleChannelNumAttr()) : item.getW()) + "%");
                    helper.setText(R.id.tv_style, item.getStyleString(activity));
                    helper.setBackgroundColorRGB(R.id.iv_scene_color, item.getRGB());
                    if (device.isT2C_CW() || device.isDKLightDtrips()) {
                        helper.setText(R.id.tv_purity, item.getT() + "%");
                    } else {
                        // For other lights, purity is WOrgin as a percent of the best W for the
                        // scene's RGB at the current ratio, capped at 100. Example: WOrgin 30 and
                        // best 45 give 3000/45 = 66.6, which the int cast truncates to 66%.
                        double bestwbyrgb = item.getBestWByRGBOrgin(ratio);
                        if (item.getWOrgin() > bestwbyrgb) {
                            helper.setText(R.id.tv_purity, "100%");
                        } else {
                            helper.setText(R.id.tv_purity, (int) (item.getWOrgin() * 100.0 / bestwbyrgb) + "%");
                        }
                    }
                }
                helper.setOnClickListener(R.id.iv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoEdit(item);
                    }
                });
                helper.setOnClickListener(R.id.iv_reset, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any earlier dialog is dismissed first, so only one confirmation is open
                        // at a time.
                        if (customDialog != null) customDialog.dismisss();
                        customDialog = new CustomDialog(SceneListActvity.this);
                        customDialog.setMessage(getString(R.string.Light_Scene_Set_Delete));
                        customDialog.setHintMessageVisible(true);
                        customDialog.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The item is changed in place before the request is sent, so
                                // after notifyDataSetChanged the row shows as reset.
                                item.setReseted(true);
                                item.setStyle((byte) 0);
                                item.setName(getResources().getString(R.string.Show_not_name_yet));
                                item.setRGBWT(new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0});
                                item.setW(1);
                                // The payload holds only the scenes that are not reset, so the
                                // scene just reset is left out of what is written to the device.
                                List<OgeLightScene> list = new ArrayList<>();
                                for (int i = 0; i < OgeLightScenes.size(); i++) {
                                    if (!OgeLightScenes.get(i).isReseted())
                                        list.add(OgeLightScenes.get(i));
                                }
                                SeeTimeSmartSDK.operateLightScene(device, list, new DefaultResponseCallback() {
                                    @Override
                                    public void before(IRequest request) {
                                        showProgressLayer("", getResources().getString(R.string.Show_msg_hold_on));
                                    }

                                    @Override
                                    public void success(IRequest request, IResponse response) {
                                        ToastUtils.show(SceneListActvity.this, getString(R.string.MsgView_other_type2));
                                        // The list is redrawn only on success.
                                        mQuickAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void after(IRequest request) {
                                        closeProgressLayer();
                                    }
                                });
                                // The dialog closes as soon as the request has been issued,
                                // without waiting for its outcome.
                                customDialog.dismisss();
                            }
                        });
                    }
                });
            }
        };
        mLvOgeLightScene.setAdapter(mQuickAdapter);
        mLvOgeLightScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a row opens the same editor as the edit icon.
                gotoEdit(mQuickAdapter.getItem(position));
            }
        });
    }

    private void gotoEdit(OgeLightScene ogeLightScene) {
        Intent intent = new Intent(activity, SceneSettingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", device);
        // The whole list is passed along with the chosen scene. The Serializable cast throws at
        // runtime if the list's class is not Serializable.
        intent.putExtra("SCENES", (Serializable) OgeLightScenes);
        intent.putExtra("SCENE", ogeLightScene);
        startActivityForResult(intent, REQUEST_CODE);
    }

    CustomDialog customDialog;

    private void initData() {
        // The ratio is recomputed on each query, so the purity column follows the device's current
        // attrs.
        ratio = device.getColorRatioAttr() * 1.0 / (device.getColorRatioAttr() + device.getWhiteRatioAttr());
        // activity is set here, and convert and gotoEdit use it.
        activity = this;
        SeeTimeSmartSDK.queryLightScenes(device, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                showProgressLayer("", getString(R.string.Show_msg_hold_on));
            }

            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    // Any exception in this block is only printed, and the list and adapter keep
                    // their previous contents.
                    List<OgeLightScene> result = ((List<OgeLightScene>) response.getResult());
                    // The list is padded or trimmed before it reaches the adapter, so the screen
                    // always lists maxSceneNum slots.
                    modifyOgeLightScenes(result);
                    OgeLightScenes = result;
                    mQuickAdapter.clear();
                    mQuickAdapter.addAll(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void after(IRequest request) {
                closeProgressLayer();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scenes are queried again on every resume, including the return from
        // SceneSettingActivity, so edits made there appear here.
        initData();
        mTvDesp.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Light type 0 picks the description from the T2C/DK check or subtype 252. Any other type
        // picks it from the first extension byte, 1 to 4. Values that match no case leave the
        // layout text unchanged.
        if (device.getLightType() == 0) {
            if (device != null && (device.isT2C_CW() || device.isDKLightDtrips()))
                mTvDesp.setText(R.string.Light_Scene_Set_Spes_T2C);
            if (device != null && device.getDeviceSubType() == 252)
                mTvDesp.setText(R.string.Light_Scene_Set_Spes_08FC);
        } else {
            byte[] identifierExtension = device.getIdentifierExtension();
            byte sceneType = identifierExtension[0];
            if (sceneType == 1)
                mTvDesp.setText(R.string.Light_Scene_Set_SpesType1);
            if (sceneType == 2)
                mTvDesp.setText(R.string.Light_Scene_Set_SpesType2);
            if (sceneType == 3)
                mTvDesp.setText(R.string.Light_Scene_Set_SpesType3);
            if (sceneType == 4)
                mTvDesp.setText(R.string.Light_Scene_Set_SpesType4);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Pads the list with reset placeholder scenes or trims it down to maxSceneNum entries
    private void modifyOgeLightScenes(List<OgeLightScene> OgeLightScenes) {
        if (OgeLightScenes.size() < maxSceneNum) {
            // size is captured before the loop, so the added placeholders do not move the bound.
            // Example: with 2 scenes and a maximum of 4, two placeholders are added.
            for (int i = 0, size = OgeLightScenes.size(); i < maxSceneNum - size; i++) {
                OgeLightScene OgeLightScene = new OgeLightScene();
                OgeLightScene.setReseted(true);
                OgeLightScene.setName(getResources().getString(R.string.Show_not_name_yet));
                OgeLightScenes.add(OgeLightScene);
            }
        } else if (OgeLightScenes.size() > maxSceneNum) {
            // Each pass removes the element that is currently last. Example: 12 scenes and a
            // maximum of 10 give two passes.
            for (int i = 0, size = OgeLightScenes.size(); i < size - maxSceneNum; i++)
                OgeLightScenes.remove(OgeLightScenes.get(OgeLightScenes.size() - 1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The confirmation dialog is dismissed here so it does not outlive the activity.
        if (customDialog != null) customDialog.dismisss();
    }
}
