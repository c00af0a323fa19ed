/*
 * Shows the images whose URLs arrive in the IMAGES extra in a full-screen pager, starting at the
 * position in the INDEX extra, as sent by the growth-record screen's thumbnails.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.os.Bundle;
import android.view.WindowManager;

import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.HackyViewPager;

public class FishPictureActivity extends BaseCompatActivity{
    public static final String IMAGES="IMAGES";
    public static final String INDEX="INDEX";
    HackyViewPager pager;
    ImageViewPageAdapter adapter;
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window opens
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fish_picture);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Without an INDEX extra the pager starts at the first image.
        index=getIntent().getIntExtra(INDEX,0);
        pager=(HackyViewPager)findViewById(R.id.pager);
        adapter=new ImageViewPageAdapter(getSupportFragmentManager(),getIntent().getStringArrayListExtra(IMAGES));
        pager.setAdapter(adapter);
        // The adapter is set first so the pager knows its page count before jumping to the index.
        pager.setCurrentItem(index);
    }
}
