/*
 * Shows one device's feeding records as a paged list that supports pull-to-refresh and load-more,
 * with data fetched from the server. onCreate binds the views, builds the row adapter in initViews
 * and requests the first page. onRefresh and onLoadMore both go through getDataFromServer, which
 * posts the page held in pageNo. Each reply goes to parseResponse, which derives totalPage, caches
 * the raw first page per device in SPUtils, builds Record objects and passes them to
 * reloadListData. pageNo and totalPage are shared by all these steps and decide whether load-more
 * stays enabled.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceKeyType;
import com.dalvevio.superapp.CommonModule.BaseFishControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DateUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;
import com.dalvevio.uilib.xlistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class FishGrowRecordActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener, XListView.IXListViewListener {
    private static final String TAG = "FishGrowRecordActivity";
    /**
     * Prefix of the SPUtils key for the cached first page; the device ID is appended, so each
     * device keeps its own copy.
     */
    public static final String RECORDE_OF_FISH = "RECORDE_OF_FISH";
    /**
     * Passed to connTimeOut and readTimeOut, in milliseconds, so each limit is 6 seconds.
     */
    public static final int TIME_OUT = 6000;

    /**
     * Must run after setContentView, because before that the layout has no views to find.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mListviewGrow = (XListView) findViewById(R.id.listview_grow);
    }

    NavigationBar mNavBar;
    XListView mListviewGrow;

    QuickAdapter<Record> mRecordQuickAdapter;
    List<Record> mRecordList = new ArrayList<>();
    /**
     * One-based number of the last page requested: reset to 1 on refresh, raised by load-more and
     * stepped back when a later page fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Starts at 10 so load-more is allowed before any reply; parseResponse replaces it with the
     * count derived from TotalCount.
     */
    private int totalPage = 10;
    /**
     * Built in onCreate from a string resource; getDateString depends on it, so rows must not bind
     * before onCreate has run.
     */
    private SimpleDateFormat sdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before setContentView, so this call has to stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_grow_record);
        Oge_InitBind();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        sdf=new SimpleDateFormat(getString(R.string.format_opeate));

        initViews();
        // The first load passes false because pageNo is already 1 and the list is still empty, so
        // nothing needs clearing.
        getDataFromServer(false);
    }

    private void initViews() {
        mNavBar.setOnNavBackListener(this);
        mNavBar.setBackgroundTranslate();
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand drawable of the bar opens the feeder settings screen.
                startActivityByParams(FishSettingActivity.class);
            }
        });
        // The adapter wraps mRecordList, so its clear and addAll calls change the rows the list
        // shows.
        mRecordQuickAdapter=new QuickAdapter<Record>(this, R.layout.list_item_grow,mRecordList) {
            @Override
            protected void convert(BaseAdapterHelper helper, Record item) {

                // OperationTime holds Unix seconds; getDateString formats it with the resource
                // pattern.
                helper.setText(R.id.tv_time,""+getDateString(item.OperationTime));
                if(!TextUtils.isEmpty(item.OperationNick)){
                    helper.setText(R.id.tv_nick_name,""+item.OperationNick);
                }else{
                    // The text is set to empty explicitly because rows are reused, and otherwise a
                    // reused row would keep the previous record's nickname.
                    helper.setText(R.id.tv_nick_name,"");
                    if(item.OperationType==1){

                    }else if (item.OperationType==2){

                    }else{

                    }
                }
                helper.setText(R.id.tv_gear,""+item.getGearString());
                if(!TextUtils.isEmpty(item.OperationHeadImgUrl)){
                    helper.setImageUrl(R.id.iv_avatar,item.OperationHeadImgUrl,R.drawable.default_avatar);
                }else{
                    // As with the nickname, the default avatar is set explicitly so a reused row
                    // does not keep the last record's image.
                    helper.setImageDrawableRes(R.id.iv_avatar,R.drawable.default_avatar);
                }
                initImageViews(helper,item);

            }
        };

        mListviewGrow.setAdapter(mRecordQuickAdapter);
        mListviewGrow.setXListViewListener(this);
    }

    /**
     * Fills up to three thumbnail slots from the record's ImgUrl list and makes each filled slot
     * open the full-screen picture viewer.
     */
    private void initImageViews(BaseAdapterHelper helper, final Record item) {
        int[] imageViews=new int[3];
        imageViews[0]=R.id.iv_record_1;
        imageViews[1]=R.id.iv_record_2;
        imageViews[2]=R.id.iv_record_3;
        // Each of the three slots is cleared first, which cancels its Glide load and removes its
        // click listener, so a reused row only shows this record's images.
        for (int imageView : imageViews) {
            Glide.clear((View) helper.getView(imageView));
            helper.setOnClickListener(imageView, null);
        }

        // Entry i fills slot i; an empty URL leaves its slot cleared, so that slot cannot be
        // tapped.
        for (int i = 0; i < item.ImgUrl.size(); i++) {
            if(!TextUtils.isEmpty(item.ImgUrl.get(i))) {
                helper.setImageUrl(imageViews[i], item.ImgUrl.get(i));
                // A final copy of i is needed because the anonymous listener captures it.
                final int index=i;
                helper.setOnClickListener(imageViews[i], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(FishGrowRecordActivity.this,FishPictureActivity.class);
                        // The whole URL list and the tapped position are passed, so the pager
                        // opens on this image. For example, tapping slot 2 sends INDEX 1.
                        intent.putStringArrayListExtra(FishPictureActivity.IMAGES,item.ImgUrl);
                        intent.putExtra(FishPictureActivity.INDEX,index);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void onNavBackClick() {
        finish();
    }

    @Override
    public void onLoadMore() {
        // Example: with totalPage 3, load-more at pageNo 2 requests page 3, and at pageNo 3 it
        // only turns load-more off.
        if(pageNo<totalPage){
            pageNo++;
            getDataFromServer(false);
        } else {
            mListviewGrow.setPullLoadEnable(false);
        }
    }

    /**
     * isRefresh resets paging to page 1 and is carried to parseResponse, so a refresh replaces the
     * rows and a load-more appends to them.
     */
    private void getDataFromServer(final boolean isRefresh) {
        if(isRefresh){
            pageNo=1;
        }
        L.e(TAG, "DID=" + mFishDevice.getDeviceID());
        // The time window runs from DateUtils.getStartTime() to now, with the end taken as Unix
        // seconds from milliseconds divided by 1000. PageNumber and PageSize select which slice of
        // that window is returned.
        PostFormBuilder builder = OkHttpUtils.post().tag(mFishDevice.getDeviceID())
                .addParams("Token", "" + SeeTimeSmartSDK.getInstance().getAccessToken())
                .addParams("StartTime", "" + DateUtils.getStartTime())
                .addParams("EndTime", "" + (int)(new Date().getTime()/1000))
                .addParams("DID", "" + mFishDevice.getDeviceID())
                .addParams("UID", "" + SeeTimeSmartSDK.getInstance().getUid())
                .addParams("PageNumber", "" + pageNo)
                .addParams("PageSize", "" + pageSize)
                .url(ServerConfig.getServerUrl(ServiceKeyType.CAPI, ServerConfig.CAPI_FISH_QUERY_RECODE));

        PostFormBuilder builder1=(PostFormBuilder)builder;
        builder1.build().connTimeOut(TIME_OUT).readTimeOut(TIME_OUT)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error a failed later page only steps pageNo back, so the
                        // next load-more asks for it again; for the first page the cached first
                        // page for this device is shown instead.
                        String tmpResponse = (String) SPUtils.get(activity,
                                RECORDE_OF_FISH + mFishDevice.getDeviceID(), "");
                        mListviewGrow.stopRefresh(false);
                        if (pageNo > 1) {
                            pageNo--;
                            return;
                        }
                        // With nothing cached the list is left unchanged.
                        if (TextUtils.isEmpty(tmpResponse)) {
                            return;
                        }
                        pageNo = 1;
                        // isRefresh is kept, so a failed refresh still clears the list before the
                        // cached first page is shown.
                        parseResponse(tmpResponse, isRefresh);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mListviewGrow.stopRefresh(true);
                        parseResponse(response, isRefresh);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // onAfter runs after both onResponse and onError, so the load-more footer
                        // stops whatever the outcome.
                        mListviewGrow.stopLoadMore();
                    }
                });
    }

    /**
     * Any missing key or wrong JSON type throws JSONException, which is caught and printed, so the
     * whole page is dropped and the list stays as it was.
     */
    private void parseResponse(String response, boolean isRefresh) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code=jsonObject.getInt("Code");
            String msg=jsonObject.getString("Msg");
            JSONObject result=jsonObject.getJSONObject("Result");
            if(code==200){
                int totalCount =result.getInt("TotalCount");
                // Ceiling division: TotalCount 25 with pageSize 10 gives (25+9)/10 = 3 pages, and
                // TotalCount 0 gives 0, which turns load-more off in reloadListData.
                totalPage=(totalCount+pageSize-1)/pageSize;
                L.i(TAG,"总条数="+totalCount+"总页数="+totalPage);

                // Only the first page is stored; onError replays it when the first page cannot be
                // fetched.
                if(pageNo==1){
                    SPUtils.put(FishGrowRecordActivity.this,
                            RECORDE_OF_FISH + mFishDevice.getDeviceID(), response);
                }

                JSONArray jsonArray=result.getJSONArray("FeedingRecordList");
                List<Record> records=new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject recordObject=jsonArray.getJSONObject(i);
                    Record record=new Record();
                    // Every field is required; a single record missing a key makes the whole page
                    // fail.
                    record.DID=recordObject.getInt("DID");
                    record.OperationTime=recordObject.getInt("OperationTime");
                    record.OperationType=recordObject.getInt("OperationType");
                    record.OperationUID=recordObject.getInt("OperationUID");
                    record.OperationAccount=recordObject.getString("OperationAccount");
                    record.OperationNick=recordObject.getString("OperationNick");
                    record.OperationHeadImgUrl=recordObject.getString("OperationHeadImgUrl");
                    record.FeedingLevel=recordObject.getInt("FeedingLevel");
                    record.FeedingSecond=recordObject.getInt("FeedingSecond");

                    // The URLs are copied into an ArrayList because the picture intent sends them
                    // with putStringArrayListExtra.
                    JSONArray ImgUrlArray=recordObject.getJSONArray("ImgUrl");
                    record.ImgUrl=new ArrayList<>();
                    for (int j = 0; j < ImgUrlArray.length(); j++) {
                        String url=ImgUrlArray.getString(j);
                        record.ImgUrl.add(url);
                    }
                    records.add(record);
                }

                reloadListData(records,isRefresh);

            }else{
                // Any Code other than 200 shows the server's Msg in a toast and leaves the list
                // unchanged.
                Toast.makeText(this,"请求失败："+msg,Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On refresh the rows are cleared first, so page 1 replaces them; otherwise the records are
     * appended. Example: pageNo 2 of 3 keeps load-more on, and pageNo 3 of 3 turns it off.
     */
    private void reloadListData(List<Record> records, boolean isRefresh) {
        if(isRefresh){
            mRecordQuickAdapter.clear();
        }
        mRecordQuickAdapter.addAll(records);
        mListviewGrow.stopLoadMore();
        if (pageNo >= totalPage) {
            mListviewGrow.setPullLoadEnable(false);
        } else {
            mListviewGrow.setPullLoadEnable(true);
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1; the rows are replaced only once a reply or the cached page is
        // parsed.
        getDataFromServer(true);
    }

    /**
     * One feeding entry, with fields named after the JSON keys read in parseResponse. As an inner
     * class it uses the activity's getString.
     */
    class Record{
        public int DID;
        public int OperationTime;
        public int OperationType;
        public int OperationUID;
        public String OperationAccount;
        public String OperationNick;
        public String OperationHeadImgUrl;
        public int FeedingLevel;
        public int FeedingSecond;
        public ArrayList<String> ImgUrl;

        /**
         * FeedingLevel 1 to 4 maps to its gear label, and any other value falls back to the
         * first-gear label.
         */
        public String getGearString(){
            switch ((FeedingLevel)){
                case 1:
                   return getString(R.string.Feed_Gear_First);
                case 2:
                    return getString(R.string.Feed_Gear_Second);
                case 3:
                    return getString(R.string.Feed_Gear_Third);
                case 4:
                    return getString(R.string.Feed_Gear_Custom);
             }
            return getString(R.string.Feed_Gear_First);
        }

    }

    /**
     * Multiplying by 1000L keeps the arithmetic in long. In int, any value above 2147483 seconds
     * would overflow.
     */
    public String getDateString(int seconds){
        Date date=new Date(seconds*1000L);
        return sdf.format(date);
    }
}
