/*
 * Shows a bottom-sheet date picker with year, month and day wheels and reports the chosen date to
 * a listener as a zero-padded year-month-day string. The constructor builds the sheet and fills
 * all three pickers with localized labels, starting at today. It wires year and month changes to
 * clampedDay, which calls refreshDays to resize the day wheel for the new month and then pulls the
 * selected day back into range. setDate can preset a stored date before show() displays the sheet,
 * and confirm dismisses the sheet before calling the listener.
 */
package com.telvodor.wms.ui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.network.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateSelectDialog {
    /**
     * Created in the constructor with a fixed 350 dp height; the cancel and confirm buttons both
     * dismiss it.
     */
    private final BottomSheetDialog dialog;
    /**
     * Shared by the constructor's listeners and the helper methods, which read the year and month
     * pickers to size the day picker.
     */
    private final NumberPickerNew yearPicker;
    private final NumberPickerNew monthPicker;
    private final NumberPickerNew dayPicker;

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }

    public DateSelectDialog(Context context, String title, OnDateSelectListener listener) {
        dialog = createDialog(context, R.layout.dialog_date_picker_new, dpToPx(context, 350));
        Calendar c = Calendar.getInstance();

        // 绑定标题
        TextView title_tv = dialog.findViewById(R.id.title);
        title_tv.setText(title);

        TextView cancel_tv = dialog.findViewById(R.id.btn_cancel);
        cancel_tv.setText(localize("取消"));

        TextView confirm_tv = dialog.findViewById(R.id.btn_confirm);
        confirm_tv.setText(localize("确定"));

        // 绑定年份选择器
        yearPicker = dialog.findViewById(R.id.year_picker);
        int currentYear = c.get(Calendar.YEAR);
        // The year wheel spans 100 years either side of the current year Y, from Y-100 to Y+100,
        // which is 201 values; displayed label i belongs to value startYear + i, so the array
        // length must match that range.
        int startYear = currentYear - 100;
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(currentYear + 100);
        String[] years = new String[201];
        for (int i = 0; i < 201; i++) {
            years[i] = (startYear + i) + localize("年");
        }
        yearPicker.setDisplayedValues(years);
        yearPicker.setValue(currentYear);

        // 绑定月份选择器
        monthPicker = dialog.findViewById(R.id.month_picker);
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            // Months 1 to 9 (i from 0 to 8) get a leading zero, giving labels 01 to 12 followed by
            // the localized month suffix.
            months[i] = (i < 9 ? "0" : "") + (i + 1) + localize("月");
        }
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(months);
        // Calendar months are zero-based, so one is added to fit the picker's 1 to 12 range.
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);

        // 绑定日期选择器
        dayPicker = dialog.findViewById(R.id.day_picker);
        dayPicker.setMinValue(1);
        // The day wheel starts sized to the current month's real length, for example 30 in a
        // 30-day month.
        String[] days = dayNames(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setDisplayedValues(days);
        dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));

        // 联动更新日期
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> dayPicker.setValue(clampedDay()));
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> dayPicker.setValue(clampedDay()));

        View btnCancel = dialog.findViewById(R.id.btn_cancel);
        View btnConfirm = dialog.findViewById(R.id.btn_confirm);
        if (btnCancel != null) btnCancel.setOnClickListener(v -> dialog.dismiss());
        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(v -> {
                // Values 1 to 9 get a leading zero, and the char plus String concatenation yields
                // a String, so month 3 and day 7 in year Y give Y-03-07.
                String month = (monthPicker.getValue() > 9 ? String.valueOf(monthPicker.getValue()) : '0' + String.valueOf(monthPicker.getValue()));
                String day = (dayPicker.getValue() > 9 ? String.valueOf(dayPicker.getValue()) : '0' + String.valueOf(dayPicker.getValue()));
                String date = yearPicker.getValue() + "-" + month + "-" + day;
                // The sheet is dismissed before the listener runs, so the listener sees a closed
                // dialog.
                dialog.dismiss();
                listener.onDateSelected(date);
            });
        }
    }

    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        double px = dp * scale;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 350 dp at density 2.75 is
        // 962.5, and adding 0.5 gives 963 px.
        return (int) (px + 0.5);
    }

    private BottomSheetDialog createDialog(Context context, Integer layoutId, int height) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(layoutId);
        dialog.setCancelable(true);

        // Looks up the Material bottom-sheet container; if it is absent, the sheet keeps its
        // default background and height.
        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // 背景设为透明
            bottomSheet.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            // 设置弹窗高度
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            // Forces the sheet to the given pixel height instead of sizing it to its content.
            layoutParams.height = height;
            bottomSheet.setLayoutParams(layoutParams);
        }

        return dialog;
    }

    /**
     * Refreshes the day range first, then returns the selected day capped at the month's last day,
     * so day 31 moving to a 28-day February returns 28.
     */
    private int clampedDay() {
        refreshDays();
        int maxDay = maxDayOfMonth();
        int selectedDay = dayPicker.getValue();
        return selectedDay <= maxDay ? selectedDay : maxDay;
    }

    private int maxDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, yearPicker.getValue());
        c.set(Calendar.MONTH, monthPicker.getValue() - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling day 1 back by one wraps to the last day of the same month without changing the
        // month, so month 2 of a leap year yields 29.
        c.roll(Calendar.DAY_OF_MONTH, -1);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    private String[] dayNames(int maxDay) {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < maxDay; i++) {
            // Index i shows day i + 1 with the localized day suffix, matching the picker's minimum
            // of 1; for example, maxDay 30 gives labels 01 to 30.
            days.add((i < 9 ? "0" : "") + (i + 1) + localize("日"));
        }
        return days.toArray(new String[days.size()]);
    }

    /**
     * Uses the same last-day roll as maxDayOfMonth, then resets the day picker's maximum and
     * labels so only that month's days are offered.
     */
    private void refreshDays() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, yearPicker.getValue());
        c.set(Calendar.MONTH, monthPicker.getValue() - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.roll(Calendar.DAY_OF_MONTH, -1);
        int newMax = c.get(Calendar.DAY_OF_MONTH);

        dayPicker.setMaxValue(newMax);
        dayPicker.setDisplayedValues(dayNames(newMax));
    }

    public String localize(String text) {
        // Passes the text through the shared LanguageTranslator instance.
        return LanguageTranslator.getInstance().translate(text);
    }

    public void setDate(String date) {
        // The all-zero date means no date and leaves the pickers on today.
        if (date.equals("0000-00-00")) return;
        String[] arr = date.split("-");
        yearPicker.setValue(Integer.parseInt(arr[0]));
        monthPicker.setValue(Integer.parseInt(arr[1]));
        // Year and month are set first so that refreshDays sizes the day wheel for the stored
        // month before the day is applied. Input must be three dash-separated numbers: fewer parts
        // throw ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        refreshDays();
        dayPicker.setValue(Integer.parseInt(arr[2]));
    }

    public void show() {
        dialog.show();
    }
}
