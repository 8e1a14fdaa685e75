/*
 * Feeds a RecyclerView with MenuItme entries, one inflated main_menu_item row per entry showing an
 * image and a name. onCreateViewHolder inflates the row and builds a Holder, whose constructor
 * binds its views. It attaches a click handler only if a listener was set beforehand.
 * onBindViewHolder then fills the row by position. release unbinds the most recent holder's
 * bindings, empties the item list and drops the listener.
 */
package net.symemex.android.adapter;

import android.app.Activity;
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
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.MenuItme;
import net.symemex.android.utils.MediaUtils;

public class MainMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * The list is kept by reference, so the clear() in release also empties the caller's list.
     */
    private List<MenuItme> items;
    private Context context;
    private ItemClickListener clickListener = null;
    /**
     * Holds the Unbinder of the most recently created Holder, since each Holder constructor
     * overwrites it. A second release would call unbind on already cleared bindings, which throws.
     */
    private Unbinder unbinder;

    public MainMenuAdapter(Context context, List<MenuItme> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    public void release(){
        if(unbinder != null){
            unbinder.unbind();
        }
        items.clear();
        clickListener = null;
    }

    public void setOnItemClickListener(ItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder itemHolder = (Holder)holder;
        MenuItme itme = items.get(position);
        // Open mode 1 uses the item's own drawable. Any other mode loads the image through
        // MediaUtils, which needs the context to be an Activity or the cast fails.
        if(itme.getOpenMode() == 1){
            itemHolder.thumbnail.setImageDrawable(itme.getDrawable());
        }else{
            MediaUtils.loadImage((Activity) context, itme.isIcon(), itemHolder.thumbnail);
        }
        itemHolder.title.setText(itme.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.main_menu_item, parent, false);
        final Holder holder = new Holder(itemView);
        // The listener is read when the row is created, so a listener set after rows exist does
        // not reach those rows.
        if(clickListener!=null){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemViewClick(itemView, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.main_menu_item_image)
        ImageView thumbnail;
        @BindView(R.id.main_menu_item_title)
        TextView title;
        public Holder(View view) {
            super(view);
            unbinder = ButterKnife.bind(this, view);
        }
    }
}
