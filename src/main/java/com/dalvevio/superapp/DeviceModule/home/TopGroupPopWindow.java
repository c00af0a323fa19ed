/*
 * Full-screen popup that lists groups in a RecyclerView over a translucent dark background;
 * choosing a group dismisses it and passes the group to the registered listener. The constructor
 * sizes the window to the screen and builds everything in one pass: it inflates the layout, binds
 * the views, makes the close icon and the outer container dismiss the popup, then attaches the
 * adapter. The Context must be an Activity, since it is cast for the adapter and for the
 * window-alpha helper.
 */
package com.dalvevio.superapp.DeviceModule.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalvevio.common.ScreenUtils;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.DeviceModule.group.GroupListAdapter;
import com.dalvevio.superapp.R;

import java.util.ArrayList;
import java.util.List;

public class TopGroupPopWindow extends PopupWindow {
    protected Activity mActivity;
    protected Context mContext;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected View contentView;
    List<OgeUserGroupModel> models = new ArrayList<>();
    private int type;
    public static final String GROUP_ITEM_CLICK = "GroupItemClick";
    public static final String GroupItemClick_CONFIG_SUCCESS = "GroupItemClick_CONFIG_SUCCESS";


    ImageView mIvClose;
    RelativeLayout mTopContainer;
    RecyclerView mRv;
    GroupListAdapter mGroupListAdapter;


    public TopGroupPopWindow(Context context, List<OgeUserGroupModel> models, int type) {
        mContext = context;
        mActivity = (Activity) mContext;
        this.models = models;
        this.type = type;
        // Being focusable and outside-touchable lets outside taps and the back key dismiss the
        // popup. The ARGB background 0xb0000000 is black at alpha 0xb0, which is 176 of 255, about
        // 69% opaque.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        mScreenHeight = ScreenUtils.getScreenHeight(mContext);

        setWidth(mScreenWidth);
        setHeight(mScreenHeight);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
    }


    private void Oge_InitOnClick() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMIvCloseClicked();
            }
        });
    }

    public void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_group_list, null);
        setContentView(contentView);
        Oge_InitBind(contentView);
        Oge_InitOnClick();
        // The window fills the screen, so this container stands in for the area outside the popup:
        // tapping it closes the popup.
        mTopContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TopGroupPopWindow.this.dismiss();
            }
        });
        mGroupListAdapter = new GroupListAdapter(mActivity, models, new GroupListAdapter.ItemClickedListener() {
            @Override
            public void onGroupItemClick(OgeUserGroupModel model, int postion) {
                // The popup is dismissed before the listener runs, so a listener that opens
                // another screen finds it already closed.
                TopGroupPopWindow.this.dismiss();
                // The listener is optional; with none set, choosing a group just closes the popup.
                if (mOnItemClieckedListener != null) {
                    mOnItemClieckedListener.onItemClicked(model);
                }
            }
        }, 3);
        mRv.setLayoutManager(new LinearLayoutManager(mActivity));
        mRv.setAdapter(mGroupListAdapter);
    }

    public void onMIvCloseClicked() {
        dismiss();
    }


    public OnItemClieckedListener getOnItemClieckedListener() {
        return mOnItemClieckedListener;
    }

    public void setOnItemClieckedListener(OnItemClieckedListener onItemClieckedListener) {
        this.mOnItemClieckedListener = onItemClieckedListener;
    }

    public interface OnItemClieckedListener {
        void onItemClicked(OgeUserGroupModel ogeUserGroupModel);
    }

    /**
     * Starts out null and is set only through setOnItemClieckedListener.
     */
    private OnItemClieckedListener mOnItemClieckedListener;


    private void Oge_InitBind(View self) {
        mIvClose = (ImageView) self.findViewById(R.id.iv_close);
        mTopContainer = (RelativeLayout) self.findViewById(R.id.top_container);
        mRv = (RecyclerView) self.findViewById(R.id.rv);
    }


    /**
     * Resets the window alpha to fully opaque; it runs only if registered with
     * setOnDismissListener.
     */
    public class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    }

    /**
     * Changes the alpha of the whole host Activity window, not the popup's, by writing the
     * attribute and applying the LayoutParams again.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

}
