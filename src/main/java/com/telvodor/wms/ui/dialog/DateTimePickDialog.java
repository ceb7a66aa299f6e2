/*
 * Builds a DatePicker inside an AlertDialog, shows it at once, and on 确定 passes the picked date to
 * the listener if one is set. The listener is read only on that press, so setOnDateListener may be
 * called before or after the dialog opens.
 */
package com.telvodor.wms.ui.dialog;

import android.content.Context;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker in a dialog. It opens on initDate ("yyyy-MM-dd", any time part ignored) or on
 * today when that cannot be read, and hands the chosen date on as "yyyy年MM月dd日".
 */
public class DateTimePickDialog {

    public interface OnDateListener {
        void onDate(String date);
    }

    private final Context context;
    private final String initDate;
    private OnDateListener onDateListener;
    private AlertDialog dialog;

    public DateTimePickDialog(Context context, String initDate) {
        this.context = context;
        this.initDate = initDate;
    }

    /**
     * Each call builds and shows a new dialog and overwrites the field that isShowing checks.
     */
    public AlertDialog dateTimePicKDialog() {
        final DatePicker datePicker = new DatePicker(context);
        Calendar calendar = Calendar.getInstance();
        try {
            // Keeps the text before the first space or T, then splits on dashes; a null initDate
            // or fewer than three parts throws, and the picker falls back to today.
            String[] parts = initDate.trim().split("[ T]")[0].split("-");
            // Calendar months start at zero, and the lenient calendar rolls month 13 into January
            // of the next year.
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            calendar = Calendar.getInstance();
        }
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        dialog = new AlertDialog.Builder(context)
                .setView(datePicker)
                .setPositiveButton("确定", (d, which) -> {
                    if (onDateListener != null) {
                        // getMonth is zero-based, so one is added back before padding.
                        onDateListener.onDate(String.format(Locale.CHINA, "%04d年%02d月%02d日",
                                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        return dialog;
    }

    public void setOnDateListener(OnDateListener onDateListener) {
        this.onDateListener = onDateListener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
