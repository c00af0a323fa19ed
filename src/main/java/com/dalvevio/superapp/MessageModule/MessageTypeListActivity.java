/*
 * Shows a fixed three-row summary: the latest scene message, the latest automation message, and
 * the latest message of type -1, each fetched through getMessageByType. Row order comes from the
 * order of the adds in initData, and both the row icon and the tap target are chosen by that
 * position. Tapping row 0 or 1 opens MessageAutomationActivity with TYPE 0 or 1, and row 2 opens
 * MessageOtherActivity. The rows are refetched on every resume, so the summary updates after
 * returning from a detail screen.
 */
package com.dalvevio.superapp.MessageModule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvevio.data.constants.MessageType;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageTypeListActivity extends MessageBaseActivity {

    NavigationBar mNavBar;
    RecyclerView mRv;
    CommonAdapter<OgeUserMessage> mAdapter;
    List<OgeUserMessage> mList=new ArrayList<>();

    /**
     * Must follow setContentView and come before initViews, which uses both views.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();

        setContentView(R.layout.activity_s_message_type);
        Oge_InitBind();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Depends on mAdapter, which initViews creates in onCreate; onResume always runs after
     * onCreate, so the adapter exists by then. Position 0 is scene, 1 is automation, and 2 is
     * other; the switches in convert assume this order.
     */
    private void initData() {
        mList.clear();
        mList.add(getMessageByType(MessageType.sceneMessage.getMsgType()));
        mList.add(getMessageByType(MessageType.automatiomMessage.getMsgType()));
        mList.add(getMessageByType(-1));
        mAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        setNavBarBackListener(mNavBar);
        mAdapter=new CommonAdapter<OgeUserMessage>(this,R.layout.rv_item_message_type,mList) {
            @Override
            protected void convert(ViewHolder holder, final OgeUserMessage message, final int position) {
                holder.setText(R.id.textView, message.getMessageListTitles(activity));
                holder.setVisible(R.id.iv_msg_flag,message.isChecked());
                // A sid of 0 is treated as "no message of this type", so the row shows the
                // no-message text instead of content.
                if (message.getSid() == 0) {
                    holder.setText(R.id.textView2,getString(R.string.MsgView_no_msg));
                } else {
                    holder.setText(R.id.textView2, getContentStringByTypes(message, activity));
                }
                // Positions outside 0 to 2 leave the image as it was; mList only ever holds three
                // items.
                switch (position){
                    case 0:
                        holder.setImageResource(R.id.imageView,R.drawable.s_icon_msg_scene);
                        break;
                    case 1:
                        holder.setImageResource(R.id.imageView,R.drawable.s_icon_msg_device);
                        break;
                    case 2:
                        holder.setImageResource(R.id.imageView,R.drawable.s_icon_msg_share);
                        break;
                    default:
                        break;
                }
                holder.setOnClickListener(R.id.cl_container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final and captured per bind, so the listener opens the
                        // screen that matches the row it was bound to.
                        switch (position){
                            case 0:
                                Intent intent=new Intent(activity,MessageAutomationActivity.class);
                                intent.putExtra("TYPE",0);
                                startActivity(intent);
                                break;
                            case 1:
                                Intent intent2=new Intent(activity,MessageAutomationActivity.class);
                                intent2.putExtra("TYPE",1);
                                startActivity(intent2);
                                break;
                            case 2:
                                Intent intent3=new Intent(activity,MessageOtherActivity.class);
                                startActivity(intent3);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
    }

}
