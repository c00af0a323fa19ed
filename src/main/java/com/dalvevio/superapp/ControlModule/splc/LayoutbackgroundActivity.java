/*
 * Lets the user collect background pictures and pick one to return to the calling screen. Picture
 * paths live in mBitmaps, whose first slot is a placeholder for the add tile; the list is restored
 * from, and saved as, JSON under the "Bitmap_list_path" key through SPUtils. Adding a picture runs
 * from a bottom menu, through a permission check on API 23 and later, to GalleryFinal's camera or
 * gallery with forced cropping, then Luban compression. The compressed path is then appended,
 * saved and shown. Tapping a picture records its position, and the right navigation button returns
 * that path as the "bitmap" extra with RESULT_OK.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.BottomPopWindow;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LayoutbackgroundActivity extends BaseControlActivity {

    private static final String TAG = "LayoutbackgroundActivity";
    /**
     * TAKE_PICTURE and CHOOSE_PICTURE tell applyPermissCammer which picker to open and also serve
     * as the permission request codes checked in onRequestPermissionsResult.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    RecyclerView mRecycleview;
    NavigationBar mNavBar;
    RelativeLayout start;

    private List<String> mBitmaps = new ArrayList<>();
    private MultiItemTypeAdapter<String> mAdapter;

    /**
     * Request codes passed to GalleryFinal for the camera and gallery calls.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Adapter position of the chosen picture; -1 means nothing has been chosen yet, which commit()
     * answers with a toast instead of returning.
     */
    private int mPosition = -1;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRecycleview = (RecyclerView) findViewById(R.id.recycleview);
        start = (RelativeLayout) findViewById(R.id.start);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_layoutbackground);

        Oge_InitBind();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initView();
    }

    private void initView() {
        // The stored value is a JSON array of file paths written after each compression; an empty
        // string means nothing has been saved yet, and the list stays as created.
        String mBitmap_list_path = (String) SPUtils.get(this, "Bitmap_list_path", "");
        if (!TextUtils.isEmpty(mBitmap_list_path)) {
            Gson gson = new Gson();
            mBitmaps = gson.fromJson(mBitmap_list_path, new TypeToken<List<String>>() {

            }.getType());
        }
        // A null entry is added at index 0 when the list is empty, so that the add tile drawn by
        // addPhotoDelegate for position 0 exists; picture paths then start at index 1, and the
        // placeholder stays in mBitmaps and is part of the JSON saved later.
        if (mBitmaps != null && mBitmaps.size() == 0) {
            mBitmaps.add(null);
        }
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setRightTextColor(R.color.text_color_red);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        // Both delegates are registered, and exactly one of them matches each position: one takes
        // position 0, the other every other position.
        mAdapter = new MultiItemTypeAdapter<>(this, mBitmaps);
        mAdapter.addItemViewDelegate(addPhotoDelegate);
        mAdapter.addItemViewDelegate(photoDelegate);

        // Three tiles per row: the add tile first, followed by the pictures.
        mRecycleview.setLayoutManager(new GridLayoutManager(this, 3));
        mRecycleview.setAdapter(mAdapter);

    }

    private void commit() {
        if (mPosition == -1) {
            ToastUtils.newToast(this, "请选择一张背景图片");
        } else {
            // The result reuses the intent that started this screen, so any extras the caller put
            // in come back alongside the chosen path.
            Intent intent = getIntent();
            // mPosition is an adapter position and equals the index in mBitmaps, so position 2
            // returns the second picture appended after the placeholder.
            intent.putExtra("bitmap", mBitmaps.get(mPosition));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    ItemViewDelegate addPhotoDelegate = new ItemViewDelegate() {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_layout_background;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            // Only position 0 is the add tile; its item is the placeholder and convert does not
            // read it.
            return position == 0;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            holder.setOnClickListener(R.id.rl_add_photo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopWindow();
                }
            });
        }
    };

    ItemViewDelegate<String> photoDelegate = new ItemViewDelegate<String>() {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_layout_background1;
        }

        @Override
        public boolean isForViewType(String item, int position) {
            return position != 0;
        }

        @Override
        public void convert(ViewHolder holder, final String path, final int position) {
            final File file = new File(path);
            Glide.with(LayoutbackgroundActivity.this).load(file).into((ImageView) holder.getView(R.id.iv_background));
            // The tick is shown only on the tile whose position matches mPosition.
            holder.getView(R.id.iv_select).setVisibility(mPosition == position ? View.VISIBLE : View.GONE);
            holder.setOnClickListener(R.id.rl_add_photo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording the position and refreshing the whole grid rebinds every tile, so
                    // the tick moves: after tapping position 1 and then 3, position 1 hides its
                    // tick and position 3 shows it.
                    mPosition = position;
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    };


    protected void showPopWindow() {
        final BottomPopWindow photoWindow = new BottomPopWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Button texts are given in index order, 0 cancel, 1 camera, 2 photo library, which the
        // switch below relies on.
        photoWindow.setBtnText(new int[]{R.string.MsgView_SheetCancel_Action, R.string.DeviceListView_Camera_Text,
                R.string.DeviceListView_PhotoLibrary_Text});
        photoWindow.setOnActionClickedListener(new BottomPopWindow.OnActionClickedListener() {
            @Override
            public void onActionClicked(int index) {
                switch (index) {
                    case 0:
                        photoWindow.dismiss();
                        break;
                    case 1:
                        // Runtime permissions only exist from API 23, so on older devices the
                        // picker opens directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            applyPermissCammer(TAKE_PICTURE);
                        } else {
                            openCamera();
                        }
                        photoWindow.dismiss();
                        break;
                    case 2:
                        if (Build.VERSION.SDK_INT >= 23) {
                            applyPermissCammer(CHOOSE_PICTURE);
                        } else {
                            openGallerySingle();
                        }
                        photoWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        photoWindow.showAtLocation(start, Gravity.BOTTOM, 0, 0);
    }

    /**
     * method desc : 申请权限
     */
    private void applyPermissCammer(int what) {
        // All three permissions are checked for both pickers. If any is missing, all three are
        // requested with what as the request code, and the picker is opened later from
        // onRequestPermissionsResult instead of here.
        int i = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int i1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int i2 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (i != PackageManager.PERMISSION_GRANTED || i1 != PackageManager.PERMISSION_GRANTED || i2 != PackageManager.PERMISSION_GRANTED) {
            if (what == TAKE_PICTURE) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        TAKE_PICTURE);
            } else if (what == CHOOSE_PICTURE) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        CHOOSE_PICTURE);
            }

        } else {
            // Everything is already granted, so the chosen picker opens immediately.
            if (what == TAKE_PICTURE) {
                openCamera();
            } else if (what == CHOOSE_PICTURE) {
                openGallerySingle();
            }
        }
    }

    private void openGallerySingle() {
        // Both pickers use the same settings: no camera shortcut inside the picker, editing and
        // rotation allowed, and a free-ratio crop that the user must go through.
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(false)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(false)
                .setEnablePreview(false)
                .setForceCrop(true)
                .build();
        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                // Only the first picked photo is compressed and added; the loop below just logs
                // every returned path.
                final String path = resultList.get(0).getPhotoPath();
                for (int i = 0; i < resultList.size(); i++) {
                    L.i("LayoutbackgroundActivity", "path=" + resultList.get(i).getPhotoPath());
                }
                // Luban reports start, success and error through the listener; the loading view is
                // shown in onStart and closed on both success and error.
                Luban.with(LayoutbackgroundActivity.this)
                        .load(new File(path))                     //传人要压缩的图片
                        .setCompressListener(new OnCompressListener() {  //设置回调

                            @Override
                            public void onStart() {
                                // 压缩开始前调用，可以在方法内启动 loading UI
                                showLoading();
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                closeLoading();
                                // The compressed file's path, not the original one, is appended
                                // after the existing entries. The whole list, placeholder
                                // included, is then written back as JSON so that initView can
                                // restore it next time.
                                mBitmaps.add(file.getAbsolutePath());
                                Gson gson = new Gson();
                                String json = gson.toJson(mBitmaps);
                                SPUtils.put(LayoutbackgroundActivity.this, "Bitmap_list_path", json);

                                mAdapter.notifyDataSetChanged();

                            }

                            @Override
                            public void onError(Throwable e) {
                                closeLoading();

                            }
                        }).launch();    //启动压缩
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });
    }


    private void openCamera() {
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(false)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(false)
                .setEnablePreview(false)
                .setForceCrop(true)
                .build();
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                // Same flow as the gallery: the first result's path is compressed, and the
                // compressed file is appended, saved and shown.
                final String path = resultList.get(0).getPhotoPath();
                Luban.with(LayoutbackgroundActivity.this)
                        .load(new File(path))                     //传人要压缩的图片
                        .setCompressListener(new OnCompressListener() {  //设置回调

                            @Override
                            public void onStart() {
                                // 压缩开始前调用，可以在方法内启动 loading UI
                                showLoading();
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                closeLoading();
                                mBitmaps.add(file.getAbsolutePath());
                                Gson gson = new Gson();
                                String json = gson.toJson(mBitmaps);
                                SPUtils.put(LayoutbackgroundActivity.this, "Bitmap_list_path", json);
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                closeLoading();
                            }
                        }).launch();    //启动压缩
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case TAKE_PICTURE:
                // 如果请求被取消，那么产生的结果数组会是空的
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // 权限被拒绝了
                    Toast.makeText(this, R.string.ReuestError_15, Toast.LENGTH_LONG).show();
                }
                break;
            case CHOOSE_PICTURE:
                // 如果请求被取消，那么产生的结果数组会是空的
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallerySingle();
                } else {
                    // 权限被拒绝了
                    Toast.makeText(this, R.string.ReuestError_15, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }


}
