/*
 * An adapter base that holds a list of items of type T and supplies count, item lookup and
 * position-based ids. Subclasses only need to implement getView.
 */
package net.symemex.android.views.communityui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected Context context;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // The list is stored as given, not copied, so the caller and the adapter share it.
        this.items = items;
        initItems(items);
    }

    private void initItems(List<T> items) {
        setItems(items);
    }


    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // A null list is replaced with an empty one, so getCount returns 0 instead of failing.
        // Every call refreshes any attached views.
        if (items == null) {
            this.items = new ArrayList<T>();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }


}
