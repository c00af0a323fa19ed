/*
 * Shows the clients connected to a repeater device as a list of IP and MAC addresses, refreshed by
 * polling while the screen is in the foreground. onResume starts a Timer that asks the SDK for the
 * client list at once and then every 6 seconds; onPause cancels it. Each successful reply replaces
 * the contents of the single list the adapter was built on and notifies the adapter.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeRepeaterClient;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RepeatClientsActivity extends BaseControlActivity {
    CommonAdapter<OgeRepeaterClient> mOgeRepeaterClientCommonAdapter;
    /**
     * The adapter holds this same instance, so updates must clear and refill it rather than assign
     * a new list.
     */
    List<OgeRepeaterClient> mOgeRepeaterClients = new ArrayList();
    RecyclerView mRv;
    NavigationBar mNavBar;
    Timer mTimer;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_reperter_clients);
        Oge_InitBind();
        init();

    }

    private void init() {
        setNavBarBackListener(mNavBar);

        mOgeRepeaterClientCommonAdapter = new CommonAdapter<OgeRepeaterClient>(activity, R.layout.list_item_clients, mOgeRepeaterClients) {
            @Override
            protected void convert(ViewHolder holder, OgeRepeaterClient o, int position) {
                holder.setText(R.id.title, o.getIp());
                // The content line is a resource label followed by the MAC address.
                holder.setText(R.id.content, getString(R.string.DeviceInfoView_FirstRow_Text) + o.getMac());
            }
        };
        mRv.setAdapter(mOgeRepeaterClientCommonAdapter);
        mRv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopTask in onPause, so polling runs only between resume and pause.
        startTimerTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTask();
    }

    private void stopTask() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    // polls the repeater for its connected clients every 6 seconds
    private void startTimerTask() {
        // A cancelled Timer cannot be scheduled again, so each resume creates a new one.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // mCommonDevice comes from BaseControlActivity and is cast to the switch model
                // that the SDK call takes.
                SeeTimeSmartSDK.getWIFIClientsFromRepeater((OgeSwitchModel) mCommonDevice, new DefaultResponseCallback() {
                    @Override
                    public void success(IRequest request, IResponse response) {
                        super.success(request, response);
                        List<OgeRepeaterClient> ogeRepeaterClients = (List<OgeRepeaterClient>) response.getResult();
                        // Clearing and then calling addAll keeps the adapter's list reference
                        // while replacing its contents with the latest reply.
                        mOgeRepeaterClients.clear();
                        mOgeRepeaterClients.addAll(ogeRepeaterClients);
                        mOgeRepeaterClientCommonAdapter.notifyDataSetChanged();
                    }
                });

            }
        }, 0, 6 * 1000);
    }
}
