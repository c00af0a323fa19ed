/*
 * Shows a dialog built from dialog_rename around an EditText for entering a name. The caller
 * typically fills it with setMessage and reads the result with getText from the positive listener.
 * The soft keyboard is hidden both on the cancel click and in a dismiss listener, which covers
 * dismissals that do not go through that click.
 */
package com.dalvevio.uilib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.data.R;

public class CustomRenameDialog {

	Context context;
	AlertDialog ad; 
	EditText changename;
	TextView queding;
	TextView quxiao;
	public CustomRenameDialog(Context context){
		this.context = context;
		ad = new AlertDialog.Builder(context).create();  
		ad.show(); 
		Window window = ad.getWindow();  
		window.setContentView(R.layout.dialog_rename);
		window.setBackgroundDrawable (new ColorDrawable(0));//去除背景
		// Needed so the EditText in the custom layout can bring up the soft keyboard.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); // 关键语句
		changename=	(EditText) window.findViewById(R.id.et_name);
		// Puts the cursor after any text preset in the layout, for example at index 3 for "abc".
		changename.setSelection(changename.getText().toString().length());
		queding = (TextView) window.findViewById(R.id.tv_ok);
		quxiao=(TextView) window.findViewById(R.id.tv_cancel);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden before the dismiss, and the dismiss listener then runs
				// the same call again.
				closeInputMethod(changename);
				ad.dismiss();
			}
		});
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				closeInputMethod(changename);
			}
		});

	}
	public void setMessage(String message){
		changename.setText(message);
		// Moves the cursor to the end of the new text, so typing appends to it.
		changename.setSelection(changename.getText().toString().length());
	}
	public EditText getEditText(){
		return changename;

	}
	public void  setPositiveButton(View.OnClickListener ll){
		queding.setOnClickListener(ll);
	}

	public void dismisss(){
		// Dismisses without first checking whether the dialog is showing.
		ad.dismiss();
	}
	public String getText(){
		return changename.getText().toString();
	}

	/**
	 * Static, so it works for any view; it hides the keyboard bound to that view's window token,
	 * with no extra flags.
	 */
	public static void closeInputMethod( View et){
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
}
