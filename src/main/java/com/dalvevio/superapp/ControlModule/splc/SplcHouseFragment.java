package com.dalvevio.superapp.ControlModule.splc;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.MyApplication;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.DownloadLampIcoResponse;
import com.dalvevio.data.bean.DownloadLayoutBgImageReq;
import com.dalvevio.data.bean.DownloadLayoutBgImageResponse;
import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.bean.LayoutContent;
import com.dalvevio.data.bean.LayoutItemsBean;
import com.dalvevio.data.bean.UploadLayoutReq;
import com.dalvevio.data.bean.UploadResponse;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.DeviceModule.home.BaseFragment;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.ChangeSceneNameDialog;
import com.dalvevio.superapp.view.CustomHintDialog;
import com.dalvevio.superapp.view.CustomHorScrollView;
import com.dalvevio.superapp.view.CustomScrollView;
import com.dalvevio.superapp.view.SplcCommonClickPopWindow;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Must be created with an argument bundle holding "OgeCommonDeviceModel", "position" and
 * optionally PASS_KEY, because onCreate reads the bundle directly.
 */
public class SplcHouseFragment extends BaseFragment {

    /**
     * Log tag passed to L.i for the background-size and marker-position messages.
     */
    private static final String TAG = "SplcHouseFragment";
    TextView mTvDeviceNum;
    private View rootView;
    ImageView mIvLayout;
    ImageView mIvSelectAllLamp;
    RelativeLayout mControlLayout;
    ImageView mIvSwitch;
    ImageView mIvEdit;
    LinearLayout mLlSceneEdit;
    TextView mTvSave;
    TextView mTvScene1;
    TextView mTvScene2;
    TextView mTvScene3;
    TextView mTvScene4;
    LinearLayout mLlControl;
    ImageView mIvClose;
    TextView mTvSceneEdit1;
    TextView mTvSceneEdit2;
    TextView mTvSceneEdit3;
    TextView mTvSceneEdit4;
    private SeekBar mSeekbar_light1;
    private SeekBar mSeekbar_light2;
    private String[] mListData;
    /**
     * Kept in a field so refreshHint can see that a hint dialog is already showing and avoid
     * stacking a second one.
     */
    private CustomHintDialog mDialog;
    /**
     * Layout-menu popup anchored below mIvEditLayout; its item listener dismisses it after
     * starting the chosen activity.
     */
    private SplcCommonClickPopWindow mPopWindow;
    /**
     * Scene-slot picker shown above mTvSave; choosing slot n saves the current lamp state as scene
     * n+1.
     */
    private SplcCommonClickPopWindow mLongClickPopWindow;
    ImageView mIvBackground;
    /**
     * Holds whatever SPUtils returns for the background cache key; the download callback stores
     * the saved image file under that same key, and any non-empty value is handed straight to
     * Glide.
     */
    private String mImage64;
    /**
     * Container for the background image and the lamp markers, which initLayout positions with
     * setX and setY.
     */
    AbsoluteLayout mRlBackground;
    RelativeLayout mRlDeviceList;
    ImageView mIvSelectList;
    RelativeLayout start;
    ImageView mIvSelectAll;
    ListView mListview;
    RelativeLayout mRlSelectAllLamp;
    /**
     * Created once by init(); later reloads only call replaceAll on it, so a null value means init
     * has not run yet.
     */
    QuickAdapter<LayoutItemsBean.LayoutDetailsBean> mQuickAdapter;
    /**
     * Lamp records for the whole device; a layout detail is linked to its lamp by equal lamp
     * number and line number.
     */
    List<LayoutContent.LampListBean> mLampList = new ArrayList<>();

    /**
     * Marker views currently added to mRlBackground; each is tagged with its LayoutDetailsBean so
     * findLampView can map a bean back to its marker.
     */
    List<View> mListViews = new ArrayList<>();
    /**
     * 1 means list mode and 0 means floor-plan mode; tv_edit uses it to choose which editor to
     * open.
     */
    private int selectLayout = 1;
    TextView mTvControl;
    TextView mClose;
    /**
     * X轴滑动 板块
     */
    CustomHorScrollView mSl2;
    CustomScrollView mSl1;
    /**
     * Details of the current layout item, shared by the list adapter, the markers and every
     * command method as the record of selection and switch status.
     */
    private List<LayoutItemsBean.LayoutDetailsBean> mLayoutDetails = new ArrayList<>();
    /**
     * Icon sets per lamp type; each icon string is split on commas and its second segment is
     * Base64-decoded into a bitmap.
     */
    private List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> mLampTypeList = new ArrayList<>();
    /**
     * Set by the background command threads while they send and cleared when they end or fail;
     * click and seek handlers show a toast and return while it is true.
     */
    private boolean isControl = false;
    /**
     * Mutable copy of the layout item's scene names; entry i is scene number i+1.
     */
    private List<String> mList;
    /**
     * Scene buttons and their rename twins; refreshScen writes all four, so mList needs at least
     * four entries when it runs.
     */
    TextView[] tvScene = new TextView[4];
    TextView[] tvSceneEdit = new TextView[4];
    private LayoutItemsBean mLayoutItemsBean;
    private OgeSplcModel mSplcModel;
    /**
     * 1-based page number; the layout item used is always at index mPosition - 1.
     */
    private int mPosition;
    /**
     * Argument key under which the caller passes the initial DownloadLayoutResponse.ResultBean.
     */
    public static final String PASS_KEY = "SplcHouseFragment";
    private DownloadLayoutResponse.ResultBean mResultBean;
    /**
     * Labels for the layout menu; their order must match positions 0, 1 and 2 in the
     * iv_edit_layout click handler.
     */
    private List<String> layoutList = new ArrayList<>();
    RelativeLayout mIvEditLayout;

