/*
 * Edits one light scene for one device and previews each change on the device before it is saved.
 * initData reads the device, the scene list and the scene being edited from the intent. initViews
 * then shows one of several panels, chosen by light type, and wires its sliders, color pickers and
 * style buttons. Each listener changes the shared mScene and passes it to controlDevice, which
 * sends a modified copy of the device. Saving goes through the rename dialog to submit, which
 * sends every scene not marked reset and closes the screen on success. The flags isRefresh and
 * isScrolling decide when a successful command redraws the sliders or the list.
 */
package com.dalvevio.superapp.ControlModule.light.scene;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.InputMethodUtil;
import com.dalvevio.common.L;
import com.dalvevio.common.PixelUtils;
import com.dalvevio.common.ScreenUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightScene;
import com.dalvevio.data.model.OgeLightValue;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceKeyType;
import com.dalvevio.superapp.AppConfigModule.AppConfig;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.DeviceModule.ir.ACMenuItem;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.TextMoveLayout;
import com.dalvevio.uilib.ColorPickerView;
import com.dalvevio.uilib.CustomRenameDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * One onClick handles the back button, the save area, the picker tabs, the KM36 style toggle and
 * the five style buttons in non-list panels. In the list panel, the style row sets its own click
 * listeners.
 */
public class SceneSettingActivity extends BaseControlActivity implements View.OnClickListener {
    /**
     * Intent extra keys. SCENES must hold a serializable List of OgeLightScene and SCENE the scene
     * to edit. initData dereferences both without a null check.
     */
    public static final String SCENES = "SCENES";
    public static final String SCENE = "SCENE";

    public static final String TAG = "SceneSettingActivity";

    /**
     * Labels for the five style buttons. Index i here matches drawables, normalDrawables and
     * repeatBytes, and also the style codes 0, 1, 3, 4, 7 used in onClick and setValuestyle.
     */
    private int[] styleTexts = {R.string.Light_Control_Effect_Bright, R.string.Light_Control_Effect_Stream,
            R.string.Light_Control_Effect_Breathe,
            R.string.Light_Control_Effect_Flashing,
            R.string.Light_Control_Effect_Colorful};
    private RelativeLayout[] styles;
    private int[] drawables = {R.drawable.icon_style_1, R.drawable.icon_style_2, R.drawable.icon_style_3, R.drawable.icon_style_4, R.drawable.icon_style_5};
    private int[] normalDrawables = {R.drawable.icon_style_normal_1, R.drawable.icon_style_normal_2, R.drawable.icon_style_normal_3, R.drawable.icon_style_normal_4, R.drawable.icon_style_normal_5};
    /**
     * Bit masks that setStyle() tests against product attribute byte 5 to show or hide each style
     * button. The value 128 does not fit a signed byte, so the cast stores -128. Both operands
     * widen to the int -128 when masked, so the equality test still checks the top bit.
     */
    private byte[] repeatBytes = {1, 2, 8, 16, (byte) 128};
    private TextPaint mPaint;
    private RecyclerView mLvOgeLight;

    /**
     * Fixed at five slots. setStyleOnclick or the list style row fills them, and refreshStyle and
     * ridStyle index them, so one of those must run before any refresh.
     */
    private TextView[] styleTextView = new TextView[5];
    private ImageView[] styleImageView = new ImageView[5];
    private RelativeLayout rl_back, rl_right_menu;
    private TextView tvSave, mTvMax, tv_title_colorful, tv_title_ln;
    private ImageView ivColorFill, mIvSwitch;
    ImageView mIvCircle;
    private ColorPickerView colorfulPicker, lnPicker;
    private SeekBar seekbar_light_1, seekbar_light_2, km36T, km36W;
    /**
     * Used as the width of each floating percent label and as the right edge of its layout box.
     */
    private int screenWidth;
    private LinearLayout mParentView,mWhiteParentView;
    private TextMoveLayout textMoveLayout, whiteTextMoveLayout;
    private ViewGroup.LayoutParams layoutParams;
    private TextView moveText;
    private String[] mColors;
    /**
     * 1 means the colorful picker tab is showing, 2 means the ln picker tab is showing. onClick
     * compares against it to ignore a click on the tab already shown.
     */
    private volatile int color_pick_status = 1;
    private OgeLightModel device;
    /**
     * Replaced in initData by the intent list. submit() sends a filtered copy of this list.
     */
    private List<OgeLightScene> scenes = new ArrayList<OgeLightScene>();
    private OgeLightScene mScene;
    private RelativeLayout style1, style2, style3, style4, style5;
    private TextView[] sp;
    private TextView sp2, sp3, sp4, sp5;
    /**
     * Only created for light type 3. All rows except the last use type1, and the last row uses
     * type2.
     */
    private MultiItemTypeAdapter<OgeLightValue> lightAdapter;
    private CommonAdapter<ACMenuItem> mItemCommonAdapter;
    private List<ACMenuItem> mOgeItems;
    /**
     * Per-channel values from the scene. The last element is drawn as the style row, not as a
     * slider.
     */
    private List<OgeLightValue> ogeLightValue = new ArrayList<OgeLightValue>();
    private LinearLayout parent;
    private TextView mKm36Style;
    private PixelUtils mColorUtils;
    /**
     * True for T2C_CW or DKLightDtrips devices. It selects the KM36 slider in refreshW and
     * refreshT and the pixel color in refreshColor.
     */
    private boolean isKm36;
    private CustomRenameDialog customDialog;
    private boolean mSubSwitchOn;

    /**
     * Time of the last list rebuild in refreshW, which rebuilds at most once every 500 ms.
     */
    private long lastUpdateListTime;
    private int mLeftMargin;//进度条偏移位置

