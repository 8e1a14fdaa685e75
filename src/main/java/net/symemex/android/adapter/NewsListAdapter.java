/*
 * Binds a list of News to rows with the view-holder pattern: new rows inflate news_list_itme and
 * cache their four views in a NewsViewHolder stored as the view's tag. Each bind sets the title
 * and source, starts a Glide load of the thumbnail or shows the logo, and formats a positive
 * pubTime. The adapter reads the caller's list directly, so changes to that list must be made on
 * the UI thread and followed by notifyDataSetChanged.
 */
package net.symemex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.entity.News;
import net.symemex.android.utils.DateFormatter;

/**
 * ListView adapter for news: thumbnail, title, source and publish date.
 */
public class NewsListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor's argument; the list passed in is kept by reference, not copied.
     */
    private List<News> news = new ArrayList<>();

    public NewsListAdapter(Context context, List<News> news) {
        this.news = news;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size on every call.
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the News itself; position must lie between 0 and getCount() - 1.
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        if ( convertView == null) {
            // The view is inflated and its holder built only for new rows. Recycled rows reuse the
            // holder from the tag.
            convertView = inflater.inflate(R.layout.news_list_itme, parent, false);
            // Inflating with parent but attachToRoot false gives the row its XML layout params and
            // leaves attaching it to the ListView.
            holder = new NewsViewHolder();
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.news_thumbnail);
            holder.title = (TextView)convertView.findViewById(R.id.news_briefly_content);
            holder.source = (TextView)convertView.findViewById(R.id.news_soure);
            holder.time = (TextView)convertView.findViewById(R.id.news_issue_time);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        News item = news.get(position);
        // A null or empty thumbnail URL shows the logo drawable and skips Glide.
        if (item.getThumbnail() != null && !item.getThumbnail().equals("")) {
            try {
                // The context is cast to Activity. Memory and disk caching are both off, so every
                // bind reloads the image. It fades in over 500 ms at low priority.
                Glide.with((Activity)context)
                        .load(item.getThumbnail()).
                        placeholder(context.getResources().getDrawable(R.drawable.placeholderimage))
                        .error(context.getResources().getDrawable(R.drawable.placeholderimage))
                        .skipMemoryCache(true)
                        .centerCrop()
                        .crossFade(500)
                        .priority(Priority.LOW)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbnail);
            } catch (Exception e) {
                // Exceptions raised while starting the load are printed, and the row still gets
                // its text.
                e.printStackTrace();
            }
        } else {
            holder.thumbnail.setImageResource(R.drawable.logo1_hdpi);
        }

        // The title is set on every bind, so a recycled row never keeps the previous item's title.
        holder.title.setText(item.getTitle());
        // Sources longer than 8 characters, for example 9, are shown at text size 12.
        if (item.getSource().length() > 8) holder.source.setTextSize(12);
        holder.source.setText(item.getSource());
        // A pubTime of 0 or less leaves the time text as it was. Otherwise it is formatted as
        // yyyy-MM-dd.
        if (item.getPubTime() > 0) {
            holder.time.setText(DateFormatter.format(item.getPubTime(), "yyyy-MM-dd"));
        }
        return convertView;
    }

    /**
     * Caches a row's four child views; as a static nested class it holds no reference to the
     * adapter.
     */
    private static class NewsViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView source;
        TextView time;
    }
}
