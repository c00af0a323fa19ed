/*
 * Builds and shows a dialog with two text fields for a brand and a model, prefilled from the
 * constructor's two strings, and hands the trimmed field values to a registered listener when the
 * tv_ok view is tapped. The dialog is shown inside the constructor, so callers set the listener
 * and button text afterwards. The tv_cancel view dismisses the dialog. The tv_ok view never
 * dismisses it, so whoever handles the confirm closes it with dismisss.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class EnterBrandInfoDialog {

    AlertDialog ad;
    Context context;
    TextView quxiao;
    TextView queding;
    EditText mEditTextBrand;
    EditText mEditTextModel;

    public EditText getEditTextBrand() {

        return mEditTextBrand;
    }

    public void setEditTextBrand(EditText et_brand_name) {
        this.mEditTextBrand = et_brand_name;
    }

    public EditText getEditTextModel() {
        return mEditTextModel;
    }

    public void setEditTextModel(EditText et_model) {
        this.mEditTextModel = et_model;
    }

    public interface OnConfirmClickListener {

        void clicked(String s, String s1);
    }

    /**
     * The dialog is shown before its window content is set and its views are looked up, so the
     * custom layout replaces what AlertDialog installs when first shown and findViewById finds the
     * fields in it.
     */
    public EnterBrandInfoDialog(Context context, String str, String str2) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_enter_brand_info);
        // A colour of 0 gives a transparent window background, so only the layout's own drawing is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        ad.getWindow().clearFlags(131072);
        queding = (TextView) window.findViewById(R.id.tv_ok);
        quxiao = (TextView) window.findViewById(R.id.tv_cancel);
        mEditTextBrand = (EditText) window.findViewById(R.id.et_brand_name);
        mEditTextModel = (EditText) window.findViewById(R.id.et_model);
        // A null or empty string leaves the field blank. Otherwise the text is filled in and the
        // cursor is placed after its last character.
        if (!TextUtils.isEmpty(str)) {
            mEditTextBrand.setText(str);
            mEditTextBrand.setSelection(str.length());
        }
        if (!TextUtils.isEmpty(str2)) {
            mEditTextModel.setText(str2);
            mEditTextModel.setSelection(str2.length());
        }
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it may be set after construction. With none
                // set, the tap does nothing and the dialog stays open.
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.clicked(mEditTextBrand.getText().toString().trim(), mEditTextModel.getText().toString().trim());
                }
            }
        });
    }

    OnConfirmClickListener mOnConfirmClickListener;

    public OnConfirmClickListener getOnConfirmClickListener() {
        return mOnConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.mOnConfirmClickListener = onConfirmClickListener;
    }


    public void setPositiveButtonString(String str) {

        queding.setText(str);
    }

    /**
     * Does nothing when the dialog is already hidden, so it can be called more than once.
     */
    public void dismisss() {
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
        }
    }
}
