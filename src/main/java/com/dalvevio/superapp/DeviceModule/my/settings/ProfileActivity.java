/*
 * Shows and edits the signed-in user's profile: nickname, UID, phone number and avatar. onResume
 * fills the fields from the user info cached in SeeTimeSmartSDK, then fetches fresh info and
 * caches it back. The avatar URL is kept in preferences per UID, so the picture can show before
 * that fetch returns. Picking a camera or gallery photo stores it in file and previews it; on
 * Android 6.0 and later this goes through runtime permission checks. Saving validates the nickname
 * and sends it with the photo and its MD5. A successful photo upload posts get_account_info, which
 * this activity's own subscriber turns into RESULT_OK and finish.
 */
package com.dalvevio.superapp.DeviceModule.my.settings;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpResponse.BaseResponse;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.MD5;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.response.UserInfoResponse;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.BottomPopWindow;
import com.dalvevio.task.OSSUploadAsyncTask;
import com.dalvevio.uilib.NavigationBar;

import java.io.File;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ProfileActivity extends BaseCompatActivity {
    public static final String TAG = "ProfileActivity";
    /**
     * Prefix of the preferences key holding the last loaded avatar URL. The UID is appended, so
     * UID 123 reads and writes avatar_url123.
     */
    public static final String AVATAR_SP_KEY = "avatar_url";
    public static final String AVATOR_UPLOAD_SUCCESS = "AVATOR_UPLOAD_SUCCESS";
    /**
     * TAKE_PICTURE and CHOOSE_PICTURE select the photo source in applyPermissCammer. They are also
     * the permission request codes that onRequestPermissionsResult switches on.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    NavigationBar navBar;
    ImageView ivAvatar;
    RelativeLayout rlAvatar;
    EditText etNickName;
    TextView etId;
    TextView etPhone;
    RelativeLayout start;

    /**
     * Set in onCreate before initViews, and used as the toast context inside callbacks.
     */
    ProfileActivity activity;

    /**
     * Request codes handed to GalleryFinal when opening the camera or the gallery.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    /**
     * The photo picked by camera or gallery. It stays null until one is picked; in that case
     * saving sends an empty MD5 string.
     */
    File file;

    private void Oge_InitBind() {
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        rlAvatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        etNickName = (EditText) findViewById(R.id.et_nick_name);
        etId = (TextView) findViewById(R.id.et_id);
        etPhone = (TextView) findViewById(R.id.et_phone);
        start = (RelativeLayout) findViewById(R.id.start);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_profile);
        Oge_InitBind();
        // This registration lets recevierSuccess receive the get_account_info event posted by the
        // upload callback.
        EventBus.getDefault().register(this);
        activity = this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the cached user info at once, if there is any, before the server reply replaces
        // it.
        if (SeeTimeSmartSDK.getInstance().getUserInfoResponse() != null) {
            initWithResultBean(SeeTimeSmartSDK.getInstance().getUserInfoResponse());
        }

        SeeTimeHttpSmartSDK.getPersonInfo(new IDataCallBack<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse userInfoResponse) {
                try {
                    initWithResultBean(userInfoResponse);

                    // Caches the fresh reply in the SDK so the next onResume can show it
                    // immediately.
                    SeeTimeSmartSDK.getInstance().setUserInfoResponse(userInfoResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, String s) {
                Toast.makeText(activity, R.string.Show_msg_query_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * An empty nickname shows the placeholder hint instead of text. The avatar is loaded only when
     * the server thumbnail URL is non-empty and differs from the one stored for this UID; that URL
     * is then stored and loaded, with default_avatar as the error image. Skipping a matching URL
     * leaves ivAvatar as it is, for example a photo just picked. Returns true when the avatar was
     * left alone and false when a new URL was loaded; the callers shown ignore the value.
     */
    private boolean initWithResultBean(UserInfoResponse resultBean) {
        if (TextUtils.isEmpty(resultBean.getNickName())) {
            etNickName.setHint(R.string.PersonView_ThirdRow_Placeholder);
        } else {
            etNickName.setText(resultBean.getNickName());
        }

        etId.setText(resultBean.getUID() + "");

        etPhone.setText(resultBean.getUserName());

        String imgUrl = resultBean.getHeadImgThumbnailURL();
        if (TextUtils.isEmpty(imgUrl)) {
            return true;
        }
        String savedUrl = (String) SPUtils.get(ProfileActivity.this, AVATAR_SP_KEY + SeeTimeSmartSDK.getInstance().getUid(), "");
        if (imgUrl.equals(savedUrl)) {
            return true;
        }
        SPUtils.put(ProfileActivity.this, AVATAR_SP_KEY + SeeTimeSmartSDK.getInstance().getUid(), imgUrl);
        Glide.with(this).load(imgUrl).error(R.drawable.default_avatar).into(ivAvatar);

        return false;
    }

    /**
     * Subscribed to get_account_info, which the photo upload success callback posts with 1; the
     * argument is not read. Sets RESULT_OK with the starting intent and closes the screen.
     */
    @Subscriber(tag = "get_account_info")
    public void recevierSuccess(int success) {
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    /**
     * Wires the back button, the avatar row and the save button. Also shows the UID and the stored
     * avatar before any user info arrives.
     */
    private void initViews() {
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                closeInputMethodNoTarget();
                finish();
            }
        });
        rlAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
        etId.setText(SeeTimeSmartSDK.getInstance().getUid() + "");
        String savedUrl = (String) SPUtils.get(ProfileActivity.this, AVATAR_SP_KEY + SeeTimeSmartSDK.getInstance().getUid(), "");
        if (!TextUtils.isEmpty(savedUrl)) {
            Glide.with(this).load(savedUrl).error(R.drawable.default_avatar).into(ivAvatar);
        }
        // Save action. The trimmed nickname must be non-empty and at most 20 characters. For
        // example, "  Bob  " is sent as "Bob", while a 21-character name only shows the length tip
        // and sends nothing.
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       if (TextUtils.isEmpty(etNickName.getText().toString().trim())) {
                                                           ToastUtils.show(ProfileActivity.this, getString(R.string.PersonView_ThirdRow_Placeholder));
                                                           return;
                                                       }
                                                       if (etNickName.getText().toString().trim().length() > 20) {
                                                           ToastUtils.show(ProfileActivity.this, getString(R.string.PersonView_NickNameBeyond_Tip));
                                                           return;
                                                       }
                                                       // The progress layer stays up until one of the
                                                       // updatePersonInfo callbacks closes it.
                                                       showProgressLayer("", getString(R.string.Show_msg_hold_on));
                                                       final String[] md5 = {""};
                                                       // The MD5 is computed only when a picked photo still
                                                       // exists on disk; otherwise the empty string is sent
                                                       // along with whatever file holds.
                                                       if (file != null && file.exists()) {
                                                           md5[0] = MD5.MD5Encode(getBytes(file));
                                                       }
                                                       // The first callback reports the profile update and
                                                       // the second the photo upload. Profile success
                                                       // finishes the screen. Photo upload success posts
                                                       // get_account_info, which recevierSuccess handles.
                                                       SeeTimeHttpSmartSDK.updatePersonInfo(etNickName.getText().toString().trim(),
                                                               md5[0], file, new IDataCallBack<BaseResponse>() {
                                                                   @Override
                                                                   public void onSuccess(BaseResponse response) {
                                                                       ProfileActivity.this.finish();
                                                                       closeProgressLayer();
                                                                       closeInputMethodNoTarget();
                                                                   }

                                                                   @Override
                                                                   public void onError(int i, String s) {
                                                                       closeProgressLayer();
                                                                       Toast.makeText(activity, R.string.Save_Failed, Toast.LENGTH_SHORT).show();
                                                                   }
                                                               }, new OSSUploadAsyncTask.OSSPictureUploadCallback() {
                                                                   @Override
                                                                   public void success(String imageUrl) {
                                                                       EventBus.getDefault().post(1, "get_account_info");
                                                                       L.e(TAG, "图片上传成功");
                                                                   }

                                                                   @Override
                                                                   public void failed(String response) {
                                                                       L.e(TAG, "图片上传失败");
                                                                   }
                                                               });
                                                   }
                                               }
        );
    }


    /**
     * 弹出选择框
     */
    protected void showPopWindow() {
        // Hides the keyboard from the nickname field before the popup appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etNickName.getWindowToken(), 0);
        final BottomPopWindow photoWindow = new BottomPopWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button order sets the action type: 0 cancel, 1 camera, 2 gallery, matching the
        // switch below.
        photoWindow.setBtnText(new int[]{R.string.MsgView_SheetCancel_Action, R.string.DeviceListView_Camera_Text, R.string.DeviceListView_PhotoLibrary_Text});
        photoWindow.setOnActionClickedListener(new BottomPopWindow.OnActionClickedListener() {
            @Override
            public void onActionClicked(int type) {
                switch (type) {
                    case 0://cancel
                        photoWindow.dismiss();
                        break;
                    case 1://相机
                        // From Android 6.0, permissions are granted at run time, so the picker
                        // opens only via applyPermissCammer. Earlier versions grant them at
                        // install time, so the picker opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            applyPermissCammer(TAKE_PICTURE);
                        } else {
                            openCamera();
                        }
                        photoWindow.dismiss();
                        break;
                    case 2://相册
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            applyPermissCammer(CHOOSE_PICTURE);
                        } else {
                            openGallerySingle();
                        }
                        photoWindow.dismiss();
                        break;
                }
            }
        });
        photoWindow.showAtLocation(start, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 6.0运行时权限申请
     */
    private void applyPermissCammer(int type) {
        // Opens the picker chosen by type right away only when read storage, write storage and
        // camera are all granted. Otherwise all three are requested with type as the request code,
        // so onRequestPermissionsResult can reopen the same picker. Both photo sources ask for the
        // camera permission.
        int p1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int p2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int p3 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (p1 == PackageManager.PERMISSION_GRANTED && p2 == PackageManager.PERMISSION_GRANTED && p3 == PackageManager.PERMISSION_GRANTED) {
            if (type == TAKE_PICTURE) {
                openCamera();
            } else if (type == CHOOSE_PICTURE) {
                openGallerySingle();
            }
        } else {
            if (type == TAKE_PICTURE) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, TAKE_PICTURE);
            } else if (type == CHOOSE_PICTURE) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CHOOSE_PICTURE);
            }
        }
    }

    /**
     * On success the first returned photo becomes file and is previewed in ivAvatar; nothing is
     * uploaded until save.
     */
    private void openCamera() {
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int i, List<PhotoInfo> list) {
                String path = list.get(0).getPhotoPath();
                file = new File(path);
                Glide.with(ProfileActivity.this).load(file).into(ivAvatar);
            }

            @Override
            public void onHanlderFailure(int i, String s) {
            }
        });
    }

    /**
     * Works like openCamera but picks one gallery image. Every returned path is logged, and the
     * first one is used.
     */
    private void openGallerySingle() {
        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int i, List<PhotoInfo> list) {
                String path = list.get(0).getPhotoPath();
                for (int j = 0; j < list.size(); j++) {
                    L.e(TAG, "" + "path=" + list.get(j).getPhotoPath());
                }
                file = new File(path);
                Glide.with(ProfileActivity.this).load(file).into(ivAvatar);
            }

            @Override
            public void onHanlderFailure(int i, String s) {
            }
        });
    }

    /**
     * Reopens the picker that was asked for once permission is granted, or shows ReuestError_15 on
     * denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case TAKE_PICTURE:
                // grantResults[0], read storage, and the camera permission are checked before
                // opening the camera. An empty result, such as a cancelled dialog, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, R.string.ReuestError_15, Toast.LENGTH_LONG).show();
                }
                break;
            case CHOOSE_PICTURE:
                // The gallery case checks only the first result, read storage, and an empty array
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallerySingle();
                } else {
                    Toast.makeText(this, R.string.ReuestError_15, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
