/*
 * Shows every message that getAllMessageByType(-1) returns as a list, with an empty-state layout
 * when there are none. The list is reloaded on each resume and on each pull-to-refresh, and the
 * loaded messages are then passed to dealUpdateMessageStatus. mMessages and mCommonAdapter are not
 * declared here, so they come from MessageBaseActivity; the adapter draws straight from mMessages.
 * Share-device rows still at operate result 0 offer accept and refuse buttons. These send a state
 * update and, on success, store the chosen result in the message and redraw the row. A long press
 * deletes one row, and the nav bar's right drawable deletes all after confirmation.
 */
package com.dalvevio.superapp.MessageModule;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.constants.MessageType;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.task.MessageStateUpdateTask;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageOtherActivity extends MessageBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    NavigationBar mNavBar;
    RecyclerView mRv;
    TextView mTvNoData;
    LinearLayout mLlNoDingshi;

    SwipeRefreshLayout mSwipeContainer;//下拉刷新

    /**
     * Must run after setContentView, which creates these views, and before initViews, which
     * dereferences every one of these fields.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mLlNoDingshi = (LinearLayout) findViewById(R.id.ll_no_dingshi);
        mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();

        setContentView(R.layout.activity_s_message_list);
        Oge_InitBind();
        initViews();
    }

    /**
     * Reloads each time the screen comes back, so changes made while away show up, then hands the
     * fresh list to dealUpdateMessageStatus.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        dealUpdateMessageStatus(mMessages);
    }

    /**
     * Clears and refills the same list object instead of assigning a new one, because the adapter
     * built in initViews was given this exact list.
     */
    private void initData() {
        mMessages.clear();
        mMessages.addAll(getAllMessageByType(-1));
        notifyDataSetChanged();
    }

    private void initViews() {
        mNavBar.setText(R.string.MsgView_other_msg);
        setNavBarBackListener(mNavBar);
        mTvNoData.setText(R.string.MsgView_no_msg);
        // Nothing is deleted on the tap itself; deleteAllMessage runs only from the dialog's
        // positive button, after the dialog is dismissed.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog shows itself when built and is given its positive action here.
                final CustomDialog customDialog = new CustomDialog(activity);
                customDialog.setMessage(getString(R.string.MsgView_scene_delete_all));
                customDialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismisss();
                        deleteAllMessage();

                    }
                });
            }
        });

        // convert runs on every bind, including rebinding a recycled holder, so each branch below
        // sets visibility explicitly rather than relying on the holder's previous state.
        mCommonAdapter = new CommonAdapter<OgeUserMessage>(this, R.layout.list_item_user_message, mMessages) {


            @Override
            protected void convert(ViewHolder holder, final OgeUserMessage message, int position) {


                holder.setText(R.id.tv_msg_type, message.getMessageTypeString(activity));
                holder.setText(R.id.tv_msg_time, sdf.format(message.getCreateDate()));
                holder.setText(R.id.tv_nick_name, getContentStringByTypes(message, activity));

                // Only the two listed types have an avatar. Other types clear the one a recycled
                // holder may still show.
                if (message.getMessageType() == MessageType.pauseExcepution.getMsgType()) {
                    holder.setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.icon_extra_urgent));
                } else if (message.getMessageType() == MessageType.heatingComplete.getMsgType()) {
                    holder.setImageDrawable(R.id.iv_avatar, getResources().getDrawable(R.drawable.icon_exigence));

                } else {
                    holder.setImageDrawable(R.id.iv_avatar, null);
                }

                // Operate result 0 shows the accept and refuse buttons. Any other value hides them
                // and shows tv_result: 2 or 4 read as received, 3 or 5 as rejected, and 1 uses
                // Show_msg_msg_no_view.
                if (message.getOperateResult() == 0) {
                    holder.setVisible(R.id.tv_result, false);
                    holder.setVisible(R.id.tv_accept, true);
                    holder.setVisible(R.id.tv_refuse, true);
                } else {
                    holder.setVisible(R.id.tv_result, true);
                    holder.setVisible(R.id.tv_accept, false);
                    holder.setVisible(R.id.tv_refuse, false);

                    // For example, a message whose result was set to 4 by the accept button shows
                    // the "already received" text on its next bind.
                    if (message.getOperateResult() == 4 ||
                            message.getOperateResult() == 2) {

                        holder.setText(R.id.tv_result, getString(R.string.MsgView_AlreadyReceive_Text));

                    } else if (message.getOperateResult() == 3 ||
                            message.getOperateResult() == 5) {

                        holder.setText(R.id.tv_result, getString(R.string.MsgView_AlreadyReject_Text));

                    } else if (message.getOperateResult() == 1) {
                        holder.setText(R.id.tv_result, getString(R.string.Show_msg_msg_no_view));
                    }
                }

                // For every type except shareDevice, all three views are hidden again after the
                // branch above, so only share-device rows ever show buttons or a result text.
                if (message.getMessageType() != MessageType.shareDevice.getMsgType()) {
                    hideOperateBtn(holder);
                }

                // Built per bind: a one-item list holding this row's message, and one callback
                // shared by both buttons of the row.
                final List<OgeUserMessage> msgs = new ArrayList<>();
                msgs.add(message);
                final DefaultResponseCallback callback = new DefaultResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        super.before(request);
                    }

                    @Override
                    public void error(IRequest request, IResponse response) {
                        // On error or timeout only a toast is shown; the message keeps result 0,
                        // so the buttons stay and the user can retry.
                        super.error(request, response);
                        ToastUtils.show(activity, R.string.Show_msg_op_error);

                    }

                    @Override
                    public void timeout(IRequest request) {
                        super.timeout(request);
                        ToastUtils.show(activity, R.string.Show_msg_op_timeout);

                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        super.success(request, response);

                        // getType returns the value set just before the request, 4 after accept or
                        // 5 after refuse. Writing it into the message makes the redraw replace the
                        // buttons with the matching result text.
                        message.setOperateResult(getType());
                        notifyDataSetChanged();
                    }

                    @Override
                    public void after(IRequest request) {
                        super.after(request);
                    }
                };
                holder.setOnClickListener(R.id.tv_accept, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type must be set before the request starts, because success reads it
                        // back; both buttons share one callback.
                        callback.setType(4);
                        MessageStateUpdateTask.updateMessages(msgs, 3, new int[]{4}, callback);
                    }
                });
                holder.setOnClickListener(R.id.tv_refuse, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.setType(5);
                        MessageStateUpdateTask.updateMessages(msgs, 3, new int[]{5}, callback);
                    }
                });
            }

            private void hideOperateBtn(ViewHolder holder) {
                holder.setVisible(R.id.tv_result, false);
                holder.setVisible(R.id.tv_accept, false);
                holder.setVisible(R.id.tv_refuse, false);
            }
        };
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The boolean from deleteMessage is returned to the adapter as whether the long
                // press was handled. The plain item click does nothing.
                return deleteMessage(position);
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mCommonAdapter);

        mSwipeContainer.setColorSchemeResources(R.color.main_blue);
        mSwipeContainer.setOnRefreshListener(this);

        // At this point the list is still empty, so the empty layout shows until onResume loads
        // the messages.
        notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Same reload as initData. The spinner is stopped right after, because the reload here
        // runs synchronously with no request to wait for.
        mMessages.clear();
        mMessages.addAll(getAllMessageByType(-1));
        notifyDataSetChanged();
        mSwipeContainer.setRefreshing(false);
        dealUpdateMessageStatus(mMessages);
    }

    /**
     * Shows the empty layout and hides the list when mMessages is null or empty, and the reverse
     * otherwise, then redraws every row.
     */
    protected void notifyDataSetChanged() {
        mLlNoDingshi.setVisibility(mMessages == null || mMessages.isEmpty() ? View.VISIBLE : View.GONE);
        mRv.setVisibility(mMessages == null || mMessages.isEmpty() ? View.GONE : View.VISIBLE);
        mCommonAdapter.notifyDataSetChanged();
    }

}
