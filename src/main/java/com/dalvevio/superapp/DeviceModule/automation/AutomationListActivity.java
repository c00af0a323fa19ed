/*
 * Shows the user's automations in a list, with a hint view in place of the list when there are
 * none. The list is reloaded from the server on every resume, so changes made in
 * AutomationEditActivity show up on return. The right nav button opens that editor with no extras,
 * a tap opens it with the chosen model and mode 2, and a long press offers deletion through a
 * bottom sheet. After a load or a delete, notifyDataSetChanged decides whether the list or the
 * hint is visible.
 */
package com.dalvevio.superapp.DeviceModule.automation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class AutomationListActivity extends BaseCompatActivity {
    NavigationBar mNavBar;
    ListView mListview;
    LinearLayout mLlRemindView;
    /**
     * List given to the adapter at construction; a tapped row is read from here by position, while
     * loads and deletes change the adapter's getModels() instead.
     */
    List<OgeAutomationModel> mOgeAutomationModels = new ArrayList<>();
    AutomationAdapter mAutomationAdapter;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mListview = (ListView) findViewById(R.id.listview);
        mLlRemindView = (LinearLayout) findViewById(R.id.ll_remind_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_automation);
        Oge_InitBind();
        setNavBarBackListener(mNavBar);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show as well as on each return, so onCreate makes no separate load.
        getDataFromServer(false);
    }

    private void initViews() {
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, AutomationEditActivity.class);
                startActivity(in);
            }
        });
        mAutomationAdapter = new AutomationAdapter(this, mOgeAutomationModels);
        mListview.setAdapter(mAutomationAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(activity, AutomationEditActivity.class);
                in.putExtra("OgeAutomationModel", mOgeAutomationModels.get(position));
                // Mode 2 is passed only for an existing model; the add button starts the editor
                // with no extras.
                in.putExtra("mode", 2);
                startActivity(in);
            }
        });
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so the delete callback, which runs later, removes this exact
                // model even if the rows have changed by then.
                final OgeAutomationModel model = mAutomationAdapter.getItem(position);
                CustomBottomSheetDialog bottomSheetDialog = new CustomBottomSheetDialog(activity, new int[]{R.string.Infrared_setting_bottom});
                bottomSheetDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int position) {
                        // The sheet has one action, so index 0 is the delete entry; this position
                        // is the sheet's, not the list row's.
                        if (position == 0) {
                            SeeTimeSmartSDK.deleteAutomation(model, new DefaultResponseCallback() {
                                @Override
                                public void before(IRequest request) {
                                    super.before(request);
                                }

                                @Override
                                public void error(IRequest request, IResponse response) {
                                    super.error(request, response);
                                    ToastUtils.showDebug(activity, R.string.Show_msg_op_error);
                                }

                                @Override
                                public void timeout(IRequest request) {
                                    super.timeout(request);
                                    ToastUtils.showDebug(activity, R.string.Show_msg_op_timeout);
                                }

                                @Override
                                public void success(IRequest request, IResponse response) {
                                    super.success(request, response);
                                    // The row is removed locally only after the server reports
                                    // success, and the view is refreshed without a new load.
                                    mAutomationAdapter.getModels().remove(model);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void after(IRequest request) {
                                    super.after(request);
                                }
                            });
                        }
                    }
                });
                bottomSheetDialog.show();
                return true;
            }
        });
    }

    private void getDataFromServer(boolean refresh) {
        SeeTimeSmartSDK.getAutomationByUserId(new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                // Shows a progress layer that after closes again.
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                // Load errors and timeouts leave the current rows in place, since only success
                // clears the adapter.
                ToastUtils.show(R.string.Show_msg_query_error);
            }

            @Override
            public void timeout(IRequest request) {
                ToastUtils.show(R.string.Show_msg_query_timeout);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                List<OgeAutomationModel> models = (List<OgeAutomationModel>) response.getResult();
                // Replaces rather than appends, so repeated resumes do not duplicate rows: the
                // adapter's data is cleared before the server list is added.
                mAutomationAdapter.clearData();
                mAutomationAdapter.getModels().addAll(models);
                notifyDataSetChanged();
            }

            @Override
            public void after(IRequest request) {
                closeProgressLayer();
            }
        });
    }

    void notifyDataSetChanged() {
        // Null or empty models show the hint and hide the list; the adapter is notified only when
        // the list is visible.
        if (mAutomationAdapter.getModels() == null || mAutomationAdapter.getModels().isEmpty()) {
            mLlRemindView.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        } else {
            mLlRemindView.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
            mAutomationAdapter.notifyDataSetChanged();
        }
    }
}
