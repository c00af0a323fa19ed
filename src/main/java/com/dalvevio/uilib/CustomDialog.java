/*
 * Builds and immediately shows an AlertDialog whose window content is replaced by the
 * dialog_custom layout. The setters then change the message, the hint and the two button views
 * found in that layout. All setup happens in the constructor, so every setter acts on a dialog
 * that is already on screen. The tv_cancel view dismisses the dialog by default, while the tv_ok
 * view does nothing until setPositiveButton supplies a listener.
 */
package com.dalvevio.uilib;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvevio.data.R;

public class CustomDialog{

	Context context;
	AlertDialog ad; 
	TextView tvMessage;
	TextView queding;
	TextView quxiao;
	TextView tvHint;
	public CustomDialog(Context context){
		this.context = context;
		ad = new AlertDialog.Builder(context).create();  
		// The dialog is shown before its window content is set, and the views are looked up only
		// after setContentView.
		ad.show(); 
		Window window = ad.getWindow();  
		window.setContentView(R.layout.dialog_custom);

		window.setBackgroundDrawable (new ColorDrawable(0));//去除背景
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for input views placed in
		// the custom layout.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		queding = (TextView) window.findViewById(R.id.tv_ok);
		quxiao=(TextView) window.findViewById(R.id.tv_cancel);
		tvMessage= (TextView)window.findViewById(R.id.tv_up);
		tvHint = (TextView)window.findViewById(R.id.tv_hint);
		// This default only dismisses; a caller can replace it through getNegativeTextView.
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	public void setMessage(String message){
		tvMessage.setText(message);
	}
	public void setMessage(CharSequence message){
		tvMessage.setText(message);
	}
	public void  setHintMessageVisible(boolean visible){
		// Hiding uses GONE, so the hint takes no layout space.
		tvHint.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	public void  setPositiveButton(View.OnClickListener ll){
		queding.setOnClickListener(ll);
	}
	public void  setPositiveButtonString(String str){
		queding.setText(str);
	}

	public void  setNegativeButtonVisibility(int visibility){
		quxiao.setVisibility(visibility);
	}
	public void dismisss(){
		// If the dialog is already gone, nothing is done, so repeated calls have no effect.
		if (ad!=null&&ad.isShowing()) {
			ad.dismiss();
		}

	}




	/**
	 * 获取提示信息的TextView控件
	 */
	public TextView getMessageTextView() {
		return this.tvMessage;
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


}
