/*
 * Lets the user add a new lamp layout or edit or delete an existing one for a device, and saves
 * the result both to the server and to a local cache. The incoming intent sets the mode and, when
 * editing, the layout bean. The screen then shows the background image, either from a cached local
 * file path or by downloading it as Base64 and writing it to external storage. Picking a
 * background and editing lamps happen in child activities, whose results update the image path and
 * the layout bean. Committing uploads the image first and then the whole layout list. The shared
 * result bean is mutated in place and saved through SplcManager before finishing with RESULT_OK.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.common.Base64;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.bean.DownloadLayoutBgImageReq;
import com.dalvevio.data.bean.DownloadLayoutBgImageResponse;
import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.bean.LayoutItemsBean;
import com.dalvevio.data.bean.UpdateLayoutBgImageReq;
import com.dalvevio.data.bean.UploadLayoutReq;
import com.dalvevio.data.bean.UploadResponse;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AddLayoutActivity extends BaseControlActivity {
    /**
     * LAYOUT_BACKGROUND and ADD_LAMP_LIST are request codes for startActivityForResult. TYPE_ADD
     * and TYPE_UPDATE are the values of the "type" extra; TYPE_ADD is the default when the extra
     * is absent.
     */
    public static final int LAYOUT_BACKGROUND = 100, ADD_LAMP_LIST = 200, TYPE_ADD = 1, TYPE_UPDATE = 2;
    private OgeSplcModel mOgeSplcModel;
    /**
     * Formats the current time as a 14-digit year-to-second stamp that becomes the layout's
     * bgImageVersion, which is also part of the image cache key.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    NavigationBar mNavBar;
    RelativeLayout mRlAddLayout;
    ImageView mIvLayoutBg;
    TextView mTvModify;
    EditText mTvName;
    ImageView mIvAddLamp;
    Button mBtnComplete;
    LinearLayout mLlAddLamp;
    /**
     * A local file path to the background image, set from the cache, a download, or the background
     * picker; an empty value blocks commit().
     */
    private String mImage;
    /**
     * The layout being added or edited; it is replaced wholesale by the bean that AddLampActivity
     * returns.
     */
    private LayoutItemsBean mLayoutItemsBean;
    /**
     * mPosition is a 1-based index into the layout list, used as mPosition - 1 when replacing;
     * position 1 is treated as locked (no rename, no delete, no lamp adding).
     */
    private int mType, mPosition;
    protected ProgressDialog dialog;
    TextView mTvTitle;
    private static final String TAG = "AddLayoutActivity";
    /**
     * The device's layout data from SplcManager, shared with other screens; changes are made to
     * its lists directly and then written back with SplcManager.setResultBean.
     */
    private DownloadLayoutResponse.ResultBean mResultBean;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRlAddLayout = (RelativeLayout) findViewById(R.id.rl_add_layout);
        mIvLayoutBg = (ImageView) findViewById(R.id.iv_layout_bg);
        mTvName = (EditText) findViewById(R.id.tv_name);
        mIvAddLamp = (ImageView) findViewById(R.id.iv_add_lamp);
        mTvModify = (TextView) findViewById(R.id.tv_modify);
        mLlAddLamp = (LinearLayout) findViewById(R.id.ll_add_lamp);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnComplete = (Button) findViewById(R.id.btn_complete);
    }

    private void Oge_InitOnClick() {
        findViewById(R.id.rl_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mIvAddLamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mTvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setStatusBarTranslucent();
        setContentView(R.layout.activity_add_layout);
        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the extras and chooses add or edit mode by whether a LayoutItemsBean was passed, then
     * sets up the navigation actions and the background image.
     */
    private void initView() {
        mLayoutItemsBean = (LayoutItemsBean) getIntent().getSerializableExtra("LayoutItemsBean");
        mType = getIntent().getIntExtra("type", 1);
        mPosition = getIntent().getIntExtra("position", 1);
        // mCommonDevice comes from BaseControlActivity; this screen assumes it is an OgeSplcModel.
        mOgeSplcModel = (OgeSplcModel) mCommonDevice;

        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One right-hand navigation control does two jobs: it saves in add mode and
                // deletes in update mode, where its icon replaces the text.
                if (mType == TYPE_ADD)
                    commit();
                else
                    deleteLayout();
            }
        });
        if (mType == TYPE_UPDATE) {
            mNavBar.setRightTextVisibility(View.GONE);
            mNavBar.setRightIconVisibility(View.VISIBLE);
            // Hiding the right control for position 1 removes the delete action for the first
            // layout.
            if (mPosition == 1)
                mNavBar.setRightVisibility(View.GONE);
        }
        mResultBean = SplcManager.getResultBean(mOgeSplcModel);
        // Add mode: the new layout number is one above the highest existing one, e.g. existing
        // numbers 1, 3, 2 give 4, and an empty list gives 1.
        if (mLayoutItemsBean == null) {
            mLayoutItemsBean = new LayoutItemsBean();
            mLayoutItemsBean.getLayoutDetails();
            List<LayoutItemsBean> layoutItems = mResultBean.getLayoutContent().getLayoutItems();
            int layoutNo = 0;
            for (int i = 0; i < layoutItems.size(); i++) {
                if (layoutNo < layoutItems.get(i).getLayoutNo()) {
                    layoutNo = layoutItems.get(i).getLayoutNo();
                }
            }
            mLayoutItemsBean.setLayoutNo(layoutNo + 1);
        } else {
            mTvName.setText(mLayoutItemsBean.getLayoutName());
            if (mPosition == 1) {
                mTvName.setEnabled(false);
                mLlAddLamp.setVisibility(View.GONE);
            }
            mRlAddLayout.setVisibility(View.GONE);
            mTvModify.setVisibility(View.VISIBLE);

            mTvTitle.setText("编辑布局");
            mBtnComplete.setVisibility(View.VISIBLE);

            // The cache key is device ID + reset version + layout number + bgImageVersion joined
            // as strings. A new image version therefore misses the cache and forces a download.
            mImage = (String) SPUtils.get(this, mCommonDevice.getDeviceID() + mCommonDevice.getResetVersion() + mLayoutItemsBean.getLayoutNo() + mLayoutItemsBean.getBgImageVersion(), "");
            if (!TextUtils.isEmpty(mImage)) {
                Glide.with(this).load(mImage).into(mIvLayoutBg);
            } else {
                DownloadLayoutBgImageReq downloadLayoutBgImageReq = new DownloadLayoutBgImageReq();
                downloadLayoutBgImageReq.setDID(mOgeSplcModel.getDeviceID());
                downloadLayoutBgImageReq.setLayoutNo(mLayoutItemsBean.getLayoutNo());
                // Falls back to the server when no cached path exists. onError does nothing, so
                // mImage stays empty and commit() will ask for a background image.
                SeeTimeHttpSmartSDK.downloadLayoutBgImage(downloadLayoutBgImageReq, new IDataCallBack<DownloadLayoutBgImageResponse>() {
                    @Override
                    public void onSuccess(DownloadLayoutBgImageResponse result) {
                        String imageContent = result.getData();
                        if (!TextUtils.isEmpty(imageContent)) {
                            byte[] data = Base64.decode(imageContent);
                            try {
                                File file = new File(Environment.getExternalStorageDirectory() + "/myphoto");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                // currentTimeMillis() is a long, so the random 0–999 int is added
                                // numerically before ".jpg" is appended. For example, 1000 + 42
                                // gives "1042.jpg", not "100042.jpg".
                                File f = new File(file, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
                                if (f.exists()) {
                                    f.delete();
                                }
                                f.createNewFile();
                                FileOutputStream fos = new FileOutputStream(f);
                                BufferedOutputStream bos = new BufferedOutputStream(fos);
                                bos.write(data);
                                bos.flush();
                                bos.close();
                                // Keeping the written path in mImage lets commit() re-read and
                                // re-upload this file. Caching it means the next visit skips the
                                // download.
                                mImage = f.getAbsolutePath();
                                SPUtils.put(AddLayoutActivity.this, mCommonDevice.getDeviceID() + mCommonDevice.getResetVersion() + mLayoutItemsBean.getLayoutNo() + mLayoutItemsBean.getBgImageVersion(), mImage);
                                Glide.with(AddLayoutActivity.this).load(f.getAbsoluteFile()).into(mIvLayoutBg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }

        }
    }


    /**
     * Deletes this layout by removing every entry with the same layout number from the shared
     * list, then uploads the full remaining content. i-- re-checks the index that the next element
     * has shifted into.
     */
    private void deleteLayout() {
        showLoading();
        UploadLayoutReq uploadLayoutReq = new UploadLayoutReq();
        List<LayoutItemsBean> mLayoutItemsBeans = mResultBean.getLayoutContent().getLayoutItems();
        for (int i = 0; i < mLayoutItemsBeans.size(); i++) {
            if (mLayoutItemsBean.getLayoutNo() == mLayoutItemsBeans.get(i).getLayoutNo()) {
                mLayoutItemsBeans.remove(i);
                i--;
            }
        }
        uploadLayoutReq.setLayoutContent(mResultBean.getLayoutContent());
        uploadLayoutReq.setDID(mOgeSplcModel.getDeviceID());
        SeeTimeHttpSmartSDK.uploadLayoutContent(uploadLayoutReq, new IDataCallBack<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse result) {
                closeLoading();
                // Marks the content as changed only after the server accepted it, then saves the
                // bean locally before returning RESULT_OK to the caller.
                mResultBean.getLayoutContent().setLayoutHaschanged(true);
                SplcManager.setResultBean(AddLayoutActivity.this, mCommonDevice, mResultBean);
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onError(int i, String s) {
                closeLoading();
            }
        });
    }

    /**
     * Requires both a background path and a non-blank name. The layout content upload starts only
     * inside the image upload's success callback, so a failed image upload leaves the layout list
     * untouched.
     */
    private void commit() {
        if (TextUtils.isEmpty(mImage)) {
            ToastUtils.newToast(this, "请设置布局背景图片");
            return;
        }
        String name = mTvName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.newToast(this, "请输入布局名称");
            return;
        }
        showLoading();
        UpdateLayoutBgImageReq uploadLayoutBgImageReq = new UpdateLayoutBgImageReq();
        uploadLayoutBgImageReq.setDID(mCommonDevice.getDeviceID());
        uploadLayoutBgImageReq.setLayoutNo(mLayoutItemsBean.getLayoutNo());
        // imageToBase64 returns null if the file cannot be read, and that null is sent as the
        // image content.
        uploadLayoutBgImageReq.setImageContent(imageToBase64(mImage));
        SeeTimeHttpSmartSDK.updateLayoutBgImage(uploadLayoutBgImageReq, new IDataCallBack<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse result) {
                UploadLayoutReq uploadLayoutReq = new UploadLayoutReq();
                Date currentTime = new Date(System.currentTimeMillis());
                // A fresh version stamp is set on every successful image upload, and it is the key
                // under which the image path is cached later.
                mLayoutItemsBean.setBgImageVersion(dateFormat.format(currentTime));
                if (mType == TYPE_ADD) {
                    // The contains check stops the same bean from being appended twice, e.g. when
                    // the image upload succeeded, the content upload failed, and the user commits
                    // again.
                    if (!mResultBean.getLayoutContent().getLayoutItems().contains(mLayoutItemsBean)) {
                        mLayoutItemsBean.setLayoutName(name);
                        mResultBean.getLayoutContent().getLayoutItems().add(mLayoutItemsBean);
                    }
                } else {
                    mLayoutItemsBean.setLayoutName(name);
                    // Update mode replaces the entry in place at the 1-based mPosition; position 2
                    // removes and re-inserts index 1, which keeps the list order.
                    mResultBean.getLayoutContent().getLayoutItems().remove(mPosition - 1);
                    mResultBean.getLayoutContent().getLayoutItems().add(mPosition - 1, mLayoutItemsBean);
                }
                uploadLayoutReq.setLayoutContent(mResultBean.getLayoutContent());
                uploadLayoutReq.setDID(mOgeSplcModel.getDeviceID());
                SeeTimeHttpSmartSDK.uploadLayoutContent(uploadLayoutReq, new IDataCallBack<UploadResponse>() {
                    @Override
                    public void onSuccess(UploadResponse result) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The path is cached under the new version key only after both uploads
                        // succeed, so reopening this layout loads the file without downloading it.
                        SPUtils.put(AddLayoutActivity.this, mCommonDevice.getDeviceID() + mCommonDevice.getResetVersion() + mLayoutItemsBean.getLayoutNo() + mLayoutItemsBean.getBgImageVersion(), mImage);
                        SplcManager.setResultBean(AddLayoutActivity.this, mCommonDevice, mResultBean);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }

                    @Override
                    public void onError(int i, String s) {
                        ToastUtils.newToast(AddLayoutActivity.this, "上传布局失败");
                        L.i(TAG, "上传布局失败,错误码  " + i);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                ToastUtils.newToast(AddLayoutActivity.this, "上传图片失败");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * rl_image and tv_modify both open the background picker. iv_add_lamp passes the current bean
     * and mode to AddLampActivity. btn_complete saves.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_image:
            case R.id.tv_modify:
                Intent intent = new Intent(this, LayoutbackgroundActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mOgeSplcModel);
                intent.putExtra("LayoutItemsBean", mLayoutItemsBean);
                startActivityForResult(intent, LAYOUT_BACKGROUND);
                break;
            case R.id.iv_add_lamp:
                Intent intent1 = new Intent(this, AddLampActivity.class);
                intent1.putExtra("OgeCommonDeviceModel", mOgeSplcModel);
                intent1.putExtra("LayoutItemsBean", mLayoutItemsBean);
                intent1.putExtra("type", mType);
                startActivityForResult(intent1, ADD_LAMP_LIST);
                break;

            case R.id.btn_complete:
                commit();
                break;
        }
    }

    /**
     * Encodes the whole bitmap as PNG (lossless, so the quality value has no effect) and returns
     * it as Base64 text.
     */
    public String bitmapToString(Bitmap bitmap) {
        String result = null;
        int totalSize = bitmap.getRowBytes() * bitmap.getHeight();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageByte = baos.toByteArray();
        result = Base64.encodeToString(imageByte, 0);
        return result;
    }


    /**
     * Returns null for an empty path or on any read error. Otherwise it sizes the buffer with
     * available(), fills it with one read, and Base64-encodes it.
     */
    public String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child results are applied only on RESULT_OK; a cancelled picker leaves the current image
        // and bean unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LAYOUT_BACKGROUND:
                    mRlAddLayout.setVisibility(View.GONE);
                    // The "bitmap" extra carries a file path, not image data, which is why it is
                    // loaded through a File.
                    mImage = data.getStringExtra("bitmap");
                    if (!TextUtils.isEmpty(mImage)) {
                        File file = new File(mImage);
                        Glide.with(this).load(file).into(mIvLayoutBg);
                        L.i(TAG, "图片base64 " + mImage);
                    }
                    break;
                case ADD_LAMP_LIST:
                    // Takes the returned bean, with its lamp list, as the new working layout;
                    // commit() will upload this object.
                    mLayoutItemsBean = (LayoutItemsBean) data.getSerializableExtra("LayoutItemsBean");
                    break;
            }
        } else {
            L.e(TAG, "resultCode!=RESULT_OK");
        }
    }

    /**
     * Reuses one dialog per activity. Back can cancel it, but touches outside cannot.
     */
    @Override
    public void showLoading() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.Show_msg_hold_on));
            dialog.show();
        } else {
            dialog.show();
        }
    }
}
