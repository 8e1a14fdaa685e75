/*
 * Lays out a RecyclerView list of strings, with room for an optional header view and footer view
 * supplied by the caller. getItemViewType picks the header type for position 0 and the footer type
 * for position 1 when the matching view is set, and the item type otherwise. onCreateViewHolder
 * wraps the caller's own view for the first two types and inflates a platform one-line layout for
 * the rest. The count always adds two to the list size, whether or not either view was set.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Added to the list size in getItemCount regardless of whether headerView or footerView is
     * set.
     */
    private int extraViewCount = 2;
    private int headerType = 0;
    private int footerType = 1;
    /**
     * 100 keeps the item type apart from the header and footer values 0 and 1, so the three
     * branches never match the same value.
     */
    private int itemType = 100;
    private List<String> items;
    private LayoutInflater inflater;
    private View headerView;
    private View footerView;
    private Context context;

    public HeaderFooterAdapter(Context context, List<String> items) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The header type is chosen only while this view is non-null, so it should be set before the
     * list lays out position 0.
     */
    public void setHeaderView(View view) {
        this.headerView = view;
    }

    public void setFooterView(View view) {
        this.footerView = view;
    }

    @Override
    public int getItemCount() {
        return items.size() + extraViewCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with both views set and two strings, positions 0 and 1 give types 0 and 1, and
        // positions 2 and 3 give 100. With no header set, position 0 gives 100.
        if (position == 0 && headerView != null) {
            return headerType;
        } else if (position == 1 && footerView != null) {
            return footerType;
        } else {
            return itemType;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == headerType) {

        } else if (viewType == footerType) {

        } else if (viewType == itemType) {
            ItemViewHolder vh = (ItemViewHolder) holder;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == headerType) {
            // The caller's view is used as-is, not inflated, so RecyclerView requires it to have
            // no parent when it is attached.
            holder = new HeaderViewHolder(headerView);
        } else if (viewType == footerType) {
            holder = new FooterViewHolder(footerView);
        } else {
            // parent is passed with attachToRoot false, so the row gets the parent's layout params
            // without being added to it; RecyclerView attaches it later.
            View itemView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            holder = new ItemViewHolder(itemView);
        }
        return holder;
    }
}
