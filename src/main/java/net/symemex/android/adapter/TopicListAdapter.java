/*
 * Shows topics in a RecyclerView, one text line per Topic. onCreateViewHolder and onBindViewHolder
 * hand off to createHolder and bindHolder, and each Holder binds its title view with ButterKnife
 * when it is built. Clicks reach the ItemClickListener only on rows created after
 * setOnItemClickListener; the listener receives the row view and its current layout position.
 * unbind drops the listener, so rows created after it get no click handler.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.Topic;

public class TopicListAdapter extends RecyclerView.Adapter {

    class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.topic_title)
        TextView title;

        public Holder(View itemView) {
            super(itemView);
            // The returned Unbinder goes into the adapter field and is replaced by each later
            // holder.
            unbinder = ButterKnife.bind(this, itemView);
        }
    }

    private ItemClickListener listener = null;
    private LayoutInflater inflater;
    private List<Topic> topics;
    private Unbinder unbinder;

    public TopicListAdapter(Context context, List<Topic> topics) {
        super();
        this.topics = topics;
        this.inflater = LayoutInflater.from(context);
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.topic_list_item, parent, false);
        final Holder holder = new Holder(itemView);
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows recycling and item moves.
                    listener.onItemViewClick(itemView, holder.getLayoutPosition());
                }
            });
        }

        return holder;
    }

    public void unbind() {
        listener = null;
    }

    public void bindHolder(Holder holder, int position) {
        // The line shows the topic's content text.
        holder.title.setText(topics.get(position).getContent());
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // topics must not be null; there is no null check.
        return topics.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
