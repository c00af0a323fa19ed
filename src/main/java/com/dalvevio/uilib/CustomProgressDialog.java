/*
 * Shows a non-cancelable dialog with a round progress bar that fills from a 60-second countdown.
 * When the countdown ends, the dialog dismisses itself. The showing flag tracks visibility
 * separately from the AlertDialog. It is set in the constructor, and the dismiss listener,
 * dismisss and the timer's onFinish each clear it. Any dismissal also cancels the timer through
 * the listener, so ticks stop updating the bar.
 */
package com.dalvevio.uilib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvevio.data.R;

public class CustomProgressDialog {
	Context context;
	AlertDialog ad;
	RoundProgressBar mRoundProgressBar;
	TextView queding;
	TextView quxiao;
	private CountDownTimer mCountDownTimer;
	/**
	 * Countdown length in milliseconds, 60 s.
	 */
	private static final int TIME_DURATION=60*1000;
	private boolean showing=false;

	public CustomProgressDialog(Context context){
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		showing=true;
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_progress_custom);

		window.setBackgroundDrawable (new ColorDrawable(0));//去除背景
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
		mRoundProgressBar=(RoundProgressBar)window.findViewById(R.id.roundProgressBar1);
		queding = (TextView) window.findViewById(R.id.tv_ok);
		quxiao=(TextView) window.findViewById(R.id.tv_cancel);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});

		// Ticking every 600 ms over 60000 ms gives about 100 ticks, and each tick raises the
		// progress by one.
		mCountDownTimer=	new ProgressCountDownTimer(TIME_DURATION,600);
		mCountDownTimer.start();
		// Back and outside touches do not close it; only tv_cancel, dismisss or the timer's end
		// do.
		ad.setCancelable(false);
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mCountDownTimer.cancel();
				showing=false;
			}
		});
	}

	public void  setPositiveButton(View.OnClickListener ll){
		queding.setOnClickListener(ll);
	}


	public boolean isShowing(){
		return showing;
	}

	public void dismisss(){
		if (ad!=null&&ad.isShowing()) {
			ad.dismiss();
		}
		// Cleared even when the AlertDialog was already hidden, so isShowing reports false
		// afterwards.
		showing=false;

	}
	public class ProgressCountDownTimer extends CountDownTimer{
		/**
		 * Counts ticks since start and is used directly as the progress value; reset when the
		 * countdown finishes.
		 */
		private int index=0;
		public ProgressCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			index=0;
			CustomProgressDialog.this.showing=false;
			// Dismissing here also fires the dismiss listener, which cancels the already finished
			// timer.
			dismisss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			index++;
			mRoundProgressBar.setProgress(index);
		}
	} 

}
