/*
 * Searches recipes by a typed keyword and lists the results, each of which opens a recipe detail
 * screen. Tapping the search field's right icon either clears the list, when the text is blank, or
 * calls searchRecipe. On success, searchRecipe replaces the contents of mRecipeBeans and notifies
 * the adapter that wraps that same list. The business type and timing received in onCreate are
 * only passed on to the detail screen, together with the device.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpRequest.Cooker.SearchReq;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.HttpResponse.cooker.SearchResponse;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.SuperApplication;
import com.dalvevio.superapp.utils.GlideRoundTransform;
import com.dalvevio.uilib.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CookerSearchActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRv;
    /**
     * Backing list shared by reference with the adapter. It must be changed in place with clear
     * and addAll, followed by notifyDataSetChanged, and never replaced.
     */
    private List<RecipeBean> mRecipeBeans = new ArrayList<>();
    private CommonAdapter<RecipeBean> mRecipeBeanCommonAdapter;
    private int mBusinessType = 1;

    private OgeCookerTiming mOgeCookerTiming;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recipe);
        Oge_InitBind();
        setStatusBarTranslucent();
        mBusinessType = (Integer) getIntent().getSerializableExtra("BS_TYPE");
        mOgeCookerTiming = (OgeCookerTiming) getIntent().getSerializableExtra("OgeCookerTiming");
        init();
    }

    private void init() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                // Hides the search field's keyboard before leaving.
                closeInputMethod(mNavBar.getSerachEditText());
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is only whitespace counts as empty and clears the results without
                // sending a request.
                if (TextUtils.isEmpty(mNavBar.getSerachEditText().getText().toString().trim())) {
                    mRecipeBeans.clear();
                    mRecipeBeanCommonAdapter.notifyDataSetChanged();
                } else {
                    searchRecipe(mNavBar.getSerachEditText().getText().toString().trim());
                }
            }
        });
        mNavBar.getSerachEditText().requestFocus();
        // 自动加载 false
        mSmartRefreshLayout.setEnableLoadmore(false);
        // Pull to refresh does not reload anything; it only ends the refresh animation right away.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                SmartRefreshLayout smartRefreshLayout = mSmartRefreshLayout;
                smartRefreshLayout.finishRefresh();
            }
        });
        mRecipeBeanCommonAdapter = new CommonAdapter<RecipeBean>(this, R.layout.rv_item_cooke_recipe_1, mRecipeBeans) {
            @Override
            protected void convert(ViewHolder holder, RecipeBean recipeBean, int position) {
                // Each image is loaded with Glide and passed through GlideRoundTransform with the
                // value 6.
                Glide.with(CookerSearchActivity.this).load(recipeBean.getImageUrl()).transform(new GlideRoundTransform(
                        CookerSearchActivity.this, 6)).into((ImageView) holder.getView(R.id.iv));
                holder.setText(R.id.tv, recipeBean.getCookerRecipeName());
            }
        };
        mRecipeBeanCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent i = new Intent(CookerSearchActivity.this, RecipeDetailsActivity.class);
                // The position indexes mRecipeBeans directly, which works because the adapter
                // displays that same list.
                i.putExtra("RecipeBean", (Serializable) mRecipeBeans.get(position));
                i.putExtra("OgeCommonDeviceModel", mCommonDevice);
                i.putExtra("OgeCookerTiming", mOgeCookerTiming);
                i.putExtra("BS_TYPE", mBusinessType);
                startActivity(i);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mRecipeBeanCommonAdapter);
    }

    /**
     * Requests page 1 with a page size of 1000 in the app's current language, so all results
     * arrive in one page and no further page is loaded.
     */
    private void searchRecipe(String key) {
        SearchReq searchReq = new SearchReq();
        searchReq.setLanguageCode(SuperApplication.getInstance().getLanguageArea().getLanguageCode());
        searchReq.setKey(key);
        searchReq.setPageNumber(1);
        searchReq.setPageSize(1000);
        SeeTimeHttpSmartSDK.searchcookerRecipe(searchReq, new IDataCallBack<SearchResponse>() {
            @Override
            public void onSuccess(SearchResponse data) {
                // A null response leaves the previous results on screen; otherwise the new rows
                // fully replace them, so repeated searches do not append.
                if (data != null) {
                    mRecipeBeans.clear();
                    mRecipeBeans.addAll(data.getData().getRows());
                    mRecipeBeanCommonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }
}
