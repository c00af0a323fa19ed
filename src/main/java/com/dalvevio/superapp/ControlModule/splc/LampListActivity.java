/*
 * Lists the lamps of one layout, chosen by a 1-based position from the intent, in a
 * drag-to-reorder list. It supports selection, select-all, deletion and adding lamps through
 * AddLampActivity. Edits go into the device's cached layout result from SplcManager. The
 * navigation bar's right button numbers the rows in their current order and uploads the whole
 * layout content; on success it caches the result and finishes. Position 1 hides the add button,
 * and deleting there also removes the lamps from the lamp list and from every layout. A guide
 * popup appears once, on the first window focus.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.bean.LayoutContent;
import com.dalvevio.data.bean.LayoutItemsBean;
import com.dalvevio.data.bean.UploadLayoutReq;
import com.dalvevio.data.bean.UploadResponse;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ViewUtil;
import com.dalvevio.superapp.view.DragListAdapter;
import com.dalvevio.superapp.view.DragListView;
import com.dalvevio.superapp.view.GuidePopWindow;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class LampListActivity extends BaseControlActivity {
    private static final String TAG = LampListActivity.class.getSimpleName();
    NavigationBar mNavBar;
    DragListView mDragListview;
    ImageView mIvSelectAll;
    LinearLayout mLlAddLamp;
    RelativeLayout mRlDeviceList;
    private LayoutItemsBean mLayoutItemsBean;
    private OgeSplcModel mOgeSplcModel;
    private DownloadLayoutResponse.ResultBean mResultBean;
    /**
     * Details of the shown layout item, taken from the item inside mResultBean. The add result and
     * deletion reassign or shrink this list.
     */
    private List<LayoutItemsBean.LayoutDetailsBean> mLayoutDetails;
    DragListAdapter mAdapter;
    private int mPosition;
    /**
     * Gathers the rows selected for deletion.
     */
    List<LayoutItemsBean.LayoutDetailsBean> list = new ArrayList<>();
    private List<LayoutContent.LampListBean> mLampList;
    /**
     * Keeps the guide popup to a single showing per activity instance.
     */
    private boolean isShow = false;

    private void bindViews() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mDragListview = (DragListView) findViewById(R.id.drag_listview);
        mIvSelectAll = (ImageView) findViewById(R.id.iv_select_all);
        mLlAddLamp = (LinearLayout) findViewById(R.id.ll_add_lamp);
        mRlDeviceList = (RelativeLayout) findViewById(R.id.rl_device_list);
    }

    private void bindClickListeners() {
        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mLlAddLamp.setOnClickListener(new View.OnClickListener() {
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_lamp_list);
        bindViews();
        bindClickListeners();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initView();
    }

    private void initView() {
        // mCommonDevice must be an OgeSplcModel on this screen, or the cast throws.
        mOgeSplcModel = (OgeSplcModel) mCommonDevice;
        mPosition = getIntent().getIntExtra("position", 1);
        mResultBean = SplcManager.getResultBean(mCommonDevice);
        // Position is 1-based: position 3 reads layout item index 2.
        mLayoutItemsBean = mResultBean.getLayoutContent().getLayoutItems().get(mPosition - 1);
        mLayoutDetails = mLayoutItemsBean.getLayoutDetails();//布局列表全部数据


        mLampList = mResultBean.getLayoutContent().getLampList();

        if (mPosition == 1) {
            mLlAddLamp.setVisibility(View.GONE);
        }
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LampListActivity.this.showLoading();
                // Writes listOrder from the current row order, starting at 1, so the first row
                // gets 1 and the fifth gets 5. This must happen before the upload so the server
                // receives the dragged order.
                for (int k = 0; k < mLayoutDetails.size(); k++) {
                    mLayoutDetails.get(k).setListOrder(k + 1);
                }
                UploadLayoutReq req = new UploadLayoutReq();
                req.setDID(mOgeSplcModel.getDeviceID());
                req.setLayoutContent(mResultBean.getLayoutContent());
                SeeTimeHttpSmartSDK.uploadLayoutContent(req, new IDataCallBack<UploadResponse>() {
                    @Override
                    public void onSuccess(UploadResponse response) {
                        LampListActivity.this.closeLoading();
                        SplcManager.setResultBean(LampListActivity.this, mCommonDevice, mResultBean);
                        LampListActivity.this.finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        // On error only the loading indicator closes; the screen stays open with
                        // its edits.
                        LampListActivity.this.closeLoading();
                    }
                });
            }
        });
        mDragListview.setDragItemListener(new DragListView.SimpleAnimationDragItemListener() {

            private Rect mFrame = new Rect();
            private boolean mIsSelected;

            @Override
            public boolean canExchange(int fromPosition, int toPosition) {
                // Whether two rows may swap is left to the adapter's exchange call.
                return mAdapter.exchange(fromPosition, toPosition);
            }

            @Override
            public boolean canDrag(View v, int x, int y) {
                final View iv_wz = v.findViewById(R.id.iv_wz);
                if (iv_wz == null || iv_wz.getVisibility() != View.VISIBLE) {
                    return false;
                }
                float offsetX = x - ViewUtil.getX(v);
                float offsetY = y - ViewUtil.getY(v);
                iv_wz.getHitRect(mFrame);
                return mFrame.contains((int) offsetX, (int) offsetY);
            }

            @Override
            public void beforeDrawingCache(View v) {
                mIsSelected = v.isSelected();
                View iv_wz = v.findViewById(R.id.iv_wz);
                v.setSelected(true);
                if (iv_wz != null) {
                    iv_wz.setSelected(true);
                }
            }

            @Override
            public Bitmap afterDrawingCache(View v, Bitmap cache) {
                v.setSelected(mIsSelected);
                View iv_wz = v.findViewById(R.id.iv_wz);
                if (iv_wz != null) {
                    iv_wz.setSelected(false);
                }
                return cache;
            }
        });
        mAdapter = new DragListAdapter(this, mLayoutDetails, mLampList);
        mDragListview.setAdapter(mAdapter);
        // Whatever flag the adapter reports through this callback is copied onto the select-all
        // icon.
        mAdapter.setOnSelectHaschangeClickListener(new DragListAdapter.onSelectHaschangeClickListener() {
            @Override
            public void onClick(boolean isSelect) {
                mIvSelectAll.setSelected(isSelect);
            }
        });

        mDragListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isShow) {
            isShow = true;
            GuidePopWindow guidePopWindow = new GuidePopWindow(LampListActivity.this, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, 1);
            guidePopWindow.showAtLocation(mRlDeviceList, Gravity.CENTER, 0, 0);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:

                // Deletion works from the adapter's current data, so dragged order and selections
                // are taken into account.
                mLayoutDetails = mAdapter.getData();
                for (int p = 0; p < mLayoutDetails.size(); p++) {
                    if (mLayoutDetails.get(p).isSelect()) {
                        list.add(mLayoutDetails.get(p));
                    }
                }

                if (mPosition == 1) {
                    for (int m = 0; m < list.size(); m++) {
                        for (int j = mLampList.size() - 1; j >= 0; j--) {
                            if (mLampList.get(j).getLineNo() == list.get(m).getLineNo() && mLampList.get(j).getLampNo() == list.get(m).getLampNo()) {
                                mLampList.remove(mLampList.get(j));
                            }
                        }
                    }
                    List<LayoutItemsBean> layoutItems = mResultBean.getLayoutContent().getLayoutItems();
                    for (int j = 0; j < layoutItems.size(); j++) {
                        List<LayoutItemsBean.LayoutDetailsBean> layoutDetails = layoutItems.get(j).getLayoutDetails();
                        for (int k = 0; k < list.size(); k++) {
                            for (int p = layoutDetails.size() - 1; p >= 0; p--) {
                                if (list.get(k).getLineNo() == layoutDetails.get(p).getLineNo() && list.get(k).getLampNo() == layoutDetails.get(p).getLampNo()) {
                                    layoutDetails.remove(p);
                                }
                            }
                        }
                    }
                }
                // Drops the selected rows from the shown list and refreshes. For other positions
                // this is the only removal, and the lamp list is left untouched.
                mLayoutDetails.removeAll(list);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_select_all:
                List<LayoutItemsBean.LayoutDetailsBean> mLamps = mAdapter.getData();
                for (int i = 0; i < mLamps.size(); i++) {
                    // Every row gets the opposite of the icon's current state before the icon
                    // itself flips. If the icon is off, all rows become selected and the icon
                    // turns on.
                    mLamps.get(i).setSelect(!mIvSelectAll.isSelected());
                }
                mIvSelectAll.setSelected(!mIvSelectAll.isSelected());
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_add_lamp:
                Intent intent = new Intent(this, AddLampActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mOgeSplcModel);
                intent.putExtra("LayoutItemsBean", mLayoutItemsBean);
                // Request code 200 is the one onActivityResult handles; the layout item is sent so
                // the add screen can return an updated copy.
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            L.e(TAG, "resultCode!=RESULT_OK");
            return;
        }
        if (requestCode == 200) {
            // The add screen returns a whole copy of the layout item. The copy replaces the entry
            // in mResultBean as well as the adapter's list.
            mLayoutItemsBean = (LayoutItemsBean) data.getSerializableExtra("LayoutItemsBean");
            mResultBean.getLayoutContent().getLayoutItems().set(mPosition - 1, mLayoutItemsBean);
            mLayoutDetails = mLayoutItemsBean.getLayoutDetails();
            mAdapter.setData(mLayoutDetails);
            mAdapter.notifyDataSetChanged();

        }

    }
}
