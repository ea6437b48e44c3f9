// Stand-in for liuwan's CustomDatePicker (plain UI code with no published artifact): a dialog
// with a DatePicker (and a 24-hour TimePicker after showSpecificTime(true)) limited to
// [start, end]; its 确定 button hands ResultHandler the pick as "yyyy-MM-dd HH:mm" (with the time
// of the shown selection when no TimePicker is shown). setIsLoop concerns the original's scroll
// wheels, which the platform pickers here do not have.
package com.liuwan.customdatepicker.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CustomDatePicker {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Context context;
    private final ResultHandler handler;
    private final Date start;
    private final Date end;
    private boolean showSpecificTime;

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        this.start = parse(startDate);
        this.end = parse(endDate);
    }

    private Date parse(String time) {
        try {
            return format.parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    private Date clamp(Date date) {
        if (date.before(start)) {
            return start;
        }
        if (date.after(end)) {
            return end;
        }
        return date;
    }

    public void showSpecificTime(boolean show) {
        this.showSpecificTime = show;
    }

    /**
     * The argument is ignored in this stub, whereas in the library it sets whether each scroll
     * wheel wraps from its last value back to its first.
     */
    public void setIsLoop(boolean isLoop) {
    }

    @SuppressWarnings("deprecation")
    public void show(String time) {
        final Calendar selected = Calendar.getInstance();
        selected.setTime(clamp(parse(time)));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.setMaxDate(end.getTime());
        datePicker.setMinDate(start.getTime());
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        final TimePicker timePicker;
        if (showSpecificTime) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
            layout.addView(timePicker);
        } else {
            timePicker = null;
        }

        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE));
                        if (timePicker != null) {
                            picked.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            picked.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        handler.handle(format.format(clamp(picked.getTime())));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
