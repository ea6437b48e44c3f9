/*
 * Shows a one-button alert whose title, message and button text are string resource ids. The
 * Builder collects the ids in a Bundle that becomes the fragment's arguments, so onCreateDialog
 * can rebuild the dialog after recreation.
 */
package com.renronix.android.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class AlertDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_BUTTON = "positive_button";

    public static Builder newBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any id the Builder was not given reads as 0. The button has no listener, so it only
        // dismisses.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(ARG_TITLE))
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(getArguments().getInt(ARG_POSITIVE_BUTTON), null)
                .create();
    }

    public static class Builder {
        private FragmentManager fragmentManager;
        private Bundle args = new Bundle();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(int titleRes) {
            args.putInt(ARG_TITLE, titleRes);
            return this;
        }

        public Builder setMessage(int messageRes) {
            args.putInt(ARG_MESSAGE, messageRes);
            return this;
        }

        public Builder setPositiveButton(int textRes) {
            args.putInt(ARG_POSITIVE_BUTTON, textRes);
            return this;
        }

        /**
         * Each call creates a new fragment from the same Bundle, so one Builder can show the
         * dialog again.
         */
        public void show() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, "AlertDialogFragment");
        }
    }
}
