/*
 * Builds a dialog whose items are a list of colored choices. Names and listeners are kept in two
 * parallel lists, matched by index, and show hands the names to setItems and maps each tap back to
 * its listener. init empties both lists so one sheet can be filled again; items must be added
 * before show.
 */
package com.cyvelix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices; tapping one closes the sheet and tells that item's listener its position
 * (counted from 1).
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Blue is also the color used when an item is added with no color.
         */
        Blue(0xFF037BFF), Red(0xFFFD4A2E);

        final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final AlertDialog.Builder builder;
    private final List<CharSequence> names = new ArrayList<CharSequence>();
    private final List<OnSheetItemClickListener> listeners = new ArrayList<OnSheetItemClickListener>();
    /**
     * Kept here and applied after show, because it is a setting of the created dialog rather than
     * of the builder.
     */
    private boolean canceledOnTouchOutside = true;

    public ActionSheetDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public ActionSheetDialog init() {
        // Only items and listeners are cleared; cancelable and touch-outside settings stay.
        names.clear();
        listeners.clear();
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        SpannableString text = new SpannableString(name);
        // The span covers the whole name, which must not be null.
        text.setSpan(new ForegroundColorSpan((color == null ? SheetItemColor.Blue : color).color), 0, name.length(), 0);
        names.add(text);
        // A null listener is allowed; tapping that item only closes the sheet.
        listeners.add(listener);
        return this;
    }

    public void show() {
        builder.setItems(names.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listeners.get(which) != null) {
                    // The platform index counts from 0, and the listener gets it plus 1, so the
                    // first item reports 1.
                    listeners.get(which).onClick(which + 1);
                }
            }
        });
        // setCanceledOnTouchOutside acts on the dialog that show has just created; each show
        // builds a new dialog from the current lists.
        builder.show().setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
