/*
 * Lists stored messages of one kind, scene or linkage, for the current user, chosen by the "TYPE"
 * extra. It uses the message list, adapter, date format and delete and status helpers that it
 * inherits from MessageBaseActivity. initViews sets the message type, builds the adapter over
 * mMessages and then loads; pull-to-refresh reloads through the same local query. The local
 * notifyDataSetChanged switches between the list and the empty view before refreshing the adapter.
 * A tap opens the details screen, a long press calls deleteMessage, the navigation bar's right
 * icon asks for confirmation and then calls deleteAllMessage, and onResume passes the current list
 * to dealUpdateMessageStatus.
 */
package com.dalvevio.superapp.MessageModule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.constants.MessageType;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MessageAutomationActivity extends MessageBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    NavigationBar mNavBar;
    RecyclerView mRv;
    SwipeRefreshLayout mSwipeContainer;
    TextView mTvNoData;
    LinearLayout mLlNoDingshi;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mLlNoDingshi = (LinearLayout) findViewById(R.id.ll_no_dingshi);

    }

    /**
     * 0代表场景消息 1代表互联消息
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_message_list);
        Oge_InitBind();
        initViews();
    }

    private void initViews() {
        // Any value other than 0 or 1 leaves the title unchanged and messageType at its default of
        // 0, while rows use the linkage title format.
        type = getIntent().getIntExtra("TYPE", 0);
        mSwipeContainer.setColorSchemeResources(R.color.main_blue);
        mSwipeContainer.setOnRefreshListener(this);
        mTvNoData.setText(R.string.MsgView_no_msg);
        setNavBarBackListener(mNavBar);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog customDialog = new CustomDialog(activity);
                customDialog.setMessage(getString(R.string.MsgView_scene_delete_all));
                customDialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only from the positive button, after the dialog is
                        // dismissed.
                        customDialog.dismisss();
                        deleteAllMessage();
                    }
                });
            }
        });
        if (type == 0) {
            mNavBar.setText(getString(R.string.MsgView_scene_msg));
            // messageType must be set before getMessage runs at the end of initViews, because the
            // query filters on it.
            messageType = MessageType.sceneMessage.getMsgType();
        } else if (type == 1) {
            mNavBar.setText(getString(R.string.MsgView_hulian_msg));
            messageType = MessageType.automatiomMessage.getMsgType();
        }

        // The adapter wraps mMessages itself, so reloads must refill that same list rather than
        // replace it.
        mCommonAdapter = new CommonAdapter<OgeUserMessage>(activity, R.layout.rv_item_scene_message, mMessages) {
            @Override
            protected void convert(ViewHolder holder, OgeUserMessage userMessage, int position) {
                holder.setText(R.id.tv_time, sdf.format(userMessage.getCreateDate()));
                // The title template depends on the screen type, and the message title is inserted
                // through String.format.
                if (type == 0) {
                    holder.setText(R.id.tv_title, String.format(getString(R.string.MsgView_scene_411), userMessage.getTitle()));
                } else {
                    holder.setText(R.id.tv_title, String.format(getString(R.string.MsgView_scene_421), userMessage.getTitle()));
                }
            }
        };

        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 跳到详情界面
                Intent intent = new Intent(activity, MessageDetailsActivity.class);
                intent.putExtra("TYPE", type);
                // The message goes into the intent as an extra, so OgeUserMessage must be
                // Serializable or Parcelable; the details screen also gets the type to pick its
                // wording.
                intent.putExtra("MESSAGE", mMessages.get(position));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // deleteMessage's return value tells the adapter whether the long press was
                // consumed.
                return deleteMessage(position);
            }
        });

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mCommonAdapter);
        getMessage(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen is shown again, including after returning from details, using
        // whatever is in the list at that moment.
        dealUpdateMessageStatus(mMessages);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same local query as the first load.
        getMessage(true);
    }

    private int messageType;

    private void getMessage(final boolean isRefrsh) {
        // Filters by the current user's ID and the messageType chosen in initViews.
        List<OgeUserMessage> data = OgeUserMessage.findUserMessageByUidAndType(SeeTimeSmartSDK.getInstance().getUid(), messageType, -1);
        // Clear then addAll keeps the list instance that the adapter holds.
        mMessages.clear();
        mMessages.addAll(data);
        notifyDataSetChanged();
        // Stops the refresh spinner; it is also called on the first load, when no refresh is
        // running.
        mSwipeContainer.setRefreshing(false);
    }

    protected void notifyDataSetChanged() {
        // A null or empty list shows the empty-state layout and hides the RecyclerView; otherwise
        // the reverse, and then the adapter is notified.
        boolean empty = mMessages == null || mMessages.isEmpty();
        mLlNoDingshi.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRv.setVisibility(empty ? View.GONE : View.VISIBLE);
        mCommonAdapter.notifyDataSetChanged();
    }

}
