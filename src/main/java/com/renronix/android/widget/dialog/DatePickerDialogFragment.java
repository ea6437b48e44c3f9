/*
 * Shows a DatePicker in an alert dialog set up through a Builder; the title, button text and
 * request code travel in the arguments. Confirming or cancelling reports the picker's date with
 * that request code to the hosting activity. The report is made only when the activity implements
 * DateDialogListener.
 */
package com.renronix.android.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_POSITIVE_TEXT = "positive_text";
    private static final String ARG_REQUEST_CODE = "request_code";

    /**
     * Created in onCreateDialog and read by getDate, so a result can only be built after the
     * dialog exists.
     */
    private DatePicker datePicker;

    public static Builder newBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        datePicker = new DatePicker(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setView(datePicker)
                .setPositiveButton(getArguments().getString(ARG_POSITIVE_TEXT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DateDialogListener listener = getListener();
                        if (listener != null) {
                            // The request code reads 0 when setRequestCode was never called.
                            listener.onPositiveButtonClicked(getArguments().getInt(ARG_REQUEST_CODE), getDate());
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        DateDialogListener listener = getListener();
        if (listener != null) {
            listener.onNegativeButtonClicked(getArguments().getInt(ARG_REQUEST_CODE), getDate());
        }
    }

    private DateDialogListener getListener() {
        // Any other host, or no activity at all, yields null, and the answer is dropped.
        if (getActivity() instanceof DateDialogListener) {
            return (DateDialogListener) getActivity();
        }
        return null;
    }

    private Date getDate() {
        // Calendar.getInstance starts at the current time and only the date fields are set, so the
        // returned Date keeps the current hour, minute and second. The picker's month is 0-based,
        // like Calendar's.
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTime();
    }

    public static class Builder {
        private FragmentManager fragmentManager;
        private Bundle args = new Bundle();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            args.putString(ARG_POSITIVE_TEXT, text);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public void show() {
            DatePickerDialogFragment fragment = new DatePickerDialogFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, "DatePickerDialogFragment");
        }
    }
}
