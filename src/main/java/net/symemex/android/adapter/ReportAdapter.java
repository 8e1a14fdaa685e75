/*
 * Lists the report reasons passed in as a string array, each row showing a title and a check icon,
 * with at most one reason selected. setSelectedPosition and clearSelection change selectedIndex
 * and redraw the list; getView then binds the title for each position and marks only the row
 * matching selectedIndex.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.symemex.android.R;

/**
 * @描述 社区举报相关
 */

public class ReportAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    private String titles[];
    /**
     * -1 means no reason is chosen; otherwise it is an index into titles.
     */
    private int selectedIndex = -1;
    public ReportAdapter(Context context, String[] titles) {
        this.titles = titles;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Passing the current index clears it back to -1; any other index replaces the old choice, so
     * at most one row is marked.
     */
    public void setSelectedPosition(int position) {
        if (position == selectedIndex) {
            clearSelection();
        } else {
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportHolder holder;
        // Holder lookups run only for newly inflated rows; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.report_list_item, parent, false);
            holder = new ReportHolder();
            holder.title = (TextView) convertView.findViewById(R.id.report_item_title);
            holder.check = (ImageView) convertView.findViewById(R.id.report_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ReportHolder) convertView.getTag();
        }

        String title = titles[position];
        holder.title.setText(title);
        boolean isSelected = selectedIndex == position;
        // Set on every bind so a recycled row that was checked is cleared when it shows a
        // different reason.
        holder.check.setSelected(isSelected);

        return convertView;
    }

    private static class ReportHolder {
        TextView title;
        ImageView check;
    }
}
