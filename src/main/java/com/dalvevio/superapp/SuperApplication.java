package com.dalvevio.superapp;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AppSettings;

/**
 * The application class of the app (named in the manifest). It configures the SDK from this
 * build's BuildConfig (log, server type, supported device types, company code, product property)
 * and starts it with the project's own app id from the settings asset.
 */
public class SuperApplication extends MyApplication {

    public static SuperApplication getInstance() {
        // This cast fails if the manifest names an Application class that is not a
        // SuperApplication.
        return (SuperApplication) mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every with... setting comes before startWithAppId. Keep new settings ahead of that call.
        SeeTimeSmartSDK.getInstance()
                .withLog(BuildConfig.LOG_DEBUG)
                .withServerType(BuildConfig.SERVER_TYPE)
                .withSupportDeviceTypes(BuildConfig.SUPPORT_DEVICE_TYPE)
                .withCompanyCode(BuildConfig.CompanyCode)
                .withProductProperty(BuildConfig.ProductProperty)
                .startWithAppId(AppSettings.get("appId"));
    }
}
