/*
 * Lets the user pick lamps to add to a layout item and returns the enlarged item to the caller.
 * The item arrives as the "LayoutItemsBean" extra. The lamps offered come from the device's first
 * layout item: all of them when the incoming item holds none, otherwise only those it lacks, as
 * built by initView and getDiffrent into mLayoutDetails. Row taps and the select-all image both
 * keep each bean's select flag and the mData list in step. The right nav button appends mData to
 * the item's details and finishes with result code -1.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvevio.MyApplication;
import com.dalvevio.common.Base64;
import com.dalvevio.data.bean.DownloadLampIcoResponse;
import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.bean.LayoutContent;
import com.dalvevio.data.bean.LayoutItemsBean;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddLampActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    ListView mListView;
    QuickAdapter<LayoutItemsBean.LayoutDetailsBean> mQuickAdapter;
    private OgeSplcModel mSplcModel;
    private List<LayoutItemsBean.LayoutDetailsBean> mLayoutDetails = new ArrayList<>();
    /**
     * Beans currently ticked, a subset of mLayoutDetails; the confirm button appends exactly
     * these.
     */
    private List<LayoutItemsBean.LayoutDetailsBean> mData = new ArrayList<>();
    private DownloadLayoutResponse.ResultBean mResultBean;
    ImageView mIvSelectAll;
    private int mType;
    private LayoutItemsBean mLayoutItemsBean;
    private List<LayoutContent.LampListBean> mLampList;
    Map<String, Bitmap> mBitmapMap = new HashMap<>();
    private List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> mLampTypeList;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mListView = (ListView) findViewById(R.id.listview);
        mIvSelectAll = (ImageView) findViewById(R.id.iv_select_all);
    }

    private void Oge_InitOnClick() {
        mIvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_add_lamp);
        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mSplcModel = (OgeSplcModel) mCommonDevice;
        mType = getIntent().getIntExtra("type", 1);
        initView();
    }

    private void initView() {
        mLayoutItemsBean = (LayoutItemsBean) getIntent().getSerializableExtra("LayoutItemsBean");
        // Layout and lamp data come from SplcManager for mCommonDevice, which onCreate reads
        // before calling this method.
        mResultBean = SplcManager.getResultBean(mCommonDevice);
        mLampList = mResultBean.getLayoutContent().getLampList();
        // Only index 0 of the device's layout items serves as the full set of candidate lamps.
        LayoutItemsBean layoutItemsBean = (LayoutItemsBean) mResultBean.getLayoutContent().getLayoutItems().get(0);
        // When no item was passed in, mLayoutDetails stays empty and the list shows no rows.
        if (mLayoutItemsBean != null) {
            List<LayoutItemsBean.LayoutDetailsBean> layoutDetails = mLayoutItemsBean.getLayoutDetails();
            if (layoutDetails.size() == 0) {
                mLayoutDetails.addAll(layoutItemsBean.getLayoutDetails());

            } else {
                getDiffrent(layoutItemsBean.getLayoutDetails(), layoutDetails);
            }
        }
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends the picked beans to the incoming item and returns it in the same intent
                // under the same key; -1 is the value of Activity.RESULT_OK.
                mLayoutItemsBean.getLayoutDetails().addAll(mData);
                Intent intent = getIntent();
                intent.putExtra("LayoutItemsBean", mLayoutItemsBean);
                AddLampActivity.this.setResult(-1, intent);
                AddLampActivity.this.finish();
            }
        });

        mLampTypeList = MyApplication.getInstance().getLampTypeList();
        mQuickAdapter = new QuickAdapter<LayoutItemsBean.LayoutDetailsBean>(AddLampActivity.this, R.layout.list_item_splc_house, mLayoutDetails) {
            @Override
            protected void convert(BaseAdapterHelper helper, LayoutItemsBean.LayoutDetailsBean layoutDetailsBean) {
                // Finds the lamp-list entry whose line number and lamp number both match the row,
                // then that lamp's type in mLampTypeList. The icon used is the selected icon when
                // the switch status is on, otherwise the normal one. The second comma-separated
                // field of that string is Base64-decoded into a bitmap. If no lamp entry matches,
                // this call sets none of the row's views.
                for (int i = 0; i < mLampList.size(); i++) {
                    if (mLampList.get(i).getLampNo() == layoutDetailsBean.getLampNo() &&
                            mLampList.get(i).getLineNo() == layoutDetailsBean.getLineNo()) {
                        for (int j = 0; j < mLampTypeList.size(); j++) {
                            if (mLampList.get(i).getLampType() == mLampTypeList.get(j).getLampType()) {
                                String lampIcon = "";
                                if (layoutDetailsBean.isSwitchStatus()) {
                                    lampIcon = mLampTypeList.get(j).getLampSelectIco().split(",")[1];
                                } else {
                                    lampIcon = mLampTypeList.get(j).getLampIco().split(",")[1];
                                }
                                byte[] decode = Base64.decode(lampIcon, 0);
                                helper.setImageBitmap(R.id.iv_light, BitmapFactory.decodeByteArray(decode, 0, decode.length));
                            }

                        }
                        helper.setText(R.id.tv_name, mLampList.get(i).getLampName());
                        helper.setText(R.id.tv_number, String.valueOf(layoutDetailsBean.getLampNo()));
                        helper.setText(R.id.tv_line, layoutDetailsBean.getLineNo() + "路线");
                        helper.getView(R.id.iv_select_item).setSelected(layoutDetailsBean.isSelect());
                        helper.setOnClickListener(R.id.iv_select_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Flips the view's state first, then copies the new state into the
                                // bean and adds it to or removes it from mData, and finally
                                // recomputes the select-all image.
                                helper.getView(R.id.iv_select_item).setSelected(!view.isSelected());
                                layoutDetailsBean.setSelect(view.isSelected());
                                if (view.isSelected()) {
                                    mData.add(layoutDetailsBean);

                                } else {
                                    mData.remove(layoutDetailsBean);

                                }
                                mIvSelectAll.setSelected(isAllSelect());
                            }
                        });
                    }
                }
            }
        };
        mListView.setAdapter(mQuickAdapter);
    }

    /**
     * Merges all lamps with the item's existing lamps, then removes from the merged list every
     * entry whose line and lamp numbers match an existing one. It scans backwards so that a
     * removal does not shift indices not yet visited. For example, all {1-1, 1-2, 1-3} and
     * existing {1-2} merge with 1-2 appearing twice; both copies are removed, leaving {1-1, 1-3}.
     */
    private void getDiffrent(List<LayoutItemsBean.LayoutDetailsBean> layoutDetails, List<LayoutItemsBean.LayoutDetailsBean> layoutDetails1) {
        List<LayoutItemsBean.LayoutDetailsBean> allList = new ArrayList<>();
        allList.addAll(layoutDetails);
        allList.addAll(layoutDetails1);
        for (int i = 0; i < layoutDetails1.size(); i++) { // 比较当前灯具
            for (int j = allList.size() - 1; j >= 0; j--) { // 比较所有灯具
                if (layoutDetails1.get(i).getLineNo() == allList.get(j).getLineNo() &&
                        layoutDetails1.get(i).getLampNo() == allList.get(j).getLampNo()) {
                    allList.remove(j);
                }
            }
        }
        mLayoutDetails.addAll(allList);
    }

    private boolean isAllSelect() {
        boolean isSelect = false;
        try {
            // Compares counts only: three rows with three ticked gives true.
            if (mData.size() == mLayoutDetails.size()) {
                isSelect = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSelect;
    }

    public void onViewClicked() {
        // The current select-all state is read before it is flipped. When it was off, every bean
        // is selected and mData takes all rows; when it was on, every bean is cleared and mData
        // stays empty. The image flips last, and the redraw takes each row's tick from its bean.
        for (int i = 0; i < mLayoutDetails.size(); i++) {
            mLayoutDetails.get(i).setSelect(!mIvSelectAll.isSelected());
        }
        mData.clear();
        if (!mIvSelectAll.isSelected()) {
            mData.addAll(mLayoutDetails);
        }
        mIvSelectAll.setSelected(!mIvSelectAll.isSelected());
        mQuickAdapter.notifyDataSetChanged();
    }
}
