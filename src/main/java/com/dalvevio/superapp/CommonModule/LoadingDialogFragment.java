/*
 * Dialog fragment that shows an indeterminate spinner with a text message.
 */
package com.dalvevio.superapp.CommonModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class LoadingDialogFragment extends DialogFragment {

    /**
     * Held in a field, not in the arguments bundle.
     */
    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Attaches an empty arguments bundle and stores the text directly on the instance.
     */
    public static LoadingDialogFragment newInstance(String content) {
        Bundle args = new Bundle();
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setArguments(args);
        fragment.setMessage(content);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Back or an outside tap can dismiss the spinner.
        dialog.setCancelable(true);
        return dialog;
    }
}