    /**
     * Sends clicks on eight views to onViewClicked, which dispatches on the view id; it must run
     * after Oge_InitBind because it uses the bound fields, except tv_edit, which is looked up
     * here.
     */
    private void Oge_InitOnClick(final View view) {
        view.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvSelectList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvSelectAllLamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

    }

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment; data arrives
     * through the arguments.
     */
    public SplcHouseFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The content bean in the arguments may be absent; initView then substitutes an empty one,
        // and refreshData replaces it with SplcManager's copy anyway.
        Bundle bundle = getArguments();
        mSplcModel = (OgeSplcModel) bundle.getSerializable("OgeCommonDeviceModel");
        mPosition = bundle.getInt("position");
        mResultBean = (DownloadLayoutResponse.ResultBean) bundle.getSerializable(PASS_KEY);

    }

    /**
     * Looks up every view field from the inflated root; every later step reads these fields, so
     * this runs first in onCreateView.
     */
    private void Oge_InitBind(View rootView) {
        mTvDeviceNum = (TextView) rootView.findViewById(R.id.tv_device_num);
        mIvSelectList = (ImageView) rootView.findViewById(R.id.iv_select_list);
        mIvLayout = (ImageView) rootView.findViewById(R.id.iv_layout);
        mIvSelectAll = (ImageView) rootView.findViewById(R.id.iv_select_all_list);
        mListview = (ListView) rootView.findViewById(R.id.listview);
        mRlDeviceList = (RelativeLayout) rootView.findViewById(R.id.rl_device_list);
        mIvBackground = (ImageView) rootView.findViewById(R.id.iv_background);
        mRlBackground = (AbsoluteLayout) rootView.findViewById(R.id.rl_background);
        start = (RelativeLayout) rootView.findViewById(R.id.rl_start);
        mIvSelectAllLamp = (ImageView) rootView.findViewById(R.id.iv_select_all_lamp);
        mTvControl = (TextView) rootView.findViewById(R.id.tv_control);
        mClose = (TextView) rootView.findViewById(R.id.close);
        mIvSwitch = (ImageView) rootView.findViewById(R.id.iv_switch);
        mIvEdit = (ImageView) rootView.findViewById(R.id.iv_edit);
        mTvSave = (TextView) rootView.findViewById(R.id.tv_save);
        mTvScene1 = (TextView) rootView.findViewById(R.id.tv_scene_1);
        mTvScene2 = (TextView) rootView.findViewById(R.id.tv_scene_2);
        mTvScene3 = (TextView) rootView.findViewById(R.id.tv_scene_3);
        mTvScene4 = (TextView) rootView.findViewById(R.id.tv_scene_4);
        mLlControl = (LinearLayout) rootView.findViewById(R.id.ll_control);
        mIvClose = (ImageView) rootView.findViewById(R.id.iv_close);
        mTvSceneEdit1 = (TextView) rootView.findViewById(R.id.tv_scene_edit1);
        mTvSceneEdit2 = (TextView) rootView.findViewById(R.id.tv_scene_edit2);
        mTvSceneEdit3 = (TextView) rootView.findViewById(R.id.tv_scene_edit3);
        mTvSceneEdit4 = (TextView) rootView.findViewById(R.id.tv_scene_edit4);
        mLlSceneEdit = (LinearLayout) rootView.findViewById(R.id.ll_scene_edit);
        mControlLayout = (RelativeLayout) rootView.findViewById(R.id.control_layout);
        mRlSelectAllLamp = (RelativeLayout) rootView.findViewById(R.id.rl_select_all_lamp);
        mSl2 = (CustomHorScrollView) rootView.findViewById(R.id.sl_2);
        mSl1 = (CustomScrollView) rootView.findViewById(R.id.sl_1);
        mIvEditLayout = (RelativeLayout) rootView.findViewById(R.id.iv_edit_layout);
    }

    /**
     * The root view is inflated only once and reused on later calls, but binding, click wiring and
     * initView run on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_splc_house, container, false);
        }
        // Rescales the inflated view tree's dimensions through AutoUtils before the fields are
        // bound.
        AutoUtils.autoSize(rootView);
        Oge_InitBind(rootView);
        Oge_InitOnClick(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // The fragment starts in list mode, so the list toggle is shown selected.
        if (selectLayout == 1) {
            mIvSelectList.setSelected(true);
        }
        if (mResultBean == null)
            mResultBean = new DownloadLayoutResponse.ResultBean();
        mListData = getResources().getStringArray(R.array.splc_hint);
        mLampTypeList = MyApplication.getInstance().getLampTypeList();
        // Runs synchronously here, so the list, background, markers and control panel are all
        // built before onCreateView returns.
        refreshData();
        // Captures the device list's full height once, just before its first draw, then removes
        // itself; the tv_control handler shrinks the list from this height.
        mRlDeviceList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mRlDeviceList != null) {
                    mMRlDeviceListHeight = mRlDeviceList.getHeight();
                }
                mRlDeviceList.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // Cleared first because initView reruns on each onCreateView, which would otherwise add
        // the menu labels again.
        layoutList.clear();
        layoutList.add("添加布局");
        layoutList.add("编辑布局");
        layoutList.add("布局排序");
    }

    /**
     * Builds the control panel from the current layout item's scene names; refreshData calls it on
     * every reload, so all panel listeners are reassigned each time.
     */
    private void initControl() {
        String sceneNameList[] = mLayoutItemsBean.getSceneNameList();
        // Copied into an ArrayList because renaming replaces an entry with remove and add, which
        // the array view would not allow.
        mList = new ArrayList<>(sceneNameList.length);
        Collections.addAll(mList, sceneNameList);
        mSeekbar_light1 = (SeekBar) mLlControl.findViewById(R.id.ll_seek_1).findViewById(R.id.seekbar_light);
        mSeekbar_light2 = (SeekBar) mLlControl.findViewById(R.id.ll_seek_2).findViewById(R.id.seekbar_light);
        // Progress runs from 0 to 99; onStopTrackingTouch adds 1 so commands carry 1 to 100.
        mSeekbar_light1.setMax(99);
        mSeekbar_light2.setMax(99);
        // The type number records which bar the listener belongs to; it is passed on to setLight.
        mSeekbar_light1.setOnSeekBarChangeListener(new SeebarChangeListener(1));
        mSeekbar_light2.setOnSeekBarChangeListener(new SeebarChangeListener(2));
        refreshSeekbar();
        tvScene = new TextView[]{mTvScene1, mTvScene2, mTvScene3, mTvScene4};
        tvSceneEdit = new TextView[]{mTvSceneEdit1, mTvSceneEdit2, mTvSceneEdit3, mTvSceneEdit4};
        // Each slot i controls scene i+1 and its edit twin renames entry i; j is a final copy so
        // the anonymous listeners can capture it.
        for (int i = 0; i < mList.size(); i++) {
            tvScene[i].setText(mList.get(i));
            tvSceneEdit[i].setText(mList.get(i));
            final int j = i;
            tvScene[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isControl) {
                        ToastUtils.newToast(getContext(), "正在控制中");
                        return;
                    }
                    // Scene numbers sent to the device are 1-based, so slot 0 triggers scene 1.
                    sceneControl(j + 1);
                }
            });
            tvSceneEdit[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ChangeSceneNameDialog changeSceneNameDialog = new ChangeSceneNameDialog(getActivity(), R.style.Dialog1);
                    changeSceneNameDialog.show();
                    changeSceneNameDialog.setSceneNameText(mList.get(j));
                    changeSceneNameDialog.setPositiveButton(new ChangeSceneNameDialog.OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked(String text) {
                            // Replacing in place keeps the scene order, so slot j still maps to
                            // scene j+1.
                            mList.remove(j);
                            mList.add(j, text);
                            UploadLayoutReq req = new UploadLayoutReq();

                            req.setDID(mSplcModel.getDeviceID());
                            // mLayoutItemsBean is an element of mResultBean's layout list, set in
                            // refreshData, so writing the names here puts them into the content
                            // uploaded on the next line.
                            mLayoutItemsBean.setSceneNameList(mList.toArray(new String[0]));
                            req.setLayoutContent(mResultBean.getLayoutContent());

                            // Only after the upload succeeds is the content saved through
                            // SplcManager and are the labels redrawn; the error callback leaves
                            // the screen unchanged.
                            SeeTimeHttpSmartSDK.uploadLayoutContent(req, new IDataCallBack<UploadResponse>() {
                                @Override
                                public void onSuccess(UploadResponse uploadResponse) {
                                    SplcManager.setResultBean(getContext(), mSplcModel, mResultBean);
                                    refreshScen();
                                }

                                @Override
                                public void onError(int error, String errorMsg) {

                                }
                            });

                        }
                    });
                }
            });
        }
        // The master switch starts from the device model's switch state.
        mIvSwitch.setSelected(mSplcModel.isSwitchState());
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isControl) {
                    ToastUtils.newToast(getContext(), "正在控制中");
                    return;
                }
                // setSwitch receives the inverse of the current icon state, and then the icon is
                // flipped to match it.
                setSwitch(!mIvSwitch.isSelected());
                mIvSwitch.setSelected(!mIvSwitch.isSelected());
            }
        });
        mIvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit and close buttons swap between the control panel and the scene-rename
                // panel.
                mLlControl.setVisibility(View.GONE);
                mLlSceneEdit.setVisibility(View.VISIBLE);
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlControl.setVisibility(View.VISIBLE);
                mLlSceneEdit.setVisibility(View.GONE);
            }
        });
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 3 of the popup lists the scene names; the chosen position plus one is the
                // scene slot to save into.
                mLongClickPopWindow = new SplcCommonClickPopWindow(getActivity(), mList.toArray(new String[0]), 3, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mLongClickPopWindow.dismiss();
                        if (isControl) {
                            ToastUtils.newToast(getContext(), "正在控制中");
                            return;
                        }
                        saveScene(position + 1);
                    }
                });
                // Despite its name, width holds the popup's measured height; the popup is placed
                // that far above the save button and 80 px to its left.
                int width = mLongClickPopWindow.getMeasuredHeight();
                int[] location = new int[2];
                mTvSave.getLocationOnScreen(location);
                mLongClickPopWindow.showAtLocation(mTvSave, Gravity.NO_GRAVITY, location[0] - 80, location[1] - width);
            }
        });

    }

    /**
     * Sets both bars from the routes whose switch byte is 1, scanning routes 1 to getMutilShunt();
     * a later switched-on route overwrites an earlier one. With three routes and switch bytes 0,
     * 1, 1 at indices 1 to 3, route 3's T and W values are shown. If no route is on, route 1's
     * values are used.
     */
    private void refreshSeekbar() {
        boolean t = false;
        for (int i = 1; i <= mSplcModel.getMutilShunt(); i++) {
            if (mSplcModel.getSwitchData()[i] == 1) {
                mSeekbar_light1.setProgress(mSplcModel.getT(i));
                mSeekbar_light2.setProgress(mSplcModel.getW(i));
                t = true;
            }
        }
        if (!t) {
            mSeekbar_light1.setProgress(mSplcModel.getT(1));
            mSeekbar_light2.setProgress(mSplcModel.getW(1));
        }
    }

    /**
     * Rewrites all four scene labels and their edit twins from mList after a successful rename
     * upload.
     */
    private void refreshScen() {
        for (int i = 0; i < tvScene.length; i++) {
            tvScene[i].setText(mList.get(i));
            tvSceneEdit[i].setText(mList.get(i));
        }

    }

    /**
     * Chooses at most one hint: the first page with no lamps on the device gets an add-lamp
     * prompt, otherwise a layout item without a background version gets an add-background prompt,
     * otherwise nothing.
     */
    public void refreshHint() {
        // Reads fresh content from SplcManager rather than mResultBean, so the check sees changes
        // saved by other screens.
        DownloadLayoutResponse.ResultBean resultBean = SplcManager.getResultBean(mSplcModel);
        LayoutItemsBean layoutItemsBean = resultBean.getLayoutContent().getLayoutItems().get(mPosition - 1);
        List<LayoutContent.LampListBean> lampList = resultBean.getLayoutContent().getLampList();
        // Only page 1 checks for an empty lamp list, so other pages go straight to the background
        // check.
        if (mPosition == 1
                && lampList.size() == 0) {
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }
            mDialog = new CustomHintDialog(getContext());
            mDialog.setMessage("现在去添加灯具");
            mDialog.setTitle("还未添加灯具");
            mDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null)
                        mDialog.dismisss();
                    // A single-route device opens the lamp search for route 1 directly; a device
                    // with several routes opens the route picker first.
                    if (mSplcModel.getMutilShunt() == 1) {
                        Intent intent = new Intent(getContext(), SearchLampActivity.class);
                        intent.putExtra("route", 1);
                        intent.putExtra("OgeCommonDeviceModel", mSplcModel);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), AddLampRouteActivity.class);
                        intent.putExtra("OgeCommonDeviceModel", mSplcModel);
                        startActivity(intent);
                    }
                }
            });
        } else if (TextUtils.isEmpty(layoutItemsBean.getBgImageVersion())) {
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }
            mDialog = new CustomHintDialog(getContext());
            mDialog.setMessage("现在去添加背景");
            mDialog.setTitle("还未添加背景");
            mDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null)
                        mDialog.dismisss();
                    // Opens the layout editor in type 2 with the current layout item, the same
                    // extras that the edit-layout menu entry sends.
                    Intent intent = new Intent(getContext(), AddLayoutActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", mSplcModel);
                    intent.putExtra("position", mPosition);
                    if (mPosition != 0) {
                        intent.putExtra("LayoutItemsBean", SplcManager.getResultBean(mSplcModel).getLayoutContent().getLayoutItems().get(mPosition - 1));
                    }
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * EventBus handler for the "SplcContentFragmentAdapter" tag; it reloads everything from
     * SplcManager and then re-runs the hint check.
     */
    @Subscriber(tag = "SplcContentFragmentAdapter")
    public void refreshLayout(OgeSplcModel model) {
        refreshData();
        refreshHint();
    }

    /**
     * EventBus handler for the "refresh" tag; it only re-runs the hint check without rebuilding
     * the page.
     */
    @Subscriber(tag = "refresh")
    public void refres(OgeSplcModel model) {
        refreshHint();
    }


    /**
     * Reloads this page from SplcManager, merges the previous selection and switch state into the
     * new details, updates or builds the list, loads the background, and then rebuilds the markers
     * and the control panel, in that order.
     */
    public void refreshData() {
        mResultBean = SplcManager.getResultBean(mSplcModel);
        mLampList = mResultBean.getLayoutContent().getLampList();
        List<LayoutItemsBean> layoutItems = mResultBean.getLayoutContent().getLayoutItems();
        // If there are fewer layout items than mPosition, mLayoutItemsBean keeps the item from the
        // previous load.
        if (layoutItems.size() >= mPosition)
            mLayoutItemsBean = layoutItems.get(mPosition - 1);
        List<LayoutItemsBean.LayoutDetailsBean> layoutDetails = mLayoutItemsBean.getLayoutDetails();
        for (int i = 0; i < layoutDetails.size(); i++) {
            for (int j = 0; j < mLayoutDetails.size(); j++) {
                if (layoutDetails.get(i).getLineNo() == mLayoutDetails.get(j).getLineNo() &&
                        layoutDetails.get(i).getLampNo() == mLayoutDetails.get(j).getLampNo()) {
                    layoutDetails.get(i).setSelect(mLayoutDetails.get(j).isSelect());
                    layoutDetails.get(i).setSwitchStatus(mLayoutDetails.get(j).isSwitchStatus());
                }
            }
        }
        this.mLayoutDetails = layoutDetails;
        // Once the adapter exists, only the count label and rows are refreshed; otherwise init
        // builds the adapter from this page's details.
        if (mQuickAdapter != null) {
            mTvDeviceNum.setText("全部设备 " + mLayoutDetails.size());
            mQuickAdapter.replaceAll(mLayoutDetails);
        } else {
            init();
        }

        int layoutId = mLayoutItemsBean.getLayoutNo();
        // The cache key joins the device ID, reset version, layout number and background version,
        // so a new background version gives a new key and the older cached image is not reused;
        // for example "A1", 3, 2 and "5" form "A1325".
        mImage64 = (String) SPUtils.get(getActivity(), mSplcModel.getDeviceID() + mSplcModel.getResetVersion() + mLayoutItemsBean.getLayoutNo() + mLayoutItemsBean.getBgImageVersion(), "");
        if (!TextUtils.isEmpty(mImage64)) {
            Glide.with(getContext()).load(mImage64).into(mIvBackground);
        } else {
            // With no cached entry, a download is requested only if the layout item has a
            // background version; without one, no background is shown.
            if (!TextUtils.isEmpty(mLayoutItemsBean.getBgImageVersion())) {
                DownloadLayoutBgImageReq req = new DownloadLayoutBgImageReq();
                req.setDID(mSplcModel.getDeviceID());
                req.setLayoutNo(layoutId);

                SeeTimeHttpSmartSDK.downloadLayoutBgImage(req, new IDataCallBack<DownloadLayoutBgImageResponse>() {
                    @Override
                    public void onSuccess(DownloadLayoutBgImageResponse downloadLayoutBgImageResponse) {
                        // The response carries the image as Base64 text, which is decoded to raw
                        // bytes before being written to disk.
                        byte[] buffer = Base64.decode(downloadLayoutBgImageResponse.getData(), Base64.DEFAULT);
                        try {
                            L.i(TAG, "图片base64字节长度  " + downloadLayoutBgImageResponse.getData().getBytes("UTF-8").length);
                            File destDir = new File(Environment.getExternalStorageDirectory() + "/myphoto");
                            if (!destDir.exists()) {
                                destDir.mkdirs();
                            }

                            // The clock value and a random 0 to 999 are added as numbers before
                            // ".jpg" is appended; a clock of 5000 ms and a random 42 give
                            // "5042.jpg".
                            File destFile = new File(destDir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
                            if (destFile.exists()) {
                                destFile.delete();
                            }
                            destFile.createNewFile();
                            FileOutputStream outputStream = new FileOutputStream(destFile);
                            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                            bos.write(buffer);
                            bos.flush();
                            // Stores the saved file under the same key read above, so the next
                            // reload loads the image from disk instead of downloading it again.
                            SPUtils.put(getActivity(), mSplcModel.getDeviceID() + mSplcModel.getResetVersion() + mLayoutItemsBean.getLayoutNo() + mLayoutItemsBean.getBgImageVersion(), destFile.getAbsoluteFile());
                            Glide.with(getContext()).load(destFile.getAbsoluteFile()).into(mIvBackground);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {

                    }
                });
            }
        }
        // Markers are rebuilt from the lamp list and the details just set, before the control
        // panel is rewired.
        initLayout();
        initControl();
    }

    /**
     * Builds the list adapter the first time the page loads; it runs only while mQuickAdapter is
     * null.
     */
    private void init() {
        List<LayoutItemsBean> layoutItems = mResultBean.getLayoutContent().getLayoutItems();
        if (layoutItems.size() >= mPosition)
            mLayoutItemsBean = layoutItems.get(mPosition - 1);
        mLayoutDetails = mLayoutItemsBean.getLayoutDetails();
        for (int i = 0; i < mLayoutDetails.size(); i++) {
            // On this first build, every detail's switch status is reset to the device-wide switch
            // state from the model.
            mLayoutDetails.get(i).setSwitchStatus(mSplcModel.isSwitchState());
        }
        mTvDeviceNum.setText("全部设备 " + mLayoutDetails.size());
        // Both select-all toggles start from isAllSelect, which is true for an empty list.
        mIvSelectAll.setSelected(isAllSelect());
        mIvSelectAllLamp.setSelected(isAllSelect());
        // Each row looks up its lamp by lamp number and line number, then the lamp's type icon
        // set; the selected icon is shown when the switch is on and the plain icon otherwise.
        mQuickAdapter = new QuickAdapter<LayoutItemsBean.LayoutDetailsBean>(getActivity(), R.layout.list_item_splc_house, mLayoutDetails) {
            @Override
            protected void convert(BaseAdapterHelper helper, LayoutItemsBean.LayoutDetailsBean item) {

                for (int i = 0; i < mLampList.size(); i++) {
                    if (mLampList.get(i).getLampNo() == item.getLampNo()
                            && mLampList.get(i).getLineNo() == item.getLineNo()) {
                        for (int k = 0; k < mLampTypeList.size(); k++) {
                            if (mLampList.get(i).getLampType() == mLampTypeList.get(k).getLampType()) {
                                // The icon string is split on commas, and its second segment is
                                // decoded with flag 0 by the app's own Base64 class before
                                // BitmapFactory turns it into a bitmap.
                                byte[] buffer = com.dalvevio.common.Base64.decode(item.isSwitchStatus() ? mLampTypeList.get(k).getLampSelectIco().split(",")[1] : mLampTypeList.get(k).getLampIco().split(",")[1], 0);
                                helper.setImageBitmap(R.id.iv_light, BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
                            }
                        }
                        helper.getView(R.id.iv_light).setSelected(item.isSwitchStatus());
                        helper.setText(R.id.tv_name, mLampList.get(i).getLampName());
                        helper.setText(R.id.tv_number, String.valueOf(item.getLampNo()));
                        helper.setText(R.id.tv_line, item.getLineNo() + "路线");
                        helper.getView(R.id.iv_select_item).setSelected(item.isSelect());
                        // Ticking a row flips that bean's selection in mLayoutDetails, then
                        // refreshLayoutbg updates the matching marker and both select-all buttons
                        // before the row's checkbox is flipped.
                        helper.setOnClickListener(R.id.iv_select_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int i1 = mLayoutDetails.indexOf(item);
                                mLayoutDetails.get(i1).setSelect(!v.isSelected());
                                refreshLayoutbg();
                                helper.getView(R.id.iv_select_item).setSelected(!v.isSelected());
                            }
                        });
                        // The lamp index is copied so the click handler can find the lamp type
                        // again when it redraws the icon.
                        final int finalI = i;
                        // Tapping the lamp icon sends one switch command addressed by line and
                        // lamp number, 0 if the lamp is on and 1 if it is off, then flips the
                        // local state and icon without waiting for the reply.
                        helper.setOnClickListener(R.id.iv_light, new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // Commands use a copy of the model so that changing the line and
                                // address does not change the fragment's own model.
                                OgeSplcModel model = mSplcModel.copy();
                                model.setLineNo(item.getLineNo());
                                model.setAddress(item.getLampNo());
                                SeeTimeSmartSDK.setDataPenetrateSwitch(model, item.isSwitchStatus() ? 0 : 1, new DefaultResponseCallback() {
                                    @Override
                                    public void success(IRequest request, IResponse response) {
                                        if ((Boolean) response.getResult()) {

                                        } else {

                                        }
                                    }
                                });
                                int i1 = mLayoutDetails.indexOf(item);
                                mLayoutDetails.get(i1).setSwitchStatus(!mLayoutDetails.get(i1).isSwitchStatus());
                                for (int k = 0; k < mLampTypeList.size(); k++) {
                                    if (mLampList.get(finalI).getLampType() == mLampTypeList.get(k).getLampType()) {
                                        byte[] buffer = com.dalvevio.common.Base64.decode(item.isSwitchStatus() ? mLampTypeList.get(k).getLampSelectIco().split(",")[1] : mLampTypeList.get(k).getLampIco().split(",")[1], 0);
                                        helper.setImageBitmap(R.id.iv_light, BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
                                    }
                                }
                                refreshLayoutbg();
                            }
                        });
                    }

                }
            }
        };


        mListview.setAdapter(mQuickAdapter);
        // Opens the lamp details screen with the full content, the tapped row's bean, the model
        // and the page number.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LampInformationActivity.class);
                intent.putExtra("DownloadLayoutResponse", mResultBean);
                intent.putExtra("layoutDetailsBean", (Serializable) mLayoutDetails.get(position));
                intent.putExtra("OgeCommonDeviceModel", mSplcModel);
                intent.putExtra("position", mPosition);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Full height of the device list captured by the pre-draw listener; it stays 0 until that
     * first draw.
     */
    private int mMRlDeviceListHeight;

    /**
     * 是否全选
     */
    private boolean isAllSelect() {
        // Takes the first item's selection as the reference and returns false on any mismatch,
        // else that shared value: all ticked gives true, none ticked gives false, mixed gives
        // false. An empty list leaves t at true, and an exception returns false.
        try {
            boolean t = true;
            for (int i = 0; i < mLayoutDetails.size(); i++) {
                if (i == 0) {
                    t = mLayoutDetails.get(i).isSelect();
                }
                if (t != mLayoutDetails.get(i).isSelect()) {
                    return false;
                }
            }
            return t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Sends a command only when a drag ends; progress changes during the drag are ignored.
     */
    private class SeebarChangeListener implements SeekBar.OnSeekBarChangeListener {

        private int type;

        public SeebarChangeListener(int type) {
            this.type = type;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            if (isControl) {
                ToastUtils.newToast(getContext(), "正在控制中");
                return;
            }
            //设置亮度、色温
            setLight(mSeekbar_light2.getProgress() + 1, mSeekbar_light1.getProgress() == 0 ? 0 : mSeekbar_light1.getProgress() + 1, type);
            int width = seekBar.getThumbOffset();


        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Dispatches clicks for the views wired in Oge_InitOnClick by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_layout:
                // Mode 1 of the popup lists the layout menu; positions 0, 1 and 2 match the order
                // of the labels in layoutList.
                mPopWindow = new SplcCommonClickPopWindow(getContext(), layoutList.toArray(new String[0]), 1, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = null;
                        switch (position) {
                            case 0://添加布局
                                intent = new Intent(getContext(), AddLayoutActivity.class);
                                intent.putExtra("OgeCommonDeviceModel", mSplcModel);
                                intent.putExtra("position", mPosition);
                                intent.putExtra("type", 1);
                                break;
                            case 1://编辑布局
                                intent = new Intent(getContext(), AddLayoutActivity.class);
                                intent.putExtra("OgeCommonDeviceModel", mSplcModel);
                                intent.putExtra("position", mPosition);
                                if (mPosition != 0) {
                                    intent.putExtra("LayoutItemsBean", SplcManager.getResultBean(mSplcModel).getLayoutContent().getLayoutItems().get(mPosition - 1));
                                }
                                intent.putExtra("type", 2);
                                break;
                            case 2://布局排序
                                intent = new Intent(getContext(), LayoutOrderActivity.class);
                                intent.putExtra("OgeCommonDeviceModel", mSplcModel);
                                break;
                        }
                        // One of the three cases has always set the intent by this point, because
                        // the menu has exactly three entries.
                        startActivity(intent);
                        mPopWindow.dismiss();
                    }
                });
                // The popup is made twice as wide as its anchor and drops down below it.
                mPopWindow.setWidth(mIvEditLayout.getWidth() * 2);
                mPopWindow.showAsDropDown(mIvEditLayout);
                break;
            // List mode shows the device list and hides the floor plan and its select-all bar;
            // plan mode does the reverse.
            case R.id.iv_select_list:
                selectLayout = 1;
                mIvSelectList.setSelected(true);
                mIvLayout.setSelected(false);
                mRlBackground.setVisibility(View.GONE);
                mRlSelectAllLamp.setVisibility(View.GONE);
                mRlDeviceList.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_layout:
                selectLayout = 0;
                mIvSelectList.setSelected(false);
                mIvLayout.setSelected(true);
                mRlBackground.setVisibility(View.VISIBLE);
                mRlSelectAllLamp.setVisibility(View.VISIBLE);
                mRlDeviceList.setVisibility(View.GONE);
                break;
            // Flips the list's select-all button and applies its new state to every item, then
            // refreshes the rows and the floor-plan markers, which also resyncs both select-all
            // buttons.
            case R.id.iv_select_all_list:
                mIvSelectAll.setSelected(!mIvSelectAll.isSelected());
                for (int i = 0; i < mLayoutDetails.size(); i++) {
                    mLayoutDetails.get(i).setSelect(mIvSelectAll.isSelected());
                }
                mQuickAdapter.notifyDataSetChanged();
                refreshLayoutbg();
                break;
            // Toggles all lamps against the button's current state. Each floor-plan marker is found
            // by its item's tag; items without a view are skipped.
            case R.id.iv_select_all_lamp:
                for (int i = 0; i < mLayoutDetails.size(); i++) {
                    mLayoutDetails.get(i).setSelect(!mIvSelectAllLamp.isSelected());
                    View itemView = findLampView(mLayoutDetails.get(i));
                    if (itemView != null) itemView.findViewById(R.id.iv_select).setVisibility(mIvSelectAllLamp.isSelected() ? View.GONE : View.VISIBLE);
                }
                // Both select-all buttons are recomputed from the data rather than simply flipped.
                mIvSelectAllLamp.setSelected(isAllSelect());
                mIvSelectAll.setSelected(isAllSelect());
                mQuickAdapter.replaceAll(mLayoutDetails);
                break;
            // Shows the control panel and shrinks the list and both scroll views to the captured
            // full height minus the panel's layout height; for example 1200 minus 400 gives 800.
            case R.id.tv_control:
                mTvControl.setVisibility(View.GONE);
                mClose.setVisibility(View.VISIBLE);
                mControlLayout.setVisibility(View.VISIBLE);
                int height = mControlLayout.getLayoutParams().height;
                ViewGroup.LayoutParams layoutParam = mRlDeviceList.getLayoutParams();
                layoutParam.height = mMRlDeviceListHeight - height;
                mRlDeviceList.setLayoutParams(layoutParam);

                ViewGroup.LayoutParams layoutParams2 = mSl2.getLayoutParams();
                layoutParams2.height = mMRlDeviceListHeight - height;
                mSl2.setLayoutParams(layoutParams2);
                ViewGroup.LayoutParams layoutParams1 = mSl1.getLayoutParams();
                layoutParams1.height = mMRlDeviceListHeight - height;
                mSl1.setLayoutParams(layoutParams1);
                break;
            case R.id.close:
                mTvControl.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.GONE);
                mControlLayout.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = mRlDeviceList.getLayoutParams();
                // -1 is MATCH_PARENT, so closing the panel lets the list and scroll views fill
                // their parent again.
                layoutParams.height = -1;
                mRlDeviceList.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams3 = mSl2.getLayoutParams();
                layoutParams3.height = -1;
                mSl2.setLayoutParams(layoutParams3);
                ViewGroup.LayoutParams layoutParams4 = mSl1.getLayoutParams();
                layoutParams4.height = -1;
                mSl1.setLayoutParams(layoutParams4);
                break;
            case R.id.tv_edit:
                // Saves the current content through SplcManager first so the editor opened next
                // reads the latest state.
                SplcManager.setResultBean(getContext(), mSplcModel, mResultBean);
                // List mode opens the lamp list editor; plan mode opens the coordinate editor for
                // this page.
                if (selectLayout == 1) {
                    Intent intent = new Intent(getActivity(), LampListActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", mSplcModel);
                    intent.putExtra("position", mPosition);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SplcChangeAxisActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", mSplcModel);
                    intent.putExtra("position", mPosition);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Redraws the markers and icons on the floor plan from mLayoutDetails. Each item's view is
     * found in mListViews by its tag, and items without a view are skipped.
     */
    private void refreshLayoutbg() {
        // Uses the same icon lookup as the list rows: lamp by lamp number and line number, then
        // icon set by lamp type.
        for (int i = 0; i < mLayoutDetails.size(); i++) {
            View itemView = findLampView(mLayoutDetails.get(i));
            if (itemView == null) continue;
            ImageView iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            iv_select.setVisibility(mLayoutDetails.get(i).isSelect() ? View.VISIBLE : View.GONE);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_light_type);
            for (int k = 0; k < mLampList.size(); k++) {
                if (mLampList.get(k).getLampNo() == mLayoutDetails.get(i).getLampNo()
                        && mLampList.get(k).getLineNo() == mLayoutDetails.get(i).getLineNo()
                ) {
                    for (int j = 0; j < mLampTypeList.size(); j++) {
                        if (mLampList.get(k).getLampType() == mLampTypeList.get(j).getLampType()) {
                            byte[] buffer = com.dalvevio.common.Base64.decode(mLayoutDetails.get(i).isSwitchStatus() ? mLampTypeList.get(j).getLampSelectIco().split(",")[1] : mLampTypeList.get(j).getLampIco().split(",")[1], 0);
                            imageView.setImageBitmap(BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
                        }
                    }
                }


            }
        }
        // Both select-all buttons are resynced after every redraw, so callers do not need to
        // update them.
        mIvSelectAllLamp.setSelected(isAllSelect());
        mIvSelectAll.setSelected(isAllSelect());
    }

    /**
     * Tags are compared by reference, so only the exact bean object that initLayout tagged
     * matches; since each reload rebuilds markers from the new beans, tags and mLayoutDetails stay
     * in step.
     */
    private View findLampView(LayoutItemsBean.LayoutDetailsBean bean) {
        for (View view : mListViews) {
            if (view.getTag() == bean) return view;
        }
        return null;
    }


    /**
     * Removes the previous markers, then adds one marker for each pair of lamp and detail with
     * equal lamp number and line number; a detail with no matching lamp gets no marker.
     */
    private void initLayout() {
        for (int i = 0; i < mListViews.size(); i++) {
            mRlBackground.removeView(mListViews.get(i));
        }
        mListViews.clear();
        for (int i = 0; i < mLampList.size(); i++) {
            for (int j = 0; j < mLayoutDetails.size(); j++) {
                if (mLampList.get(i).getLampNo() == mLayoutDetails.get(j).getLampNo()
                        && mLampList.get(i).getLineNo() == mLayoutDetails.get(j).getLineNo()
                        ) {
                    final LayoutItemsBean.LayoutDetailsBean layoutDetailsBean = mLayoutDetails.get(j);

                    // Inflated with the container as parent but not attached, so it gets that
                    // parent's layout params; it is added explicitly further down.
                    View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_splc_house_layout, mRlBackground, false);
                    final ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_light_type);
                    TextView tvName = (TextView) inflate.findViewById(R.id.tv_name);
                    final ImageView iv_select = (ImageView) inflate.findViewById(R.id.iv_select);
                    iv_select.setVisibility(layoutDetailsBean.isSelect() ? View.VISIBLE : View.GONE);
                    for (int k = 0; k < mLampTypeList.size(); k++) {
                        if (mLampList.get(i).getLampType() == mLampTypeList.get(k).getLampType()) {
                            byte[] buffer = com.dalvevio.common.Base64.decode(layoutDetailsBean.isSwitchStatus() ? mLampTypeList.get(k).getLampSelectIco().split(",")[1] : mLampTypeList.get(k).getLampIco().split(",")[1], 0);
                            imageView.setImageBitmap(BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
                        }
                    }
                    tvName.setText(mLampList.get(i).getLampName());
                    // Tapping a visible tick only deselects the lamp: the tick is hidden first, so
                    // the visibility test yields false, and the bean is also set unselected
                    // directly.
                    iv_select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_select.setVisibility(View.GONE);
                            int i1 = mLayoutDetails.indexOf(layoutDetailsBean);
                            mLayoutDetails.get(i1).setSelect(v.getVisibility() == View.VISIBLE);
                            layoutDetailsBean.setSelect(false);
                            mQuickAdapter.replaceAll(mLayoutDetails);
                            mIvSelectAllLamp.setSelected(isAllSelect());
                            mIvSelectAll.setSelected(isAllSelect());
                        }
                    });
                    final int finalI = i;
                    // Tapping a marker sends the same single-lamp switch toggle as the list row
                    // icon, then updates the local state, the marker icon and the list rows.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            OgeSplcModel model = mSplcModel.copy();
                            model.setLineNo(layoutDetailsBean.getLineNo());
                            model.setAddress(layoutDetailsBean.getLampNo());
                            SeeTimeSmartSDK.setDataPenetrateSwitch(model, layoutDetailsBean.isSwitchStatus() ? 0 : 1, new DefaultResponseCallback() {
                                @Override
                                public void success(IRequest request, IResponse response) {
                                    if ((Boolean) response.getResult()) {

                                    } else {

                                    }
                                }
                            });


                            int i1 = mLayoutDetails.indexOf(layoutDetailsBean);
                            mLayoutDetails.get(i1).setSwitchStatus(!mLayoutDetails.get(i1).isSwitchStatus());
                            for (int k = 0; k < mLampTypeList.size(); k++) {
                                if (mLampList.get(finalI).getLampType() == mLampTypeList.get(k).getLampType()) {
                                    byte[] buffer = com.dalvevio.common.Base64.decode(layoutDetailsBean.isSwitchStatus() ? mLampTypeList.get(k).getLampSelectIco().split(",")[1] : mLampTypeList.get(k).getLampIco().split(",")[1], 0);
                                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
                                }
                            }
                            mQuickAdapter.replaceAll(mLayoutDetails);
                        }
                    });
                    // A long press opens a bottom sheet whose last action reads uncheck or select
                    // depending on whether the tick is shown.
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            CustomBottomSheetDialog customBottomSheetDialog;
                            if (iv_select.getVisibility() == View.VISIBLE) {
                                customBottomSheetDialog = new CustomBottomSheetDialog(getActivity(), new int[]{R.string.MsgView_SheetCancel_Action, R.string.Splc_lamp_information, R.string.Splc_uncheck_lamp});
                            } else {
                                customBottomSheetDialog = new CustomBottomSheetDialog(getActivity(), new int[]{R.string.MsgView_SheetCancel_Action, R.string.Splc_lamp_information, R.string.Splc_slect_lamp});
                            }
                            customBottomSheetDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                                @Override
                                public void onActionItemClicked(int actionId) {
                                    // Action 1 opens the lamp details; action 2 flips the tick and
                                    // sets the bean's selection from the new tick visibility, then
                                    // resyncs the buttons and list.
                                    switch (actionId) {
                                        case 1:
                                            Intent intent = new Intent(getActivity(), LampInformationActivity.class);
                                            intent.putExtra("OgeCommonDeviceModel", mSplcModel);
                                            intent.putExtra("position", mPosition);
                                            intent.putExtra("layoutDetailsBean", layoutDetailsBean);
                                            startActivity(intent);
                                            break;
                                        case 2:
                                            int i1 = mLayoutDetails.indexOf(layoutDetailsBean);
                                            iv_select.setVisibility(iv_select.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                                            mLayoutDetails.get(i1).setSelect(iv_select.getVisibility() == View.VISIBLE);
                                            mIvSelectAll.setSelected(isAllSelect());
                                            mIvSelectAllLamp.setSelected(isAllSelect());
                                            mQuickAdapter.replaceAll(mLayoutDetails);

                                            break;
                                    }
                                }
                            });
                            customBottomSheetDialog.show();
                            // Returning true consumes the long press.
                            return true;
                        }
                    });
                    // The marker is added, tagged with its bean and recorded in mListViews, which
                    // lets findLampView and the next rebuild find it.
                    mRlBackground.addView(inflate);
                    inflate.setTag(layoutDetailsBean);
                    mListViews.add(inflate);
                    // The size of rl_add_view is read only for the log line below.
                    ViewGroup.LayoutParams layoutParams = ((RelativeLayout) inflate.findViewById(R.id.rl_add_view)).getLayoutParams();

                    int width = layoutParams.width;
                    int height = layoutParams.height;
                    L.i(TAG, "初始化   " + inflate.getX() + "    " + inflate.getY() + "  width " + width + "  height " + height);
                    // The marker is placed at the detail's stored pattern coordinates, which setX
                    // and setY take as pixels within the container.
                    inflate.setX(mLayoutDetails.get(j).getPatternX());
                    inflate.setY(mLayoutDetails.get(j).getPatternY());
                }
            }
        }
    }

    /***
     * 设置亮度、色温
     */
    private synchronized void setLight(int t, int w, int type) {
        // Works on a snapshot of the selected details; with none selected it shows a toast and
        // sends nothing.
        final List<LayoutItemsBean.LayoutDetailsBean> data = isSelectDevice();
        if (data.size() == 0) {
            ToastUtils.newToast(getActivity(), "请选择要控制的设备");
            return;
        }
        // Sending runs on a new thread so the pauses between lamps do not block the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    isControl = true;
                    OgeSplcModel model = mSplcModel.copy();
                    if (isAllSelect()) {
                        model.setLineNo(0);
                        model.setAddress(255);
                        // Converts 1 to 100 into a byte by integer math: 50 gives 12750 / 100 =
                        // 127, and 100 gives 255, stored as the byte pattern 0xFF.
                        model.getBrightData()[0] = (byte) (t * 255 / 100);
                        model.getTemperatureData()[0] = (byte) (w * 255 / 100);
                        SeeTimeSmartSDK.setDataPenetrateWT(model, new DefaultResponseCallback() {
                        });
                    } else
                        for (int i = 0; i < data.size(); i++) {
                            // One model copy is re-addressed for each lamp, with 700 ms between
                            // sends, so five selected lamps take about 3.5 seconds.
                            model.setLineNo(data.get(i).getLineNo());
                            model.setAddress(data.get(i).getLampNo());
                            model.getBrightData()[0] = (byte) (t * 255 / 100);
                            model.getTemperatureData()[0] = (byte) (w * 255 / 100);
                            SeeTimeSmartSDK.setDataPenetrateWT(model, new DefaultResponseCallback() {
                            });
                            Thread.sleep(700);
                        }
                    isControl = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isControl = false;
                }
            }
        }).start();
    }

    /**
     * 情景控制
     */
    private synchronized void sceneControl(final int type) {
        // Same flow as setLight, with one broadcast when all items are selected or paced per-lamp
        // sends otherwise; type is the 1-based scene number to recall.
        final List<LayoutItemsBean.LayoutDetailsBean> data = isSelectDevice();
        if (data.size() == 0) {
            ToastUtils.newToast(getActivity(), "请选择要控制的设备");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    isControl = true;
                    OgeSplcModel model = mSplcModel.copy();
                    // isAllSelect reads mLayoutDetails again from the worker thread, not the
                    // snapshot taken above.
                    if (isAllSelect()) {
                        model.setLineNo(0);
                        model.setAddress(255);
                        SeeTimeSmartSDK.setScenes(model, type, new DefaultResponseCallback() {
                        });
                    } else
                        for (int i = 0; i < data.size(); i++) {
                            model.setLineNo(data.get(i).getLineNo());
                            model.setAddress(data.get(i).getLampNo());
                            SeeTimeSmartSDK.setScenes(model, type, new DefaultResponseCallback() {
                            });
                            Thread.sleep(700);
                        }
                    isControl = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isControl = false;
                }
            }
        }).start();
    }

    /**
     * 保存情景
     */
    private synchronized void saveScene(final int type) {
        // Same flow as sceneControl but stores the lamps' current state into scene slot type.
        final List<LayoutItemsBean.LayoutDetailsBean> data = isSelectDevice();
        if (data.size() == 0) {
            ToastUtils.newToast(getActivity(), "请选择要控制的设备");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    isControl = true;
                    OgeSplcModel model = mSplcModel.copy();
                    if (isAllSelect()) {
                        model.setLineNo(0);
                        model.setAddress(255);
                        SeeTimeSmartSDK.saveScenes(model, type, new DefaultResponseCallback() {
                        });
                    } else
                        for (int i = 0; i < data.size(); i++) {
                            model.setLineNo(data.get(i).getLineNo());
                            model.setAddress(data.get(i).getLampNo());
                            SeeTimeSmartSDK.saveScenes(model, type, new DefaultResponseCallback() {
                            });
                            Thread.sleep(700);
                        }
                    isControl = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isControl = false;
                }
            }
        }).start();
    }


    /***
     * 设置开关
     */
    private synchronized void setSwitch(final boolean state) {

        // Unlike the other commands, this marks the selected items' switch status locally before
        // sending and redraws the markers and list at once.
        final List<LayoutItemsBean.LayoutDetailsBean> data = new ArrayList<>();
        for (int i = 0; i < mLayoutDetails.size(); i++) {
            if (mLayoutDetails.get(i).isSelect()) {
                data.add(mLayoutDetails.get(i));
                mLayoutDetails.get(i).setSwitchStatus(state);
            }
        }
        if (data.size() == 0) {
            ToastUtils.newToast(getActivity(), "请选择要控制的设备");
            return;
        } else {
            refreshLayoutbg();
            mQuickAdapter.replaceAll(mLayoutDetails);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    isControl = true;
                    OgeSplcModel model = mSplcModel.copy();
                    if (isAllSelect()) {
                        model.setLineNo(0);
                        model.setAddress(255);
                        SeeTimeSmartSDK.setDataPenetrateSwitch(model, state ? 1 : 0, new DefaultResponseCallback() {
                        });
                    } else
                        for (int i = 0; i < data.size(); i++) {
                            // The inner catch lets the loop go on to the next lamp if a pause is
                            // interrupted.
                            try {
                                model.setLineNo(data.get(i).getLineNo());
                                model.setAddress(data.get(i).getLampNo());
                                SeeTimeSmartSDK.setDataPenetrateSwitch(model, state ? 1 : 0, new DefaultResponseCallback() {
                                });
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    isControl = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isControl = false;
                }

            }
        }).start();
    }

    /**
     * 选中的设备
     */
    public List<LayoutItemsBean.LayoutDetailsBean> isSelectDevice() {
        // Returns a new list of the selected details in mLayoutDetails order, so a worker thread
        // can iterate it while the UI changes mLayoutDetails.
        List<LayoutItemsBean.LayoutDetailsBean> data = new ArrayList<>();
        for (int i = 0; i < mLayoutDetails.size(); i++) {
            if (mLayoutDetails.get(i).isSelect()) {
                data.add(mLayoutDetails.get(i));
            }
        }
        return data;
    }
}
