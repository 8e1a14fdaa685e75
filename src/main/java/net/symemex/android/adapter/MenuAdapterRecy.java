/*
 * Adapts a list of MenuItme entries to RecyclerView rows built from the menu_item layout, each
 * with an icon, a title and an IndicatorView. The framework callbacks onCreateViewHolder and
 * onBindViewHolder forward to createHolder and bindViewHolder. createHolder attaches a row click
 * handler only when clickListener is non-null at creation time. Each Holder constructor binds its
 * views and stores the resulting Unbinder in the adapter's field.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import net.symemex.android.R;
import net.symemex.android.entity.MenuItme;
import net.symemex.android.views.indicatorview.IndicatorView;

public class MenuAdapterRecy extends RecyclerView.Adapter {
    private List<MenuItme> items;
    private LayoutInflater inflater;
    private ItemClickListener clickListener;
    /**
     * Overwritten by every new Holder, so it refers only to the last row created.
     */
    private Unbinder unbinder;

    public MenuAdapterRecy(Context context, List<MenuItme> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public MenuAdapterRecy.Holder createHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.menu_item, parent, false);
        final MenuAdapterRecy.Holder holder = new MenuAdapterRecy.Holder(itemView);
        if(this.clickListener!=null){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the reported position follows
                    // the row's current place in the layout, not where the row was when it was
                    // created.
                    clickListener.onItemClick(itemView, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    public void bindViewHolder(Holder holder, int position) {
        MenuItme itme = items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns Holder instances.
        bindViewHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.menu_item_img)
        ImageView icon;
        @BindView(R.id.menu_item_title)
        TextView title;
        @BindView(R.id.menu_item_state)
        IndicatorView indicatorView;

        public Holder(View view) {
            super(view);
            unbinder = ButterKnife.bind(this, view);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
