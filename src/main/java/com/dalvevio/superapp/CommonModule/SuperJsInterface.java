/*
 * Bridge object that page scripts call through the name "SuperApp". JavaScript bridge calls arrive
 * on a background thread, so every method that touches views first posts its work to the WebView
 * or the activity's UI thread. Answers go back to the page by loading javascript: URLs that call
 * the page functions langFromNative, devicesFromApp and imageFromApp. The image flow runs
 * getImage, then the bottom menu, then the permission check on API 23 and above, then the
 * GalleryFinal camera or gallery, then downscaling, PNG encoding and Base64. Denied-then-granted
 * requests come back through BaseH5Activity.onRequestPermissionsResult, which calls openCamera or
 * openGallerySingle.
 */
package com.dalvevio.superapp.CommonModule;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.gson.Gson;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.Base64;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.utils.LanguageUtils;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.BottomPopWindow;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SuperJsInterface {
    private BaseH5Activity mActivity;
    private WebView mWebView;
    private Handler mHandler;
    /**
     * Used as permission request codes, and must match BaseH5Activity's switch.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    /**
     * Request codes handed to GalleryFinal, kept apart for camera and gallery sessions.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    public SuperJsInterface(BaseH5Activity activity, WebView webView, Handler handler) {
        mActivity = activity;
        mWebView = webView;
        mHandler = handler;
    }

    @JavascriptInterface
    public void finish() {
        // Lets the page close its hosting screen.
        mActivity.finish();

    }

    @JavascriptInterface
    public void getLangCode() {
        try {
            // Posted to the WebView because loadUrl must run on the UI thread and bridge calls do
            // not.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String lang;
                    // A language saved in preferences wins. Otherwise the system language-country
                    // code is sent.
                    String saveLang = (String) SPUtils.get(mActivity, "LANG_KEY", "");
                    if (!TextUtils.isEmpty(saveLang)) {
                        lang = saveLang;
                    } else {
                        lang = LanguageUtils.getLanguageCountryCode(mActivity);
                    }
                    // The code is placed inside a double-quoted JavaScript string literal.
                    mWebView.loadUrl("javascript:langFromNative(\"" + lang + "\")");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void setTitle(final String title) {
        try {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.setTitle(title);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setNavTitle(final String title) {
        // Behaves exactly like setTitle.
        try {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.setTitle(title);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getDeviceList() {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<DescriptionBean> list = new ArrayList<>();
                    // Builds one ID-and-name entry per device the SDK currently holds.
                    List<OgeCommonDeviceModel> models = SeeTimeSmartSDK.getInstance().getDeviceModels();
                    for (int i = 0; i < models.size(); i++) {
                        DescriptionBean descriptionBean = new DescriptionBean();
                        descriptionBean.setDID(models.get(i).getDeviceID());
                        descriptionBean.setName(models.get(i).getDeviceName());
                        list.add(descriptionBean);
                    }
                    // Gson uses the field names as keys, so two devices give
                    // [{"DID":5,"Name":"Tank"},{"DID":7,"Name":"Pond"}].
                    String json = new Gson().toJson(list);
                    // The JSON is passed inside a single-quoted JavaScript string literal.
                    mWebView.loadUrl("javascript:devicesFromApp('" + json + "')");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shape of each device entry serialised for the page.
     */
    public static class DescriptionBean {

        private int DID;
        private String Name;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getDID() {
            return DID;
        }

        public void setDID(int DID) {
            this.DID = DID;
        }
    }

    @JavascriptInterface
    public void getImage() {
        try {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    showPopWindow();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void showPopWindow() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Popup spans the full width and is only as tall as its content.
        final BottomPopWindow photoWindow = new BottomPopWindow(mActivity,
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The menu's text order fixes the click indexes: 0 cancel, 1 camera, 2 gallery.
        photoWindow.setBtnText(new int[]{R.string.MsgView_SheetCancel_Action,
                R.string.DeviceListView_Camera_Text, R.string.DeviceListView_PhotoLibrary_Text});
        photoWindow
                .setOnActionClickedListener(new BottomPopWindow.OnActionClickedListener() {
                    @Override
                    public void onActionClicked(int index) {
                        switch (index) {
                            case 0:
                                // 取消菜单
                                photoWindow.dismiss();
                                break;
                            case 1:
                                // 拍照
                                if (Build.VERSION.SDK_INT >= 23) {
                                    applyPermissCammer(TAKE_PICTURE);
                                } else {
                                    openCamera();
                                }
                                // The menu closes right after the action starts, whether or not
                                // permission still has to be asked.
                                photoWindow.dismiss();
                                break;
                            case 2:
                                // 从相册选择
                                if (Build.VERSION.SDK_INT >= 23) {
                                    applyPermissCammer(CHOOSE_PICTURE);
                                } else {
                                    openGallerySingle();
                                }
                                photoWindow.dismiss();
                                break;
                        }
                    }
                });
        photoWindow.showAtLocation(mWebView.getRootView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Both camera and gallery require all three permissions. If any is missing, all three are
     * requested, with the action type as the request code so the result can resume that action.
     */
    private void applyPermissCammer(int type) {
        try {
            int permissionRead = ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionWrite = ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionCammer = ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.CAMERA);
            if (permissionRead == PackageManager.PERMISSION_GRANTED
                    && permissionWrite == PackageManager.PERMISSION_GRANTED
                    && permissionCammer == PackageManager.PERMISSION_GRANTED) {
                if (type == TAKE_PICTURE) {
                    openCamera();
                } else if (type == CHOOSE_PICTURE) {
                    openGallerySingle();
                }
            } else {
                if (type == TAKE_PICTURE) {
                    ActivityCompat.requestPermissions(mActivity, new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA },
                            TAKE_PICTURE);

                } else if (type == CHOOSE_PICTURE) {
                    ActivityCompat.requestPermissions(mActivity, new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA },
                            CHOOSE_PICTURE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openCamera() {
        try {
            //设置拍照后图片选择会话功能配置信息
            FunctionConfig config = new FunctionConfig.Builder()
                    .setEnableCamera(false)
                    .setEnableEdit(true)
                    .setEnableCrop(true)
                    .setEnableRotate(true)
                    .setCropSquare(false)
                    .setEnablePreview(false)
                    .setForceCrop(true)
                    .build();
            // Success uses only the first returned photo, sending it to the page as Base64 text.
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, config, new GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                    String filePath = resultList.get(0).getPhotoPath();
                    String encode = bitmapToString(filePath);
                    // Base64 text holds no single quotes, so it fits the single-quoted JavaScript
                    // literal.
                    mWebView.loadUrl("javascript:imageFromApp('" + encode + "')");
                }

                @Override
                public void onHanlderFailure(int requestCode, String errorMsg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openGallerySingle() {
        try {
            //设置选择图片会话功能配置信息
            FunctionConfig config = new FunctionConfig.Builder()
                    .setEnableCamera(false)
                    .setEnableEdit(true)
                    .setEnableCrop(true)
                    .setEnableRotate(true)
                    .setCropSquare(false)
                    .setEnablePreview(false)
                    .setForceCrop(true)
                    .build();
            // Same single-photo handling as the camera path.
            GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, config, new GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                    String filePath = resultList.get(0).getPhotoPath();
                    String encode = bitmapToString(filePath);
                    mWebView.loadUrl("javascript:imageFromApp('" + encode + "')");
                }

                @Override
                public void onHanlderFailure(int requestCode, String errorMsg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes a downscaled copy of the file, writes it as PNG, and returns the bytes
     * Base64-encoded with flags 0. PNG is lossless, so the quality value 100 has no effect.
     */
    public String bitmapToString(String filePath) {

        Bitmap bm = getSmallBitmap(filePath);
        bm.getRowBytes();
        bm.getHeight();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, 0);
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only reads the dimensions into
     * options without allocating pixels. The second decodes at the computed sample size with
     * RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    public Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 512, 512);

        // Decode bitmap with inSampleSize set
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);

    }

    /**
     * Returns 1 when the image already fits within the requested box. Otherwise it takes the
     * smaller of the rounded height and width ratios. For example, with 3000x2000 and a 512x512
     * target, the height ratio is round(3.91)=4 and the width ratio is round(5.86)=6, so 4 is
     * chosen and about 750x500 is decoded. A 600x400 image gives round(0.78)=1 and round(1.17)=1,
     * so it decodes at full size.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

}
