/*
 * Callback the date dialog calls on its hosting activity with the request code and the chosen
 * date.
 */
package com.renronix.android.widget.dialog;

import java.util.Date;

public interface DateDialogListener {
    void onPositiveButtonClicked(int requestCode, Date date);

    void onNegativeButtonClicked(int requestCode, Date date);
}
