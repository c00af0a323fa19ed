/*
 * Shows one cooker's live cooking state and sends its pause, resume, end and keep-warm commands.
 * The model comes in through newInstance's argument bundle, and onCreate reads it back.
 * onCreateView binds the views and wires the clicks, and each onResume redraws the panel from the
 * model and fetches the recipe detail for the banner. keepWarm, suspendCook and endCook each
 * change a copy of the model and send it with SeeTimeSmartSDK.setHeatingStatus. The shared
 * mHeatingOperationCallback then writes the reply back into mOgeCookerModel and redraws. The host
 * toggles the offline notice and gets recipe-tab requests through OnTabChangeListner.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvevio.HttpRequest.Cooker.RecipeDetailReq;
import com.dalvevio.HttpRequest.Cooker.RecipeImgsReq;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.HttpResponse.cooker.RecipeImageResponse;
import com.dalvevio.HttpResponse.cooker.RecipeResponse;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.GlideCookeItemImageLoader;
import com.dalvevio.superapp.view.GlideImageLoader;
import com.dalvevio.uilib.NavigationBar;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 炒菜机控制界面
 */
public class CookerControlFragment extends Fragment {
    NavigationBar mNavBar;
    Banner mBanner;
    TextView mTvCookState;
    TextView mTvCookMode;
    TextView mTvCookTemp;
    TextView mTvCookCurTemp;
    TextView mTvCookTime;
    TextView mTvCookLeftTime;
    TextView mTvKeepWarm;
    ImageView mIv;
    TextView mTv;
    LinearLayout mLlEdit;
    RelativeLayout mRlRecipe;
    TextView mTvStart;
    TextView mTvEnd;
    TextView mTvDisconnectToDevice;
    Button mBtnRecipe;
    Button mBtnCustom;
    RelativeLayout mRlEmpty;
    LinearLayout mLlCooker;
    ImageView mIvCustom;
    ImageView mIvGif;
    ImageView mIvEmpty;
    TextView mTv1;
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "deviceID";
    /**
     * Single source of state for every handler and for refreshWorkPanel. The reference is set only
     * in onCreate; command replies are merged into this same instance.
     */
    private OgeCookerModel mOgeCookerModel;
    private OnTabChangeListner mOnTabChangeListner;
    /**
     * Filled by getDataFromServer and read by getImgsFromServer as the fallback banner image, so
     * it stays null until a detail request succeeds.
     */
    private RecipeBean mRecipeBean;

