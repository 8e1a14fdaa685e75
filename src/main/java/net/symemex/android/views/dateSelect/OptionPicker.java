/*
 * Builds a one-wheel choice dialog. show loads the string array option_picker_items and shows it
 * on a NumberPicker whose values 0..n-1 index that array. It then passes the wheel to
 * DateSelector.showDialog with fixed labels, colours and text size. On confirm, the wheel's value
 * is mapped back to the array entry and that text goes to the listener.
 */
package net.symemex.android.views.dateSelect;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import net.symemex.android.R;

/**
 * 选项选择: a bottom dialog with one wheel of the option_picker_items options. Confirm reports
 * the chosen option's text.
 */
public class OptionPicker {

    private final Builder builder;

    private OptionPicker(Builder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        final String[] items = activity.getResources().getStringArray(R.array.option_picker_items);
        final NumberPicker wheel = new NumberPicker(activity);
        wheel.setDisplayedValues(items);
        wheel.setMinValue(0);
        // Wheel values are array indices, so the range runs from 0 to length minus one.
        wheel.setMaxValue(items.length - 1);
        // The requested selection is clamped into range: with five options, 7 starts at index 4
        // and -2 at index 0.
        wheel.setValue(Math.max(0, Math.min(items.length - 1, builder.selection)));
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        DateSelector.showDialog(activity, "取消", Color.GRAY, "确定", Color.rgb(0x3F, 0x9F, 0xE0), 16, wheel,
                new Runnable() {
                    @Override
                    public void run() {
                        // The wheel is read when confirm is pressed, so the reported text is the
                        // option showing at that moment.
                        builder.listener.onOptionSelected(items[wheel.getValue()]);
                    }
                });
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String item);
    }

    public static class Builder {
        private final OnOptionSelectedListener listener;
        /**
         * Starts at 0, the first option, unless setSelection is called.
         */
        private int selection;

        public Builder(Activity activity, OnOptionSelectedListener listener) {
            this.listener = listener;
        }

        /** Index of the option the wheel starts at. */
        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        public OptionPicker build() {
            return new OptionPicker(this);
        }
    }
}
