/*
 * Shows a dialog built from dialog_remind_custom, with an image, a description text and two button
 * views. No click listener is set on either button in the constructor, so neither one closes the
 * dialog until setPositiveButton or setNagativeButton supplies one. The getters expose the image
 * and text views for the caller to fill. The two setters only replace the stored field; the
 * window's layout stays unchanged.
 */
package com.dalvevio.uilib;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevio.data.R;

public class CustomRemindDialog{

	Context context;
	AlertDialog ad; 
	TextView queding;
	TextView quxiao;
	ImageView mImageView;
	TextView mTextView;
	public CustomRemindDialog(Context context){
		this.context = context;
		ad = new AlertDialog.Builder(context).create();  
		ad.show(); 
		Window window = ad.getWindow();  
		window.setContentView(R.layout.dialog_remind_custom);

		window.setBackgroundDrawable (new ColorDrawable(0));//去除背景
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
		queding = (TextView) window.findViewById(R.id.tv_ok);
		quxiao=(TextView) window.findViewById(R.id.tv_cancel);
		mTextView=(TextView) window.findViewById(R.id.tv_desp);

		mImageView=(ImageView) window.findViewById(R.id.iv_top);
	}

	public void  setPositiveButton(View.OnClickListener ll){
		queding.setOnClickListener(ll);
	}
	
	/**
	 * Until this is called, tapping tv_cancel leaves the dialog open.
	 */
	public void  setNagativeButton(View.OnClickListener ll){
		quxiao.setOnClickListener(ll);
	}
	
	public void  setPositiveButtonString(String str){
		queding.setText(str);
	}
	
	public void dismisss(){
		if (ad!=null&& ad.isShowing()) {
			ad.dismiss();
		}

	}
    
	
	

	/**
	 * 获取确定按钮的TextView控件
	 */
	public TextView getPositiveTextView() {
		return this.queding;
	}
	/**
	 * 获取取消按钮的TextView控件
	 */
	public TextView getNegativeTextView() {
		return this.quxiao;
	}

	public ImageView getImageView() {
		return mImageView;
	}

	/**
	 * Replaces only the field; later getImageView returns this view instead of iv_top.
	 */
	public void setImageView(ImageView mImageView) {
		this.mImageView = mImageView;
	}

	public TextView getTextView() {
		return mTextView;
	}

	/**
	 * Replaces only the field; later getTextView returns this view instead of tv_desp.
	 */
	public void setTextView(TextView mTextView) {
		this.mTextView = mTextView;
	}


}
