/*
 * A one-button dialog that is shown at once on construction. Its width is 80% of the given width
 * and it uses a custom layout; the button only dismisses it. When type is 0xa1 the content text is
 * set to a specific string resource; any other type keeps the layout's own text.
 */
package com.dalvevio.uilib;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvevio.data.R;

public class CustomConfirmDialog {
    AlertDialog ad;
    Context context;
    TextView mTv_content;
    TextView btn_ok;

    public CustomConfirmDialog(Context context, int type, int width) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a width of 1080 gives 864; this is applied before setContentView.
        lp.width = (int) (width * 0.8); // 宽度
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_ap_confirm_custom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        btn_ok = ((TextView) window.findViewById(R.id.btn_ok));
        mTv_content = ((TextView) window.findViewById(R.id.tv_content));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        // Only this type replaces the text; every other value leaves the layout's default.
        if (type == 0xa1)
            mTv_content.setText(R.string.Light_Setting_Tongdeng_Pair_Tip);
    }
}
