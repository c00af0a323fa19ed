/*
 * Shows the user's scenes in a four-column grid, reloading the list from the server on every
 * onResume and switching between the grid and an empty-state view. Tapping a scene either opens
 * the scene editor, when the adapter is in edit mode, or triggers the scene. A trigger records a
 * success or failure per task keyed by the request tag, and a background thread waits on a
 * CountDownLatch until every task has answered before reporting the results. After the report it
 * prepares a confirmation dialog and schedules a device-list refresh two seconds later. A long
 * press offers delete or edit, and every change goes through the shared mScenes list that backs
 * the adapter.
 */
package com.dalvevio.superapp.DeviceModule.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.SceneReportBean;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.task.GetUserDeviceListTask;
import com.dalvevio.superapp.DeviceModule.home.BaseFragment;
import com.dalvevio.superapp.MessageModule.MessageTypeListActivity;
import com.dalvevio.superapp.QMUI.QMUIStatusBarHelper;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.CustomDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.simple.eventbus.EventBus;

public class SceneFragment extends BaseFragment {
    private static final String TAG = "SceneFragment";

    /**
     * Obtained in onCreateView and used only for the short buzz on a scene tap.
     */
    protected Vibrator vibrator;
    /**
     * Created in onCreateView, so runnables posted to it run on that thread, the main thread, even
     * when posted from the report thread.
     */
    private Handler mHandler;
    RecyclerView mSceneList;
    ImageView mIvAdd;
    LinearLayout mLlNoData;
    RelativeLayout mRlContentScene;

