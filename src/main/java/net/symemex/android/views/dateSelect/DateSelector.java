/*
 * Builds a date dialog from Builder settings. show parses initialDate into a Calendar, creates
 * year, month and day NumberPicker wheels in one weighted row, and hands that row to showDialog. A
 * shared value-change listener on year and month keeps the day wheel's maximum equal to the length
 * of the chosen month. The wheel fields are assigned in show and read by the confirm Runnable when
 * the button is pressed. showDialog is package-visible and also builds OptionPicker's dialog.
 */
package net.symemex.android.views.dateSelect;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择: a bottom dialog with year, month and day wheels between minYear and maxYear. Confirm
 * reports the date as numbers (month 1-12) and as "yyyy-MM-dd".
 */
public class DateSelector {

    private final Builder builder;
    private NumberPicker year, month, day;

    private DateSelector(Builder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        Calendar initial = Calendar.getInstance();
        // Only exactly three dash-separated parts are parsed. Anything else, or a non-number in
        // any part, keeps the current date.
        String[] parts = builder.initialDate.split("-");
        if (parts.length == 3) {
            try {
                // Calendar months run 0-11, hence the minus one. Calendar is lenient by default,
                // so a value such as "2020-13-01" rolls over to January 2021 instead of failing.
                initial.set(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1,
                        Integer.parseInt(parts[2].trim()));
            } catch (NumberFormatException ignored) {
                // an unreadable date starts the wheels at today
            }
        }
        LinearLayout wheels = new LinearLayout(activity);
        year = wheel(activity, wheels, builder.minYear, builder.maxYear,
                Math.max(builder.minYear, Math.min(builder.maxYear, initial.get(Calendar.YEAR))));
        month = wheel(activity, wheels, 1, 12, initial.get(Calendar.MONTH) + 1);
        // The day wheel starts with 1-31, and its maximum is narrowed just below.
        day = wheel(activity, wheels, 1, 31, initial.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                // Setting day 1 avoids rollover: keeping today's day of 31 in a 30-day month would
                // push the Calendar into the next month.
                c.set(year.getValue(), month.getValue() - 1, 1);
                // For year 2023 and month 2 this sets 28. NumberPicker lowers a current value that
                // is above the new maximum, so day 30 becomes 28.
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        // Runs the fit once for the starting year and month; the arguments are not read. The day
        // wheel needs no listener, because changing the day never changes the month length.
        fitDays.onValueChange(day, 0, 0);
        showDialog(activity, builder.cancelText, builder.cancelColor, builder.confirmText, builder.confirmColor,
                builder.buttonTextSize, wheels, new Runnable() {
                    @Override
                    public void run() {
                        int y = year.getValue(), m = month.getValue(), d = day.getValue();
                        // Month is reported 1-12, as shown on the wheel. Locale.US keeps ASCII
                        // digits, so 2024, 3, 5 becomes "2024-03-05".
                        builder.listener.onDateSelected(y, m, d,
                                String.format(Locale.US, "%04d-%02d-%02d", y, m, d));
                    }
                });
    }

    private NumberPicker wheel(Activity activity, LinearLayout wheels, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus, so
        // values are chosen by scrolling rather than typing.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists only from API 29, so older devices keep the default
        // wheel text size. itemTextSize is in sp and is converted to pixels here.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.itemTextSize,
                    activity.getResources().getDisplayMetrics()));
        }
        // Width 0 with weight 1 gives the three wheels equal thirds of the row.
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Shows content under a row of cancel and confirm buttons, full width at the bottom of the
     * screen. Either button closes the dialog; confirm runs onConfirm first.
     */
    static void showDialog(Activity activity, String cancelText, int cancelColor, String confirmText,
                           int confirmColor, int textSize, View content, final Runnable onConfirm) {
        final Dialog dialog = new Dialog(activity);
        // Removing the title must happen before setContentView, which comes below, so root is the
        // only content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(activity);
        // The buttons are added to root before the content, so the button row sits above the
        // wheels.
        root.addView(buttons);
        root.addView(content);
        // Cancel is aligned to the start and confirm to the end, and each fills half of the row.
        TextView cancel = button(activity, buttons, cancelText, cancelColor, textSize, Gravity.START);
        TextView confirm = button(activity, buttons, confirmText, confirmColor, textSize, Gravity.END);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs before dismiss, so an exception thrown by it leaves the dialog
                // open.
                onConfirm.run();
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background removes the default dialog frame, so the white root
        // reaches the screen edges once the layout is set to full width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private static TextView button(Activity activity, LinearLayout row, String text, int color, int size, int gravity) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        // The size is taken in sp.
        button.setTextSize(size);
        button.setGravity(gravity);
        // 16dp converted to pixels: at density 3 that is 48px on every side.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day, String time);
    }

    public static class Builder {
        private final OnDateSelectedListener listener;
        /**
         * The default initialDate does not split into three parts, so the wheels start at today.
         */
        private String confirmText = "确定", cancelText = "取消", initialDate = "";
        /**
         * Sizes are in sp and are used for the buttons and, from API 29, for the wheel text.
         */
        private int buttonTextSize = 16, itemTextSize = 18, minYear = 1900, maxYear = 2100;
        private int cancelColor = Color.GRAY, confirmColor = Color.rgb(0x3F, 0x9F, 0xE0);

        public Builder(Activity activity, OnDateSelectedListener listener) {
            // The listener is called only from the confirm button.
            this.listener = listener;
        }

        public Builder confirmText(String text) {
            confirmText = text;
            return this;
        }

        public Builder cancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder buttonTextSize(int size) {
            buttonTextSize = size;
            return this;
        }

        public Builder itemTextSize(int size) {
            itemTextSize = size;
            return this;
        }

        public Builder cancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder confirmColor(int color) {
            confirmColor = color;
            return this;
        }

        public Builder minYear(int year) {
            minYear = year;
            return this;
        }

        public Builder maxYear(int year) {
            maxYear = year;
            return this;
        }

        /** The date the wheels start at, as "yyyy-MM-dd"; today when it cannot be read. */
        public Builder initialDate(String date) {
            initialDate = date;
            return this;
        }

        public DateSelector build() {
            return new DateSelector(this);
        }
    }
}
