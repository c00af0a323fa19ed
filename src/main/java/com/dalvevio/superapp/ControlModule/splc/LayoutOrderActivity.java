/*
 * Lets the user reorder a device's layout items by dragging them in a list and then upload the new
 * order. When the screen is built, the layout result for mCommonDevice is fetched from SplcManager
 * and its item list is handed to LayoutDragListAdapter. The drag listener only starts drags from
 * an item's name view and sends swaps to the adapter. Tapping the navigation bar's right button
 * sends the layout content to the server; on success the content is flagged as changed, stored
 * back through SplcManager, and the screen closes. A guide popup is shown once, on the first focus
 * change.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.bean.LayoutItemsBean;
import com.dalvevio.data.bean.UploadLayoutReq;
import com.dalvevio.data.bean.UploadResponse;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ViewUtil;
import com.dalvevio.superapp.view.DragListView;
import com.dalvevio.superapp.view.GuidePopWindow;
import com.dalvevio.superapp.view.LayoutDragListAdapter;
import com.dalvevio.uilib.NavigationBar;

import java.util.List;

/**
 * 开关排序界面
 */

public class LayoutOrderActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    DragListView mDragListview;
    RelativeLayout mContainer;
    private LayoutDragListAdapter mDragListAdapter;
    /**
     * Set on the first focus change so the guide popup is shown only once for each instance of
     * this screen.
     */
    private boolean screenIsCheck = false;
    private List<LayoutItemsBean> mLayoutItems;
    private DownloadLayoutResponse.ResultBean mResultBean;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mDragListview = (DragListView) findViewById(R.id.drag_listview);
        mContainer = (RelativeLayout) findViewById(R.id.container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_layout_order);

        // Views can only be looked up after setContentView has inflated the layout; earlier
        // lookups would return null.
        Oge_InitBind();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup is shown here rather than in onCreate because by the first focus change the
        // window is attached, so mContainer can serve as the anchor for showAtLocation.
        if (!screenIsCheck) {
            screenIsCheck = true;
            GuidePopWindow columnPopupWindow = new GuidePopWindow(this,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            columnPopupWindow.showAtLocation(mContainer, Gravity.CENTER, 0, 0);
        }
    }

    private void initView() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDragListAdapter.getData();
                UploadLayoutReq req = new UploadLayoutReq();
                req.setDID(mCommonDevice.getDeviceID());
                // Sends the layout content object of mResultBean, the same object whose item list
                // was given to the adapter, so the request carries the list the adapter reorders.
                req.setLayoutContent(mResultBean.getLayoutContent());
                showLoading();
                SeeTimeHttpSmartSDK.uploadLayoutContent(req, new IDataCallBack<UploadResponse>() {
                    @Override
                    public void onSuccess(UploadResponse uploadResponse) {
                        // The changed flag is set before the result is stored, so what SplcManager
                        // keeps already marks the layout as edited; the loading view is closed
                        // after finish() is requested.
                        mResultBean.getLayoutContent().setLayoutHaschanged(true);
                        SplcManager.setResultBean(LayoutOrderActivity.this, mCommonDevice, mResultBean);
                        finish();
                        closeLoading();
                    }

                    @Override
                    public void onError(int i, String s) {
                        // On failure only the loading view is closed; the screen stays open with
                        // the current order.
                        closeLoading();

                    }
                });

            }
        });
        // Must run before the adapter is created below, since the adapter takes mLayoutItems from
        // this result.
        mResultBean = SplcManager.getResultBean(mCommonDevice);
        mLayoutItems = mResultBean.getLayoutContent().getLayoutItems();
        mDragListview.setDragItemListener(new DragListView.SimpleAnimationDragItemListener() {
            private Rect mFrame = new Rect();
            private boolean mIsSelected;

            @Override
            public boolean canExchange(int positionFrom, int positionTo) {
                // The adapter both decides whether a swap is allowed and performs it.
                return mDragListAdapter.exchange(positionFrom, positionTo);
            }

            @Override
            public boolean canDrag(View view, int x, int y) {
                View child = view.findViewById(R.id.tv_name);
                if (child == null || !(child.getVisibility() == View.VISIBLE))
                    return false;
                // Converts the touch point into coordinates relative to the item: a touch at x 250
                // on an item whose x is 200 gives _x 50, which is then tested against the name
                // view's bounds.
                float _x = x - ViewUtil.getX(view);// 触摸点在名称控件上的x坐标
                float _y = y - ViewUtil.getY(view);// 同上y坐标
                // getHitRect fills mFrame with the name view's bounds in its parent's coordinates;
                // one Rect instance is reused for every call.
                child.getHitRect(mFrame);
                if (mFrame.contains((int) _x, (int) _y)) {
                    // 触摸点在名称控件上
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void beforeDrawingCache(View itemView) {
                // The item's current selected state is saved so afterDrawingCache can restore it
                // once the drag image has been drawn with both views marked selected.
                mIsSelected = itemView.isSelected();
                final View child = itemView
                        .findViewById(R.id.tv_name);
                itemView.setSelected(true);
                if (child != null)
                    child.setSelected(true);
            }

            @Override
            public Bitmap afterDrawingCache(View itemView, Bitmap bitmap) {
                // The item gets back its saved state, while the name view is set to unselected
                // rather than restored to a saved value.
                itemView.setSelected(mIsSelected);
                final View child = itemView
                        .findViewById(R.id.tv_name);
                if (child != null)
                    child.setSelected(false);
                return bitmap;
            }

        });

        mDragListAdapter = new LayoutDragListAdapter(this, mLayoutItems, mCommonDevice);
        mDragListview.setAdapter(mDragListAdapter);
    }


}
