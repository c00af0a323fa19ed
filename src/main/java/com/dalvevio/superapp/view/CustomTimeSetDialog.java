/*
 * A dialog made through a Builder for choosing minutes on a picker labelled 00 to 59. create
 * inflates the layout, fills and positions the picker, wires the two buttons and returns the
 * dialog for the caller to show. The starting minute and the listeners must be set on the Builder
 * before create, because create reads them at that point. OK passes the picker's value to the
 * positive listener, and both buttons dismiss the dialog afterward.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NumberPickerView;

public class CustomTimeSetDialog extends Dialog {

    public CustomTimeSetDialog(Context context) {
        super(context);
    }

    public CustomTimeSetDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private static final String TAG = "Builder";
        private Context context;
        /**
         * Starting picker value. It is 15 unless setMinute changes it before create.
         */
        private int minute = 15;

        private OnTimeSelectClickedListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Assigned in create and read by the OK click handler when the user confirms.
         */
        NumberPickerView mPickerSecond;

        public Builder(Context context) {
            this.context = context;
        }


        public int getMinute() {
            return minute;
        }

        public Builder setMinute(int minute) {
            this.minute = minute;
            return this;
        }

        /**
         * Set the positive button's listener
         *
         * @param listener
         * @return
         */
        public Builder setPositiveButton(OnTimeSelectClickedListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomTimeSetDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomTimeSetDialog dialog = new CustomTimeSetDialog(context,
                    R.style.Dialog1);
            View layout = inflater.inflate(R.layout.dialog_time_setting, null);
            mPickerSecond = (NumberPickerView) layout.findViewById(R.id.picker_second);
            // The labels come from generatorMinute: 60 two-digit strings from 00 through 59.
            mPickerSecond.refreshByNewDisplayedValues(generatorMinute());
            // Selects the starting minute, which is 15 by default.
            mPickerSecond.setValue(minute);

            // The inflated layout is added at full width and content height.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.findViewById(R.id.positiveButton).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reads the picker's value at the moment of the click, not the
                            // starting minute.
                            int min = mPickerSecond.getValue();
                            // The positive listener is called without a null check, so
                            // setPositiveButton must be called before the dialog can be confirmed.
                            positiveButtonClickListener.onConfirmClicked(min);
                            dialog.dismiss();
                        }
                    });
            layout.findViewById(R.id.negativeButton).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // The negative listener is optional, and the dialog closes either way.
                            if (negativeButtonClickListener != null) {
                                negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                            dialog.dismiss();
                        }
                    });
            return dialog;
        }

        private String[] generatorHours() {
            // Builds 100 zero-padded labels, 00 through 99.
            String hours[] = new String[100];
            for (int i = 0; i < 100; i++) {
                if (i < 10) {
                    hours[i] = "0" + String.valueOf(i);
                } else {
                    hours[i] = String.valueOf(i);
                }
            }
            return hours;
        }

        private String[] generatorMinute() {
            // Numbers below 10 get a leading zero, so 7 becomes "07" and 42 stays "42".
            String dates[] = new String[60];
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    dates[i] = "0" + String.valueOf(i);
                } else {
                    dates[i] = String.valueOf(i);
                }
            }
            return dates;
        }

        public Builder setContentView(View v) {
            return this;
        }

    }

    public interface OnTimeSelectClickedListener {
        void onConfirmClicked(int seconds);
    }
}
