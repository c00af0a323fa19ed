/*
 * Runs one IR learning round on a plug. The caller fills the description and image through the
 * getters, sets the appliance type and calls show, which subscribes the sheet to the event bus.
 * The learnt-code report picks the naming page from the appliance type, flags the round as learnt,
 * closes the sheet and starts that page for a result on learnActivity. Every dismissal
 * unsubscribes the sheet, and only a dismissal without a report tells the plug to stop receiving.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Shown while the plug listens for a remote's key (after startIRReceive succeeded). When the plug
 * reports the learnt code (0x0406/01) the sheet closes and the learning screen opens the page that
 * names the key (AC, TV or fan by appliance type), whose result comes back to its
 * onActivityResult. Closing the sheet by hand stops the plug listening.
 */
public class StartLearnBottomSheetDialog extends BottomSheetDialog {
    /**
     * The screen that receives the naming page's result; it can differ from the context the sheet
     * is built on.
     */
    private final Activity learnActivity;
    private final OgeSwitchModel switchModel;
    private final TextView tvDesp;
    private final ImageView ivControl;
    private int applianceType = ACDeviceBrandListActivity.APPLIANCE_TYPE_AC;
    /**
     * Set only by the report handler, so the dismiss listener can tell a finished learning round
     * from a cancel.
     */
    private boolean learnt;

    public StartLearnBottomSheetDialog(Activity context, Activity learnActivity, OgeSwitchModel switchModel) {
        super(context);
        this.learnActivity = learnActivity;
        this.switchModel = switchModel;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_start_learn, null);
        tvDesp = (TextView) view.findViewById(R.id.tv_desp);
        ivControl = (ImageView) view.findViewById(R.id.iv_control);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(StartLearnBottomSheetDialog.this);
                // Only a dismissal that comes before any report (cancel, back press or outside
                // tap) sends stopIRReceive, and its reply is ignored.
                if (!learnt) {
                    SeeTimeSmartSDK.stopIRReceive(StartLearnBottomSheetDialog.this.switchModel, new DefaultResponseCallback() {
                    });
                }
            }
        });
    }

    public TextView getTvDesp() {
        return tvDesp;
    }

    public ImageView getIvControl() {
        return ivControl;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    @Override
    public void show() {
        // Registering here and unregistering in the dismiss listener limit the subscription to the
        // time the sheet is shown.
        EventBus.getDefault().register(this);
        super.show();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "ReportParser0x0406_01")
    public void receiverIRLearnReport(Object report) {
        // Type 6 opens the fan page, 1 or 2 the TV page, and any other value, the AC default
        // included, the AC page.
        Class<?> page = applianceType == 6 ? FANConfigSignalActivity.class
                : applianceType == 1 || applianceType == 2 ? TVConfigSignalActivity.class : ACConfigSignalActivity.class;
        Intent intent = new Intent(learnActivity, page);
        intent.putExtra("Result0x040601", (Result0x040601) report);
        intent.putExtra("applicanceType", applianceType);
        intent.putExtra("FROM_TYPE", 0);
        // This must come before dismiss, because the dismiss listener reads the flag to skip
        // stopIRReceive.
        learnt = true;
        dismiss();
        learnActivity.startActivityForResult(intent, 1);
    }
}