    /**
     * True while the list is dragging or settling, or while a value slider is held. refreshW skips
     * the list rebuild so rows do not rebind under the user's finger.
     */
    private boolean isScrolling = false;
    /**
     * Set by slider releases. Once true, every later successful control response calls refreshW.
     * No code in this class sets it back to false.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, because every branch of initViews reads device and
        // mScene.
        super.onCreate(savedInstanceState);
        clearGreyTop();
        setContentView(R.layout.activity_device_scene_setting_new);
        EventBus.getDefault().register(this);
        // Bitmap sampler built before the views, because the KM36 temperature slider and
        // refreshColor read pixels from it by index.
        mColorUtils = new PixelUtils(BitmapFactory.decodeResource(getResources(), R.drawable.color_picker));
        initData();
        initViews();
    }


    private void initData() {
        // Fills the handler and activity fields this class uses but does not declare; activity
        // later serves as the Glide and Toast context.
        handler = new Handler();
        device = (OgeLightModel) this.getIntent().getSerializableExtra("OgeCommonDeviceModel");
        scenes = (List<OgeLightScene>) getIntent().getSerializableExtra(SCENES);
        mScene = (OgeLightScene) getIntent().getSerializableExtra(SCENE);

        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        // Replaces the scene from the SCENE extra with the matching element of scenes, using
        // equals. Edits then change the object that submit() sends as part of the list. If no
        // element matches, the extra's own object is kept.
        for (int i = 0; i < scenes.size(); i++) {
            OgeLightScene mScene1 = scenes.get(i);
            if (mScene.equals(mScene1)) {
                mScene = mScene1;
            }
        }
        if (device == null) {
            this.finish();
        }

        // A scene marked reset starts from this fixed ten-byte RGBWT pattern, and setStyle or a
        // slider release clears the flag.
        if (mScene.isReseted()) {
            mScene.setRGBWT(new byte[]{
                    0, 5, 0, 5, 0, 5, 30, 0, 30, 0});
        }
        this.activity = this;
        // Recomputes the base white from the device's ratio before any panel reads the scene.
        mScene.setBaseW(mScene.getBaseW(device.getRatio()));
        isKm36 = device.isT2C_CW() || device.isDKLightDtrips() ? true : false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the soft keyboard and dismisses any rename dialog before the activity goes, then
        // drops the EventBus registration made in onCreate.
        if (customDialog != null) {
            InputMethodUtil.closeInputMethod(this, customDialog.getEditText());
            customDialog.dismisss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Chooses one panel by light type: 3 gives the per-channel value list, 5 the white panel,
     * T2C_CW or DKLightDtrips devices a KM36 panel, and anything else the normal panel. It hides
     * the other panels, binds back and save, and ends with refreshAll, except in the list branch,
     * which returns early.
     */
    private void initViews() {

        if (device.getLightType() == 3) {
            parent = (LinearLayout) findViewById(R.id.ll_value_panel);
            findViewById(R.id.ll_normal_panel).setVisibility(View.GONE);
            findViewById(R.id.ll_km36_panel).setVisibility(View.GONE);
            findViewById(R.id.ll_km36_panel_new).setVisibility(View.GONE);
            findViewById(R.id.ll_white_panel).setVisibility(View.GONE);
            mLvOgeLight = (RecyclerView) parent.findViewById(R.id.lv_value);
            rl_back = (RelativeLayout) parent.findViewById(R.id.rl_back);
            rl_back.setOnClickListener(this);
            rl_right_menu = (RelativeLayout) parent.findViewById(R.id.rl_right_menu);
            rl_right_menu.findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
            rl_right_menu.findViewById(R.id.iv_more).setVisibility(View.GONE);
            rl_right_menu.setOnClickListener(this);
            // Builds the channel list from the scene using the device's identifier extension and
            // channel count. Each row's seek bar edits one entry.
            ogeLightValue = mScene.getDeviceValueList(device.getIdentifierExtension(), device.getModuleChannelNumAttr());
            // Hex color strings. A row's 1-based color index selects its tint in type1.convert.
            mColors = getResources().getStringArray(R.array.light_colors);
            lightAdapter = new MultiItemTypeAdapter<OgeLightValue>(this, ogeLightValue);
            lightAdapter.addItemViewDelegate(type1);
            lightAdapter.addItemViewDelegate(type2);
            // Tracks the scroll state so that refreshW does not replace the adapter data while the
            // list is moving.
            mLvOgeLight.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int scrollState) {

                    if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING || scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                        isScrolling = true;
                    } else {
                        isScrolling = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);


                }
            });
            mLvOgeLight.setLayoutManager(new LinearLayoutManager(this));
            mLvOgeLight.setAdapter(lightAdapter);
            return;
        }

        if (device.getLightType() == 5) {
            parent = (LinearLayout) findViewById(R.id.ll_white_panel);
            findViewById(R.id.ll_normal_panel).setVisibility(View.GONE);
            findViewById(R.id.ll_km36_panel).setVisibility(View.GONE);
            findViewById(R.id.ll_km36_panel_new).setVisibility(View.GONE);
            findViewById(R.id.rl_value_pelette).setVisibility(View.GONE);
            mLvOgeLight = (RecyclerView) parent.findViewById(R.id.lv_value);
            rl_back = (RelativeLayout) parent.findViewById(R.id.rl_back);
            rl_back.setOnClickListener(this);
            rl_right_menu = (RelativeLayout) parent.findViewById(R.id.rl_right_menu);
            rl_right_menu.findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
            rl_right_menu.findViewById(R.id.iv_more).setVisibility(View.GONE);
            rl_right_menu.setOnClickListener(this);
            ivColorFill = (ImageView) parent.findViewById(R.id.iv_color_fill);
            tv_title_colorful = (TextView) parent.findViewById(R.id.tv_title_colorful);
            tv_title_colorful.setOnClickListener(this);
            tv_title_ln = (TextView) parent.findViewById(R.id.tv_title_ln);
            tv_title_ln.setOnClickListener(this);

            setStyleOnclick();
            setStyle();
            refreshStyle();

            // White panel. Both pickers use listener type 0, so a color stop here changes only RGB
            // and the fill swatch. The W recalculation is skipped for type 5.
            colorfulPicker = (ColorPickerView) parent.findViewById(R.id.color_picker_colorful);
            lnPicker = (ColorPickerView) parent.findViewById(R.id.color_picker_ln);
            colorfulPicker.setOnColorChangedListenner(new ColorChangedListener(0));
            lnPicker.setOnColorChangedListenner(new ColorChangedListener(0));

            mWhiteParentView= (LinearLayout) parent.findViewById(R.id.ll_seek_1).findViewById(R.id.ll_parent);
            whiteTextMoveLayout = (TextMoveLayout) (parent.findViewById(R.id.ll_seek_1)).findViewById(R.id.textLayout);
            seekbar_light_1 = (SeekBar) (parent.findViewById(R.id.ll_seek_1)).findViewById(R.id.seekbar_light);
            // The label must exist in the TextMoveLayout before getChildAt(0) below can return it.
            // Each getChildenLayoutParams call overwrites the shared mLeftMargin, so the last call
            // wins.
            setMoveTextView(seekbar_light_1, whiteTextMoveLayout);
            getChildenLayoutParams(mWhiteParentView);//获取进度条左边偏移量
            final TextView tvValue =(TextView) whiteTextMoveLayout.getChildAt(0);
            // Listener type 1 writes T and type 0 writes W. For light type 5, both read the other
            // slider to handle the case where both are at zero.
            seekbar_light_1.setOnSeekBarChangeListener(new SeebarChangeListener(tvValue, 1));
            mParentView= (LinearLayout) parent.findViewById(R.id.ll_seek_2).findViewById(R.id.ll_parent);
            textMoveLayout = (TextMoveLayout) (parent.findViewById(R.id.ll_seek_2)).findViewById(R.id.textLayout);
            seekbar_light_2 = (SeekBar) (parent.findViewById(R.id.ll_seek_2)).findViewById(R.id.seekbar_light);
            setMoveTextView(seekbar_light_2, textMoveLayout);
            getChildenLayoutParams(mParentView);//获取进度条左边偏移量

            final TextView tvValue2 =(TextView) textMoveLayout.getChildAt(0);
            seekbar_light_2.setOnSeekBarChangeListener(new SeebarChangeListener(tvValue2, 0));

            // Both white-panel sliders run 0–100, and the pre-draw label shows the raw value
            // without the +1 used elsewhere.
            seekbar_light_1.setMax(100);
            seekbar_light_2.setMax(100);


            refreshAll();
            return;
        }

        // KM36 panels. Light type 1 uses the newer panel with only the ln picker, which sets T
        // from saturation. Other types get the older panel with a temperature slider.
        if (device.isT2C_CW() || device.isDKLightDtrips()) {
            if (device.getLightType() == 1) {
                parent = (LinearLayout) findViewById(R.id.ll_km36_panel_new);
            } else {
                parent = (LinearLayout) findViewById(R.id.ll_km36_panel);
            }
            findViewById(R.id.ll_normal_panel).setVisibility(View.GONE);
            findViewById(R.id.ll_value_panel).setVisibility(View.GONE);
            findViewById(R.id.ll_white_panel).setVisibility(View.GONE);

            rl_back = (RelativeLayout) parent.findViewById(R.id.rl_back);
            rl_back.setOnClickListener(this);
            rl_right_menu = (RelativeLayout) parent.findViewById(R.id.rl_right_menu);
            tvSave = (TextView) parent.findViewById(R.id.tv_save);
            tvSave.setVisibility(View.VISIBLE);
            parent.findViewById(R.id.iv_more).setVisibility(View.GONE);
            rl_right_menu.setOnClickListener(this);
            ivColorFill = (ImageView) parent.findViewById(R.id.iv_color_fill);
            setStyleOnclick();


            km36W = (SeekBar) (parent.findViewById(R.id.ll_seek_2)).findViewById(R.id.seekbar_light);
            // Listener type 1 writes W, using one above the progress.
            km36W.setOnSeekBarChangeListener(new KM36SeekbarChangeListener(1));
            mParentView= (LinearLayout) findViewById(R.id.ll_seek_2).findViewById(R.id.ll_parent);
            textMoveLayout = (TextMoveLayout) parent.findViewById(R.id.ll_seek_2).findViewById(R.id.textLayout);
            final TextView tvPercent = (TextView) textMoveLayout.getChildAt(0);
            setMoveTextView(km36W, textMoveLayout);//设置进度条 百分比位置变化
            getChildenLayoutParams(mParentView);//获取进度条左边偏移量

            mKm36Style = (TextView) parent.findViewById(R.id.tv_km36_style);
            mKm36Style.setOnClickListener(this);


            // Only DKLightDtrips devices get style buttons 2 and 3 and their separators.
            if (device.isDKLightDtrips()) {
                parent.findViewById(R.id.sp_2).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.sp_3).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.style_2).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.style_3).setVisibility(View.VISIBLE);
            }

            if (device.getLightType() == 1) {
                // Hides the style buttons whose bit is missing from the product attribute byte, so
                // that only supported effects can be picked.
                setStyle();
                lnPicker = (ColorPickerView) parent.findViewById(R.id.color_picker_ln);
                lnPicker.setOnColorChangedListenner(new ColorChangedListener(1));
                findViewById(R.id.ll_km36_panel).setVisibility(View.GONE);
                findViewById(R.id.ll_km36_panel_new).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_km36_panel).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_km36_panel_new).setVisibility(View.GONE);
                // Listener type 0 writes T from the progress and recolors the swatch from the
                // bitmap pixel at that index.
                km36T = (SeekBar) parent.findViewById(R.id.ll_seek_1).findViewById(R.id.seekbar_light);
                km36T.setOnSeekBarChangeListener(new KM36SeekbarChangeListener(0));
                TextView km36LeftText = (TextView) parent.findViewById(R.id.ll_seek_2).findViewById(R.id.tv_left);
                TextView km36RightText = (TextView) parent.findViewById(R.id.ll_seek_2).findViewById(R.id.tv_right);
                km36LeftText.setBackgroundDrawable(null);
                km36RightText.setBackgroundDrawable(null);

                km36LeftText.setText(R.string.Light_Control_Dark);
                km36RightText.setText(R.string.Light_Control_Light);
            }

            refreshAll();
        } else {
            // Normal panel for the remaining devices. Both pickers use listener type 0, and the
            // single slider sets W.
            parent = (LinearLayout) findViewById(R.id.ll_normal_panel);
            rl_back = (RelativeLayout) parent.findViewById(R.id.rl_back);
            rl_back.setOnClickListener(this);
            rl_right_menu = (RelativeLayout) parent.findViewById(R.id.rl_right_menu);
            tvSave = (TextView) parent.findViewById(R.id.tv_save);
            tvSave.setVisibility(View.VISIBLE);
            parent.findViewById(R.id.iv_more).setVisibility(View.GONE);
            rl_right_menu.setOnClickListener(this);
            ivColorFill = (ImageView) parent.findViewById(R.id.iv_color_fill);
            setStyleOnclick();

            // The fifth style button and its separator appear only when the light type attribute
            // is 3.
            if (device.getLightTypeAttr() == 3) {
                style5.setVisibility(View.VISIBLE);
                sp5.setVisibility(View.VISIBLE);
            } else {
                style5.setVisibility(View.GONE);
                sp5.setVisibility(View.GONE);
            }
            findViewById(R.id.ll_normal_panel).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_km36_panel).setVisibility(View.GONE);
            findViewById(R.id.ll_km36_panel_new).setVisibility(View.GONE);
            findViewById(R.id.ll_value_panel).setVisibility(View.GONE);
            findViewById(R.id.ll_white_panel).setVisibility(View.GONE);
            tv_title_colorful = (TextView) findViewById(R.id.tv_title_colorful);
            tv_title_colorful.setOnClickListener(this);
            tv_title_ln = (TextView) findViewById(R.id.tv_title_ln);
            tv_title_ln.setOnClickListener(this);

            colorfulPicker = (ColorPickerView) findViewById(R.id.color_picker_colorful);
            lnPicker = (ColorPickerView) findViewById(R.id.color_picker_ln);
            colorfulPicker.setOnColorChangedListenner(new ColorChangedListener(0));
            lnPicker.setOnColorChangedListenner(new ColorChangedListener(0));

            seekbar_light_2 = (SeekBar) (findViewById(R.id.ll_seek_2)).findViewById(R.id.seekbar_light);
            mParentView= (LinearLayout) findViewById(R.id.ll_seek_2).findViewById(R.id.ll_parent);
            textMoveLayout = (TextMoveLayout) (parent.findViewById(R.id.ll_seek_2)).findViewById(R.id.textLayout);
            setMoveTextView(seekbar_light_2, textMoveLayout);
            getChildenLayoutParams(mParentView);//获取进度条左边偏移量
           final TextView tvPercent = (TextView) textMoveLayout.getChildAt(0);

             seekbar_light_2.setOnSeekBarChangeListener(new SeebarChangeListener(tvPercent, 0));

            refreshAll();
        }

    }

    /**
     * Looks up the five style buttons and four separators inside the current parent, fills their
     * labels and unselected icons, and routes their clicks to onClick. sp[i-1] is the separator
     * placed before styles[i], so style 1 has none.
     */
    private void setStyleOnclick() {
        style1 = (RelativeLayout) parent.findViewById(R.id.style_1);
        style2 = (RelativeLayout) parent.findViewById(R.id.style_2);
        style3 = (RelativeLayout) parent.findViewById(R.id.style_3);
        style4 = (RelativeLayout) parent.findViewById(R.id.style_4);
        style5 = (RelativeLayout) parent.findViewById(R.id.style_5);
        sp2 = (TextView) parent.findViewById(R.id.sp_2);
        sp3 = (TextView) parent.findViewById(R.id.sp_3);
        sp4 = (TextView) parent.findViewById(R.id.sp_4);
        sp5 = (TextView) parent.findViewById(R.id.sp_5);

        styles = new RelativeLayout[]{style1, style2, style3, style4, style5};
        sp = new TextView[]{sp2, sp3, sp4, sp5};
        int i;
        for (i = 0; i < styles.length; i++) {
            styleTextView[i] = (TextView) styles[i].findViewById(R.id.tv_style);
            styleTextView[i].setText(styleTexts[i]);
        }


        for (i = 0; i < styles.length; i++) {
            styleImageView[i] = (ImageView) styles[i].findViewById(R.id.iv_style);
            styleImageView[i].setImageDrawable(getResources().getDrawable(normalDrawables[i]));
        }
        style1.setOnClickListener(SceneSettingActivity.this);
        style2.setOnClickListener(SceneSettingActivity.this);
        style3.setOnClickListener(SceneSettingActivity.this);
        style4.setOnClickListener(SceneSettingActivity.this);
        style5.setOnClickListener(SceneSettingActivity.this);
    }


    /**
     * Records whether any channel is on, then has the scene switch the given channel index and
     * sends the result.
     */
    private void switchIndex(int i) {
        mSubSwitchOn = isSubSwitchOn();
        mScene.setSwitchByIndex(i, mSubSwitchOn);
        controlDevice(mScene);
    }

    /**
     * Returns true as soon as one of the first getModuleChannelNumAttr() bytes of the device's
     * RGBWT equals 1. Any exception, such as an index past the array end, is printed and the
     * method returns false.
     */
    private boolean isSubSwitchOn() {
        try {
            for (int i = 0; i < device.getModuleChannelNumAttr(); i++) {
                if (device.getRGBWT()[i] == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps the list style row's button index to a style code: 0→0, 1→1, 2→3, 3→4, 4→7. These are
     * the same codes that style_1..style_5 send in onClick, and refreshStyle maps them back. Other
     * positions do nothing.
     */
    private void setValuestyle(int position) {
        switch (position) {
            case 0:
                setStyle(mScene, 0);
                break;
            case 1:
                setStyle(mScene, 1);
                break;
            case 2:
                setStyle(mScene, 3);
                break;
            case 3:
                setStyle(mScene, 4);
                break;
            case 4:
                setStyle(mScene, 7);
                break;
        }
    }

    /**
     * Shows each style button whose mask bits are all set in product attribute byte 5, and hides
     * the rest along with their separators. Example: byte 10 (2|8) shows buttons 1 and 2 with
     * sp[0] and sp[1], and hides buttons 0, 3 and 4.
     */
    private void setStyle() {
        byte lightStyle = device.getProductAttribute()[5];
        for (int i = 0; i < repeatBytes.length; i++) {
            if ((repeatBytes[i] & lightStyle) == repeatBytes[i]) {
                if (i != 0) {
                    sp[i - 1].setVisibility(View.VISIBLE);
                }
                styles[i].setVisibility(View.VISIBLE);
            } else {
                if (i != 0) {
                    sp[i - 1].setVisibility(View.GONE);
                }
                styles[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a floating percent label to the layout and moves and relabels it on every pre-draw of
     * the seek bar. The formula depends on light type. For type 3 (progress 0–254), progress 127
     * gives 128*100/255 = 50%, and progress 0 gives 0, which shows as 1%. Type 5 shows the raw
     * progress, and other types show progress+1.
     */
    private void setMoveTextView(final SeekBar seekBar, final TextMoveLayout textMoveMoveLayout) {
        final TextView moveText = new TextView(this);
        moveText.setText("1%");
        moveText.setTextColor(getResources().getColor(R.color.white));
        moveText.setTextSize(10);
        // Assigns the shared layoutParams field on each call. The label is 50 px tall and screen
        // wide.
        layoutParams = new ViewGroup.LayoutParams(screenWidth, 50);
        textMoveMoveLayout.addView(moveText, layoutParams);
        moveText.layout(5, 20, screenWidth, 80);
        ViewTreeObserver vto = seekBar.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                setMoveTextLayout(seekBar, moveText);

                if (device.getLightType() == 3) {
                    int percent = (seekBar.getProgress() + 1) * 100 / 255;
                    moveText.setText((percent == 0 ? 1 : percent) + "%");
                } else if (device.getLightType() == 5) {
                    moveText.setText(seekBar.getProgress() + "%");
                } else {
                    moveText.setText(seekBar.getProgress() + 1 + "%");
                }
                // Returning true lets the frame draw after the label moves.
                return true;
            }
        });
    }

    /**
     * Reads the left margin of the row's first child, which must use MarginLayoutParams or the
     * cast throws. The result is stored in the shared mLeftMargin that setMoveTextLayout adds.
     */
    private void getChildenLayoutParams(LinearLayout linearLayout){
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linearLayout.getChildAt(0).getLayoutParams();
        mLeftMargin= params.leftMargin;

    }

    /**
     * Centers the label over the thumb. x = trackWidth*progress/max (integer division) −
     * textWidth/2 + mLeftMargin converted with px2dip. Example: track 600, progress 50, max 100
     * gives 300; with text 20 wide, that becomes 290 plus the margin.
     */
    private void setMoveTextLayout(SeekBar seekBar, TextView moveText) {
        if (this.mPaint == null) {
            this.mPaint = new TextPaint();
        }
        final float textWidth = this.mPaint.measureText(moveText.getText().toString().trim());


        moveText.layout((int) (((seekBar.getProgressDrawable().getBounds().width() * seekBar.getProgress()) / seekBar.getMax()) - (textWidth / 2) + ScreenUtils.px2dip(this, mLeftMargin)), 20, screenWidth, 80);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_right_menu:
                showRenameDialog();
                break;

            // Toggles between style 0 and style 4. The selected state then follows the scene's
            // resulting style, so it stays unchanged if setStyle returned early.
            case R.id.tv_km36_style:
                if (mKm36Style.isSelected()) {
                    setStyle(mScene, 0);
                } else {
                    setStyle(mScene, 4);
                }
                mKm36Style.setSelected(mScene.getStyle() == 4);
                break;
            // Repeat clicks on the tab already shown return at once and do not redraw the picker.
            case R.id.tv_title_colorful:
                if (color_pick_status == 1) {
                    return;
                }
                color_pick_status = 1;
                toggleColorPicker(color_pick_status);
                break;
            case R.id.tv_title_ln:
                if (color_pick_status == 2) {
                    return;
                }
                color_pick_status = 2;
                toggleColorPicker(color_pick_status);
                break;
            case R.id.style_1:
                setStyle(mScene, 0);
                break;
            case R.id.style_2:
                setStyle(mScene, 1);
                break;
            case R.id.style_3:
                setStyle(mScene, 3);
                break;
            case R.id.style_4:
                setStyle(mScene, 4);
                break;
            case R.id.style_5:
                setStyle(mScene, 7);
                break;
        }
    }

    /**
     * Prefills the dialog with the scene's current name. On confirm, the name must be at most 16
     * bytes in AppConfig.DEFAULT_CODE_TYPE. With three bytes per character, five characters (15)
     * pass and six (18) are refused. A refused name returns before dismissing, so the dialog stays
     * open.
     */
    private void showRenameDialog(){
        customDialog = new CustomRenameDialog(this);
        customDialog.setMessage(getString(R.string.Light_Scene_Set_Delete));
        customDialog.setMessage(mScene.getNameSpecial(this));
        customDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (customDialog.getText().getBytes(AppConfig.DEFAULT_CODE_TYPE).length <= 16) {
                        mScene.setName(customDialog.getText().toString());
                        submit();
                    } else {
                        Toast.makeText(activity, getString(R.string.Light_Scene_Set_Name_Too_Long), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                InputMethodUtil.closeInputMethod(SceneSettingActivity.this, customDialog.getEditText());
                customDialog.dismisss();
            }
        });
    }

    /**
     * Changes the scene's effect and previews it. Light type 4 and a repeat of the current style
     * are ignored. Otherwise the style byte is set, the button highlight is redrawn, the reset
     * flag is cleared so submit() will include the scene, and the scene is sent. Every caller
     * passes the mScene field.
     */
    private void setStyle(OgeLightScene mScene, int position) {
        if (device.getLightType() == 4) {
            return;
        }
        if (mScene.getStyle() == position) {
            return;
        }
        mScene.setStyle((byte) position);
        refreshStyle();
        mScene.setReseted(false);
        controlDevice(mScene);
    }

    /**
     * Sends every scene not marked reset, renumbered from 1 in list order. Example: with scenes [A
     * reset, B, C], B gets serial 1 and C gets serial 2. The serials are set on the shared scene
     * objects, and a success finishes the screen.
     */
    private void submit() {
        List<OgeLightScene> removeZeroLuxScene = new ArrayList<OgeLightScene>();
        for (int i = 0; i < scenes.size(); i++) {
            if (!scenes.get(i).isReseted()) {//是被设置过的
                removeZeroLuxScene.add(scenes.get(i));
            }
        }
        for (int i = 0; i < removeZeroLuxScene.size(); i++) {
            removeZeroLuxScene.get(i).setSerial((byte) (i + 1));
        }
        SeeTimeSmartSDK.operateLightScene(this.device, removeZeroLuxScene, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                // A progress layer covers the screen from before the request until after it,
                // whatever the outcome.
                showProgressLayer("", getResources().getString(R.string.Show_msg_hold_on));
            }

            @Override
            public void success(IRequest request, IResponse response) {
                ToastUtils.show(SceneSettingActivity.this, getString(R.string.MsgView_other_type2));
                finish();

            }

            @Override
            public void after(IRequest request) {
                closeProgressLayer();
            }
        });
    }

    /**
     * 1 shows the colorful picker and highlights its tab. Any other value shows the ln picker
     * instead.
     */
    private void toggleColorPicker(int position) {
        if (position == 1) {
            tv_title_colorful.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_bg_colorful));
            tv_title_ln.setBackgroundDrawable(null);
            tv_title_colorful.setTextColor(getResources().getColor(R.color.skin_device_color_bg));
            tv_title_ln.setTextColor(getResources().getColor(R.color.home_item_white_bg));
            colorfulPicker.setVisibility(View.VISIBLE);
            lnPicker.setVisibility(View.GONE);
        } else {
            tv_title_colorful.setBackgroundDrawable(null);
            tv_title_ln.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_device_color_right));
            tv_title_colorful.setTextColor(getResources().getColor(R.color.home_item_white_bg));
            tv_title_ln.setTextColor(getResources().getColor(R.color.skin_device_color_bg));
            colorfulPicker.setVisibility(View.GONE);
            lnPicker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Channel rows, meaning every position except the last. A bind loads the channel icon by id
     * from the icon server and tints the bar when the 1-based color index is within
     * 1..mColors.length. It sets the bar from the stored value and attaches a listener for this
     * row.
     */
    ItemViewDelegate type1 = new ItemViewDelegate<OgeLightValue>() {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_color_value;
        }

        @Override
        public boolean isForViewType(OgeLightValue ogeLightValue, int position) {
            if (position != SceneSettingActivity.this.ogeLightValue.size() - 1) {
                return true;
            }
            return false;
        }


        @Override
        public void convert(ViewHolder holder, OgeLightValue ogeLightValue, final int position) {
            ImageView iv = holder.getView(R.id.image);
            Glide.with((Activity) activity)
                    .load(ServerConfig.getServerUrl(ServiceKeyType.IcoUrl, ogeLightValue.getId() + ".png"))
                    .error(R.drawable.loading_fail_icon)
                    .dontAnimate()
                    .into(iv);

            final SeekBar seek = holder.getView(R.id.seekbar_light);
            if (ogeLightValue.getColor() <= mColors.length && ogeLightValue.getColor() > 0) {
                LayerDrawable layerDrawable = (LayerDrawable) seek.getProgressDrawable();
                Drawable drawable = layerDrawable.getDrawable(0);
                int color = Color.parseColor(mColors[ogeLightValue.getColor() - 1]);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC);
                seek.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                seek.invalidate();
            }

            textMoveLayout = holder.getView(R.id.textLayout);
            // A recycled holder already has its label, so a label is added only on the first bind.
            if (textMoveLayout.getChildCount() == 0) {
                setMoveTextView(seek, textMoveLayout);
            }
            // Finds the first ll_parent in the activity's view tree, not in this row, and uses it
            // for the shared label margin.
            mParentView= (LinearLayout) findViewById(R.id.ll_parent);
            getChildenLayoutParams(mParentView);//获取进度条左边偏移量

            final TextView tvPercent = (TextView) textMoveLayout.getChildAt(0);
            // Values run 1–255 and progress runs 0–254, so progress is value−1, with value 0
            // clamped to 0. The label uses (value+1)*100/255, so value 128 shows 50%.
            seek.setMax(254);
            seek.setProgress(ogeLightValue.getProgress() - 1 == -1 ? 0 : ogeLightValue.getProgress() - 1);

            int p = (ogeLightValue.getProgress() + 1) * 100 / 255;
            tvPercent.setText((p == 0 ? 0 : p) + "%");
            setMoveTextLayout(seek, tvPercent);

            seek.setOnSeekBarChangeListener(new valueSeekbarChangeListener(holder.getPosition(), tvPercent));

        }

    };


    /**
     * The last list position holds the style buttons. Binding it points the shared style arrays at
     * this row's views, so refreshStyle and setStyle() then act on the list row.
     */
    ItemViewDelegate type2 = new ItemViewDelegate<OgeLightValue>() {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_color_style;
        }

        @Override
        public boolean isForViewType(OgeLightValue ogeLightValue, int position) {
            if (position == SceneSettingActivity.this.ogeLightValue.size() - 1) {
                return true;
            }
            return false;
        }

        @Override
        public void convert(ViewHolder holder, OgeLightValue ogeLightValue, int position) {
            style1 = (RelativeLayout) holder.getView(R.id.style_1);
            style2 = (RelativeLayout) holder.getView(R.id.style_2);
            style3 = (RelativeLayout) holder.getView(R.id.style_3);
            style4 = (RelativeLayout) holder.getView(R.id.style_4);
            style5 = (RelativeLayout) holder.getView(R.id.style_5);
            sp2 = (TextView) holder.getView(R.id.sp_2);
            sp3 = (TextView) holder.getView(R.id.sp_3);
            sp4 = (TextView) holder.getView(R.id.sp_4);
            sp5 = (TextView) holder.getView(R.id.sp_5);

            styles = new RelativeLayout[]{style1, style2, style3, style4, style5};
            sp = new TextView[]{sp2, sp3, sp4, sp5};
            int i;
            for (i = 0; i < styles.length; i++) {
                styleTextView[i] = (TextView) styles[i].findViewById(R.id.tv_style);
                styleTextView[i].setText(styleTexts[i]);
            }


            for (i = 0; i < styles.length; i++) {
                styleImageView[i] = (ImageView) styles[i].findViewById(R.id.iv_style);
                styleImageView[i].setImageDrawable(getResources().getDrawable(normalDrawables[i]));
            }
            setStyle();
            for (int j = 0; j < styles.length; j++) {
                final int num = j;
                styles[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setValuestyle(num);

                    }
                });
            }

            refreshStyle();
        }
    };

    /**
     * Slider for one channel in the list panel. While dragging, the label shows progress+1. On
     * release, the saved scene stores the value (progress+1, range 1–255) with setAfterValueW. The
     * command goes out through a copy where setValueW sets only this channel, using identifier
     * extension byte 7.
     */
    private class valueSeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private int position;

        private TextView moveText;

        public valueSeekbarChangeListener(int position, TextView moveText) {
            this.position = position;
            this.moveText = moveText;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            setMoveTextLayout(seekBar, moveText);
            moveText.setText(seekBar.getProgress() + 1 + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Blocks refreshW's list rebuild while a thumb is held, as the scroll listener does
            // for scrolling.
            isScrolling = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isScrolling = false;
            mScene.setReseted(false);
            mScene.setAfterValueW(seekBar.getProgress() + 1, position, device.getIdentifierExtension(), device.getModuleChannelNumAttr());
            OgeLightScene ogeLightScene = mScene.copy();
            ogeLightScene.setValueW(seekBar.getProgress() + 1, position, device.getIdentifierExtension()[7]);
            int thumbOffSet = seekBar.getThumbOffset();
            isRefresh = true;
            controlDevice(ogeLightScene);
        }

    }

    /**
     * Slider for white or brightness: type 1 is T and type 0 is W. Only the release writes to the
     * scene and sends a command, so a drag produces one command.
     */
    private class SeebarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private TextView textView;
        private int type;

        public SeebarChangeListener(TextView textView, int type) {
            this.textView = textView;
            this.type = type;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setMoveTextLayout(seekBar, textView);
            textView.setText(seekBar.getProgress()+1+"%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        if(type==1){
            if(device.getLightType() == 5){
                isRefresh = true;
                // For light type 5, if both sliders are at zero when T is released, T is set to 0
                // and setWhiteW(21) is called. Otherwise T takes the raw progress.
                if(seekBar.getProgress()==0&&seekbar_light_2.getProgress()==0){
                    mScene.setT(0);
                    mScene.setWhiteW(21);
                }else {
                    mScene.setT(seekBar.getProgress());
                }
            }
        }else {
            if(device.getLightType() == 5){
                isRefresh = true;
                // This is the mirror case for W: at zero with T also at zero, it calls
                // setWhiteT(21). In both branches, W takes the raw progress.
                if(seekBar.getProgress()==0 && seekbar_light_1.getProgress() == 0){
                    mScene.setW(seekBar.getProgress());
                    mScene.setWhiteT(21);
                }else {
                    mScene.setW(seekBar.getProgress());
                }
            }else {
                // Outside the white panel, W is one above the progress, so progress 0 sends 1.
                mScene.setW(seekBar.getProgress() + 1);
            }
        }

            mScene.setReseted(false);
            Log.i(TAG, "OgeLightScene=" + mScene.getW());
            controlDevice(mScene);
        }
    }

    /**
     * KM36 sliders act only on release: type 0 is temperature and type 1 is white.
     */
    private class KM36SeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private int type;

        public KM36SeekbarChangeListener(int type) {
            this.type = type;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (type == 0) {
                // The temperature progress doubles as a pixel index into the color_picker bitmap.
                // The swatch takes that pixel's color, and T takes the same number.
                int color = mColorUtils.getPixel(seekBar.getProgress());
                GradientDrawable drawable = (GradientDrawable) ivColorFill.getBackground();
                drawable.setColor(color);
                mScene.setT(seekBar.getProgress());
                mScene.setReseted(false);
            } else {
                // Progress 0 gives W 1 and progress 9 gives 10, so W never drops below 1.
                if(seekBar.getProgress()==0){
                    mScene.setW(1);
                }else {
                    mScene.setW(seekBar.getProgress() + 1);
                }
                mScene.setReseted(false);
            }
            controlDevice(mScene);
        }
    }

    /**
     * Type 0 pickers set color, and type 1 sets temperature from saturation. onColorChanged is
     * empty, so only the stop of a drag changes anything.
     */
    private class ColorChangedListener implements ColorPickerView.OnColorChangedListener {
        private int type;

        public ColorChangedListener(int type) {
            this.type = type;
        }

        @Override
        public void onColorChanged(int color) {

        }

        @Override
        public void onColorStop(int color, float s) {
            // Splits the packed color into its 8-bit channels. Example: 0xFF3366 gives red 0x33<<…
            // no, red 0xFF, green 0x33 and blue 0x66. RGB goes to both the scene and the device,
            // because refreshColor reads the device's RGB for light types 0, 1 and 2.
            int alpha = Color.alpha(color);
            int red = (color & 0xff0000) >> 16;
            int green = (color & 0x00ff00) >> 8;
            int blue = (color & 0x0000ff);
            mScene.setRGB(red, green, blue);
            device.setRGB(red, green, blue);
            if (type == 0) {
                if (device.getLightType() != 5) {
                    // For non-white types, resWs is the color ratio's share of the two ratios, so
                    // ratios 3 and 1 give 0.75. A nonzero share picks W from the RGB, and the base
                    // white is always recomputed, before refreshW moves the slider to match.
                    double resWs = device.getColorRatioAttr() * 1.0 / (device.getColorRatioAttr() + device.getWhiteRatioAttr());
                    if (resWs != 0) {
                        mScene.setW(mScene.getBestWByRGB(resWs));
                    }
                    mScene.setBaseW(mScene.getBaseW(resWs));
                    L.e(TAG, "ColorChangedListener" + "  R=" + mScene.get0_2048Num(mScene.getRGB()[0], 1) + " G=" + mScene.get0_2048Num(mScene.getRGB()[1], 1) + " B=" + mScene.get0_2048Num(mScene.getRGB()[2], 1) + " W=" + mScene.get0_2048Num(mScene.getBaseW(), 0));
                    refreshW();
                }
            } else {
                // Type 1 maps saturation 0–1 to T 0–100, so s = 0.42 sets T to 42.
                mScene.setT((int) (s * 100.0));
            }
            refreshColor();

            mScene.setReseted(false);
            controlDevice(mScene);
        }
    }


    /**
     * Brings the sliders back in line with the scene after a change. setProgress fires only
     * onProgressChanged, which updates labels, not the release handlers that send commands, so
     * this does not start another command.
     */
    public void refreshW() {
        if (device.getLightType() == 3) {
            if (isScrolling) {
                return;
            }
            // Rebuilds the list at most once every 500 ms. It refills the adapter's own data list,
            // because replacing the ogeLightValue field alone would not reach the adapter.
            if (System.currentTimeMillis() - lastUpdateListTime < 500) {
                return;
            }
            lastUpdateListTime = System.currentTimeMillis();
            ogeLightValue = mScene.getDeviceValueList(device.getIdentifierExtension(), device.getModuleChannelNumAttr());
            lightAdapter.getDatas().clear();
            lightAdapter.getDatas().addAll(ogeLightValue);
            lightAdapter.notifyDataSetChanged();

            return;
        }

        // White panel sliders take T and W unchanged, matching their 0–100 range.
        if (device.getLightType() == 5) {
            seekbar_light_1.setProgress(mScene.getT());
            seekbar_light_2.setProgress(mScene.getW());
            return;
        }
        // Other panels show W−1 because their release handlers store progress+1.
        if(isKm36 || device.isDKLightDtrips()){
            km36W.setProgress(mScene.getW() - 1);
        }else {
            seekbar_light_2.setProgress(mScene.getW() - 1);
        }
    }

    /**
     * km36T exists only in the older KM36 panel, and it is updated only for light type 0.
     */
    public void refreshT() {
        if (isKm36) {
            if (device.getLightType() == 0) {
                km36T.setProgress(mScene.getT());
            }
        }
    }

    /**
     * Recolors the swatch, whose background must be a GradientDrawable. For light type 0, KM36
     * devices use the bitmap pixel at the device's T and others use the device's RGB. Types 1 and
     * 2 use the device's RGB, and any other type uses the scene's RGB.
     */
    public void refreshColor() {
        GradientDrawable drawable = (GradientDrawable) ivColorFill.getBackground();
        if (device.getLightType() == 0) {
            if (isKm36) {
                drawable.setColor(mColorUtils.getPixel(device.getT()));
            } else {
                int[] deviceRGB = device.getRGB();
                drawable.setColor(Color.rgb(deviceRGB[0], deviceRGB[1], deviceRGB[2]));
            }
        } else if (device.getLightType() == 1 || device.getLightType() == 2) {
            int[] deviceRGB = device.getRGB();
            drawable.setColor(Color.rgb(deviceRGB[0], deviceRGB[1], deviceRGB[2]));
        } else {
            drawable.setColor(Color.rgb(mScene.getRGB()[0], mScene.getRGB()[1], mScene.getRGB()[2]));
        }
    }

    /**
     * Redraws the swatch, style highlight, white slider and temperature slider from the current
     * scene and device.
     */
    public void refreshAll() {
        refreshColor();
        refreshStyle();
        refreshW();
        refreshT();
    }

    /**
     * Clears every highlight, then highlights the button for the scene's style code. Style 4 maps
     * to button 3, and any code other than 1, 3, 4 or 7 falls back to button 0.
     */
    public void refreshStyle() {
        ridStyle();
        int position = 0;
        if (mScene.getStyle() == 1) {
            position = 1;
        }
        if (mScene.getStyle() == 3) {
            position = 2;
        }
        if (mScene.getStyle() == 4) {
            position = 3;
        }
        if (mScene.getStyle() == 7) {
            position = 4;
        }
        styleTextView[position].setTextColor(getResources().getColor(R.color.main_yellow));
        styleImageView[position].setImageDrawable(getResources().getDrawable(drawables[position]));
    }

    private void resetW() {
        seekbar_light_2.setProgress(1);
    }

    /**
     * Returns every style button to grey text and its normal icon.
     */
    private void ridStyle() {
        for (int i = 0; i < styles.length; i++) {
            styleTextView[i].setTextColor(getResources().getColor(R.color.skin_grey_text_color_999999));
            styleImageView[i].setImageDrawable(getResources().getDrawable(normalDrawables[i]));
        }
    }


    /**
     * Previews a scene without changing the held device. It copies the device, applies the scene's
     * RGBWT bytes and style, and forces it on. Virtual devices only log and return before any
     * request.
     */
    private void controlDevice(OgeLightScene scene) {
        OgeLightModel nd = device.copy();
        nd.setRGBWT(scene.getRGBWT());
        nd.setSpecialWay(scene.getStyle());
        nd.setSwitchState(true);
        L.e(TAG, "controlDevice" + "  R=" + nd.get0_2048Num(nd.getRGB()[0], 1) + " G=" + nd.get0_2048Num(nd.getRGB()[1], 1) + " B=" + nd.get0_2048Num(nd.getRGB()[2], 1) + " W=" + nd.get0_2048Num(nd.getW(), 0));
        if (nd.isVirtualDevice()) {
            L.i(TAG, "虚拟设备控制,不发送指令");
            return;
        }
        SeeTimeSmartSDK.setLight(nd, 4, new DefaultResponseCallback() {

            @Override
            public void success(IRequest request, IResponse response) {
                // After the first slider release, every successful command redraws the sliders
                // from the scene.
                if(isRefresh){
                refreshW();
                }
            }
        });
    }

}
