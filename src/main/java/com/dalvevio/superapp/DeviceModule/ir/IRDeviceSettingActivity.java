/*
 * Shows a settings list for one infrared appliance, with rows for its name and brand and, for code
 * sets of type 2, a third learning row. Tapping a row opens an editor screen, and a delete button
 * removes the device through the SDK. The device model and an optional code set arrive as
 * serializable intent extras; onCreate builds the rows before the adapter binds them. onResume
 * fetches code set detail, parsing a cached JSON string first and then the server reply, and
 * either path can add the third row. Results from the editor screens are copied into the shared
 * model and rows, the list is refreshed, and the model is posted on EventBus under
 * "MODEL_REFRESH".
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 红外设备设置
 */
public class IRDeviceSettingActivity extends BaseControlActivity {

    private static final String TAG = IRDeviceSettingActivity.class.getSimpleName();
    /**
     * The device being edited: read from the intent extras, changed by onActivityResult and handed
     * back on navigation back. initData dereferences it, so the launching intent must supply it.
     */
    private OgeIRDeviceModel mOgeIRDeviceModel;
    /**
     * May be null after onCreate; handlerResult replaces it with the cached or server copy, and
     * row 2 passes it on to the learning screen.
     */
    private OgeInfraredCodeSet mOgeInfraredCodeSet;

    /**
     * The three request codes tell onActivityResult which screen returned: 400 is the name editor,
     * 401 the brand screen and 402 a learning screen.
     */
    public final static int REQUEST_CODE = 400;
    public final static int REQUEST_CODE_1 = 401;
    public final static int REQUEST_CODE_2 = 402;

    NavigationBar mNavBar;
    RecyclerView mRv;
    TextView mTvDelete;

