/*
 * Lets the user pick an alarm ring for a light timing, previews it, and returns the choice.
 * onCreate reads the OgeLightTiming extra "timing" and builds one Ring row per R.array.rings_name
 * entry, pre-checking the row whose id equals the timing's ring type. It then wires up the list
 * and loads five sounds into a SoundPool. Tapping a row makes it the only checked row, stores it
 * in mRing and plays its preview. The right-hand nav button puts mRing under RING into the
 * launching intent and returns that intent with RESULT_OK.
 */
package com.dalvevio.superapp.ControlModule.light.clock;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClockRingChooseActivity extends BaseControlActivity {

	private static final String TAG = "ClockRingChooseActivity";
	public static final String RING = "RING";
	public static final String RING_TYPE = "RING_TYPE";
	NavigationBar mNavBar;
	ListView mLvRings;
	
	QuickAdapter<Ring> mQuickAdapter;
	
	Ring mRing;
	List<Ring> mRingList = new ArrayList<Ring>();
	private SoundPool soundPool;
	/**
	 * Sample ids returned by SoundPool.load, indexed by list position 0 to 4.
	 */
	private int[] sounds = new int[5];
	/**
	 * Holds the stream id returned by the latest play call, so the next tap can stop that preview.
	 */
	private int lastPosition = 0;
	private OgeLightTiming timing;

	private void Oge_InitBind(){
		mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
		mLvRings = (ListView) findViewById(R.id.lv_rings);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTranslucent();
		setContentView(R.layout.activity_clock_ring_choose);
		Oge_InitBind();
		// timing must be set before initDatas compares ring types, and initDatas must fill
		// mRingList before initViews wraps it in the adapter.
		timing = (OgeLightTiming) getIntent().getSerializableExtra("timing");
		initDatas();
		initViews();
		initSoundPool();
	}

	private void initViews() {
		setNavBarBackListener(mNavBar);
		mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The launching intent is reused as the result, so its own extras go back along
				// with RING; mRing is the row chosen in initDatas unless the user has tapped
				// another.
				getIntent().putExtra(RING, mRing);
				setResult(Activity.RESULT_OK, getIntent());
				finish();
			}
		});
		mQuickAdapter = new QuickAdapter<Ring>(this, R.layout.list_item_ring, mRingList) {
			@Override
			protected void convert(BaseAdapterHelper helper, Ring ring) {
				// Id 0 marks the last entry of the ring array; only that row shows the two
				// tv_empty views.
				if (ring.getId() == 0) {
					helper.setVisibleOrGone(R.id.tv_empty_1, true);
					helper.setVisibleOrGone(R.id.tv_empty_2, true);
				} else {
					helper.setVisibleOrGone(R.id.tv_empty_1, false);
					helper.setVisibleOrGone(R.id.tv_empty_2, false);
				}
				helper.setText(R.id.tv_clock_ring, ring.getName());
				helper.setVisible(R.id.iv_selected, ring.isChecked());
			}
		};
		mLvRings.setAdapter(mQuickAdapter);
		mLvRings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Ring ring = mQuickAdapter.getItem(position);
				mRing = ring;
				// Clearing every row before checking the tapped one keeps exactly one ring
				// checked.
				for (int i = 0; i < mRingList.size(); i++) {
					mRingList.get(i).setChecked(false);
				}
				ring.setChecked(true);
				mQuickAdapter.notifyDataSetChanged();
				// Row 5 plays nothing and only stops the current preview; every other position
				// goes to playSound.
				if (position != 5) {
					playSound(position);
				} else {
					soundPool.stop(lastPosition);
				}
			}
		});
	}

	private void initDatas() {
		String[] rings = getResources().getStringArray(R.array.rings_name);
		for (int i = 0; i < rings.length; i++) {
			Ring ring = new Ring();
			// Entries get ids 1 to n-1 in order and the last entry gets 0, so six names give ids
			// 1, 2, 3, 4, 5, 0.
			if (i != rings.length - 1) {
				ring.setId(i + 1);
			} else {
				ring.setId(0);
			}
			ring.setName(rings[i]);
			if (timing.getRingType() == ring.getId()) {
				ring.setChecked(true);
				mRing = ring;
			}
			mRingList.add(ring);
		}
	}

	private void playSound(int position) {
		// Positions outside the five loaded samples fall back to the first sample instead of
		// reading past the end of sounds.
		if (position < 0 || position > 4) {
			position = 0;
		}
		soundPool.stop(lastPosition);
		// Plays at full volume on both channels, with priority 0, no loop and normal rate.
		lastPosition = soundPool.play(sounds[position], 1, 1, 0, 0, 1);
	}

	private void initSoundPool() {
		// Allows at most six streams at once on the music stream; the last argument is the
		// sample-rate-converter quality.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		sounds[0] = soundPool.load(this, R.raw.rings_1, 1);
		sounds[1] = soundPool.load(this, R.raw.rings_2, 1);
		sounds[2] = soundPool.load(this, R.raw.rings_3, 1);
		sounds[3] = soundPool.load(this, R.raw.rings_4, 1);
		sounds[4] = soundPool.load(this, R.raw.rings_5, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (soundPool != null) {
			soundPool.release();
		}
	}

	public static class Ring implements Serializable {
		int id;
		String name;
		String uri;
		boolean checked;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getUri() {
			return uri;
		}
		public void setUri(String uri) {
			this.uri = uri;
		}
		public boolean isChecked() {
			return checked;
		}
		public void setChecked(boolean checked) {
			this.checked = checked;
		}
		
	}
}
