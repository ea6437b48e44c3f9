package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables a form's button only while all its watched fields are filled in, and tells the form's
 * listener each time the answer is worked out again.
 */
public class FormValidator {

    private static ValidationListener listener;
    private static FormWatcher lastWatcher;

    /**
     * The listener belongs to the form whose watcher was made last, so an earlier screen's
     * watcher keeps calling its own listener.
     */
    public static void setValidationListener(ValidationListener validationListener) {
        listener = validationListener;
        if (lastWatcher != null) {
            lastWatcher.listener = validationListener;
        }
    }

    public interface ValidationListener {
        void onValidationChanged(boolean valid);
    }

    public static class FormWatcher implements TextWatcher {
        private final Button button;
        private final List<EditText> fields = new ArrayList<>();
        private ValidationListener listener;

        public FormWatcher(Button button) {
            this.button = button;
            this.listener = FormValidator.listener;
            lastWatcher = this;
        }

        public void watch(EditText... editTexts) {
            for (EditText editText : editTexts) {
                fields.add(editText);
                editText.addTextChangedListener(this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean valid = true;
            for (EditText field : fields) {
                if (field.getText().toString().trim().isEmpty()) {
                    valid = false;
                    break;
                }
            }
            button.setEnabled(valid);
            if (listener != null) {
                listener.onValidationChanged(valid);
            }
        }
    }
}
