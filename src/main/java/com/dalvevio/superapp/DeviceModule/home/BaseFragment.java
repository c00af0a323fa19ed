/*
 * Base fragment that sets the app resources' locale from a language stored in shared preferences
 * before its own creation runs. It also makes getContext return the attached activity, or the
 * application instance when no activity is attached yet.
 */
package com.dalvevio.superapp.DeviceModule.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.MyApplication;
import com.dalvevio.common.SPUtils;

import java.util.Locale;

public class BaseFragment extends Fragment {
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the locale is already in place for the rest of creation;
        // onCreate follows onAttach, so getActivity can supply the preferences context.
        switchLanguage();
        super.onCreate(savedInstanceState);
    }

    public void switchLanguage() {
        try {

            String lang = (String) SPUtils.get(getActivity(), "LANG_KEY", "");
            LanguageArea languageArea = MyApplication.getInstance().getLanguageArea();

            if (TextUtils.isEmpty(lang)) {
                return;
            }
            // The stored value is split on '-' into language and country, e.g. "en-US" gives "en"
            // and "US"; a value with no '-' has no second element, the Locale line throws, and the
            // catch leaves the configuration unchanged.
            String[] languarr = lang.split("-");
            // When the application's language area code is "CN" (any case), the language part
            // becomes "zh" while the stored country is kept.
            if (languageArea.getLanguageCode().equalsIgnoreCase("CN")) {
                languarr[0] = "zh";
            }
            Locale locale;
            locale = new Locale(languarr[0], languarr[1]);
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dName = resources.getDisplayMetrics();
            config.locale = locale;
            resources.updateConfiguration(config, dName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        // Before onAttach sets mActivity, callers get the application instance rather than null.
        return mActivity == null ? MyApplication.getInstance() : mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }
}
