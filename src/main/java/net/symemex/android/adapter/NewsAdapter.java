/*
 * Renders a list of News items as RecyclerView rows with a thumbnail, title, source and
 * publication date. onCreateViewHolder and onBindViewHolder delegate to createHolder and
 * bindViewHolder. createHolder hooks the row click to clickListener only if a listener was set
 * before the row exists. bindViewHolder loads remote thumbnails through Glide and falls back to a
 * bundled image when the item has none. release drops the listener, unbinds the holder whose
 * Unbinder the field last received, and then nulls the field so a repeat call does nothing.
 */
package net.symemex.android.adapter;

import android.app.Activity;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.symemex.android.R;
import net.symemex.android.entity.News;
import net.symemex.android.utils.DateFormatter;

public class NewsAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<News> items;
    private Context context;
    private ItemClickListener clickListener = null;
    private Unbinder unbinder;

    public NewsAdapter(Context context, List<News> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.news_item_layout, parent, false);
        final Holder holder = new Holder(itemView);
        if(this.clickListener!=null){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(itemView, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    public void release(){
        this.clickListener = null;
        if(unbinder != null){
            unbinder.unbind();
            unbinder=null;
        }
    }

    public void bindViewHolder(Holder holder, int position) {
        News news = items.get(position);
        // Both null and an empty string count as no thumbnail and take the else branch with the
        // logo drawable.
        if(news.getThumbnail()!=null && !news.getThumbnail().equals("")) {
            try {
                // Glide gets the context as an Activity and shows the placeholder image while
                // loading and on failure. It bypasses both the memory and disk caches, so every
                // bind fetches the image again. Any exception while setting up the request is only
                // printed.
                Glide.with((Activity) context)
                        .load(news.getThumbnail())
                        .placeholder(ContextCompat.getDrawable(this.context, R.drawable.placeholderimage))
                        .error(ContextCompat.getDrawable(this.context, R.drawable.placeholderimage))
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .crossFade(500)
                        .priority(Priority.LOW)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            holder.thumbnail.setImageResource(R.drawable.logo1_hdpi);
        }
        holder.title.setText(news.getTitle());
        // Sources longer than 8 characters get 12sp text. The size is not reset in this method, so
        // a recycled row that once held a long source keeps the smaller size.
        if(news.getSource().length()>8){
            holder.source.setTextSize(12);
        }
        holder.source.setText(news.getSource());
        // A publication time of zero or less leaves pubTime untouched, so a recycled row keeps
        // showing the previous item's date.
        if(news.getPubTime()>0) {
            holder.pubTime.setText(DateFormatter.format(news.getPubTime(), "yyyy-MM-dd"));
        }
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
        bindViewHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.news_thumbnail)
        ImageView thumbnail;
        @BindView(R.id.news_briefly_content)
        TextView title;
        @BindView(R.id.news_soure)
        TextView source;
        @BindView(R.id.news_issue_time)
        TextView pubTime;
        public Holder(View view) {
            super(view);
            unbinder =  ButterKnife.bind(this, view);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