    /**
     * The value must be an OgeCookerModel at run time, because onCreate casts the stored
     * serializable to that type. Create the fragment only through here, so onCreate finds its
     * arguments.
     */
    public static CookerControlFragment newInstance(OgeCommonDeviceModel ID) {
        CookerControlFragment fragment = new CookerControlFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, ID);
        fragment.setArguments(args);
        return fragment;
    }

    public OnTabChangeListner getOnTabChangeListner() {
        return mOnTabChangeListner;
    }

    public void setOnTabChangeListner(OnTabChangeListner mOnTabChangeListner) {
        this.mOnTabChangeListner = mOnTabChangeListner;
    }

    /**
     * Every listener forwards to onViewClicked, which chooses the action by view id. A new
     * clickable view needs both a listener here and a case there.
     */
    private void Oge_InitOnClick() {
        mTvKeepWarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mBtnRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mBtnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    /**
     * The framework calls this no-arg constructor when it recreates the fragment; state is then
     * rebuilt from the arguments bundle, not from constructor parameters.
     */
    public CookerControlFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the model stays null, and onResume dereferences it, so the arguments
        // must be present.
        if (getArguments() != null) {
            mOgeCookerModel = (OgeCookerModel) getArguments().getSerializable(ARG_PARAM1);
            if (mOgeCookerModel != null) {
                // findDeviceModel may return null for an unknown id; the deserialized copy is then
                // kept, since later methods dereference this model without a check.
                if (!mOgeCookerModel.isVirtualDevice()) {
                    // Real devices are looked up by id in the SDK, and the SDK's model replaces
                    // the bundle copy; virtual devices skip the lookup.
                    OgeCookerModel found = (OgeCookerModel) SeeTimeSmartSDK.getInstance().findDeviceModel(mOgeCookerModel.getDeviceID());
                    if (found != null) mOgeCookerModel = found;
                }
            }
        }
    }


    private void initNavbar() {
        // Opens the advanced screen with the model as it is at click time.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转高级界面
                Intent intent = new Intent(getActivity(), CookerSeniorActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mOgeCookerModel);
                startActivity(intent);
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    private void Oge_InitBind(View view) {
        mNavBar = (NavigationBar) view.findViewById(R.id.nav_bar);
        mBanner = (Banner) view.findViewById(R.id.banner);
        mTvCookState = (TextView) view.findViewById(R.id.tv_cook_state);
        mTvCookMode = (TextView) view.findViewById(R.id.tv_cook_mode);
        mTvCookTemp = (TextView) view.findViewById(R.id.tv_cook_temp);
        mTvCookCurTemp = (TextView) view.findViewById(R.id.tv_cook_cur_temp);
        mTvCookTime = (TextView) view.findViewById(R.id.tv_cook_time);
        mTvCookLeftTime = (TextView) view.findViewById(R.id.tv_cook_left_time);
        mTvKeepWarm = (TextView) view.findViewById(R.id.tv_keep_warm);
        mIv = (ImageView) view.findViewById(R.id.iv);
        mTv = (TextView) view.findViewById(R.id.tv);
        mLlEdit = (LinearLayout) view.findViewById(R.id.ll_edit);
        mRlRecipe = (RelativeLayout) view.findViewById(R.id.rl_recipe);
        mTvStart = (TextView) view.findViewById(R.id.tv_start);
        mTvEnd = (TextView) view.findViewById(R.id.tv_end);
        mTvDisconnectToDevice = (TextView) view.findViewById(R.id.tv_disconnect_to_device);
        mBtnRecipe = (Button) view.findViewById(R.id.btn_recipe);
        mBtnCustom = (Button) view.findViewById(R.id.btn_custom);
        mRlEmpty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        mLlCooker = (LinearLayout) view.findViewById(R.id.ll_cooker);
        mIvCustom = (ImageView) view.findViewById(R.id.iv_custom);
        mIvGif = (ImageView) view.findViewById(R.id.iv_gif);
        mIvEmpty = (ImageView) view.findViewById(R.id.iv_empty);
        mTv1 = (TextView) view.findViewById(R.id.tv_1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cooker_control, container, false);
        // The binding must run first, because the click, navbar and gif setup that follow all
        // dereference the bound view fields.
        Oge_InitBind(view);
        Oge_InitOnClick();
        initNavbar();
        initViews();
        return view;
    }

    private void initViews() {
        // Loads the animated drawable without disk caching; refreshWorkPanel decides whether it is
        // visible.
        Glide.with(getActivity()).load(R.drawable.cook_gif).diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvGif);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the current model before the network call, so the panel is correct even if
        // the recipe request never answers.
        refreshWorkPanel();
        getDataFromServer();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 常规菜谱
            case R.id.btn_recipe:
                // Asks the host to switch to tab index 1; nothing happens when no listener is set.
                if (mOnTabChangeListner != null) mOnTabChangeListner.onTabChanged(1);
                break;
            // 自定义烹饪
            case R.id.btn_custom:
                startCustomActivity(false);
                break;
            // 保温
            case R.id.tv_keep_warm:
                keepWarm();
                break;
            // 修改烹饪菜谱
            case R.id.ll_edit:
                editCook();
                break;
            // 暂停/继续烹饪
            case R.id.tv_start:
                suspendCook();
                break;

            // 结束烹饪
            case R.id.tv_end:
                endCook();
                break;
        }
    }


    private void editCook() {
        // 编辑自定义
        startCustomActivity(true);
    }

    // 自定义烹饪/编辑烹饪
    private void startCustomActivity(boolean isEdit) {
        Intent intent = new Intent(getActivity(), CookerCustomActivity.class);
        intent.putExtra("OgeCommonDeviceModel", mOgeCookerModel);
        // CustomCook is always true here; only EditCook tells a new custom cook from editing the
        // running one.
        intent.putExtra("CustomCook", true);
        intent.putExtra("EditCook", isEdit);
        startActivity(intent);
    }

    private void keepWarm() {
        // Ignored while idle (status 0). Changes go to a copy, so the held model only changes once
        // the reply arrives in mHeatingOperationCallback.
        if (mOgeCookerModel.getHeatingStatus() == 0) return;
        OgeCookerModel model = mOgeCookerModel.copy();
        // Every keep-warm toggle sends heating status 3, which refreshWorkPanel shows without
        // pause/end buttons or times, unless the off-branch below resets it.
        model.setHeatingStatus(3);

        // Flips the keep-warm flag and swaps cook type 1 and 3 in both directions. Example:
        // keep-warm 0 with type 3 becomes keep-warm 1 with type 1. Turning keep-warm off with type
        // 2 sends type 0 and status 0, which the panel then shows as empty.
        if (model.getKeepWarmStatus() == 0) {
            model.setKeepWarmStatus(1);
            if (model.getCookType() == 3) {
                model.setCookType(1);
            } else if (model.getCookType() == 1) {
                model.setCookType(3);
            }
        } else {
            model.setKeepWarmStatus(0);
            if (model.getCookType() == 3) {
                model.setCookType(1);
            } else if (model.getCookType() == 1) {
                model.setCookType(3);
            } else if (model.getCookType() == 2) {
                model.setCookType(0);
                model.setHeatingStatus(0);
            }
        }
        SeeTimeSmartSDK.setHeatingStatus(model, mHeatingOperationCallback);
    }

    private void suspendCook() {
        // Pause and resume do nothing while idle; cooking (1, or 4 after a resume) pauses, a pause
        // resumes, and any other status is sent back unchanged.
        if (mOgeCookerModel.getHeatingStatus() == 0) return;
        OgeCookerModel model = mOgeCookerModel.copy();
        // 烹饪=>暂停
        if (model.getHeatingStatus() == 1 || model.getHeatingStatus() == 4)
            model.setHeatingStatus(2);
            //暂停=>继续烹饪
        else if (model.getHeatingStatus() == 2)
            model.setHeatingStatus(4);
        // The device's answer comes back through mHeatingOperationCallback; nothing is redrawn
        // until then.
        SeeTimeSmartSDK.setHeatingStatus(model, mHeatingOperationCallback);
    }

    private void endCook() {
        if (mOgeCookerModel.getHeatingStatus() == 0) return;
        OgeCookerModel model = mOgeCookerModel.copy();
        // Status 0 makes refreshWorkPanel show the empty layout once the reply is applied.
        model.setHeatingStatus(0);
        SeeTimeSmartSDK.setHeatingStatus(model, mHeatingOperationCallback);
    }

    /**
     * 更新烹饪 UI
     */
    IResponseCallback mHeatingOperationCallback = new IResponseCallback() {
        @Override
        public void before(IRequest request) {

        }

        @Override
        public void after(IRequest request) {

        }

        @Override
        public void success(IRequest request, IResponse response) {
            if (response.getResult() != null)
                doCookeChangeSuccess((OgeCookerModel) response.getResult());
        }

        @Override
        public void error(IRequest request, IResponse response) {

        }

        @Override
        public void timeout(IRequest request) {

        }


    };

    /**
     * 烹饪更改成功
     */
    private void doCookeChangeSuccess(OgeCookerModel result) {
        // The reply is applied to the held instance through copyTargetParams instead of replacing
        // the reference, and the panel is redrawn from it.
        mOgeCookerModel.copyTargetParams(result);
        refreshWorkPanel();
    }

    /**
     * Public so the host can redraw after outside status changes. Its three layouts are: empty
     * (status 0 or cook type 0), custom (recipe id 0, with the gif and the banner hidden) and
     * recipe (banner shown).
     */
    public void refreshWorkPanel() {
        // 视图尚未创建
        if (mTvCookState == null) return;
        Log.i("CookerControlFragment", mOgeCookerModel.getHeatingStatus() + "                       " + mOgeCookerModel.getCookType() + "     " + mOgeCookerModel.getHeatingRecipeId());
        if (mOgeCookerModel.getHeatingStatus() == 0 || mOgeCookerModel.getCookType() == 0) {
            mRlEmpty.setVisibility(View.VISIBLE);
            mLlCooker.setVisibility(View.GONE);
            mIvCustom.setVisibility(View.GONE);
            mIvGif.setVisibility(View.GONE);
            mNavBar.setText(R.string.Cooker_Tar_Cooking);
            return;
        }
        // 自定义
        if (mOgeCookerModel.getHeatingRecipeId() == 0) {
            mIvCustom.setVisibility(View.VISIBLE);
            mIvGif.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.INVISIBLE);
            mNavBar.setText("自定义烹饪");
            mIvGif.getDrawable();
        } else {
            mIvCustom.setVisibility(View.GONE);
            mIvGif.setVisibility(View.GONE);
            mBanner.setVisibility(View.VISIBLE);
        }
        mRlEmpty.setVisibility(View.GONE);
        mLlCooker.setVisibility(View.VISIBLE);
        mTvCookState.setText(mOgeCookerModel.getHeatingStatusText(getActivity()));
        mTvCookMode.setText(OgeCookerModel.getCookeTypeText(getActivity(), mOgeCookerModel.getCookType()));

        // Temperatures are held in tenths of a degree. With display type 1, 1855 shows as
        // "185.5℃". Any other type divides by 10 as an integer first, so 1855 passes 185 to C2F
        // and the decimal is lost.
        if (mOgeCookerModel.getTemperatureDisplayType() == 1) {
            mTvCookTemp.setText(((mOgeCookerModel.getHeatingTemperature()) * 1.0 / 10) + "℃");
            mTvCookCurTemp.setText(((mOgeCookerModel.getCurrentTemperature()) * 1.0 / 10) + "℃");
        } else {
            mTvCookTemp.setText(OgeCookerModel.C2F(mOgeCookerModel.getHeatingTemperature() / 10) + "°F");
            mTvCookCurTemp.setText(OgeCookerModel.C2F(mOgeCookerModel.getCurrentTemperature() / 10) + "°F");
        }
        mTvKeepWarm.setBackgroundResource(mOgeCookerModel.getKeepWarmStatus() == 0 ? R.drawable.icon_warm_off : R.drawable.icon_warm_on);
        // The button reads pause while cooking (status 1, or 4 after a resume); every other status
        // shows continue.
        mTvStart.setText(getString(mOgeCookerModel.getHeatingStatus() == 1 || mOgeCookerModel.getHeatingStatus() == 4 ? R.string.Cooker_Task_Pause : R.string.Cooker_Task_Continue));
        // Status 3, set by keepWarm, hides pause and end and blanks both time fields; every other
        // status shows them with minutes.
        if (mOgeCookerModel.getHeatingStatus() == 3) {
            mTvStart.setVisibility(View.INVISIBLE);
            mTvEnd.setVisibility(View.INVISIBLE);
            mTvCookTime.setText("");
            mTvCookLeftTime.setText("");
        } else {
            mTvStart.setVisibility(View.VISIBLE);
            mTvEnd.setVisibility(View.VISIBLE);
            mTvCookTime.setText(mOgeCookerModel.getHeatingDurationTime() + "分钟");
            mTvCookLeftTime.setText(mOgeCookerModel.getRemainTime() + "分钟");
        }
    }

    private void getDataFromServer() {
        // Custom cooks (recipe id 0) have no recipe to fetch, so the title set by refreshWorkPanel
        // stays.
        if (mOgeCookerModel.getHeatingRecipeId() == 0) {
            return;
        }

        RecipeDetailReq recipeDetailReq = new RecipeDetailReq();
        recipeDetailReq.setCookerRecipeID(mOgeCookerModel.getHeatingRecipeId());
        SeeTimeHttpSmartSDK.getCookerRecipeDetail(recipeDetailReq, new IDataCallBack<RecipeResponse>() {
            @Override
            public void onSuccess(RecipeResponse recipeResponse) {
                if (recipeResponse != null) {
                    mRecipeBean = recipeResponse.getData();
                    // While idle, the title is reset to the default instead of the recipe name.
                    if (mOgeCookerModel.getHeatingStatus() == 0) {
                        mNavBar.setText(R.string.Cooker_Tar_Cooking);
                    } else
                        mNavBar.setText(recipeResponse.getData().getCookerRecipeName());
                    //设置图片集合
                    try {
                        List<String> images = new ArrayList<>();
                        images.add(recipeResponse.getData().getImageUrl());

                        mBanner.setBannerStyle(1)
                                .setImageLoader(new GlideImageLoader())
                                .setImages(images)
                                .setBannerAnimation(Transformer.Default)
                                .isAutoPlay(true)
                                .setDelayTime(1500)
                                .setIndicatorGravity(6)
                                .start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int code, String err) {

            }
        });
    }

    private void getImgsFromServer() {
        // Same guard as getDataFromServer: custom cooks have no recipe images.
        if (mOgeCookerModel.getHeatingRecipeId() == 0) {
            return;
        }

        RecipeImgsReq recipeImgsReq = new RecipeImgsReq();
        recipeImgsReq.setCookerRecipeID(mOgeCookerModel.getHeatingRecipeId());
        SeeTimeHttpSmartSDK.getCookerRecipeImgs(recipeImgsReq, new IDataCallBack<RecipeImageResponse>() {
            @Override
            public void onSuccess(RecipeImageResponse recipeImageResponse) {
                List<String> images = new ArrayList<>();
                // Uses the server's list when it has entries; otherwise it falls back to the
                // detail image cached in mRecipeBean. If neither exists, the banner starts with an
                // empty list.
                if (recipeImageResponse.getData() != null && !recipeImageResponse.getData().isEmpty()) {
                    images.addAll(recipeImageResponse.getData());
                } else if (mRecipeBean != null && !TextUtils.isEmpty(mRecipeBean.getImageUrl())) {
                    images.add(mRecipeBean.getImageUrl());
                }
                // Uses GlideCookeItemImageLoader, unlike the detail path, and otherwise the same
                // banner settings.
                mBanner.setBannerStyle(1)
                        .setImageLoader(new GlideCookeItemImageLoader())
                        .setImages(images)
                        .setBannerAnimation(Transformer.Default)
                        .isAutoPlay(true)
                        .setDelayTime(1500)
                        .setIndicatorGravity(6)
                        .start();
            }

            @Override
            public void onError(int code, String err) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Called by the host; it needs onCreateView to have run, because the notice view is bound
     * there.
     */
    public void noticeOnLine() {
        mTvDisconnectToDevice.setVisibility(View.GONE);
    }

    public void noticeOffLine() {
        // Shows the disconnect notice; same precondition as noticeOnLine.
        mTvDisconnectToDevice.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host to switch tabs; this fragment only sends index 1, from the recipe
     * button.
     */
    public interface OnTabChangeListner {
        void onTabChanged(int position);
    }
}
