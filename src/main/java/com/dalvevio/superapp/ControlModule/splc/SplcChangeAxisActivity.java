/*
 * Shows one layout of an SPLC device as a background image with a draggable, selectable icon for
 * each lamp, lets the user move, select, delete or add lamps, and uploads the edited layout
 * content. onCreate binds the views and click handlers, then initView loads the layout item picked
 * by the "position" extra from SplcManager's cached result bean and calls initLayout, which
 * rebuilds all lamp views. Drags, deletes and the add-lamp result all change mLayoutDetails and
 * mResultBean. commit() then copies the final view positions into those beans, uploads the whole
 * content and caches it again on success.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.MyApplication;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.common.Base64;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.bean.DownloadLampIcoResponse;
import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.bean.LayoutContent;
import com.dalvevio.data.bean.LayoutItemsBean;
import com.dalvevio.data.bean.UploadLayoutReq;
import com.dalvevio.data.bean.UploadResponse;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.CustomHorScrollView;
import com.dalvevio.superapp.view.CustomScrollView;
import com.dalvevio.superapp.view.DeleteLampDialog;
import com.dalvevio.superapp.view.GuidePopWindow;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for dragging lamp icons over one layout's background and saving their positions. Views in
 * mListViews are added in the same lampList × layoutDetails match order that commit() walks again,
 * so the running count of matches in both loops refers to the same lamp.
 */
public class SplcChangeAxisActivity extends BaseControlActivity {
    private static final String TAG = "SplcChangeAxisActivity";

