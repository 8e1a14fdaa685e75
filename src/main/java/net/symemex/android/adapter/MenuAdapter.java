/*
 * Backs a ListView-style menu from a list of MenuItme entries, using a view holder so each row's
 * title, icon and indicator views are looked up only once. getView inflates a row when no recycled
 * view is given, and otherwise reuses the holder stored in that view's tag. setSelectedPosition
 * records a chosen index and asks the list to redraw. The constructor also keeps the context's
 * content resolver and the ApiService instance for that context.
 */
package net.symemex.android.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.symemex.android.R;
import net.symemex.android.entity.MenuItme;
import net.symemex.android.request.ApiService;
import net.symemex.android.views.indicatorview.IndicatorView;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private ContentResolver resolver;
    private LayoutInflater inflater;
    private ApiService settings;
    private List<MenuItme> items;
    /**
     * -1 means no row is selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public MenuAdapter(List<MenuItme> items, Context context) {
        this.items = items;
        this.context = context;
        this.resolver = context.getContentResolver();
        this.inflater = LayoutInflater.from(context);
        this.settings = ApiService.getInstance(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // notifyDataSetChanged makes the list call getView again for visible rows, so a new
        // selection is redrawn without changing the data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items must not be null; there is no null check here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_item, parent, false);
            holder = new MenuViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.menu_item_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.menu_item_img);
            holder.indicator = (IndicatorView) convertView.findViewById(R.id.menu_item_state);
            // Storing the holder in the tag lets the else branch recover it when this view comes
            // back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        MenuItme item = items.get(position);

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class MenuViewHolder {
        TextView title;
        IndicatorView indicator;
        ImageView icon;
    }
}
