/*
 * Shows a RecyclerView list of activity entries, each row holding an image loaded through Glide, a
 * title and a begin-to-end time line. onCreateViewHolder and onBindViewHolder hand off to
 * createHolder and bindHolder, which inflate one row layout and fill it from the item at the given
 * position. A click handler is attached only to rows created after setOnItemClickListener has run,
 * so the listener must be set before the list first lays out its rows. View types alternate by
 * position, but every type gets the same layout and holder.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.symemex.android.R;
import net.symemex.android.entity.ActivityItme;

public class ActivityAdapter extends RecyclerView.Adapter {


    public enum ActivityItemType {
        ITEM1,
        ITEM2
    }

    /**
     * Looks up the row's three child views once, so binding a recycled row does not search the
     * view tree again.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView time;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.activity_item_img);
            title = (TextView) itemView.findViewById(R.id.activity_item_title);
            time = (TextView) itemView.findViewById(R.id.activity_time);
        }
    }


    private LayoutInflater inflater;
    private List<ActivityItme> items;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called, and is read only when a row is created.
     */
    private OnActivityClickListener listener = null;

    public interface OnActivityClickListener {
        void onItemClick(View view, int position);
    }

    public ActivityAdapter(List<ActivityItme> items, Context context)  {
        super();
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ActivityViewHolder createHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.activity_list_item, parent, false);
        final ActivityViewHolder holder = new ActivityViewHolder(itemView);
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the click happens, not when the row was
                    // created, so a recycled row reports the position it shows now.
                    listener.onItemClick(itemView, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    public void bindHolder(ActivityViewHolder holder, int position) {
        ActivityItme item = items.get(position);
        // The same placeholder drawable is shown while the image loads and again if loading fails.
        Glide.with(context).load(item.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(context.getResources().getDrawable(R.drawable.placeholderimage))
                .error(context.getResources().getDrawable(R.drawable.placeholderimage))
                .into(holder.image);
        holder.title.setText(item.getTitle());
        // The line joins a fixed label, the begin date, a separator and the end date.
        holder.time.setText("活动时间:" + item.getBeginDate() + "至" + item.getEndDate());
    }

    public void setOnItemClickListener(OnActivityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null items shows no rows instead
        // of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give ITEM1's ordinal 0 and odd positions give ITEM2's ordinal 1; for
        // example, position 3 gives 1. createHolder ignores viewType, so both types inflate the
        // same layout.
        return position % 2 == 0 ? ActivityItemType.ITEM1.ordinal() : ActivityItemType.ITEM2.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ActivityViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
