/*
 * Shows a fixed four-entry menu in a RecyclerView, pairing each icon resource with the string at
 * the same index in the wifi_manage_menu array. onCreateViewHolder and onBindViewHolder hand off
 * to createHolder and bindHolder. Each Holder binds its views with ButterKnife and stores the
 * Unbinder in the shared field. Row clicks go to the ItemClickListener only when it was set before
 * the row was created. release drops the listener, unbinds the latest binding, then clears and
 * discards the disposable container.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;

import net.symemex.android.R;
import net.symemex.android.adapter.listener.ItemClickListener;

public class WifiManageMenuAdapter extends RecyclerView.Adapter {

    class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.wifi_manage_menu_img)
        ImageView icon;

        @BindView(R.id.wifi_manage_menu_title)
        TextView title;

        public Holder(View itemView) {
            super(itemView);
            unbinder = ButterKnife.bind(this, itemView);
        }
    }

    private Context context;
    private LayoutInflater inflater;
    private String[] titles;
    private int[] iconIds;
    private ItemClickListener listener = null;
    private CompositeDisposable disposables;
    private Unbinder unbinder;

    public WifiManageMenuAdapter(Context context) {
        // This order fixes the row order: row i shows iconIds[i] beside titles[i].
        this.iconIds = new int[]{R.mipmap.net_speed_xh,R.mipmap.net_detection_wifi,R.mipmap.service_phone_xh,R.mipmap.computer_net_xh};
        this.context = context;
        // The string array needs at least as many entries as iconIds, since bindHolder reads both
        // with the same index.
        titles = context.getResources().getStringArray(R.array.wifi_manage_menu);
        inflater = LayoutInflater.from(context);
        disposables = new CompositeDisposable();
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.wifi_manage_menu_item, parent, false);
        final Holder holder = new Holder(itemView);
        if (listener != null ) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled row reports the entry it
                    // currently shows.
                    listener.onItemViewClick(itemView, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    public void release() {
        listener = null;
        if (unbinder != null) unbinder.unbind();
        // clear disposes of any held disposables. The field is then nulled, so release can run
        // only once; a second call throws NullPointerException here.
        disposables.clear();
        disposables = null;
    }

    public void bindHolder(Holder holder, int position) {
        holder.icon.setImageDrawable(ContextCompat.getDrawable(context, iconIds[position]));
        holder.title.setText(titles[position]);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count comes from iconIds (four rows), not from titles.
        return iconIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