    CommonAdapter<Map<String, String>> mMapCommonAdapter;
    /**
     * Rows backing the adapter: index 0 is the name, 1 the brand, and an optional index 2 is the
     * learning row, which has no value. onActivityResult writes rows 0 and 1 by index.
     */
    List<Map<String, String>> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_ir_device_setting);
        // Views must be bound first, because Oge_InitOnClick attaches its listener to mTvDelete.
        Oge_InitBind();
        Oge_InitOnClick();

        mOgeIRDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");

        mOgeInfraredCodeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");

        // Rows are filled before the adapter is built; any later change to items needs
        // notifyDataSetChanged to show.
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after each child screen returns, so the code set is fetched again
        // every time this screen comes back.
        getCodeSetDetailFromServer();
    }

    private void initData() {
        Map<String, String> item0 = new HashMap<>();
        item0.put("title", getString(R.string.ConfigSuccess_DeviceName_Text));
        item0.put("value", mOgeIRDeviceModel.getApplianceName());

        Map<String, String> item1 = new HashMap<>();
        item1.put("title", getString(R.string.Infrared_setting_row2));
        item1.put("value", mOgeIRDeviceModel.getBrandName());

        items.add(item0);
        items.add(item1);

        // The learning row is added here only when the incoming code set is type 2; handlerResult
        // may add it later, and its size check prevents a duplicate.
        if (mOgeInfraredCodeSet != null && mOgeInfraredCodeSet.getCodeSetType() == 2) {
            Map<String, String> item2 = new HashMap<>();
            item2.put("title", getString(R.string.Infrared_setting_row3));

            items.add(item2);
        }
    }

    private void initViews() {
        mMapCommonAdapter = new CommonAdapter<Map<String, String>>(this, R.layout.list_item_device_setting_2, items) {

            @Override
            protected void convert(ViewHolder holder, Map<String, String> s, int position) {
                holder.setText(R.id.tv_title, s.get("title"));
                // Only the name and brand rows show a value; the learning row hides the value
                // text.
                if (position == 0 || position == 1) {
                    holder.setText(R.id.tv_device_name, s.get("value"));
                    holder.setVisible(R.id.tv_device_name, true);
                } else {
                    holder.setVisible(R.id.tv_device_name, false);
                }

                holder.setVisible(R.id.iv_icon, false);
            }
        };
        mMapCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("OgeCommonDeviceModel", mCommonDevice);
                bundle.putSerializable("OgeIRDeviceModel", mOgeIRDeviceModel);
                // The position is the row index, so case 2 can only be reached when the learning
                // row exists.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(activity, IRDeviceChangeNameActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CODE);
                        break;
                    case 1:
                        intent = new Intent(activity, ACBrandInfoActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CODE_1);
                        break;
                    case 2:
                        bundle.putSerializable("OgeInfraredCodeSet", mOgeInfraredCodeSet);
                        // The appliance type picks the learning screen: 7 opens ACLearnActivity, 1
                        // or 2 opens TVLearnActivity, and any other value, such as 5, opens
                        // FANLearnActivity.
                        if (mOgeIRDeviceModel.getApplianceType() == 7) {
                            intent = new Intent(activity, ACLearnActivity.class);
                        } else if (mOgeIRDeviceModel.getApplianceType() == 2 || mOgeIRDeviceModel.getApplianceType() == 1) {
                            intent = new Intent(activity, TVLearnActivity.class);
                        } else {
                            intent = new Intent(activity, FANLearnActivity.class);
                        }
                        intent.putExtras(bundle);
                        // The type is also passed under the key "applicanceType", which the
                        // receiving screen must read with this exact spelling.
                        intent.putExtra("applicanceType", mOgeIRDeviceModel.getApplianceType());
                        startActivityForResult(intent, REQUEST_CODE_2);
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mMapCommonAdapter);

        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                // Reuses the launching intent to return the possibly edited model, so the caller
                // gets the edits when this screen closes.
                Intent intent = getIntent();
                intent.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // If the extras are missing, the resulting exception is printed and swallowed, and updates
        // made before it stay in place.
        try {
            OgeIRDeviceModel ogeIRDeviceModel = (OgeIRDeviceModel) data.getSerializableExtra("OgeIRDeviceModel");
            if (requestCode == REQUEST_CODE) {
                // The name editor changes only the name, in both the row map and the model.
                items.get(0).put("value", ogeIRDeviceModel.getApplianceName());
                mOgeIRDeviceModel.setApplianceName(ogeIRDeviceModel.getApplianceName());
                mMapCommonAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(mOgeIRDeviceModel, "MODEL_REFRESH");
            } else if (requestCode == REQUEST_CODE_1) {
                // The brand screen's brand and model are copied; rows 0 and 1 are then refreshed
                // from the returned model.
                mOgeIRDeviceModel.setBrandName(ogeIRDeviceModel.getBrandName());
                mOgeIRDeviceModel.setApplianceModel(ogeIRDeviceModel.getApplianceModel());

                items.get(1).put("value", ogeIRDeviceModel.getBrandName());
                items.get(0).put("value", ogeIRDeviceModel.getApplianceName());
                mMapCommonAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(mOgeIRDeviceModel, "MODEL_REFRESH");
            } else if (requestCode == REQUEST_CODE_2) {
                // A learning screen may return a new name, brand and model, so all three are
                // copied.
                mOgeIRDeviceModel.setBrandName(ogeIRDeviceModel.getBrandName());
                mOgeIRDeviceModel.setApplianceName(ogeIRDeviceModel.getApplianceName());
                mOgeIRDeviceModel.setApplianceModel(ogeIRDeviceModel.getApplianceModel());

                items.get(0).put("value", ogeIRDeviceModel.getApplianceName());
                items.get(1).put("value", ogeIRDeviceModel.getBrandName());

                mMapCommonAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(mOgeIRDeviceModel, "MODEL_REFRESH");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        mRv = (RecyclerView) this.findViewById(R.id.rv);
        mTvDelete = (TextView) this.findViewById(R.id.tv_delete);
    }

    private void Oge_InitOnClick() {
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
    }

    /**
     * Deletes the device on the server; success shows a toast, returns RESULT_OK with the
     * launching intent and closes. Error or timeout only shows a toast and keeps the screen open.
     */
    public void onViewClicked() {
        SeeTimeSmartSDK.deleteIRDevice(mOgeIRDeviceModel, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                Toast.makeText(activity, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                Toast.makeText(activity, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                Toast.makeText(activity, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

    /**
     * 获取红外码库信息,然后解析，再解析
     */
    private void getCodeSetDetailFromServer() {
        // The request uses the device's codeset ID, an empty version string and compress style 1.
        GetInfraredCodeSetInfoBean madeInfraredCodeSetInfoBean = new GetInfraredCodeSetInfoBean();

        int codesetID = mOgeIRDeviceModel.getCodesetID();
        madeInfraredCodeSetInfoBean.setCodeSetID(codesetID);
        madeInfraredCodeSetInfoBean.setCodeSetVersion("");
        madeInfraredCodeSetInfoBean.setCompressStyle(1);

        //先让从缓存缓存中读取数据
        String lastCodeSetDetail = (String) SPUtils.get(activity, "IR_GET_CODESET_DETAIL" + madeInfraredCodeSetInfoBean.getSpKey(), "");
        if (!TextUtils.isEmpty(lastCodeSetDetail)) {
            // Cached data is applied at once, and the asynchronous server reply below overwrites
            // it when it arrives.
            handleBrandListData(lastCodeSetDetail);
        }

        // On success the whole reply goes to handlerResult without the error-code check that the
        // cached path applies.
        SeeTimeHttpSmartSDK.getInfraredCodeSetDetailInfo(madeInfraredCodeSetInfoBean, new IDataCallBack<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {

            @Override
            public void onSuccess(BaseIRCodeResultBean<OgeInfraredCodeSet> baseIRCodeResultBean) {
                handlerResult(baseIRCodeResultBean);
            }

            @Override
            public void onError(int i, String s) {
                // On failure, whatever the cache already set stays in place.
                Toast.makeText(IRDeviceSettingActivity.this, R.string.Show_msg_query_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses with a TypeToken so Gson keeps the generic data type. The result is applied only when
     * errorCode is 0 and data is present.
     */
    private synchronized void handleBrandListData(String content) {
        Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
        }.getType();
        Gson gson = new Gson();
        BaseIRCodeResultBean<OgeInfraredCodeSet> baseIRCodeResultBean = gson.fromJson(content, type);
        if (baseIRCodeResultBean.getErrorCode() == 0 && baseIRCodeResultBean.getData() != null) {
            handlerResult(baseIRCodeResultBean);
        }
    }

    private void handlerResult(BaseIRCodeResultBean<OgeInfraredCodeSet> baseIRCodeResultBean) {
        // The field is replaced even when data is null, so a later tap on row 2 would pass null.
        mOgeInfraredCodeSet = baseIRCodeResultBean.getData();
        if (mOgeInfraredCodeSet != null) {
            // Every loaded code set gets key code type 1 before it can be handed to a learning
            // screen.
            mOgeInfraredCodeSet.setKeyCodeType(1);
        }
        // Code sets of type 2 get the extra third row
        if (mOgeInfraredCodeSet != null && mOgeInfraredCodeSet.getCodeSetType() == 2) {
            // Example: with only the name and brand rows, size is 2, so a row is inserted at index
            // 2 and size becomes 3. If initData already added it, size is 3 and nothing is
            // inserted.
            if (items.size() < 2 + 1) {
                Map<String, String> item2 = new HashMap<>();
                item2.put("title", getString(R.string.Infrared_setting_row3));
                items.add(2, item2);

                mMapCommonAdapter.notifyDataSetChanged();
            }
        }
    }
}
