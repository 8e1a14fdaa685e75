/*
 * Shows a list of Option objects, one platform simple_list_item_1 row each, with the row's text
 * set to the option's value.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.model2.Option;

import java.util.List;

/**
 * One row per option, showing its value (the title).
 */
public class HelpCenterAdapter extends BaseAdapter {

    private final List<Option> list;
    private final Context context;

    public HelpCenterAdapter(List<Option> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Typed as Option, so getView and subclasses read the value without a cast.
     */
    @Override
    public Option getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it shifts when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this built-in layout is itself a TextView, which is why a recycled or
            // new row is cast straight to TextView below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getValue());
        return convertView;
    }
}
