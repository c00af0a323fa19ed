/*
 * Shows one recipe's description, ingredients and steps in three tabbed WebViews, lets the user
 * pick one of three heating modes, and then either sends a start-cooking command or hands off to
 * timing setup. onCreate reads the extras, builds the three WebViews before init() attaches the
 * pager adapter that indexes them, then requests full recipe details and reloads all three pages
 * when they arrive. The mode buttons and the start button all route through onViewClicked, which
 * keeps mCookType and the mode highlight in step. A successful start copies the device's reply
 * into the shared cooker model inherited from the base activity.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalvevio.HttpRequest.Cooker.RecipeDetailReq;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.HttpResponse.cooker.RecipeResponse;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class RecipeDetailsActivity extends BaseCookerControlActivity {


    NavigationBar mNavBar;
    TabLayout mTablayout;
    ViewPager mViewPager;
    RelativeLayout mRlMode1;
    RelativeLayout mRlMode2;
    RelativeLayout mRlMode3;
    RelativeLayout mRlMiddle;
    Button mBtnStart;

    /**
     * Tab titles read by getPageTitle; the position in this list is the page position.
     */
    private List<String> mtitles = new ArrayList<>();
    /**
     * Holds exactly three WebViews after initWebview, one per page: 0 description, 1 ingredients,
     * 2 steps.
     */
    private List<WebView> mWebViews = new ArrayList<>();
    private RecipeBean mRecipeBean;
    /**
     * Defaults to 3, so the first mode row starts selected and a plain start uses heating type 3.
     */
    private int mCookType = 3;//加热类型
    /**
     * A value of 1 makes the start button send the cook command directly, any other value opens
     * timing setup, and 2 also hides the nav bar's right button.
     */
    private int mBusinessType = 1;
    private OgeCookerTiming mCookerTiming;

    private void Oge_InitBind(){
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTablayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mRlMode1 = (RelativeLayout) findViewById(R.id.rl_mode_1);
        mRlMode2 = (RelativeLayout) findViewById(R.id.rl_mode_2);
        mRlMode3 = (RelativeLayout) findViewById(R.id.rl_mode_3);
        mRlMiddle = (RelativeLayout) findViewById(R.id.rl_middle);
        mBtnStart = (Button) findViewById(R.id.btn_start);
    }

    private void Oge_InitOnClick(){
        mRlMode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mRlMode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mRlMode3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }
    /**
     * initWebview must run before init so the adapter finds three views in mWebViews, and
     * getDataFromServer needs mRecipeBean already read from the intent for its recipe ID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_recipe_details);
        Oge_InitBind();
        Oge_InitOnClick();
        mRecipeBean = (RecipeBean) getIntent().getSerializableExtra("RecipeBean");
        // Unboxes the Integer extra that RecipeListActivity puts under BS_TYPE.
        mBusinessType =   ( int)getIntent().getSerializableExtra("BS_TYPE");
        mCookerTiming  =  (OgeCookerTiming) getIntent().getSerializableExtra("OgeCookerTiming");
        initWebview();
        init();
        // Loads the full recipe in the background; until it returns, pages show the fields of the
        // bean passed in the intent.
        getDataFromServer();
        // Paints the initial highlight for the default mCookType of 3.
        initCookTypeViews();
    }

    /**
     * Titles are added first because the tabs built for the adapter take their labels from
     * getPageTitle.
     */
    private void init() {
        mtitles.add("菜式描述");
        mtitles.add("配料清单");
        mtitles.add("烹饪流程");
        // Falls back to an empty title when no RecipeBean extra was passed.
        mNavBar.setText(mRecipeBean == null ? "" : mRecipeBean.getCookerRecipeName());
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand icon opens the advanced cooker screen for the cooker model
                // inherited from the base activity.
                Intent intent = new Intent(RecipeDetailsActivity.this, CookerSeniorActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mOgeCookerModel);
                startActivity(intent);
            }
        });
        if (mBusinessType==2){
            mNavBar.setRightVisibility(View.GONE);
        }
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps straight to the chosen page without the swipe animation.
                mViewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Moves the tab indicator along with swipes, so tab and page stay in step in both
        // directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
        // With only three pages, this keeps every WebView attached once created, so switching tabs
        // does not trigger destroyItem and a later reload.
        mViewPager.setOffscreenPageLimit(3);
        mTablayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(new DetailsPagerAdapter());
    }

    /**
     * Clears all three rows, then selects the one that matches mCookType: 3 is row 1, 1 is row 2
     * and 2 is row 3. For example, mCookType 1 selects row 2 and shows its check icon, while any
     * other value leaves nothing selected.
     */
    private void initCookTypeViews() {
        mRlMode1.setSelected(false);
        mRlMode2.setSelected(false);
        mRlMode3.setSelected(false);
        mRlMode1.findViewById(R.id.iv).setVisibility(View.GONE);
        mRlMode2.findViewById(R.id.iv).setVisibility(View.GONE);
        mRlMode3.findViewById(R.id.iv).setVisibility(View.GONE);
        if (mCookType == 3) {
            mRlMode1.setSelected(true);
            mRlMode1.findViewById(R.id.iv).setVisibility(View.VISIBLE);
        } else if (mCookType == 1) {
            mRlMode2.setSelected(true);
            mRlMode2.findViewById(R.id.iv).setVisibility(View.VISIBLE);

        } else if (mCookType == 2) {
            mRlMode3.setSelected(true);
            mRlMode3.findViewById(R.id.iv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves the three prebuilt WebViews as pages and fills each with HTML from the current
     * mRecipeBean when it is first attached.
     */
    class DetailsPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same WebView object is returned below, which is what isViewFromObject compares
            // against.
            container.addView(mWebViews.get(position));
            if (position == 0) {
                // Content goes in with no base URL, as UTF-8 HTML.
                mWebViews.get(0).loadDataWithBaseURL(null, mRecipeBean.getDescription(), "text/html", "UTF-8", null);
            } else if (position == 1) {
                mWebViews.get(1).loadDataWithBaseURL(null, mRecipeBean.getIngredients(), "text/html", "UTF-8", null);
            }else if (position == 2) {
                mWebViews.get(2).loadDataWithBaseURL(null, mRecipeBean.getStep(), "text/html", "UTF-8", null);
            }
            return mWebViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the WebView stays in mWebViews for reuse.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mtitles.get(position);
        }
    }

    /**
     * Builds three WebViews with JavaScript and DOM storage on, and pop-up windows blocked.
     */
    private void initWebview() {
        for (int i = 0; i < 3; i++) {
            WebView webview;
            webview = new WebView(this);
            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(true);//js支持
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            // The client only defers to the default handling; setting one keeps link navigation
            // inside the WebView rather than handing it to another app.
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
            mWebViews.add(webview);
        }

    }

    public void getDataFromServer() {
        RecipeDetailReq recipeDetailReq = new RecipeDetailReq();
        // Type 0 is sent with the recipe ID as the request's only other field.
        recipeDetailReq.setCookerRecipeID(mRecipeBean.getCookerRecipeID());
        recipeDetailReq.setType(0);
        SeeTimeHttpSmartSDK.getCookerRecipeDetail(recipeDetailReq, new IDataCallBack<RecipeResponse>() {
            @Override
            public void onSuccess(RecipeResponse response) {
                // The server's bean replaces the intent's copy, so startCook and startTimingAdd
                // use the fetched temperature, duration and ID.
                mRecipeBean = response.getData();
                // Reloads all three pages directly, since they were filled from the older bean
                // when first shown.
                mWebViews.get(0).loadDataWithBaseURL(null, mRecipeBean.getDescription(), "text/html", "UTF-8", null);
                mWebViews.get(1).loadDataWithBaseURL(null, mRecipeBean.getIngredients(), "text/html", "UTF-8", null);
                mWebViews.get(2).loadDataWithBaseURL(null, mRecipeBean.getStep(), "text/html", "UTF-8", null);
            }

            @Override
            public void onError(int errCode, String msg) {

            }
        });
    }

    /**
     * Mode rows set the heating type and repaint the highlight, while the start button branches on
     * the business type.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_mode_1:
                mCookType = 3;
                initCookTypeViews();
                break;
            case R.id.rl_mode_2:
                mCookType = 1;
                initCookTypeViews();
                break;
            case R.id.rl_mode_3:
                mCookType = 2;
                initCookTypeViews();
                break;
            case R.id.btn_start:
                if (mBusinessType==1){
                    startCook();
                }else {
                    startTimingAdd(mRecipeBean);
                }
                break;


        }
    }

    /**
     * The parameter shadows the field, and the caller passes the field itself.
     */
    private void startTimingAdd(RecipeBean mRecipeBean) {
        Intent intent = new Intent(this, CookerAddTimingActivity.class);
        intent.putExtra("RecipeBean", mRecipeBean);
        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
        // The cook type is set after putExtra but before startActivity, which is when the extras
        // are packed, so the next screen receives the chosen type.
        mRecipeBean.setCookType(mCookType);
        startActivity(intent);
        // Closing here means Back from the timing screen skips this page.
        finish();

    }


    /**
     * 发送开始烹饪
     */
    private void startCook() {
        // Works on a copy so the shared model changes only after the device confirms, in
        // doSuccess.
        final OgeCookerModel ogeCookerModel = mOgeCookerModel.copy();
        ogeCookerModel.setHeatingStatus(1);
        ogeCookerModel.setCookType(mCookType);
        // Keep-warm is 1 for types 2 and 3 and 0 for type 1.
        if (mCookType == 2) {//保温
            ogeCookerModel.setKeepWarmStatus(1);
        } else if (mCookType == 1) {
            ogeCookerModel.setKeepWarmStatus(0);
        } else if (mCookType == 3) {
            ogeCookerModel.setKeepWarmStatus(1);
        }
        // The recipe temperature is sent scaled by ten; for example, 180 goes out as 1800.
        ogeCookerModel.setHeatingTemperature(mRecipeBean.getTemperature() * 10);
        ogeCookerModel.setHeatingDurationTime(mRecipeBean.getDuration());
        ogeCookerModel.setHeatingRecipeId(mRecipeBean.getCookerRecipeID());
        SeeTimeSmartSDK.setHeatingStatus(ogeCookerModel, new IResponseCallback() {
            @Override
            public void timeout(IRequest request) {

            }

            @Override
            public void error(IRequest request, IResponse response) {

            }

            @Override
            public void before(IRequest request) {

            }

            // Runs closeProgressLayer after the request ends; timeout and error have no further
            // handling here.
            @Override
            public void after(IRequest request) {
                closeProgressLayer();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                // The response result is treated as the device's updated cooker model.
                OgeCookerModel model = (OgeCookerModel) response.getResult();
                doSuccess(model);
            }
        });
    }


    private void doSuccess(OgeCookerModel model) {
        // Merges the confirmed parameters into the shared model before this screen closes.
        mOgeCookerModel.copyTargetParams(model);
        finish();
        Intent intent = new Intent(this, CookerControlActivity.class);
        // The flag tells the control screen that cooking was just started from a recipe.
        intent.putExtra("SET_COOK_SUCCESS", true);
        startActivity(intent);
    }

    @Override
    protected void refreshWorkPanelStatus() {

    }

    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel deviceModel) {

    }
}
