/*
 * Fragment for the cooker recipe home screen. It fetches hot recipes and recipe categories from
 * the server and shows them in one RecyclerView with two row kinds. resetDataRefreshView rebuilds
 * mHomeItemBeans as one type-0 header row, with a hot-recipe banner and a horizontal category
 * strip that starts with a fixed custom-recipe entry, then one type-1 row per category with its
 * name, a view-all link and a banner of its recipes. HomeType and HomeType1 pick rows by that
 * type, and pull-to-refresh repeats the fetch. Every navigation passes the device model and
 * business type, and all but the nav bar's right action also pass the timing object.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpRequest.Cooker.RecipeHomeReq;
import com.dalvevio.HttpResponse.cooker.CookerHomeResponse;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.HttpResponse.cooker.RecipeCategoryBean;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.CustomBanner;
import com.dalvevio.superapp.view.GlideConerImageLoader;
import com.dalvevio.superapp.view.GlideCookeItemImageLoader;
import com.dalvevio.uilib.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CookeHomeFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the device model.
     */
    private static final String ARG_PARAM1 = "deviceID";

    private List<RecipeBean> HotRecipeList = new ArrayList<>();

    private List<RecipeCategoryBean> RecipeCategoryList = new ArrayList<>();
    private OgeCookerModel mOgeCookerModel;

    NavigationBar mNavBar;

    RecyclerView mRv;

    SmartRefreshLayout mSmartRefreshLayout;


    TextView mTvDisconnectToDevice;

    private MultiItemTypeAdapter<HomeItemBean> mItemBeanMultiItemTypeAdapter;

    /**
     * Backing list handed to the adapter in initViews. It is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<HomeItemBean> mHomeItemBeans = new ArrayList<>();

    public static final String BS_TYPE = "BS_TYPE";
    public static final int BS_TYPE_CONTROL = 0X1;
    public static final int BS_TYPE_TIMING = 0X2;
    /**
     * Stays BS_TYPE_CONTROL unless onCreate reads the argument, which it does only for a
     * non-virtual device.
     */
    private int mBusinessType = BS_TYPE_CONTROL;//用于区分经本身操作的控制还是定时的控制;

    /**
     * Null unless a caller sets it. It is forwarded unchanged to the search, recipe, category and
     * custom screens.
     */
    private OgeCookerTiming mCookerTiming;

    public OgeCookerTiming getCookerTiming() {
        return mCookerTiming;
    }

    public void setCookerTiming(OgeCookerTiming cookerTiming) {
        mCookerTiming = cookerTiming;
    }

    /**
     * bs_type is boxed to an Integer by putSerializable, and onCreate casts it back.
     */
    public static CookeHomeFragment newInstance(OgeCommonDeviceModel param1, int bs_type) {
        CookeHomeFragment fragment = new CookeHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(BS_TYPE, bs_type);
        fragment.setArguments(args);
        return fragment;
    }

    public CookeHomeFragment() {
        // Required empty public constructor
    }

    private CookerHomeResponse mResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOgeCookerModel = (OgeCookerModel) getArguments().getSerializable(ARG_PARAM1);
            // For a non-virtual device the argument copy is replaced by the model the SDK finds
            // for the same device id, and the business type is read. A virtual device keeps the
            // argument model and stays in control mode.
            if (mOgeCookerModel != null && !mOgeCookerModel.isVirtualDevice()) {//是否为虚拟设备,若不是,则更新最新的状态
                mOgeCookerModel = (OgeCookerModel) SeeTimeSmartSDK.getInstance().findDeviceModel(mOgeCookerModel.getDeviceID());
                mBusinessType = (Integer) getArguments().getSerializable(BS_TYPE);
            }
        }
    }

    private void Oge_InitBind(View v) {

        mNavBar = (NavigationBar) v.findViewById(R.id.nav_bar);

        mRv = (RecyclerView) v.findViewById(R.id.rv);

        mSmartRefreshLayout = (SmartRefreshLayout) v.findViewById(R.id.smartRefreshLayout);

        mTvDisconnectToDevice = (TextView) v.findViewById(R.id.tv_disconnect_to_device);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cooke_home, container, false);
        // Views must be bound before the nav bar and list are set up, and initViews must create
        // the adapter before the fetch, because resetDataRefreshView notifies that adapter.
        Oge_InitBind(view);
        initNavbar();
        initViews();
        getDataFromServer();
        return view;
    }

    private void getDataFromServer() {
        RecipeHomeReq req = new RecipeHomeReq();
        // Asks for up to 8 recipes per category and 6 hot recipes.
        req.setCategoryRecipeCount(8);
        req.setHotRecipeCount(6);
        SeeTimeHttpSmartSDK.getCookerRecipeHome(req, new IDataCallBack<CookerHomeResponse>() {
            @Override
            public void onSuccess(CookerHomeResponse response) {
                resetDataRefreshView(response);
                // The refresh indicator is stopped on success and on error. An error leaves the
                // rows already shown untouched.
                mSmartRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(int errorcode, String msg) {
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Example: a response with 3 categories gives 4 rows, index 0 of type 0 holding the hot list
     * and the full category list, then indexes 1 to 3 of type 1, each holding one category.
     */
    private void resetDataRefreshView(CookerHomeResponse cookerHomeResponse) {
        mResponse = cookerHomeResponse;
        mHomeItemBeans.clear();
        HomeItemBean homeItemBean = new HomeItemBean();
        homeItemBean.setType(0);
        homeItemBean.setHots(cookerHomeResponse.getData().getHotRecipeList());
        homeItemBean.setRecipeCategoryBeans(cookerHomeResponse.getData().getRecipeCategoryList());
        mHomeItemBeans.add(homeItemBean);
        // With a null category list only the header row is built.
        if (cookerHomeResponse.getData().getRecipeCategoryList() != null) {
            for (int i = 0; i < cookerHomeResponse.getData().getRecipeCategoryList().size(); i++) {
                HomeItemBean homeItemBean1 = new HomeItemBean();
                homeItemBean1.setType(1);
                homeItemBean1.setCategoryBean(cookerHomeResponse.getData().getRecipeCategoryList().get(i));
                mHomeItemBeans.add(homeItemBean1);
            }
        }
        mItemBeanMultiItemTypeAdapter.notifyDataSetChanged();

    }

    /**
     * The adapter tells rows apart only by their type through the two delegates. Load-more is
     * turned off, so the list changes only through pull-to-refresh.
     */
    private void initViews() {
        mItemBeanMultiItemTypeAdapter = new MultiItemTypeAdapter<>(getActivity(), mHomeItemBeans);
        mItemBeanMultiItemTypeAdapter.addItemViewDelegate(new HomeType());
        mItemBeanMultiItemTypeAdapter.addItemViewDelegate(new HomeType1());
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mItemBeanMultiItemTypeAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_divider_cooker));
        mRv.addItemDecoration(divider);
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDataFromServer();
            }
        });

    }


    private void initNavbar() {
        // In timing mode the right-hand nav action, which opens CookerSeniorActivity, is hidden.
        if (mBusinessType == BS_TYPE_TIMING) {
            mNavBar.setRightVisibility(View.GONE);
        }
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CookerSeniorActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mOgeCookerModel);
                intent.putExtra(BS_TYPE, mBusinessType);
                startActivity(intent);
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                getActivity().finish();
            }
        });
        mNavBar.getSerachRelativeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CookerSearchActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mOgeCookerModel);
                intent.putExtra(BS_TYPE, mBusinessType);
                intent.putExtra("OgeCookerTiming", mCookerTiming);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Row model. Type 0 rows use hots and recipeCategoryBeans, and type 1 rows use categoryBean.
     */
    private class HomeItemBean {
        private int type;
        private List<RecipeBean> mHots;
        private List<RecipeCategoryBean> mRecipeCategoryBeans;
        private RecipeCategoryBean mCategoryBean;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Creates an empty list when none was set, so the banner and its click handler never
         * receive null.
         */
        public List<RecipeBean> getHots() {
            if (mHots == null) {
                mHots = new ArrayList<>();
            }
            return mHots;
        }

        public void setHots(List<RecipeBean> hots) {
            mHots = hots;
        }

        public List<RecipeCategoryBean> getRecipeCategoryBeans() {
            return mRecipeCategoryBeans;
        }

        public void setRecipeCategoryBeans(List<RecipeCategoryBean> recipeCategoryBeans) {
            mRecipeCategoryBeans = recipeCategoryBeans;
        }

        public RecipeCategoryBean getCategoryBean() {
            return mCategoryBean;
        }

        public void setCategoryBean(RecipeCategoryBean categoryBean) {
            mCategoryBean = categoryBean;
        }
    }


    class HomeType implements ItemViewDelegate<HomeItemBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.rv_item_cooke_home_type_0;
        }

        @Override
        public boolean isForViewType(HomeItemBean item, int position) {
            return item.getType() == 0;
        }

        @Override
        public void convert(ViewHolder holder, final HomeItemBean homeItemBean, int position) {
            // Hot-recipe banner with autoplay every 1500 ms. A click position indexes the same
            // list given to setImages.
            Banner banner = holder.getView(R.id.banner);
            banner.setBannerStyle(1)
                    .setImageLoader(new GlideCookeItemImageLoader())
                    .setImages(homeItemBean.getHots())
                    .setBannerAnimation(Transformer.Default)
                    .isAutoPlay(true)
                    .setDelayTime(1500)
                    .setIndicatorGravity(6)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            startActivityByRecipe(homeItemBean.getHots().get(position));
                        }
                    })
                    .start();
            RecyclerView rv = holder.getView(R.id.rv_item);
            // A fresh list is built on each bind, with a custom entry of category id 0 put at
            // index 0, so server categories are shifted by one. Example: with 2 server categories,
            // beans holds 3 entries and tapping position 2 opens the second server category.
            final List<RecipeCategoryBean> beans = new ArrayList<>();
            RecipeCategoryBean customBean = new RecipeCategoryBean();
            customBean.setCookerRecipeCategoryID(0);
            customBean.setCookerRecipeCategoryName(getString(R.string.Cooker_Recipe_Custom));
            beans.add(0, customBean);
            if (homeItemBean.getRecipeCategoryBeans() != null) {
                beans.addAll(homeItemBean.getRecipeCategoryBeans());
            }
            CommonAdapter<RecipeCategoryBean> commonAdapter = new CommonAdapter<RecipeCategoryBean>(getActivity(), R.layout.rv_item_cooke_recipe_cate, beans) {


                @Override
                protected void convert(ViewHolder viewHolder, RecipeCategoryBean item, int position) {
                    viewHolder.setText(R.id.tv_cate, item.getCookerRecipeCategoryName());
                    // Category id 0 marks the custom entry, which uses a local icon. Other
                    // categories load their icon from the URL through Glide.
                    if (item.getCookerRecipeCategoryID() == 0) {//自定义菜谱 特殊处理
                        viewHolder.setImageResource(R.id.iv_cate, R.drawable.icon_recipe_custom);
                    } else {
                        Glide.with(getActivity()).load(item.getIconUrl()).into((ImageView) viewHolder.getView(R.id.iv_cate));
                    }
                }
            };
            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Position 0 is always the custom entry added above. It opens the
                    // custom-recipe screen instead of a category list.
                    if (position == 0) {
                        startActivityCookerCustom();
                    } else {
                        startActivityByRecipeCateBean(beans.get(position));
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv.setLayoutManager(linearLayoutManager);
            rv.setAdapter(commonAdapter);
        }
    }


    /**
     * Delegate for the type-1 category rows. It relies on categoryBean, which resetDataRefreshView
     * sets for every type-1 row.
     */
    class HomeType1 implements ItemViewDelegate<HomeItemBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.rv_item_cooke_home_type_1;
        }

        @Override
        public boolean isForViewType(HomeItemBean item, int position) {
            return item.getType() == 1;
        }

        @Override
        public void convert(ViewHolder holder, final HomeItemBean homeItemBean, int position) {
            holder.setText(R.id.tv_cate_name, homeItemBean.getCategoryBean().getCookerRecipeCategoryName());
            holder.setOnClickListener(R.id.tv_view_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityByRecipeCateBean(homeItemBean.getCategoryBean());
                }
            });
            CustomBanner banner = holder.getView(R.id.custom_banner);
            // Unlike the hot banner this one does not autoplay. Clicks index the category's own
            // recipe list.
            banner.setBannerStyle(1)
                    .setImageLoader(new GlideConerImageLoader())
                    .setImages(homeItemBean.getCategoryBean().getRecipeList())
                    .setBannerAnimation(Transformer.Default)
                    .isAutoPlay(false)
                    .setDelayTime(1500)
                    .setIndicatorGravity(6)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            startActivityByRecipe(homeItemBean.getCategoryBean().getRecipeList().get(position));
                        }
                    })
                    .start();
        }
    }


    /**
     * Opens recipe details with the device model, recipe, business type and timing as extras.
     */
    public void startActivityByRecipe(RecipeBean recipeBean) {
        Intent intent = new Intent(getActivity(), RecipeDetailsActivity.class);
        intent.putExtra("OgeCommonDeviceModel", mOgeCookerModel);
        intent.putExtra("RecipeBean", recipeBean);
        intent.putExtra(BS_TYPE, mBusinessType);
        intent.putExtra("OgeCookerTiming", mCookerTiming);
        startActivity(intent);
    }

    /**
     * Opens the recipe list for one category with the same device, business type and timing
     * extras.
     */
    public void startActivityByRecipeCateBean(RecipeCategoryBean recipeBean) {
        Intent intent = new Intent(getActivity(), RecipeListActivity.class);
        intent.putExtra("RecipeCategoryBean", recipeBean);
        intent.putExtra("OgeCommonDeviceModel", mOgeCookerModel);
        intent.putExtra(BS_TYPE, mBusinessType);
        intent.putExtra("OgeCookerTiming", mCookerTiming);
        startActivity(intent);
    }

    public void startActivityCookerCustom() {
        Intent intent = new Intent(getActivity(), CookerCustomActivity.class);
        intent.putExtra("OgeCommonDeviceModel", mOgeCookerModel);
        // The CustomCook flag is set to true for the custom-recipe screen.
        intent.putExtra("CustomCook", true);
        intent.putExtra(BS_TYPE, mBusinessType);
        intent.putExtra("OgeCookerTiming", mCookerTiming);
        startActivity(intent);
    }

    /**
     * Both notice methods use the label bound in onCreateView, so they need the view to exist.
     */
    protected void noticeOnLine() {
        mTvDisconnectToDevice.setVisibility(View.GONE);
    }

    protected void noticeOffLine() {
        mTvDisconnectToDevice.setVisibility(View.VISIBLE);
    }
}