    SceneListAdapter mAdatper;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    List<OgeUserSceneModel> mScenes = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void Oge_InitBind(View view) {
        mSceneList = (RecyclerView) view.findViewById(R.id.rv);
        mIvAdd = (ImageView) view.findViewById(R.id.iv_add);
        mLlNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);
        mRlContentScene = (RelativeLayout) view.findViewById(R.id.rl_content_scene);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_scene, container, false);
        QMUIStatusBarHelper.setStatusBarLightMode(getActivity());

        mHandler = new Handler();
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        Oge_InitBind(view);

        Oge_InitOnClick(view);
        // Registered on every onCreateView and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        // Needs the views bound above, since it sets the adapter on mSceneList.
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Does nothing while the fragment is hidden; otherwise builds a dialog naming the scene whose
     * positive button closes it and opens the message list.
     */
    private void showSceneTriggerDialog(String sceneName) {
        if (isHidden()) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setMessage(String.format(getString(R.string.Scene_actived), sceneName));
        dialog.getMessageTextView().setTextColor(getResources().getColor(R.color.text_color_333333));
        dialog.getNegativeTextView().setText(R.string.Infrared_study_guide_ok);
        dialog.getPositiveTextView().setText(R.string.MsgView_scene_detail);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismisss();
                Intent intent = new Intent(getActivity(), MessageTypeListActivity.class);
                startActivity(intent);
            }
        });
    }


    private void initViews() {
        mAdatper = new SceneListAdapter(getActivity(), mScenes, new SceneListAdapter.ItemClickedListener() {
            @Override
            public void onSceneItemClick(final OgeUserSceneModel s) {
                // Every tap buzzes first, whether it edits or triggers.
                vibrator();
                // In edit mode a tap opens the editor for that scene and leaves edit mode, instead
                // of triggering.
                if (mAdatper.isEditMode()) {
                    Intent intent = new Intent(getActivity(), SceneAddActivity.class);
                    intent.putExtra("OgeUserSceneModel", s);
                    startActivity(intent);
                    mAdatper.setEditMode(false);
                    mAdatper.notifyDataSetChanged();
                    return;
                }

                // The scene's task ID string becomes one int per task; a scene with no tasks only
                // shows a toast and sends nothing.
                int[] results = ByteUtils.stringToInts(s.getTaskIDs());
                if (results.length == 0) {
                    ToastUtils.show(getActivity(), getString(R.string.Show_msg_scene_task_none));
                    return;
                }
                // Counted down once in each after callback, so the report thread proceeds only
                // after as many requests have finished as there are task IDs; if fewer after calls
                // arrive, it keeps waiting.
                final CountDownLatch downLatch = new CountDownLatch(results.length);
                final SceneReportBean reportBean = new SceneReportBean();
                reportBean.setModel(s);
                SeeTimeSmartSDK.triggerUserScene(s, new DefaultResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        super.before(request);
                    }

                    @Override
                    public void error(IRequest request, IResponse response) {
                        super.error(request, response);
                        // The request tag holds the task ID; failures and timeouts record 1 and
                        // successes 0. For tasks 5 and 9 where 5 succeeds and 9 times out, the
                        // results become {5: 0, 9: 1}.
                        reportBean.getResults().put((Integer) (request.getTag()), 1);
                    }

                    @Override
                    public void timeout(IRequest request) {
                        super.timeout(request);
                        reportBean.getResults().put((Integer) (request.getTag()), 1);
                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        super.success(request, response);
                        reportBean.getResults().put((Integer) (request.getTag()), 0);
                    }

                    @Override
                    public void after(IRequest request) {
                        super.after(request);
                        L.i(TAG, "triggerUserScene" + request.getTag() + "IRequest=" + request);
                        downLatch.countDown();
                    }
                });

                // Report the results once every task of the scene has answered
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            downLatch.await();
                            // The report is stamped with the current time in whole seconds since
                            // the epoch and carries the keys and values gathered per task.
                            SeeTimeSmartSDK.reportUserSceneResult(s, (int) (System.currentTimeMillis() / 1000), reportBean.getResultKeys(),
                                    reportBean.getResultValues(), new DefaultResponseCallback() {
                                        @Override
                                        public void before(IRequest request) {
                                            super.before(request);
                                        }

                                        @Override
                                        public void error(IRequest request, IResponse response) {
                                            super.error(request, response);
                                        }

                                        @Override
                                        public void timeout(IRequest request) {
                                            super.timeout(request);
                                        }

                                        @Override
                                        public void success(IRequest request, IResponse response) {
                                            super.success(request, response);
                                        }

                                        @Override
                                        public void after(IRequest request) {
                                            super.after(request);
                                            // Runs however the report ended; the device-list
                                            // refresh is delayed 2000 ms through the main-thread
                                            // handler.
                                            showSceneTriggerDialog(s.getSceneName());
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GetUserDeviceListTask.doTask();
                                                }
                                            }, 2000);
                                        }
                                    });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                    }

                };
                thread.start();
            }
        });

        mAdatper.setItemLongClickedListener(new SceneListAdapter.ItemLongClickedListener() {
            @Override
            public void onSceneItemLongClick(final OgeUserSceneModel s) {
                // Long presses are ignored while edit mode is on.
                if (mAdatper.isEditMode()) {
                    return;
                }
                // Sheet positions follow this array, so position 0 is the delete entry and 1 the
                // edit entry handled in the switch below.
                CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(getActivity(), new int[]{R.string.Infrared_setting_bottom,
                        R.string.Scene_list_edit_scene});
                dialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int position) {
                        switch (position) {
                            case 0:
                                SeeTimeSmartSDK.deleteUserScene(s, new DefaultResponseCallback() {
                                    @Override
                                    public void before(IRequest request) {
                                        super.before(request);
                                    }

                                    @Override
                                    public void error(IRequest request, IResponse response) {
                                        super.error(request, response);
                                        ToastUtils.showDebug(getActivity(), R.string.Show_msg_op_error);
                                    }

                                    @Override
                                    public void timeout(IRequest request) {
                                        super.timeout(request);
                                        ToastUtils.showDebug(getActivity(), R.string.Show_msg_op_timeout);
                                    }

                                    @Override
                                    public void success(IRequest request, IResponse response) {
                                        super.success(request, response);
                                        // The scene leaves the shared list only after the server
                                        // confirms the delete; the refresh then shows the empty
                                        // view if it was the last one.
                                        mScenes.remove(s);
                                        notifyDataSetChanged();
                                        ToastUtils.showDebug(getActivity(), R.string.Show_msg_op_success);
                                    }

                                    @Override
                                    public void after(IRequest request) {
                                        super.after(request);
                                    }
                                });
                                break;
                            case 1:
                                Intent intent = new Intent(getActivity(), SceneAddActivity.class);
                                intent.putExtra("OgeUserSceneModel", s);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }

                    }
                });
                dialog.show();

            }
        });
        // Four scenes per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        mSceneList.setLayoutManager(manager);
        mSceneList.setAdapter(mAdatper);
    }

    /**
     * Reloading on every resume shows edits and additions made in the editor screens once the user
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        getSceneFromServer();
    }

    private void getSceneFromServer() {
        SeeTimeSmartSDK.getUserSceneByUserId(new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                // Refilling in place keeps the list the adapter holds; the response result is cast
                // to a collection of scene models.
                mScenes.clear();
                mScenes.addAll((Collection<? extends OgeUserSceneModel>) response.getResult());
                notifyDataSetChanged();
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, balancing the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * All three views route to onViewClicked, which picks the action by view ID.
     */
    private void Oge_InitOnClick(View view) {
        mIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneFragment.this.onViewClicked(v);
            }
        });
        view.findViewById(R.id.tv_scene_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneFragment.this.onViewClicked(v);
            }
        });
        mLlNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneFragment.this.onViewClicked(v);
            }
        });
    }

    public void vibrator() {
        try {
            long[] pattern = {50, 100}; // OFF/ON/OFF/ON...
            // A repeat index of -1 plays the pattern once; any exception, such as a null vibrator,
            // is printed and ignored.
            vibrator.vibrate(pattern, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The add icon opens the recommended-scene screen, the empty-state view retries the load, and
     * the edit label toggles edit mode only when there is at least one scene.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                Intent intent = new Intent(getActivity(), SceneAddRecommendActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_no_data:
                getSceneFromServer();
                break;
            case R.id.tv_scene_edit:
                if (mScenes.isEmpty()) {
                    return;
                }
                mAdatper.setEditMode(!mAdatper.isEditMode());
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the grid, then shows the empty-state view when the list is null or empty and the
     * content area otherwise.
     */
    private void notifyDataSetChanged() {
        mAdatper.notifyDataSetChanged();
        if (mScenes == null || mScenes.isEmpty()) {
            mLlNoData.setVisibility(View.VISIBLE);
            mRlContentScene.setVisibility(View.GONE);
        } else {
            mLlNoData.setVisibility(View.GONE);
            mRlContentScene.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the fragment with an empty argument bundle; no arguments are read.
     */
    public static SceneFragment newInstance() {
        SceneFragment fragment = new SceneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

}
