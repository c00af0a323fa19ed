/*
 * Shows a scrollable list of appliance brands, with hot brands first and then the rest sorted with
 * index tags, and forwards the picked brand to a matching screen. initViews sets up the adapter,
 * item decoration and side bar, shows any list cached in SharedPreferences for the appliance type,
 * then always requests the hot brand list from the server. Both sources pass through
 * handlerResultBean, which rebuilds nameList. The POSITION extra picks the flow: 0 sends item
 * clicks to ACOneKeyMatchActivity, any other value sends them to a fan, TV or AC brand-match
 * screen, and 1 also hides the nav bar button. An EventBus subscriber closes the screen once an IR
 * device is added.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.CommonUtil;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.contacts_recycle.IndexBar;
import com.dalvevio.uilib.contacts_recycle.SideBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ACDeviceBrandListActivity extends BaseControlActivity implements ContactAdapter.OnItemClickedListener {
    private static final String TAG = "ACDeviceBrandListActivity";
    NavigationBar mNavBar;
    RecyclerView mRlRecycleView;
    SideBar mSideBar;
    /**
     * Hot brands followed by all the other brands; positions here match the adapter and the
     * side-bar lookup.
     */
    List<OgeBrandModel> nameList = new ArrayList<>();
    private ContactAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private BrandItemDecoration decoration;
    /**
     * Request code for ACOneKeyMatchActivity launches; REQUEST_CODE_111 is used for the
     * brand-match screens.
     */
    public static final int REQUEST_CODE = 110;
    public static final int REQUEST_CODE_111 = 111;
    private int lastPosition = 0;
    public static final String BRAND_ITEM = "BrandItem";
    private int applicanceType;// 家电类型，如空调，风扇。
    /**
     * Default appliance type when the intent has none. onItemClicked routes it to
     * ACBrandMatchActivity, because only 6, 1 and 2 go elsewhere.
     */
    public static final int APPLIANCE_TYPE_AC = 7;
    IndexBar mIndexBar;

    private void Oge_InitBind() {

        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRlRecycleView = (RecyclerView) findViewById(R.id.rl_recycle_view);
        mSideBar = (SideBar) findViewById(R.id.side_bar);
        mIndexBar = (IndexBar) findViewById(R.id.index_bar);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_ac_brand_list);
        Oge_InitBind();
        // Registering lets addSuccessFinishSelf close this screen when the add-IR-device success
        // tag is posted.
        EventBus.getDefault().register(this);
        lastPosition = getIntent().getIntExtra("POSITION", 0);
        applicanceType = getIntent().getIntExtra("applicanceType", APPLIANCE_TYPE_AC);
        initViews();
    }


    private void initViews() {
        setNavBarBackListener(mNavBar);
        if (lastPosition == 1) {
            mNavBar.setRightVisibility(View.GONE);
        } else {
            // Opened from this button, ACOneKeyMatchActivity receives the device and appliance
            // type but no brand.
            mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ACOneKeyMatchActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                    intent.putExtra("applicanceType", applicanceType);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
        }
        mAdapter = new ContactAdapter(this);
        mAdapter.setOnItemClickedListener(this);
        layoutManager = new LinearLayoutManager(this);
        mRlRecycleView.setLayoutManager(layoutManager);
        // The decoration is kept in a field so that handlerResultBean can hand it the list and the
        // index string.
        mRlRecycleView.addItemDecoration(decoration = new BrandItemDecoration(this));
        mRlRecycleView.setAdapter(mAdapter);

        // Scrolls the first entry whose index tag equals the touched letter to the top. An empty
        // index, an empty list or no match leaves the scroll unchanged.
        mSideBar.setIndexChangeListener(new SideBar.indexChangeListener() {

            @Override
            public void indexChanged(String index) {
                if (!TextUtils.isEmpty(index) && nameList.size() > 0) {

                    for (int i = 0; i < nameList.size(); i++) {
                        if (index.equals(nameList.get(i).getIndexTag())) {
                            layoutManager.scrollToPositionWithOffset(i, 0);
                            return;
                        }
                    }
                }
            }
        });
        // 查找缓存是否有数据
        String string = (String) SPUtils.get(activity, "IR_GET_BRAND_LIST" + applicanceType, "");
        // Cached JSON, if present, fills the list before the server replies; the server request
        // below runs either way.
        if (!TextUtils.isEmpty(string)) {
            handleBrandListData(string);
        }

        getDataFromServer();
    }

    private void getDataFromServer() {
        // The progress layer is closed on both success and error.
        showProgressLayer(R.string.Show_msg_hold_on);
        SeeTimeHttpSmartSDK.getHotBrandList(this, applicanceType, new IDataCallBack<BaseIRCodeResultBean<List<OgeBrandModel>>>() {
            @Override
            public void onSuccess(BaseIRCodeResultBean<List<OgeBrandModel>> result) {
                closeProgressLayer();
                // Unlike the cached path, the server result is passed on without an errorCode or
                // null-data check.
                handlerResultBean(result);
            }

            @Override
            public void onError(int errorCode, String msg) {
                closeProgressLayer();
                try {
                    ToastUtils.show(activity, R.string.Show_msg_query_error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleBrandListData(String brandListResult) {
        // The TypeToken carries the nested generic type, so Gson builds OgeBrandModel objects
        // rather than plain maps.
        Type type = new TypeToken<BaseIRCodeResultBean<List<OgeBrandModel>>>() {
        }.getType();
        Gson gson = new Gson();
        BaseIRCodeResultBean<List<OgeBrandModel>> result = gson.fromJson(brandListResult, type);
        // Only error code 0 with non-null data is shown; anything else shows a request-error
        // toast.
        if (result.getErrorCode() == 0 && result.getData() != null) {
            handlerResultBean(result);
        } else {
            Toast.makeText(this, R.string.ReuestError_Tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets index tags on both lists, sorts the regular brands and rebuilds nameList with the hot
     * brands ahead of them. The side bar and the decoration use the same index string, which
     * starts with #.
     */
    private void handlerResultBean(BaseIRCodeResultBean<List<OgeBrandModel>> result) {
        List<OgeBrandModel> data = result.getData();
        List<OgeBrandModel> hot = result.getHot();
        CommonUtil.setTag(data);
        CommonUtil.setTagHot(hot);
        // Only data is sorted, so hot brands keep the order they arrived in.
        CommonUtil.sortDataWithoutSettag(data);
        nameList.clear();
        nameList.addAll(hot);
        nameList.addAll(data);
        mSideBar.setIndexStr("#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        decoration.setDatas(nameList, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        mAdapter.addAll(nameList);
    }

    /**
     * Routes by lastPosition and applicanceType: 0 goes to one-key matching with the brand;
     * otherwise 6 opens the fan screen, 1 or 2 the TV screen, and anything else the AC screen.
     */
    @Override
    public void onItemClicked(OgeBrandModel item, int pos) {
        if (lastPosition == 0) {
            Intent intent = new Intent(this, ACOneKeyMatchActivity.class);
            intent.putExtra(BRAND_ITEM, item);
            intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
            intent.putExtra("applicanceType", applicanceType);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            Intent intent;
            if (applicanceType == 6) {
                intent = new Intent(this, FANBrandMatchActivity.class);
            } else if (applicanceType == 2
                    || applicanceType == 1) {
                intent = new Intent(this, TVBrandMatchActivity.class);
            } else {
                intent = new Intent(this, ACBrandMatchActivity.class);
            }

            intent.putExtra(BRAND_ITEM, item);
            intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
            intent.putExtra("applicanceType", applicanceType);
            startActivityForResult(intent, REQUEST_CODE_111);
        }
    }

    /**
     * Closes this screen when the add-IR-device success tag is posted; the Integer value is
     * ignored.
     */
    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer value) {
        finish();
        return;
    }
}
