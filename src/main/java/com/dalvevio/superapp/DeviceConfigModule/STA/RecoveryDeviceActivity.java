/*
 * Shows a device type's reset guide before network configuration, then hands off to Wi-Fi
 * configuration or Bluetooth search. The device type, the config mode (default 1) and a
 * ConfigModel come from the intent, and the guide texts and image come from the type's
 * multilingual description. Pressing start, or returning OK from the help page under request code
 * 0xC7, launches the next activity and finishes this one. Mode 1 opens ConfigActivity; any other
 * value opens SearchBluetoothDeviceActivity.
 */
package com.dalvevio.superapp.DeviceConfigModule.STA;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeBLESDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.ble.ConfigModel;
import com.dalvevio.common.L;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.superapp.CommonModule.BaseH5Activity;
import com.dalvevio.superapp.DeviceConfigModule.BLE.SearchBluetoothDeviceActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

public class RecoveryDeviceActivity extends BaseConfigActivity {

   NavigationBar mNavBar;
   ImageView mIvRecoveryGuide;
   TextView mTvRecoveryGuide;
   TextView mTvDetailHelp;
   Button mBtnStartConfig;
   /**
    * Not read here, only passed on to whichever configuration activity starts next; null if the
    * extra was absent.
    */
   ConfigModel model;
   private VirtualDeviceType mDeviceType;
   /**
    * 1 selects ConfigActivity and any other value the Bluetooth search; the help page may return a
    * new value.
    */
   private int mConfigType;

   private void Oge_InitBind() {
      mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
      mIvRecoveryGuide = (ImageView) findViewById(R.id.iv_recovery_guide);
      mTvRecoveryGuide = (TextView) findViewById(R.id.tv_recovery_guide);
      mTvDetailHelp = (TextView) findViewById(R.id.tv_detail_help);
      mBtnStartConfig = (Button) findViewById(R.id.btn_start_config);
   }

   private void Oge_InitOnClick() {
      mTvDetailHelp.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onViewClicked(v);
         }
      });

      mBtnStartConfig.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onViewClicked(v);
         }
      });
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setStatusBarTranslucent();
      setContentView(R.layout.activity_config_recovery_device);
      Oge_InitBind();
      Oge_InitOnClick();
      // Read before initViews, which needs mDeviceType for every text and the image.
      mDeviceType = (VirtualDeviceType) getIntent().getSerializableExtra("VirtualDeviceType");
      mConfigType = getIntent().getIntExtra("configType", 1);
      initViews();
   }

   private void initViews() {
      // One try covers all setup: a null device type or description skips the remaining steps,
      // prints the exception and leaves the layout's default texts.
      try {
         setNavBarBackListener(mNavBar);
         mNavBar.setRightVisibility(View.GONE);
         model = (ConfigModel) getIntent().getSerializableExtra("ConfigModel");
         mTvDetailHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

         mTvRecoveryGuide.setText(mDeviceType.getDespBeanFromMultilingualDescribes().getSTAConfigDesp());
         mTvDetailHelp.setText(mDeviceType.getDespBeanFromMultilingualDescribes().getSTAConfigDesp2());
         mBtnStartConfig.setText(mDeviceType.getDespBeanFromMultilingualDescribes().getSTAConfigDesp3());

         Glide.with(activity).load(mDeviceType.getSTARecoverResource()).into(mIvRecoveryGuide);

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void onViewClicked(View view) {
      switch (view.getId()) {
         case R.id.btn_start_config:
            //开始配网
            SeeTimeBLESDK.getInstance().disconnectGATTService();
            if (mConfigType == 1) {
               startConfigActivity();
            } else {
               startBLEConfigActivity();
            }

            break;
         case R.id.tv_detail_help:
            //跳转到帮助界面
            Intent intent = new Intent(activity, BaseH5Activity.class);
            //根据返回值拼接URL
            String url = "";
            try {
               String configRedirect = mDeviceType.getDespBeanFromMultilingualDescribes().getConfigRedirect();
               LanguageArea mLanguageArea = MyApplication.getInstance().getLanguageArea();
               // The redirect is used only when it is non-empty and not the literal text "null" in
               // any case. Parameters are joined with "&", so the redirect is expected to carry a
               // query already; with redirect R and UID 42 the result is R&LanguageCode=…&UID=42.
               if (!TextUtils.isEmpty(configRedirect) && !"null".equalsIgnoreCase(configRedirect)) {
                  url = String.format("%s&LanguageCode=%s&LanguageAreaCode=%s&Token=%s&UID=%d", configRedirect,
                          mLanguageArea.getLanguageCode(), mLanguageArea.getLanguageAreaCode(), SeeTimeSmartSDK.getInstance().getAccessToken(), SeeTimeSmartSDK.getInstance().getUid());
                  intent.putExtra("url", url);

               } else {
                  // Mode 2 with the type value builds the type-specific page from the server
                  // config.
                  url = ServerConfig.getFormatUrl(2, mDeviceType.getTypeValue());
                  intent.putExtra("url", url);
               }
            } catch (Exception e) {
               // Any failure above, such as a null language area, retries the type-specific URL;
               // if that also throws, mode 1 without a type is used.
               e.printStackTrace();
               try {
                  url = ServerConfig.getFormatUrl(2, mDeviceType.getTypeValue());
                  intent.putExtra("url", url);
               } catch (Exception e1) {
                  e1.printStackTrace();
                  url = ServerConfig.getFormatUrl(1, null);
                  intent.putExtra("url", url);
               }
            }
            intent.putExtra("title", getString(R.string.My_slide_suppert));
            intent.putExtra("type", 1);
            // The help page receives the current mode and may return a different one.
            intent.putExtra("configType", mConfigType);//当前配置是蓝牙还是哦wifi
            // onActivityResult matches on this same request code.
            startActivityForResult(intent, 0xC7);
            break;
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only an OK result for 0xC7 continues; a cancel leaves the user on this screen.
      if (resultCode == Activity.RESULT_OK) {
         if (requestCode == 0xC7) {
            if (data != null) {
               // A returned intent without the extra gives 1, while a null intent keeps the
               // previous mConfigType.
               mConfigType = data.getIntExtra("configType", 1);
               L.i("BaseConfigActivity", "onActivityResult mConfigType=" + mConfigType);
            }

            if (mConfigType == 1) {
               startConfigActivity();
            } else {
               startBLEConfigActivity();
            }
         }
      }
   }

   private void startConfigActivity() {
      Intent intent = new Intent(this, ConfigActivity.class);
      intent.putExtra("ConfigModel", model);
      intent.putExtra("VirtualDeviceType", mDeviceType);
      startActivity(intent);
      // Removes this screen from the back stack, so pressing back from configuration does not
      // return here.
      finish();
   }

   private void startBLEConfigActivity() {
      Intent intent = new Intent(this, SearchBluetoothDeviceActivity.class);
      intent.putExtra("ConfigModel", model);
      intent.putExtra("VirtualDeviceType", mDeviceType);
      intent.putExtra("configType", mConfigType);
      startActivity(intent);
      // Same hand-off as startConfigActivity, but also passes the mode to the Bluetooth search.
      finish();

   }
}
