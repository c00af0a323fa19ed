/*
 * Shows a sectioned list of infrared appliances for the device held in the inherited
 * mCommonDevice. The list has a title row, the appliances already added, a second title row, and
 * four fixed rows for adding an appliance. Each row is an OgeIRDeviceModel, and its listType picks
 * the delegate that draws it: 1 is a title, 2 an added appliance, 3 an entry to add. onCreate
 * builds the list without any added appliances. Each onResume asks the SDK for the device's
 * appliances, syncs the locally stored copies with the server result (or reads the stored copies
 * on timeout), and rebuilds mItemList in the same order. Tapping a row opens a control or add
 * screen, and long-pressing an added row offers deletion.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class IRDeviceListActivity extends BaseControlActivity {
    /**
     * Intent extra key for the appliance type sent to the add screen. The value is the key string
     * itself, so changing its spelling changes what a receiver must look up.
     */
    public static final String APPLICANCE_TYPE = "applicanceType";
    NavigationBar mNavBar;
    RecyclerView mRvAdded;
    /**
     * Adapter built over mItemList. The callbacks below change that list and then call
     * notifyDataSetChanged so the rows redraw.
     */
    MultiItemTypeAdapter<OgeIRDeviceModel> mOgeCommonDeviceModelMultiItemTypeAdapter;
    /**
     * Rows in display order. The click handlers index this list by adapter position, so it must
     * match what the adapter shows.
     */
    List<OgeIRDeviceModel> mItemList = new ArrayList<>();

    /**
     * Must run after setContentView, since findViewById searches the layout set there.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRvAdded = (RecyclerView) findViewById(R.id.rv_added);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_ir_device_list);
        // Binding comes first because initViews uses mNavBar and mRvAdded.
        Oge_InitBind();
        initViews();
    }

    /**
     * Builds only the titles and add rows. Added appliances appear once the request in onResume
     * returns.
     */
    private void initViews() {
        mItemList.add(generateType1(getString(R.string.Infrared_list_section1)));
        mItemList.add(generateType1(getString(R.string.Infrared_list_section2)));
        // Add rows for types 7, 6, 2 and 1 in this order. Both onResume callbacks rebuild the same
        // order, so positions stay consistent.
        mItemList.add(generateType3(7));
        mItemList.add(generateType3(6));
        mItemList.add(generateType3(2));
        mItemList.add(generateType3(1));

        setNavBarBackListener(mNavBar);
        mOgeCommonDeviceModelMultiItemTypeAdapter = new MultiItemTypeAdapter<>(this, mItemList);
        mOgeCommonDeviceModelMultiItemTypeAdapter.addItemViewDelegate(new DelegateTypeTitle());
        mOgeCommonDeviceModelMultiItemTypeAdapter.addItemViewDelegate(new DelegateTypeAdded());
        mOgeCommonDeviceModelMultiItemTypeAdapter.addItemViewDelegate(new DelegateTypeToBeAdd());
        mOgeCommonDeviceModelMultiItemTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A negative position, such as RecyclerView.NO_POSITION (-1) for a holder no
                // longer bound, is ignored before indexing the list.
                if (position < 0) {
                    return;
                }
                OgeIRDeviceModel item = mItemList.get(position);
                // Only added rows (2) and add rows (3) react; title rows (1) fall through both
                // branches.
                if (item.getListType() == 2) {
                    Intent intent;
                    // Type 7 opens ACControlActivity and 6 opens FANControlActivity. Any other
                    // type, here 2 or 1, shares TVControlActivity, which also gets the tapped type
                    // in the appliancetype extra.
                    if (item.getApplianceType() == 7) {
                        intent = new Intent(activity, ACControlActivity.class);
                    } else if (item.getApplianceType() == 6) {
                        intent = new Intent(activity, FANControlActivity.class);
                    } else {
                        intent = new Intent(activity, TVControlActivity.class);
                        intent.putExtra("appliancetype", item.getApplianceType());
                    }
                    // The parent device and the tapped appliance go out as extras, so both model
                    // classes must be Serializable or Parcelable for these putExtra calls to
                    // compile.
                    intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                    intent.putExtra("OgeIRDeviceModel", item);
                    startActivity(intent);
                } else if (item.getListType() == 3) {
                    // adding an appliance requires the device to be reachable locally
                    if (mCommonDevice.getOnLineState() == 3) {
                        Intent intent = new Intent(activity, ACAddMethodActivity.class);
                        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                        intent.putExtra(APPLICANCE_TYPE, item.getApplianceType());
                        startActivity(intent);
                    } else {
                        CustomDialog customDialog = new CustomDialog(activity);
                        customDialog.setMessage(getString(R.string.Show_msg_local_device_first));
                        customDialog.getPositiveTextView().setVisibility(View.GONE);
                        customDialog.getNegativeTextView().setText(R.string.Sure_Btn);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A negative position consumes the long press without doing anything.
                if (position < 0) {
                    return true;
                }
                // Declared final so the nested callbacks can reach it. On success, remove(Object)
                // takes out the first element equal to it.
                final OgeIRDeviceModel ogeIRDeviceModel = mItemList.get(position);
                if (ogeIRDeviceModel.getListType() == 2) {
                    // The sheet holds one action, so index 0 is that only entry.
                    CustomBottomSheetDialog customBottomSheetDialog = new CustomBottomSheetDialog(activity, new int[]{R.string.Infrared_setting_bottom});
                    customBottomSheetDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                        @Override
                        public void onActionItemClicked(int actionIndex) {
                            if (actionIndex == 0) {
                                //delete
                                SeeTimeSmartSDK.deleteIRDevice(ogeIRDeviceModel, new DefaultResponseCallback() {
                                    @Override
                                    public void before(IRequest request) {
                                        super.before(request);
                                    }

                                    @Override
                                    public void error(IRequest request, IResponse response) {
                                        super.error(request, response);
                                        // Error and timeout only show a toast; the row and
                                        // mItemList stay unchanged.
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
                                        // Only the in-memory row is removed here. The stored copy
                                        // is deleted on a later onResume success, once the server
                                        // no longer reports that applianceID.
                                        mItemList.remove(ogeIRDeviceModel);
                                        mOgeCommonDeviceModelMultiItemTypeAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void after(IRequest request) {
                                        super.after(request);
                                    }
                                });
                            }
                        }
                    });
                    customBottomSheetDialog.show();

                    // Returning true consumes the long press on added rows. Title and add rows
                    // return false, so the event is not consumed.
                    return true;
                }
                return false;
            }
        });
        // Rows are laid out in a single vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvAdded.setLayoutManager(layoutManager);
        mRvAdded.setAdapter(mOgeCommonDeviceModelMultiItemTypeAdapter);
    }

    /**
     * Builds an add row with listType 3. A type other than 7, 6, 2 or 1 leaves the name unset.
     */
    private OgeIRDeviceModel generateType3(int applianceType) {
        OgeIRDeviceModel type3 = new OgeIRDeviceModel();
        if (applianceType == 7) {
            type3.setApplianceName(getString(R.string.Infrared_study_title));
        } else if (applianceType == 6) {
            type3.setApplianceName(getString(R.string.Infrared_fan_study_list_title));
        } else if (applianceType == 2) {
            type3.setApplianceName(getString(R.string.Infrared_TV_study_list_title));
        } else if (applianceType == 1) {
            type3.setApplianceName(getString(R.string.Infrared_SetTopBox_study_list_title));
        }
        type3.setListType(3);
        type3.setApplianceType(applianceType);
        return type3;
    }

    /**
     * Title rows get listType 1 and leave the appliance type at its default, so the click handler
     * never routes them.
     */
    private OgeIRDeviceModel generateType1(String sectionName) {
        OgeIRDeviceModel type1 = new OgeIRDeviceModel();
        type1.setApplianceName(sectionName);
        type1.setListType(1);
        return type1;
    }

    /**
     * Runs each time the screen comes to the front, including on return from the add or control
     * screens, so the list reflects changes made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SeeTimeSmartSDK.getIRDeviceList(mCommonDevice.getDeviceID(), new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                Toast.makeText(activity, R.string.Show_msg_query_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                // On timeout, the list is built from the locally stored appliances whose deviceID
                // matches this device.
                List<OgeIRDeviceModel> dataList = OgeIRDeviceModel.where("deviceID=?", String.valueOf(mCommonDevice.getDeviceID())).find(OgeIRDeviceModel.class);
                for (int i = 0; i < dataList.size(); i++) {
                    // deviceID and listType 2 are set on the loaded rows in memory so
                    // DelegateTypeAdded draws them.
                    dataList.get(i).setDeviceID(mCommonDevice.getDeviceID());
                    dataList.get(i).setListType(2);
                }
                // Rebuilt from scratch in the fixed order. With 3 stored appliances the list holds
                // 1 + 3 + 1 + 4 = 9 rows.
                mItemList.clear();
                mItemList.add(generateType1(getString(R.string.Infrared_list_section1)));
                mItemList.addAll(dataList);
                mItemList.add(generateType1(getString(R.string.Infrared_list_section2)));
                mItemList.add(generateType3(7));
                mItemList.add(generateType3(6));
                mItemList.add(generateType3(2));
                mItemList.add(generateType3(1));
                mOgeCommonDeviceModelMultiItemTypeAdapter.notifyDataSetChanged();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                // Stored copies are loaded before they are compared with the server result.
                List<OgeIRDeviceModel> dataList = OgeIRDeviceModel.where("deviceID=?", String.valueOf(mCommonDevice.getDeviceID())).find(OgeIRDeviceModel.class);
                List<OgeIRDeviceModel> result = (List<OgeIRDeviceModel>) response.getResult();
                // drop locally stored appliances the server no longer reports
                for (int i = 0; i < dataList.size(); i++) {
                    // Rows are matched by applianceID. For example, with stored IDs 5 and 8 and
                    // server IDs 5 and 9, 8 is deleted here, then 5 is updated and 9 saved below.
                    OgeIRDeviceModel finded = findByDid(result, dataList.get(i).getApplianceID());
                    if (finded == null) {
                        dataList.get(i).delete();
                    }
                }
                // Each server row is tagged with this device and listType 2 before it is saved, so
                // the deviceID query on a later timeout finds it.
                for (int i = 0; i < result.size(); i++) {
                    result.get(i).setDeviceID(mCommonDevice.getDeviceID());
                    result.get(i).setListType(2);
                    dealIRDeviceModel(dataList,result.get(i));
                }
                mItemList.clear();
                mItemList.add(generateType1(getString(R.string.Infrared_list_section1)));
                // The server result is shown, not the stored list, so rows just deleted from
                // storage do not appear.
                mItemList.addAll(result);
                mItemList.add(generateType1(getString(R.string.Infrared_list_section2)));
                mItemList.add(generateType3(7));
                mItemList.add(generateType3(6));
                mItemList.add(generateType3(2));
                mItemList.add(generateType3(1));
                mOgeCommonDeviceModelMultiItemTypeAdapter.notifyDataSetChanged();
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

    /**
     * Linear search that returns the first element with an equal applianceID, or null. The list
     * must not be null. It is called once per stored row, so the cost grows with both list sizes.
     */
    public static OgeIRDeviceModel findByDid(List<OgeIRDeviceModel> list, int applianceID) {
        for (int i = 0; i < list.size(); i++) {
            if (applianceID == list.get(i).getApplianceID()) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Chooses how to persist a server row. If any stored row shares its applianceID, updateAll
     * rewrites the stored rows matching that ID; otherwise saveOrUpdate with the same condition
     * stores it. The loop only sets a flag, so duplicate stored IDs still count as saved.
     */
    private void dealIRDeviceModel(List<OgeIRDeviceModel> dataList, OgeIRDeviceModel irDeviceModel) {
        boolean hasSave = false;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getApplianceID() == irDeviceModel.getApplianceID()) {
                hasSave = true;
            }
        }
        if (hasSave) {
            irDeviceModel.updateAll("applianceID=?", String.valueOf(irDeviceModel.getApplianceID()));
        } else {
            irDeviceModel.saveOrUpdate("applianceID=?", String.valueOf(irDeviceModel.getApplianceID()));
        }
    }

    /**
     * Draws listType 1 rows with a title-only layout that shows applianceName.
     */
    public class DelegateTypeTitle implements ItemViewDelegate<OgeIRDeviceModel> {

        @Override
        public boolean isForViewType(OgeIRDeviceModel item, int position) {
            return item.getListType() == 1;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_only_title;
        }

        @Override
        public void convert(ViewHolder holder, OgeIRDeviceModel OgeIRDeviceModel, int position) {
            holder.setText(R.id.title, OgeIRDeviceModel.getApplianceName());
        }
    }

    /**
     * Draws listType 2 rows with the appliance name and the icon from getSmallResId.
     */
    public class DelegateTypeAdded implements ItemViewDelegate<OgeIRDeviceModel> {

        @Override
        public boolean isForViewType(OgeIRDeviceModel item, int position) {
            return item.getListType() == 2;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_ir_device;
        }

        @Override
        public void convert(ViewHolder holder, OgeIRDeviceModel OgeIRDeviceModel, int position) {
            holder.setText(R.id.tv_text, OgeIRDeviceModel.getApplianceName());
            holder.setImageResource(R.id.iv_device, OgeIRDeviceModel.getSmallResId());
        }
    }

    /**
     * listType 3 rows use the same layout and binding as added rows, so the two kinds look alike
     * and differ only in how taps and long presses are handled.
     */
    public class DelegateTypeToBeAdd implements ItemViewDelegate<OgeIRDeviceModel> {

        @Override
        public boolean isForViewType(OgeIRDeviceModel item, int position) {
            return item.getListType() == 3;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_ir_device;
        }

        @Override
        public void convert(ViewHolder holder, OgeIRDeviceModel OgeIRDeviceModel, int position) {
            holder.setText(R.id.tv_text, OgeIRDeviceModel.getApplianceName());
            holder.setImageResource(R.id.iv_device, OgeIRDeviceModel.getSmallResId());
        }
    }
}
