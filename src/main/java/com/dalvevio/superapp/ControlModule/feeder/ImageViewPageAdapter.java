/*
 * Turns a list of picture URLs into pager pages. The adapter makes one fragment per URL and puts
 * the URL in the fragment's arguments, and the fragment loads it with Glide when its view is
 * created. The state pager adapter may destroy and recreate fragments, so the URL is read back
 * from the arguments each time.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvevio.superapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of FishPictureActivity: one picture per page, loaded from its URL.
 */
public class ImageViewPageAdapter extends FragmentStatePagerAdapter {
    private final List<String> urls;

    public ImageViewPageAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        // A null list becomes empty, so getCount returns 0 and the pager shows no pages.
        this.urls = urls == null ? new ArrayList<String>() : urls;
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ImageFragment.URL, urls.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    /** One picture, fitted to the page. */
    public static class ImageFragment extends Fragment {
        static final String URL = "URL";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A failed load shows the loading-fail icon in place of the picture.
            Glide.with(this).load(getArguments().getString(URL)).error(R.drawable.loading_fail_icon).into(image);
            return image;
        }
    }
}
