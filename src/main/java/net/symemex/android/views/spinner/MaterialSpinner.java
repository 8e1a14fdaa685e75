/*
 * A text view that acts as a drop-down: a tap opens a modal ListPopupWindow anchored under it with
 * the current items, and picking a row puts that item's text in the view, closes the popup and
 * reports the position, id and item. setItems replaces the list and shows its first entry without
 * telling the listener.
 */
package net.symemex.android.views.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * 下拉选择: shows the selected item; a tap opens the list of items under it, and picking one
 * shows it and tells the listener.
 */
public class MaterialSpinner extends TextView {

    private final ListPopupWindow popup;
    /**
     * An empty array rather than null, so the click check and the popup are safe before setItems
     * is called.
     */
    private String[] items = new String[0];
    private OnItemSelectedListener listener;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of padding on every side, which is 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        // Modal, so a touch outside closes the popup instead of reaching the views beneath it.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setText(items[position]);
                popup.dismiss();
                if (listener != null) {
                    listener.onItemSelected(MaterialSpinner.this, position, id, items[position]);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items the tap does nothing, so an empty popup never opens.
                if (items.length > 0) {
                    popup.show();
                }
            }
        });
    }

    public void setItems(String[] items) {
        this.items = items;
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        // The first item shows as the selection but the listener is not called; an empty array
        // clears the text.
        setText(items.length > 0 ? items[0] : "");
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(MaterialSpinner view, int position, long id, Object item);
    }
}