    NavigationBar mNavBar;
    ImageView mIvSelectAll;
    ImageView mIvBackground;
    AbsoluteLayout mRlBackground;
    LinearLayout mLlAddLamp;
    CustomHorScrollView horScrollView;
    CustomScrollView scrollView;
    RelativeLayout mContainer;
    /**
     * Lamps of the whole layout content; a lamp gets a view only when a detail in mLayoutDetails
     * has the same lamp number and line number.
     */
    List<LayoutContent.LampListBean> mLampList = new ArrayList<>();
    private LayoutItemsBean mLayoutItemsBean;
    private int mScreenWidth;
    private int mScreenHeight;
    private DownloadLayoutResponse.ResultBean mResultBean;
    private int mTop;
    /**
     * Details of the layout being edited, holding each lamp's pattern position and switch state;
     * drags, deletes and commit() change its beans.
     */
    private List<LayoutItemsBean.LayoutDetailsBean> mLayoutDetails=new ArrayList<>();
    private OgeSplcModel mOgeSplcModel;
    /**
     * One-based layout index from the "position" extra. Layout 1 hides the add-lamp row, and only
     * there do deletions also remove lamps from the lamp list and from every layout.
     */
    private int mPosition;
    private List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> mLampTypeList;
    /**
     * One inflated item view for each matching lamp/detail pair, cleared and rebuilt by
     * initLayout.
     */
    List<View> mListViews = new ArrayList<>();
    /**
     * Detail beans currently marked as selected; delete works on these, and isAllSelect compares
     * its size with mLayoutDetails.
     */
    List<LayoutItemsBean.LayoutDetailsBean> list = new ArrayList<>();

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mIvSelectAll = (ImageView) findViewById(R.id.iv_select_all);
        mIvBackground = (ImageView) findViewById(R.id.iv_background);
        mRlBackground = (AbsoluteLayout) findViewById(R.id.rl_background);
        mLlAddLamp = (LinearLayout) findViewById(R.id.ll_add_lamp);
        horScrollView = (CustomHorScrollView) findViewById(R.id.sl_2);
        scrollView = (CustomScrollView) findViewById(R.id.sl_1);
        mContainer = (RelativeLayout) findViewById(R.id.container);
    }

    private void Oge_InitOnClick() {
        mIvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mLlAddLamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }

    /**
     * Set on the first window focus change, so the full-screen guide pop-up appears only once for
     * each activity instance.
     */
    private boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_splc_change_axis);
        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isShow) {
            isShow = true;
            GuidePopWindow guidePopWindow = new GuidePopWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            guidePopWindow.showAtLocation(mContainer, Gravity.CENTER, 0, 0);
        }
    }

    private void initView() {
        mOgeSplcModel = (OgeSplcModel) mCommonDevice;
        // A missing extra falls back to layout 1, and get(mPosition - 1) turns the one-based
        // position into a list index.
        mPosition = getIntent().getIntExtra("position", 1);
        mResultBean = SplcManager.getResultBean(mCommonDevice);
        mLayoutItemsBean = mResultBean.getLayoutContent().getLayoutItems().get(mPosition - 1);
        mLayoutDetails=mLayoutItemsBean.getLayoutDetails();
        mLampList = mResultBean.getLayoutContent().getLampList();
        mLampTypeList = MyApplication.getInstance().getLampTypeList();
        if (mPosition == 1) {
            mLlAddLamp.setVisibility(View.GONE);
        }
        // The cached background path is keyed by the device ID, reset version, layout number and
        // background image version joined together, so a new image version finds no entry and
        // leaves the background unset.
        String imgPath = (String) SPUtils.get(this, mCommonDevice.getDeviceID() + mCommonDevice.getResetVersion() + mLayoutItemsBean.getLayoutNo() + mLayoutItemsBean.getBgImageVersion(), "");
        if (!TextUtils.isEmpty(imgPath)) {
            Glide.with(this).load(imgPath).into(mIvBackground);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // Records the background's top offset before every draw; returning true lets each draw go
        // ahead.
        mRlBackground.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mTop = mRlBackground.getTop();
                        return true;
                    }
                });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        // The right-hand navigation icon saves through commit().
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
        initLayout();
    }

    /**
     * Copies each lamp view's current x and y into its detail bean, renumbers listOrder in every
     * layout, and uploads the whole layout content for this device. mListViews must still match
     * the current lamp/detail pairing, because views are looked up by their running match count.
     */
    private void commit() {
        int viewIndex = 0;
        for (int i = 0; i < mLampList.size(); i++) {
            for (int j = 0; j < mLayoutDetails.size(); j++) {
                if (mLampList.get(i).getLampNo() == mLayoutDetails.get(j).getLampNo() && mLampList.get(i).getLineNo() == mLayoutDetails.get(j).getLineNo()) {
                    // The running match count indexes mListViews in the same order the views
                    // were created.
                    float xPosition = mListViews.get(viewIndex).getX();
                    float yPosition = mListViews.get(viewIndex).getY();
                    viewIndex++;
                    // The casts truncate fractional positions, e.g. an x of 120.7 is stored as
                    // 120.
                    mLayoutDetails.get(j).setPatternY((int) yPosition);
                    mLayoutDetails.get(j).setPatternX((int) xPosition);
                }
            }
        }
        List<LayoutItemsBean> layoutItems = mResultBean.getLayoutContent().getLayoutItems();
        // Every layout, not only the edited one, gets listOrder 1, 2, 3… by current index, so gaps
        // left by deletions close up: details A and C left after B was deleted get 1 and 2.
        for (int i = 0; i < layoutItems.size(); i++) {
            List<LayoutItemsBean.LayoutDetailsBean> layoutDetails = layoutItems.get(i).getLayoutDetails();
            for (int j = 0; j < layoutDetails.size(); j++) {
                layoutDetails.get(j).setListOrder(j + 1);
            }
        }
        UploadLayoutReq uploadLayoutReq = new UploadLayoutReq();
        uploadLayoutReq.setDID(mCommonDevice.getDeviceID());
        uploadLayoutReq.setLayoutContent(mResultBean.getLayoutContent());

        SeeTimeHttpSmartSDK.uploadLayoutContent(uploadLayoutReq, new IDataCallBack<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse response) {
                // On success the edited result bean is stored back through SplcManager and the
                // screen closes; onError does nothing, so the screen stays open.
                SplcManager.setResultBean(SplcChangeAxisActivity.this, mCommonDevice, mResultBean);
                finish();
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }




    /**
     * Removes the previous lamp views first. Then, for every lamp/detail pair with equal lamp and
     * line numbers, it inflates an item, sets its icon and name, places it at the detail's
     * patternX/patternY, and attaches a touch handler that both drags the item and toggles its
     * selection.
     */
    private void initLayout() {
        for (int i = 0; i < mListViews.size(); i++) {
            mRlBackground.removeView(mListViews.get(i));
        }
        mListViews.clear();
        for (int i = 0; i < mLampList.size(); i++) {
            for (int j = 0; j < mLayoutDetails.size(); j++) {
                if (mLampList.get(i).getLampNo() == mLayoutDetails.get(j).getLampNo() && mLampList.get(i).getLineNo() == mLayoutDetails.get(j).getLineNo()) {
                    LayoutItemsBean.LayoutDetailsBean layoutDetailsBean = mLayoutDetails.get(j);
                    View view = LayoutInflater.from(this).inflate(R.layout.item_splc_house_layout, mRlBackground, false);
                    ImageView ivLightType = (ImageView) view.findViewById(R.id.iv_light_type);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    ImageView ivSelect = (ImageView) view.findViewById(R.id.iv_select);
                    RelativeLayout rlAddView = (RelativeLayout) view.findViewById(R.id.rl_add_view);
                    // The icon comes from the lamp type entry with the same lampType. Its icon
                    // string is split on commas, and the part after the first comma is
                    // Base64-decoded into a bitmap. The selected icon is used when the detail's
                    // switch status is on. A lamp with no matching type keeps whatever the item
                    // layout shows.
                    for (int j1 = 0; j1 < mLampTypeList.size(); j1++) {
                        if (mLampList.get(i).getLampType() == mLampTypeList.get(j1).getLampType()) {
                            byte[] decode;
                            if (layoutDetailsBean.isSwitchStatus()) {
                                String lampSelectIco = mLampTypeList.get(j1).getLampSelectIco();
                                String[] split = lampSelectIco.split(",");
                                decode = Base64.decode(split[1], Base64.DEFAULT);
                            } else {
                                String lampIco = mLampTypeList.get(j1).getLampIco();
                                String[] split = lampIco.split(",");
                                decode = Base64.decode(split[1], Base64.DEFAULT);
                            }
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            ivLightType.setImageBitmap(bitmap);
                        }
                    }
                    tvName.setText(mLampList.get(i).getLampName());
                    // Toggles this lamp's selection
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Finds the bean with indexOf, which compares with equals, and adds or
                            // removes that entry in list, so the check mark's visibility and the
                            // list membership flip together.
                            int position = mLayoutDetails.indexOf(layoutDetailsBean);
                            if (ivSelect.getVisibility() == View.VISIBLE) {
                                list.remove(mLayoutDetails.get(position));
                            } else {
                                list.add(mLayoutDetails.get(position));
                            }
                            ivSelect.setVisibility(ivSelect.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            // After each toggle, the select-all icon is selected exactly when list
                            // holds as many beans as the layout has details.
                            mIvSelectAll.setSelected(isAllSelect());
                        }
                    };
                    // Adding views here, in match order, is what lets commit() find each view by
                    // its running match count.
                    mRlBackground.addView(view);
                    mListViews.add(view);
                    // The params are AbsoluteLayout params because the item was inflated against
                    // mRlBackground; setting x and y before requestLayout places the item at its
                    // saved pattern position.
                    AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.x = mLayoutDetails.get(j).getPatternX();
                    layoutParams.y = mLayoutDetails.get(j).getPatternY();
                    view.requestLayout();
                    rlAddView.setOnTouchListener(new View.OnTouchListener() {

                        // Raw screen coordinates and the item's x and y captured at ACTION_DOWN.
                        // Each move offsets that start position by the finger's total travel
                        // rather than adding small steps.
                        int sx;
                        int sy;

                        int sLeft;
                        int sTop;
                        int sBottom;
                        int sRight;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // true while the finger stays within the click threshold
                            boolean mMove;
                            int ex = (int) event.getRawX();
                            int ey = (int) event.getRawY();
                            int dx = ex - sx;
                            int dy = ey - sy;
                            // A movement under 20 px on both axes counts as still, e.g. dx 15 with
                            // dy -8 is still, while dx 25 is a drag. Still gestures neither move
                            // the item nor skip the tap handling on release.
                            if (Math.abs(dx) < 20 && Math.abs(dy) < 20) {
                                mMove = true;
                            } else {
                                mMove = false;
                            }

                            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:

                                    sx = (int) event.getRawX();
                                    sy = (int) event.getRawY();
                                    sLeft = params.x;
                                    sTop = params.y;
                                    // While the finger is down, both custom scroll views get
                                    // setNotIntercept(true); ACTION_UP sets them back to false.
                                    horScrollView.setNotIntercept(true);
                                    scrollView.setNotIntercept(true);
                                    break;
                                case MotionEvent.ACTION_MOVE:

                                    if (mMove) {
                                        break;
                                    }
                                    // Clamping example: with a background 1000 px wide, a touch
                                    // view 100 px wide, sLeft 850 and dx 120, left is 970 and
                                    // right is 1070, so left is pulled back to 900. A negative
                                    // left becomes 0, and top is clamped the same way against the
                                    // background height.
                                    int left = sLeft + dx;
                                    int top = sTop + dy;
                                    int right = left + v.getWidth();
                                    int bottom = top + v.getHeight();
                                    if (left <= 0) {
                                        left = 0;
                                        right = left + v.getWidth();
                                    }
                                    if (right > mRlBackground.getWidth()) {
                                        left = mRlBackground.getWidth() - v.getWidth();
                                    }
                                    if (top < 0) {
                                        top = 0;
                                        bottom = top + v.getHeight();
                                    }
                                    if (bottom > mRlBackground.getHeight()) {
                                        top = mRlBackground.getHeight() - v.getHeight();
                                    }
                                    params.x = left;
                                    params.y = top;
                                    view.requestLayout();
                                    break;
                                case MotionEvent.ACTION_UP:

                                    // Release writes v's x and y into the bean; commit() later
                                    // overwrites patternX and patternY from the item views' own x
                                    // and y.
                                    layoutDetailsBean.setPatternX((int) v.getX());
                                    layoutDetailsBean.setPatternY((int) v.getY());
                                    horScrollView.setNotIntercept(false);
                                    scrollView.setNotIntercept(false);
                                    // A release that stayed inside the threshold is treated as a
                                    // tap and toggles selection through the same listener.
                                    if (mMove) {
                                        onClickListener.onClick(v);
                                        return true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Returning true for every event keeps the following MOVE and UP
                            // events coming to this listener.
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Only sizes are compared, not which beans list holds.
     */
    private boolean isAllSelect() {
        try {
            return list.size() == mLayoutDetails.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }




    /**
     * Dispatches clicks from the delete icon, the add-lamp row and the select-all icon by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // On confirm, each selected bean is removed from this layout's details and the
                // views are rebuilt. For layout 1, the same lamp/line pairs are also removed from
                // the lamp list and from every layout's details, and the selection is cleared at
                // the end.
                DeleteLampDialog dialog = new DeleteLampDialog(this, R.style.Dialog1);
                dialog.setOndeleteClick(new DeleteLampDialog.onDeleteClickedListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        // With nothing selected, confirming only closes the dialog, which then
                        // carries the single-button text set below.
                        if (list.size()==0) {
                            return;
                        }
                        // initLayout runs after each removal, so mListViews is rebuilt against the
                        // shortened details list every time.
                        for (int i = 0; i < list.size(); i++) {
                            int j = mLayoutDetails.indexOf(list.get(i));
                            mLayoutDetails.remove(j);
                            initLayout();
                        }
                        if (mPosition == 1) {
                            for (int i = 0; i < list.size(); i++) {
                                for (int k = 0; k < mLampList.size(); k++) {
                                    // Stepping k back after a removal makes the loop's k++ look
                                    // again at the slot the next lamp moved into, e.g. removing
                                    // index 3 sets k to 2, and the next pass checks index 3.
                                    if (mLampList.get(k).getLineNo() == list.get(i).getLineNo()
                                            && mLampList.get(k).getLampNo() == list.get(i).getLampNo()) {
                                        mLampList.remove(k);
                                        if (k==0){
                                            k=0;
                                        }else {
                                            k=k-1;
                                        }

                                    }
                                }
                            }
                            List<LayoutItemsBean> layoutItems = mResultBean.getLayoutContent().getLayoutItems();
                            for (int k = 0; k < layoutItems.size(); k++) {
                                List<LayoutItemsBean.LayoutDetailsBean> layoutDetails = layoutItems.get(k).getLayoutDetails();
                                for (int l = 0; l < list.size(); l++) {
                                    // The same step-back after removal, applied to every layout's
                                    // details for each selected lamp/line pair.
                                    for (int j1 = 0; j1 < layoutDetails.size(); j1++) {
                                        if (layoutDetails.get(j1).getLineNo() == list.get(l).getLineNo()
                                                && layoutDetails.get(j1).getLampNo() == list.get(l).getLampNo()) {
                                            layoutDetails.remove(j1);
                                            if (j1==0){
                                                j1=0;
                                            }else {
                                                j1=j1-1;
                                            }

                                        }
                                    }
                                }
                            }
                        }

                        list.clear();
                    }
                });
                dialog.show();
                // The message and button text depend on whether anything is selected.
                dialog.setContent(list.size() == 0 ? "当前没有选中要删除的灯具" : "确定删除灯具");
                if (list.size() == 0) {
                    dialog.setText("确定");
                }
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                // The dialog width is 80% of the display width, e.g. a 1080 px display gives 864
                // px.
                layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
                dialog.getWindow().setAttributes(layoutParams);
                break;
            case R.id.ll_add_lamp:

                // AddLampActivity receives the device model and the current layout item; its
                // result comes back to onActivityResult with request code 200.
                Intent intent = new Intent(this, AddLampActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mOgeSplcModel);
                intent.putExtra("LayoutItemsBean", mLayoutItemsBean);
                startActivityForResult(intent, 200);
                break;
            case R.id.iv_select_all:
                // The select-all toggle flips on the state it had before this click: it shows or
                // hides every check mark and refills list with all details or clears it.
                for (int i = 0; i < mListViews.size(); i++) {
                    View view1 = mListViews.get(i);
                    ImageView ivSelect = (ImageView) view1.findViewById(R.id.iv_select);
                    ivSelect.setVisibility(mIvSelectAll.isSelected() ? View.GONE : View.VISIBLE);
                }
                list.clear();
                if (!mIvSelectAll.isSelected()) {
                    list.addAll(mLayoutDetails);
                }
                mIvSelectAll.setSelected(!mIvSelectAll.isSelected());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            L.e(TAG, "resultCode!=RESULT_OK");
            return;
        }
        // The returned LayoutItemsBean replaces this layout in mResultBean at index mPosition - 1
        // and becomes the source of mLayoutDetails before the lamp views are rebuilt; a cancelled
        // result is only logged.
        if (requestCode == 200) {
            mLayoutItemsBean = (LayoutItemsBean) data.getSerializableExtra("LayoutItemsBean");
            mResultBean.getLayoutContent().getLayoutItems().set(mPosition - 1, mLayoutItemsBean);
            mLayoutDetails=mLayoutItemsBean.getLayoutDetails();
            initLayout();
        }
    }
}
