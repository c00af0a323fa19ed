/*
 * Supplies the pages of a ViewPager for one device, one page per entry in names, which also gives
 * the tab titles. Page 0 is a control fragment and every later page is a house fragment.
 * initFragments builds all fragments up front into mFragments, which getItem indexes directly.
 * RefreshFragments rebuilds every page from new data. refreshFragmentData and refreshFragmentHint
 * leave the fragments in place and notify them by posting the device model on EventBus.
 */
package com.dalvevio.superapp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.ControlModule.splc.SplcControlFragment;
import com.dalvevio.superapp.ControlModule.splc.SplcHouseFragment;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class SplcContentFragmentAdapter extends FragmentPagerAdapter {
    public static final String TAG = "SplcContentFragmentAdapter";
    private List<Fragment> mFragments = new ArrayList<>();
    DownloadLayoutResponse.ResultBean mResultBean;
    private OgeSplcModel mSplcModel;
    private FragmentManager fm;
    private List<String> names;
    public static final String REFRESH = "refresh";

    public SplcContentFragmentAdapter(FragmentManager fm, List<String> names, OgeSplcModel mSplcModel, DownloadLayoutResponse.ResultBean mResultBean) {
        super(fm);
        this.mResultBean = mResultBean;
        this.fm = fm;
        this.mSplcModel = mSplcModel;
        this.names = names;
        initFragments();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes the ViewPager treat every page as gone on notifyDataSetChanged, so
        // it asks getItem again instead of keeping the old pages.
        return POSITION_NONE;

    }

    public void initFragments() {
        for (int i = 0; i < names.size(); i++) {
            if (i == 0) {
                SplcControlFragment mSplcControlFragment = new SplcControlFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("OgeCommonDeviceModel", mSplcModel);
                mSplcControlFragment.setArguments(bundle);
                mFragments.add(mSplcControlFragment);
            } else {
                SplcHouseFragment mSplcHouseFragment = new SplcHouseFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(SplcHouseFragment.class.getSimpleName(), mResultBean);
                bundle.putSerializable("OgeCommonDeviceModel", mSplcModel);
                // The page index, which is 1 or higher here, is passed to each house fragment.
                bundle.putInt("position", i);
                mSplcHouseFragment.setArguments(bundle);
                mFragments.add(mSplcHouseFragment);
            }
        }

    }

    public void RefreshFragments(List<String> names, DownloadLayoutResponse.ResultBean mResultBean) {
        if (mFragments != null) {
            // FragmentPagerAdapter reattaches fragments that it finds in the manager by tag, so
            // the old ones are removed, and the removal is executed at once, before the new pages
            // are built.
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            for (Fragment fragment : mFragments) {
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commit();
            fm.executePendingTransactions();
        }

        this.mResultBean = mResultBean;
        this.names = names;
        mFragments = new ArrayList<>();
        initFragments();
        // Together with POSITION_NONE, this makes the pager request the newly built fragments.
        notifyDataSetChanged();
    }

    public void refreshFragmentData(List<String> names, DownloadLayoutResponse.ResultBean mResultBean) {
        this.mResultBean = mResultBean;
        this.names = names;
        // Existing fragments keep their original bundles. Only the page count and titles change
        // here, and the fragments learn of the update through this post tagged with the class
        // name.
        EventBus.getDefault().post(mSplcModel, "SplcContentFragmentAdapter");
        notifyDataSetChanged();
    }

    public void refreshFragmentHint() {
        EventBus.getDefault().post(mSplcModel, REFRESH);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names.get(position);
    }
}
