/*
 * Shows the recipes of one category as a two-column grid, loaded ten per page, and opens the
 * detail screen for a tapped recipe. onCreate reads the category, business type and timing extras,
 * init wires the nav bar, refresh layout and adapter over mRecipeBeans, and then page 1 is
 * requested. Every reply goes through getDataFromServer, which appends rows or replaces them on a
 * refresh. setCurrentPageState then either advances mPageNo or turns load-more off, and
 * setRefreshLayoutState ends whichever gesture started the request. The business type and timing
 * pass unchanged to RecipeDetailsActivity.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpRequest.Cooker.RecipeListReq;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.HttpResponse.cooker.RecipeCategoryBean;
import com.dalvevio.HttpResponse.cooker.SearchResponse;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.GlideRoundTransform;
import com.dalvevio.uilib.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipeListActivity extends BaseCookerControlActivity {

    NavigationBar mNavBar;
    SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRv;
    private RecipeCategoryBean mCategoryBean;
    /**
     * The adapter is built over this same list, so changing it and calling notifyDataSetChanged
     * updates the grid.
     */
    private List<RecipeBean> mRecipeBeans = new ArrayList<RecipeBean>();
    /**
     * 1-based number of the next page to request; it grows only after a page succeeds and more
     * rows remain.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    private CommonAdapter<RecipeBean> mRecipeBeanCommonAdapter;
    private int mTotals = 10;
    /**
     * A value of 2 hides the nav bar's right button, and the value is forwarded to the detail
     * screen as BS_TYPE.
     */
    private int mBusinessType = 1;
    private OgeCookerTiming mOgeCookerTiming;

    private void Oge_InitBind(){
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_recipe_list);
        Oge_InitBind();
        mCategoryBean = (RecipeCategoryBean) getIntent().getSerializableExtra("RecipeCategoryBean");
        mBusinessType = (int) getIntent().getSerializableExtra("BS_TYPE");
        mOgeCookerTiming = (OgeCookerTiming) getIntent().getSerializableExtra("OgeCookerTiming");
        init();
        getDataFromServer(true);
    }

    /**
     * A refresh restarts at page 1 and turns load-more back on, while a load-more asks for the
     * current mPageNo.
     */
    private void getDataFromServer(final boolean isRefresh) {
        if (isRefresh) {
            mPageNo = 1;
            mSmartRefreshLayout.setEnableLoadmore(true);
        }
        RecipeListReq recipeListReq = new RecipeListReq();
        recipeListReq.setPageNumber(mPageNo);
        recipeListReq.setPageSize(mPageSize);
        // Needs the RecipeCategoryBean extra from the intent, because the category ID selects the
        // rows.
        recipeListReq.setCookerRecipeCategoryID(mCategoryBean.getCookerRecipeCategoryID());
        SeeTimeHttpSmartSDK.getRecipeListByCategoryID(recipeListReq, new IDataCallBack<SearchResponse>() {
            @Override
            public void onSuccess(SearchResponse response) {
                if (isRefresh) {
                    // Clearing only inside the success path keeps the old rows visible if the
                    // refresh fails.
                    mRecipeBeans.clear();
                }
                mRecipeBeans.addAll(response.getData().getRows());
                mRecipeBeanCommonAdapter.notifyDataSetChanged();
                // Counts the rows already held against the server total to decide whether another
                // page exists.
                setCurrentPageState(response.getData().getTotalCount());
                setRefreshLayoutState(isRefresh, true);
            }

            @Override
            public void onError(int errCode, String msg) {
                // mPageNo is left unchanged, so the next load-more retries the same page.
                setRefreshLayoutState(isRefresh, false);
            }
        });
    }

    private void init() {
        if (mBusinessType==2) {
            mNavBar.setRightVisibility(View.GONE);
        }
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecipeListActivity.this, CookerSeniorActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mOgeCookerModel);
                startActivity(intent);
            }
        });
        // Load-more starts off, and only getDataFromServer(true) turns it on.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getDataFromServer(false);
            }
        });
        // Pull-to-refresh only ends the gesture at once; it sends no request, and rows reload only
        // through getDataFromServer(true).
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mSmartRefreshLayout.finishRefresh();
            }
        });
        mRecipeBeanCommonAdapter = new CommonAdapter<RecipeBean>(this, R.layout.rv_item_cooke_recipe, mRecipeBeans) {
            @Override
            protected void convert(ViewHolder holder, RecipeBean recipeBean, int position) {
                // Each cell loads the recipe image through Glide with GlideRoundTransform(this, 6)
                // and shows the recipe name below it.
                Glide.with(RecipeListActivity.this).load(recipeBean.getImageUrl()).
                        transform(new GlideRoundTransform(RecipeListActivity.this, 6)).into((ImageView) holder.getView(R.id.iv));
                holder.setText(R.id.tv, recipeBean.getCookerRecipeName());
            }
        };
        mRecipeBeanCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(RecipeListActivity.this, RecipeDetailsActivity.class);
                // Passes the tapped recipe together with the inherited device model, timing and
                // business type, which RecipeDetailsActivity reads back from the same keys.
                intent.putExtra("RecipeBean", (Serializable) mRecipeBeans.get(position));
                intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                intent.putExtra("OgeCookerTiming", mOgeCookerTiming);
                intent.putExtra("BS_TYPE", mBusinessType);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRv.setLayoutManager(gridLayoutManager);
        mRv.setAdapter(mRecipeBeanCommonAdapter);

    }

    /**
     * Ends the gesture that issued the request, a refresh or a load-more, and reports whether it
     * succeeded.
     */
    protected void setRefreshLayoutState(boolean isRefresh, boolean isSuccess) {
        if (isRefresh) {
            mSmartRefreshLayout.finishRefresh(isSuccess);
        } else {
            mSmartRefreshLayout.finishLoadmore(isSuccess);
        }
    }

    /**
     * Example with 10 rows per page and totalCount 25: after page 1 the list holds 10, so mPageNo
     * becomes 2; after page 2 it holds 20 and mPageNo becomes 3; after page 3 it holds 25,
     * load-more is switched off and mPageNo stays at 3.
     */
    protected void setCurrentPageState(int totalCount) {
        this.mTotals = totalCount;
        if (mRecipeBeans.size() >= totalCount) {
            mSmartRefreshLayout.setEnableLoadmore(false);
        } else {
            mPageNo++;
        }
    }

    @Override
    protected void refreshWorkPanelStatus() {

    }

    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel deviceModel) {

    }
}
