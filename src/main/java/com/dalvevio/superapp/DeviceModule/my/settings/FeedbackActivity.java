/*
 * Collects user feedback: a text, a type picked from a list of devices headed by a "none" entry, a
 * contact string and up to three image paths, then posts them through
 * SeeTimeHttpSmartSDK.feedback. onCreate builds the device list before initViews, and the list is
 * shared by the type popup and its item listener. The chosen device goes into selectDeviceModel.
 * Image paths live in pathStr, which the camera and gallery callbacks add to and the delete
 * buttons remove from; updateImageViews then redraws the three image slots from it. Submission
 * checks the fields in a fixed order and stops at the first failure.
 */
package com.dalvevio.superapp.DeviceModule.my.settings;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpResponse.BaseResponse;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.response.FeedbackResponse;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.BottomPopWindow;
import com.dalvevio.superapp.view.FeedbackPopupWindow;
import com.dalvevio.uilib.NavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackActivity extends BaseCompatActivity {
    private static final String TAG = "FeedbackActivity";

    EditText feedback;
    TextView feedbackTypeTv;
    EditText contactTv;
    Button btnSubmit;
    NavigationBar navBar;
    TextView uselessTv;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView ivDelete1;
    ImageView ivDelete2;
    ImageView ivDelete3;
    /**
     * These arrays line up by index with pathStr: slot i shows pathStr.get(i), and deleteViews[i]
     * removes that path. Both arrays are filled in initViews before any listener reads them.
     */
    ImageView[] imageViews = new ImageView[3];
    ImageView[] deleteViews = new ImageView[3];

    LinearLayout start;
    FeedbackPopupWindow popWindow;
    /**
     * Passed to updateImageViews when photos are added rather than deleted.
     */
    private static final int INVLIAD_INDEX = -1;

    /**
     * The device chosen in the type popup; it stays null until an item is picked, and it is sent
     * as is with the feedback.
     */
    private OgeCommonDeviceModel selectDeviceModel;

    private HashMap<String, String> map = new HashMap<>();

    /**
     * Index 0 is always the "none" entry with device ID 0, added before the SDK's device models,
     * so popup positions map straight onto this list.
     */
    private List<OgeCommonDeviceModel> mOgeCommonDeviceModels = new ArrayList<>();

    private void Oge_InitBind() {
        feedback = (EditText) findViewById(R.id.feedback);
        feedbackTypeTv = (TextView) findViewById(R.id.feedback_type_tv);
        contactTv = (EditText) findViewById(R.id.contact_tv);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        uselessTv = (TextView) findViewById(R.id.useless_tv);
        imageView1 = (ImageView) findViewById(R.id.image_view_1);
        imageView2 = (ImageView) findViewById(R.id.image_view_2);
        imageView3 = (ImageView) findViewById(R.id.image_view_3);
        start = (LinearLayout) findViewById(R.id.start);
        ivDelete1 = (ImageView) findViewById(R.id.iv_delete_1);
        ivDelete2 = (ImageView) findViewById(R.id.iv_delete_2);
        ivDelete3 = (ImageView) findViewById(R.id.iv_delete_3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_feedback);
        Oge_InitBind();

        // initViews sits inside the same try, so it runs only if building the device list threw
        // nothing.
        try {
            OgeCommonDeviceModel deviceModel = new OgeSwitchModel();
            deviceModel.setDeviceID(0);
            deviceModel.setDeviceName(getString(R.string.Light_Scene_None));
            mOgeCommonDeviceModels.add(deviceModel);

            mOgeCommonDeviceModels.addAll(SeeTimeSmartSDK.getInstance().getDeviceModels());
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        uselessTv.requestFocus();

        feedbackTypeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPupWindow();
            }
        });

        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

            @Override
            public void onNavBackClick() {
                closeInputMethod(feedbackTypeTv);
                finish();
            }
        });

        // The nav bar's right icon opens the photo source sheet (showPopWindow), not the type
        // picker (showPupWindow).
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });

        // Prefills the contact field with the user name only when the SDK already holds user info.
        if (SeeTimeSmartSDK.getInstance().getUserInfoResponse() != null) {
            contactTv.setText(SeeTimeSmartSDK.getInstance().getUserInfoResponse().getUserName());
        }

        imageViews[0] = imageView1;
        imageViews[1] = imageView2;
        imageViews[2] = imageView3;
        deleteViews[0] = ivDelete1;
        deleteViews[1] = ivDelete2;
        deleteViews[2] = ivDelete3;

        for (int i = 0; i < imageViews.length; i++) {
            // Copied into a final local so each slot's listeners keep their own index rather than
            // the loop variable.
            final int position = i;
            imageViews[i].setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // A long press on an empty slot is not consumed; e.g. slot 2 with two paths
                    // gives 2 > 1 and returns false. Otherwise every delete icon is hidden and
                    // only this slot's icon is shown, so at most one is visible.
                    if (position > pathStr.size() - 1) {
                        return false;
                    }
                    for (int j = 0; j < deleteViews.length; j++) {
                        deleteViews[j].setVisibility(View.INVISIBLE);
                    }
                    deleteViews[position].setVisibility(View.VISIBLE);
                    return true;
                }
            });
            deleteViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removing shifts later paths down, e.g. deleting slot 0 of [a,b,c] leaves
                    // [b,c], and the redraw moves b and c into slots 0 and 1 and hides the delete
                    // icons.
                    pathStr.remove(position);
                    updateImageViews(position);
                }
            });
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: the text is present, a type label is set, the text is at
                // most 200 chars, then the contact is at most 40 chars. Lengths are measured
                // before trimming, though trimmed values are sent.
                if (TextUtils.isEmpty(feedback.getText().toString())) {
                    ToastUtils.show(FeedbackActivity.this,
                            getString(R.string.FeedBackView_TextViewNull_Tip));
                    return;
                }
                if (TextUtils.isEmpty(feedbackTypeTv.getText().toString())) {
                    ToastUtils.show(FeedbackActivity.this,
                            getString(R.string.FeedBackView_TypeIdNull_Tip));
                    return;
                }

                if (feedback.getText().toString().length() > 200) {
                    ToastUtils.show(FeedbackActivity.this,
                            getString(R.string.FeedBackView_TextBeyond_Tip));
                    return;
                }

                if (contactTv.getText().toString().length() > 40) {
                    ToastUtils.show(FeedbackActivity.this,
                            getString(R.string.FeedBackView_WayTextBeyond_Tip));
                    return;
                }

                IDataCallBack<BaseResponse<FeedbackResponse>> iDataCallBack =
                        new IDataCallBack<BaseResponse<FeedbackResponse>>() {
                            @Override
                            public void onSuccess(BaseResponse<FeedbackResponse> data) {
                                // Only success closes the keyboard and the screen; an error shows
                                // a fixed message without the code and leaves the form as it was.
                                Toast.makeText(activity, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                                closeInputMethod(feedbackTypeTv);
                                finish();
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Toast.makeText(activity, R.string.Show_msg_server_return_errorcode, Toast.LENGTH_SHORT).show();
                            }
                        };
                // Sends the trimmed text, the selected device model, the trimmed contact and the
                // pathStr list itself.
                SeeTimeHttpSmartSDK.feedback(feedback.getText().toString().trim(), selectDeviceModel, contactTv.getText().toString().trim(), pathStr, iDataCallBack);
            }
        });

    }

    /**
     * The popup is as wide as the type label and one label height per entry, capped at four; e.g.
     * a 48px label gives 144px for 3 entries and 192px for 6. Any earlier popup is dismissed
     * before a new one replaces it.
     */
    public void showPupWindow() {
        try {
            int width = feedbackTypeTv.getWidth();
            int height = mOgeCommonDeviceModels.size() > 4 ? (feedbackTypeTv.getHeight() * 4) : feedbackTypeTv.getHeight() * mOgeCommonDeviceModels.size();
            if (popWindow != null) {
                popWindow.dismiss();
            }

            popWindow = new FeedbackPopupWindow(activity, feedbackTypeTv, mOgeCommonDeviceModels, width, height);
            popWindow.setListener(listener);
            // Below API 19 the popup is made focusable and dropped with the plain overload; the
            // overload that takes a gravity argument exists only from API 19.
            if (Build.VERSION.SDK_INT < 19) {
                popWindow.setOutsideTouchable(true);
                popWindow.setFocusable(true);
                popWindow.showAsDropDown(feedbackTypeTv);
            } else {
                popWindow.setOutsideTouchable(true);
                popWindow.showAsDropDown(feedbackTypeTv, 0, 0, Gravity.LEFT | Gravity.TOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the same list given to the popup, so picking the first row
            // selects the "none" model with ID 0.
            selectDeviceModel = mOgeCommonDeviceModels.get(position);
            feedbackTypeTv.setText(mOgeCommonDeviceModels.get(position).getDeviceName());
            popWindow.dismiss();
        }
    };
    /**
     * Passed to GalleryFinal with each request; the result callbacks below do not read the code
     * they get back.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    /**
     * Hides the keyboard, then opens a full-screen bottom sheet whose button order follows the
     * setBtnText array: 0 cancels, 1 opens the camera, 2 opens the gallery.
     */
    protected void showPopWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(feedback.getWindowToken(), 0);
        BottomPopWindow photoWindow = new BottomPopWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoWindow.setBtnText(new int[]{R.string.MsgView_SheetCancel_Action,
                R.string.DeviceListView_Camera_Text,
                R.string.DeviceListView_PhotoLibrary_Text});
        photoWindow.setOnActionClickedListener(new BottomPopWindow.OnActionClickedListener() {
            @Override
            public void onActionClicked(int position) {
                switch (position) {
                    case 0:

                        photoWindow.dismiss();
                        break;
                    case 1:

                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                // Only the first camera result is kept, then the slots are
                                // redrawn.
                                PhotoInfo photoInfo = resultList.get(0);
                                String pathString = photoInfo.getPhotoPath();
                                pathStr.add(pathString);
                                updateImageViews(INVLIAD_INDEX);
                            }

                            @Override
                            public void onHanlderFailure(int requestCode, String errorMsg) {

                            }
                        });
                        photoWindow.dismiss();
                        break;
                    case 2:

                        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                // Every gallery result is appended before one redraw; the failure
                                // callback does nothing, so a failed pick leaves the images as
                                // they were.
                                for (int i = 0; i < resultList.size(); i++) {
                                    PhotoInfo photoInfo = resultList.get(i);
                                    String pathString = photoInfo.getPhotoPath();
                                    pathStr.add(pathString);
                                }
                                updateImageViews(INVLIAD_INDEX);
                            }

                            @Override
                            public void onHanlderFailure(int requestCode, String errorMsg) {

                            }
                        });
                        photoWindow.dismiss();
                        break;
                }
            }
        });
        photoWindow.showAtLocation(start, Gravity.BOTTOM, 0, 0);
    }

    private ArrayList<String> pathStr = new ArrayList<>();

    /**
     * Redraws the three slots from pathStr after any add or remove.
     */
    public void updateImageViews(int deleteIndex) {

        if (pathStr.size() == 0) {
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i].setImageDrawable(null);
            }
        }
        // Extra paths are removed from the front, oldest first; e.g. adding a fourth photo to
        // three removes index 0, and the newest three move into slots 0 to 2.
        if (pathStr.size() > 3) {

            for (int i = 0; i < pathStr.size() - 3; i++) {
                pathStr.remove(0);
            }
        }
        // Slots with a path load that file through Glide, and the rest are cleared. All delete
        // icons are then hidden so none is left pointing at a path that has shifted.
        for (int i = 0; i < imageViews.length; i++) {
            if (i < pathStr.size()) {
                File file = new File(pathStr.get(i));
                Glide.with(activity).load(file).into(imageViews[i]);

            } else {
                imageViews[i].setImageDrawable(null);
            }
        }
        for (int i = 0; i < deleteViews.length; i++) {
            deleteViews[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Joins the names with commas and no trailing comma, e.g. {"a","b","c"} gives "a,b,c", and an
     * empty array gives "".
     */
    public String getStringConcat(String[] names) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            if (i == names.length - 1) {
                buffer.append(names[i]);
            } else {
                buffer.append(names[i]);
                buffer.append(",");
            }
        }
        return buffer.toString();
    }
}
