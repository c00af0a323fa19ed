/*
 * Steps through the infrared code sets of one brand for a fan, one at a time, so the user can find
 * the set the fan answers to and save it as a device. Sets come either from paged server requests
 * that are appended to mRCModels, or, in test mode, all at once from the SDK's matched result.
 * currentIndex is the shared cursor. The previous and next buttons move it, updateState refreshes
 * the title and buttons and parses the set into currentFANModel, and autoSendIRCode then transmits
 * that model's on code. Menu taps send a chosen code from currentFANModel. OK asks for a name,
 * registers the set as a device, then finishes.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.graphics.drawable.StateListDrawable;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.BaseIRCodeResultListBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.DeviceModule.ir.bean.FANModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomRemindDialog;
import com.dalvevio.uilib.CustomRenameDialog;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class FANBrandMatchActivity extends BaseControlActivity {
    private static final String TAG = "ACBrandMatchActivity";
    NavigationBar mNavBar;
    RecyclerView mRv;
    Button mBtnPrevious;
    Button mBtnOk;
    Button mBtnNext;
    TextView mTvTest;
    LinearLayout mLlBottom;
    TextView mTvBrandMatch;

    CommonAdapter<ACMenuItem> mCommonAdapter;
    public static final String FANBRAND_REMIND = "FANBRAND_REMIND";
    /**
     * All code sets loaded so far, in order. currentIndex indexes into this list.
     */
    List<OgeInfraredCodeSet> mRCModels = new ArrayList<>();
    List<ACMenuItem> mItems;
    int currentIndex = 0;
    OgeBrandModel mBrandItem;
    ConsumerIrManager irManager;
    /**
     * Filled by handlerDetailOfCodeSet as each index is shown. Menu taps read the set from here,
     * so a tap before any set has been parsed is ignored.
     */
    Map<Integer, OgeInfraredCodeSet> codesets = new HashMap<>();
    /**
     * Next page to request. It starts at 1 and advances only after a page that returns data.
     */
    private int mPageNum = 1;
    private int mPageSize = 30;
    /**
     * Total reported by the server, or the size of the matched list in test mode. mTotalDownload
     * counts the sets appended so far.
     */
    private int mTotal = 30;
    private int mTotalDownload = 0;
    /**
     * Set while a page request is in flight, so that next does not start a second one.
     */
    private boolean mLoading = false;
    private boolean TestACControl = false;
    private int applicanceType = 7;
    /**
     * Starts empty, so every code read from it is empty until a set has been parsed.
     */
    private FANModel currentFANModel = new FANModel();

    /**
     * Must run before initViews and the click setup, because both use these views.
     */
    private void Oge_InitBind(){
        mNavBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        mRv = (RecyclerView) this.findViewById(R.id.rv);
        mBtnPrevious = (Button) this.findViewById(R.id.btn_previous);
        mBtnOk = (Button) this.findViewById(R.id.btn_ok);
        mBtnNext = (Button) this.findViewById(R.id.btn_next);
        mTvTest = (TextView) this.findViewById(R.id.tv_test);
        mLlBottom = (LinearLayout) this.findViewById(R.id.ll_bottom);
        mTvBrandMatch = (TextView) this.findViewById(R.id.tv_brand_match);

    }
    /**
     * All three buttons route to onViewClicked, which tells them apart by view id.
     */
    private void Oge_InitOnClick(){
        mBtnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FANBrandMatchActivity.this.onViewClicked(view);
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FANBrandMatchActivity.this.onViewClicked(view);
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FANBrandMatchActivity.this.onViewClicked(view);
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout. activity_s_brand_match );
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
    }

    private void initViews() {
        applicanceType = getIntent().getIntExtra( "applicanceType" , 6);
        TestACControl = getIntent().getBooleanExtra( "TestACControl" , false);
        // Shows the guide dialog until its negative button is tapped, which stores false. The
        // positive button only dismisses it, so the guide appears again next time.
        boolean isFirstIn = (boolean) SPUtils.get( activity,FANBRAND_REMIND, true);
        if (isFirstIn){
            final CustomRemindDialog dialog = new CustomRemindDialog(activity);
            dialog.getImageView().setImageResource(R.drawable.fan_icon_fan);
            dialog.getTextView().setText(R.string.Infrared_fan_add_brand_match_guide_msg);
            dialog.setNagativeButton( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismisss();
                    SPUtils.put(activity,FANBRAND_REMIND,false);
                }
            });
            dialog.setPositiveButton( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismisss();
                }
            });
        }
        // Without the extra, a freshly initialised brand model is used, so the later name lookups
        // have an object to call.
        mBrandItem = (OgeBrandModel) getIntent().getSerializableExtra( "BrandItem" );
        if(mBrandItem==null){
            mBrandItem = new OgeBrandModel();
            mBrandItem.init();
        }
        mNavBar.setText( mBrandItem.getCurrentLangBrandName( this));
        mTvBrandMatch.setText(R.string.Infrared_fan_add_brand_match_top_describe);
        mBtnPrevious.setBackground( DrawableUtils.createGradientDrawable( this, ContextCompat.getColor( this , R.color.btn_bg_disable1)));
        mBtnOk.setBackground( createSelector( ContextCompat.getColor( this , R.color.btn_ok_bg)));
        mBtnNext.setBackground( createSelector( ContextCompat.getColor( this , R.color.btn_next_bg)));
        setNavBarBackListener( mNavBar);
        // This first menu is built with true. handlerDetailOfCodeSet rebuilds it for each set,
        // depending on whether that set has a power-off code.
        mItems = ACMenuItem.createFANBrandMatchMenus( this ,true);
        mCommonAdapter = new CommonAdapter<ACMenuItem>( this ,R.layout.rv_item_ac_brand_match_menu,mItems) {
            @Override
            protected void convert(ViewHolder holder, ACMenuItem item, int position) {

                holder.setText(R.id.iv_menu_text,item.getText());
                holder.setImageResource(R.id.iv_menu_icon,item.getResId());
            }
        };
        mCommonAdapter.setOnItemClickListener( new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                vibrator();
                // Keyed by currentIndex. If the set is missing or has no compressed code set, the
                // tap is silently ignored.
                OgeInfraredCodeSet set = codesets.get( currentIndex);
                if(set==null|| set.getCompressCodeSet()==null){
                    return;
                }
                String code = "";
                // Maps the menu position to a code: 0 is on, 1 is oscillation, 3 is mode. For
                // position 2, the mode code is sent when the model has no power-off value, and
                // otherwise the off code.
                if(position==0){
                    //开
                    code = currentFANModel.getOnCodeSetValue();
                }else if(position==1){
                    //摇头
                    code = currentFANModel.getOscillationCodeSetValue();
                }else if(position == 2){
                    //关机
                    if(TextUtils.isEmpty( currentFANModel.getPoweroff())){
                        code = currentFANModel.getModeCodeSetValue();
                    }else {
                        code = currentFANModel.getOffCodeSetValue();
                    }
                }else if(position == 3){
                    //模式
                    code = currentFANModel.getModeCodeSetValue();
                }
                // An empty code is never sent. Only a debug toast reports it.
                if (!TextUtils.isEmpty( code)){
                    sendIRCode( set ,code);
                }else {
                    ToastUtils.showDebug( activity ,getString( R.string.Show_msg_infrared_code_none ));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        } );
        GridLayoutManager manager = new GridLayoutManager( this ,2);
        mRv.setLayoutManager( manager);
        mRv.setAdapter( mCommonAdapter);
        // The test flag picks the source: paged server loading with an automatic first send, or
        // the SDK's full matched list.
        if (!TestACControl){

            getSimplifyModelsFromBrand( mPageNum ,true);
        }else {
            handlerQuickCodeseData( SeeTimeSmartSDK.getInstance().getMatchedResult());
        }
    }

    /**
     * Puts the chosen code into the set's to-be-sent code set as its compressed code, then sends
     * it through mCommonDevice. Failures and timeouts only show debug toasts.
     */
    private void sendIRCode(OgeInfraredCodeSet set, String code) {
        OgeInfraredCodeSet tobeSendCodeset = set.getTobeSendCodeset();
        tobeSendCodeset.setCompressCodeSet( code);
        SeeTimeSmartSDK.sendIRCodeSet( (OgeSwitchModel)mCommonDevice, tobeSendCodeset, new DefaultResponseCallback(){
            @Override
            public void success(IRequest request, IResponse response) {
                super.success( request, response);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error( request, response);
                ToastUtils.showDebug( activity ,R.string.Show_msg_op_error);
            }

            @Override
            public void timeout(IRequest request) {
                ToastUtils.showDebug( activity ,R.string.Show_msg_op_timeout);
                super.timeout( request);
            }
        } );
    }


    /**
     * Builds the selector from the given colour plus the grey and disable1 colours.
     */
    private StateListDrawable createSelector(int normalColor) {
        return DrawableUtils.createSelector( this ,normalColor, ContextCompat.getColor( this , R.color.btn_bg_grey),ContextCompat.getColor(this,R.color.btn_bg_disable1));

    }

    /**
     * The loading flag is raised before the request and cleared in both callbacks. Each call asks
     * for mPageSize sets of the given page.
     */
    private void getSimplifyModelsFromBrand(int pageNumber, final boolean isFirstIn) {
        mLoading = true;
        SeeTimeHttpSmartSDK.getCodeSetByBrand( 6 ,mBrandItem.getBrandID(),pageNumber,mPageSize, new IDataCallBack<BaseIRCodeResultListBean<List<OgeInfraredCodeSet>>>() {

            @Override
            public void onSuccess(BaseIRCodeResultListBean<List<OgeInfraredCodeSet>> baseIRCodeResultListBean) {
                mLoading = false;
                // The total is recorded even when the page is empty or has no data, and the method
                // then returns before anything is appended.
                mTotal = baseIRCodeResultListBean.getTotal();
                if (baseIRCodeResultListBean.getTotal() == 0||baseIRCodeResultListBean.getData()==null) {
                    return;
                }
                mRCModels.addAll( baseIRCodeResultListBean.getData() );
                mPageNum++;
                mTotalDownload += baseIRCodeResultListBean.getData().size();
                // Shows position over downloaded count. For example, a first page of 30 with
                // currentIndex 0 gives "Name(1/30)".
                mNavBar.setText( mBrandItem.getCurrentLangBrandName( activity ) + "(" + (currentIndex + 1) + "/" + mTotalDownload + ")" );
                handlerDetailOfCodeSet( currentIndex );
                // Only the first load from initViews sends automatically. A later page fetched by
                // next does not, because next has already sent for the index it moved to.
                if (isFirstIn){
                    //自动发送第一个遥控码
                    autoSendIRCode();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                mLoading = false;
                ToastUtils.show( activity ,R.string.Show_msg_op_error );
            }
        } );
    }

    /**
     * All sets arrive at once, so the downloaded count equals the total, and next never asks for
     * more pages.
     */
    private void handlerQuickCodeseData(List<OgeInfraredCodeSet> matchedResult){
        mTotal = matchedResult.size();

        mRCModels.addAll( matchedResult );
        handlerDetailOfCodeSet( currentIndex );
        mNavBar.setText( mBrandItem.getCurrentLangBrandName( activity ) + "(" + (currentIndex + 1) + "/" + mTotal + ")" );
        mTotalDownload = mTotal;
    }

    /**
     * Each of the three buttons is ignored while no set has been loaded.
     */
    public void onViewClicked(View view) {
        switch (view.getId() ) {
            case R.id.btn_previous:
                if (mRCModels.isEmpty()) {
                    return;
                }
                // Both ends are clamped. Previous stops at 0, and next stops at the last set
                // downloaded so far.
                if (currentIndex <= 0) {
                    currentIndex = 0;
                } else {
                    currentIndex--;
                }
                updateState();
                autoSendIRCode();
                break;
            case R.id.btn_ok:
                if (mRCModels.isEmpty()) {
                    return;
                }
                saveIrDevice();
                break;
            case R.id.btn_next:
                if (mRCModels.isEmpty()) {
                    return;
                }
                // Next stops at the last set loaded, even if the server has more.
                if (currentIndex >= mRCModels.size() - 1) {
                    currentIndex = mRCModels.size() - 1;
                } else {
                    currentIndex++;
                }
                updateState();
                if(!TestACControl){
                    // Fetches the next page when the cursor reaches the last downloaded set and
                    // more remain. With 30 sets downloaded and mTotal 45, moving to index 29 gives
                    // 29+1 == 30 and 30 < 45, so page 2 is requested. After it arrives,
                    // mTotalDownload is 45 and no further request is made.
                    if (!mLoading && currentIndex + 1 == mTotalDownload && mTotalDownload < mTotal) {
                        getSimplifyModelsFromBrand( mPageNum , false );
                    }
                }
                autoSendIRCode();
                break;
            default:
                break;
        }
    }

    /**
     * Relies on currentFANModel having been parsed for currentIndex first, which is why callers
     * run updateState or handlerDetailOfCodeSet before this. Exceptions such as an index beyond
     * the list are printed and swallowed.
     */
    private void autoSendIRCode(){
        try {
            OgeInfraredCodeSet set = mRCModels.get( currentIndex);
            String code = currentFANModel.getOnCodeSetValue();
            if (!TextUtils.isEmpty( code )){
                sendIRCode( set ,code);
            }else {
                ToastUtils.show( activity ,R.string.Show_msg_infrared_detail_none );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so the rename dialog's click handler can add the name later.
     */
    private OgeIRDeviceModel mOgeIRDeviceModel;

    /**
     * Takes the code set id and version from the set at currentIndex, and the appliance type and
     * device id from the activity. The name comes from a rename dialog prefilled with the brand
     * name.
     */
    private void saveIrDevice() {
        OgeInfraredCodeSet set = mRCModels.get( currentIndex );
        if (set==null){
            ToastUtils.showDebug( this,getString( R.string.Show_msg_study_infrared_none ));
            return;
        }
        mOgeIRDeviceModel = new OgeIRDeviceModel();
        mOgeIRDeviceModel.setCodesetID(set.getCodeSetID());
        mOgeIRDeviceModel.setApplianceType(applicanceType);
        mOgeIRDeviceModel.setDeviceID(mCommonDevice.getDeviceID());
        mOgeIRDeviceModel.setCodeSetVersion(set.getCodeSetVersion());

        final CustomRenameDialog dialog =
                new CustomRenameDialog(activity);
        dialog.getEditText().setText( mBrandItem.getCurrentLangBrandName( activity ) );
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. When validHostName returns true, nothing is
                // saved.
                dialog.dismisss();
                if (BaseCompatActivity.validHostName(activity,dialog.getEditText())) {
                    return;
                }
                closeInputMethod( dialog.getEditText() );
                mOgeIRDeviceModel.setApplianceName( dialog.getText().trim() );
                SeeTimeSmartSDK.addIRDevice( mOgeIRDeviceModel, new DefaultResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        super.before(request);
                    }

                    @Override
                    public void error(IRequest request, IResponse result) {
                        super.error(request, result);
                        Toast.makeText(FANBrandMatchActivity.this, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void timeout(IRequest request) {
                        super.timeout( request );
                        Toast.makeText(FANBrandMatchActivity.this, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(IRequest request, IResponse result) {
                        super.success(request, result);
                        Toast.makeText(FANBrandMatchActivity.this,  R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                        // On success the activity finishes and posts an event under this tag, so
                        // other pages can refresh their device lists.
                        finish();
                        // 添加成功后通知刷新
                        EventBus.getDefault().post( Integer.valueOf(0), "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
                    }

                    @Override
                    public void after(IRequest request) {
                        super.after(request);
                    }
                });
            }
        } );

    }

    /**
     * The buttons and title are refreshed before the set is parsed, and both use the
     * already-updated currentIndex.
     */
    private void updateState() {
        updateBottomButtonState();
        handlerDetailOfCodeSet( currentIndex );
    }

    private void handlerDetailOfCodeSet(int index) {
        try {
            // Indexes outside the accepted range are logged and skipped. Any exception thrown by
            // the lookup is caught below.
            if (index<0||index>mRCModels.size()){
                L.e( TAG,"handlerDetailOfCodeSet currentIndex<0||currentIndex>mRCModels.size() currentIndex=" +index);
                return;
            }
            OgeInfraredCodeSet set = mRCModels.get( index );
            if(set==null){
                return;
            }
            L.i( TAG,"handlerDetailOfCodeSet="+set.getCodeSetID() );
            // Caches the set for menu taps, then replaces currentFANModel with the parsed model.
            codesets.put( index , set );
            currentFANModel = parseFANModelFromCodeset( set);
            GetInfraredCodeSetInfoBean bean = new GetInfraredCodeSetInfoBean();
            bean.setCodeSetID( set.getCodeSetID() );
            bean.setCodeSetVersion( "" );
            bean.setCompressStyle( 2 );
            // The menu depends on whether the parsed model has a power-off code. The adapter's own
            // list is cleared and refilled in place, then redrawn.
            mItems = ACMenuItem.createFANBrandMatchMenus( this ,TextUtils.isEmpty( currentFANModel.getPoweroff()));
            mCommonAdapter.getDatas().clear();
            mCommonAdapter.getDatas().addAll( mItems);
            mCommonAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将红外码集   解析成风扇模型
     */
    public FANModel parseFANModelFromCodeset(OgeInfraredCodeSet infraredCodeSet) {
        try {
            // A compress type of 0 reads the original code set JSON, and any other type reads the
            // compressed one. Any parse failure returns an empty FANModel, so its codes are empty
            // and the callers show toasts instead of sending.
            if (infraredCodeSet.getCompressType()==0) {
                return new Gson().fromJson( infraredCodeSet.getOriginalCodeSet(), FANModel.class );
            }
            return new Gson().fromJson( infraredCodeSet.getCompressCodeSet(), FANModel.class );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e( TAG ,e.getMessage() );
            return new FANModel();
        }
    }

    /**
     * With no sets loaded, the title shows the brand name only. Otherwise it also shows position
     * over downloaded count.
     */
    public void updateBottomButtonState() {
        if (mRCModels.size() == 0) {
            mNavBar.setText( mBrandItem.getCurrentLangBrandName( activity ) );
        } else {
            mNavBar.setText( mBrandItem.getCurrentLangBrandName( activity ) + "(" + (currentIndex + 1) + "/" + mTotalDownload + ")" );
            // Previous is disabled and greyed at index 0.
            if (currentIndex == 0) {
                mBtnPrevious.setEnabled( false );
                mBtnPrevious.setBackground( DrawableUtils.createGradientDrawable( this, ContextCompat.getColor( this , R.color.btn_bg_disable1)));
            } else {
                mBtnPrevious.setEnabled( true );
                mBtnPrevious.setBackground( createSelector( ContextCompat.getColor( this , R.color.btn_next_bg)));
            }
            // Next is disabled against the server total, not the downloaded count. For example,
            // with mTotal 45 it is disabled only at index 44.
            if (currentIndex == mTotal - 1) {
                mBtnNext.setBackground( DrawableUtils.createGradientDrawable( this, ContextCompat.getColor( this , R.color.btn_bg_disable1)));
                mBtnNext.setEnabled( false );
            } else {
                mBtnNext.setBackground( createSelector( ContextCompat.getColor( this , R.color.btn_next_bg)));
                mBtnNext.setEnabled( true );
            }
        }
    }

    /**
     * Splits the comma-separated string and skips its first two fields. Each remaining field is
     * parsed as an int, multiplied by 26.3 and rounded. For example, "a,b,10,20" gives [263, 526].
     * A string with fewer than two fields gives a negative array length. The pattern is
     * transmitted with 38000 as the carrier frequency, and only when the device reports an IR
     * emitter.
     */
    public void sendData(String str) {
        String[] split = str.split( "," );
        int length = split.length - 2;
        int[] iArr = new int[length];
        for (int i = 0; i < length; i++) {
            iArr[i] = (int) Math.round( ((double) Integer.parseInt( split[i + 2] )) * 26.3d );
        }
        if (irManager.hasIrEmitter()) {
            irManager.transmit( 38000, iArr );
        }
    }
}
