/*
 * A custom access-point setup dialog. The constructor shows an AlertDialog at once, replaces its
 * window content with a custom layout, and fills three reminder texts, an AP name, a button label
 * and two icons from a DialogRes. The confirm button runs the optional listener and then dismisses
 * the dialog. Getters and setters expose the stored view references.
 */
package com.dalvevio.uilib;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevio.data.R;

/**
 * 自己定制的AP配网界面
 */
public class CustomApConnetDialog {
    /**
     * Created and shown in the constructor; no method here shows it again.
     */
    AlertDialog ad;
    Context context;
    TextView tv_remind_1;
    TextView tv_remind_2;
    TextView tv_remind_3;
    TextView tv_ap_name;
    TextView btn_ok;
    ImageView iv_device_icon;
    ImageView iv_app_icon;

    public OnConfirmButtonClickLinstener getOnConfirmButtonClickLinstener() {
        return mOnConfirmButtonClickLinstener;
    }

    public void setOnConfirmButtonClickLinstener(OnConfirmButtonClickLinstener mOnConfirmButtonClickLinstener) {
        this.mOnConfirmButtonClickLinstener = mOnConfirmButtonClickLinstener;
    }

    public interface OnConfirmButtonClickLinstener {
        void onClicked();
    }

    OnConfirmButtonClickLinstener mOnConfirmButtonClickLinstener;

    public CustomApConnetDialog(Context context, DialogRes res) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        // The views exist only after this call, so show and setContentView must come before the
        // findViewById lookups.
        window.setContentView(R.layout.dialog_ap_connect_custom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing this flag lets the dialog window receive soft-keyboard input.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        tv_remind_1 = ((TextView) window.findViewById(R.id.tv_remind_1));
        tv_remind_2 = ((TextView) window.findViewById(R.id.tv_remind_2));
        tv_remind_3 = ((TextView) window.findViewById(R.id.tv_remind_3));
        tv_ap_name = ((TextView) window.findViewById(R.id.tv_ap_name));
        btn_ok = ((TextView) window.findViewById(R.id.btn_ok));
        iv_device_icon = (ImageView) window.findViewById(R.id.iv_device_icon);
        iv_app_icon = (ImageView) window.findViewById(R.id.iv_app_icon);
        // tv_remind_1, tv_remind_2 and tv_ap_name are strings, but tv_remind_3 and btn_ok are ints
        // passed to setText(int), so they must be string resource ids; the two icons are drawable
        // ids.
        tv_remind_1.setText(res.tv_remind_1);
        tv_remind_2.setText(res.tv_remind_2);
        tv_remind_3.setText(res.tv_remind_3);
        tv_ap_name.setText(res.tv_ap_name);
        btn_ok.setText(res.btn_ok);
        iv_device_icon.setImageResource(res.iv_device_icon);
        iv_app_icon.setImageResource(res.iv_app_icon);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still fires.
                if (mOnConfirmButtonClickLinstener != null)
                    mOnConfirmButtonClickLinstener.onClicked();
                // Dismisses whether or not a listener is set.
                ad.dismiss();
            }
        });
    }

    /**
     * 弹窗中各控件的文字、图标等资源
     */
    public static class DialogRes {
        /**
         * Package-private fields that only the dialog constructor reads.
         */
        String tv_remind_1;
        String tv_remind_2;
        int tv_remind_3;
        String tv_ap_name;
        int btn_ok;
        int iv_device_icon;
        int iv_app_icon;

        public DialogRes(String tv_remind_1, String tv_remind_2, int tv_remind_3, String tv_ap_name, int btn_ok, int iv_device_icon, int iv_app_icon) {
            this.tv_remind_1 = tv_remind_1;
            this.tv_remind_2 = tv_remind_2;
            this.tv_remind_3 = tv_remind_3;
            this.tv_ap_name = tv_ap_name;
            this.btn_ok = btn_ok;
            this.iv_device_icon = iv_device_icon;
            this.iv_app_icon = iv_app_icon;
        }
    }

    public TextView getTv_remind_1() {
        return tv_remind_1;
    }

    /**
     * The setters only replace the stored reference; the view shown in the dialog window does not
     * change.
     */
    public void setTv_remind_1(TextView tv_remind_1) {
        this.tv_remind_1 = tv_remind_1;
    }

    public TextView getTv_remind_2() {
        return tv_remind_2;
    }

    public void setTv_remind_2(TextView tv_remind_2) {
        this.tv_remind_2 = tv_remind_2;
    }

    public TextView getTv_remind_3() {
        return tv_remind_3;
    }

    public void setTv_remind_3(TextView tv_remind_3) {
        this.tv_remind_3 = tv_remind_3;
    }

    public TextView getTv_ap_name() {
        return tv_ap_name;
    }

    public void setTv_ap_name(TextView tv_ap_name) {
        this.tv_ap_name = tv_ap_name;
    }

    public TextView getBtn_ok() {
        return btn_ok;
    }

    public void setBtn_ok(TextView btn_ok) {
        this.btn_ok = btn_ok;
    }

    public ImageView getIv_device_icon() {
        return iv_device_icon;
    }

    public void setIv_device_icon(ImageView iv_device_icon) {
        this.iv_device_icon = iv_device_icon;
    }

    public ImageView getIv_app_icon() {
        return iv_app_icon;
    }

    public void setIv_app_icon(ImageView iv_app_icon) {
        this.iv_app_icon = iv_app_icon;
    }
}
