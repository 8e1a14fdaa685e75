/*
 * Lists videos in a RecyclerView; each row shows a title, a play count, a minutes:seconds length
 * and a thumbnail loaded through MediaUtils. onCreateViewHolder and onBindViewHolder hand off to
 * createHolder and bindHolder. Each Holder binds its annotated fields with ButterKnife when it is
 * built and stores the returned Unbinder in the adapter's single unbinder field. A row gets a
 * click handler only if setOnItemClickListener ran before that row was created. unbind releases
 * the latest binding and drops the listener.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.symemex.android.R;
import net.symemex.android.entity.VideoList;
import net.symemex.android.utils.MediaUtils;

/**
 * 描述： TED 视频列表适配器
 */
public class TedVideoAdapter extends RecyclerView.Adapter {

    public interface OnVideoClickListener {
        void onItemClick(View view, int position);
    }

    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_player_img)
        ImageView imageView;

        @BindView(R.id.player_btn)
        ImageView btn;

        @BindView(R.id.video_title)
        TextView title;

        @BindView(R.id.video_cont)
        TextView cont;

        @BindView(R.id.video_time)
        TextView button;

        public Holder (View itemView) {
            super(itemView);
            // Each new holder replaces the adapter's unbinder, so unbind later reaches only the
            // binding of the last holder created.
            unbinder = ButterKnife.bind(this, itemView);
        }
    }

    private List<VideoList> videos;
    private LayoutInflater inflater;
    private Context context;
    private OnVideoClickListener listener = null;
    /**
     * Shared by all holders; it holds whichever binding was made last.
     */
    private Unbinder unbinder;

    public TedVideoAdapter(Context context, List<VideoList> videos) {
        this.context = context;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
    }

    public Holder createHolder (ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.video_item_player, parent, false);
        final Holder holder = new Holder(itemView);
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled row reports the item it
                    // currently shows.
                    listener.onItemClick(itemView, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    public void unbind() {
        if (unbinder != null) unbinder.unbind();
        // Nulled after use, so a second unbind call skips the Unbinder, which would throw because
        // its bindings are already cleared.
        unbinder = null;
        listener = null;
    }

    public void bindHolder (Holder holder, int position) {

        VideoList video = videos.get(position);
        holder.title.setText(video.getTitle());
        // The play count is followed by a fixed suffix.
        holder.cont.setText(video.getHits() + "次播放");
        // getMins is treated as seconds; for example, 125 becomes 125000 ms and formats as
        // "02:05".
        Date date = new Date(video.getMins() * 1000L);
        // Only minutes and seconds are printed, so a length of an hour or more wraps: 3725 gives
        // "02:05".
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // UTC stops the device's zone offset from shifting the minutes. In a +05:30 zone, 125
        // seconds would otherwise show "32:05".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        holder.button.setText(format.format(date));
        // context is cast to Activity, so the adapter must be built with an Activity context or
        // this line throws ClassCastException.
        MediaUtils.loadImage(((Activity) context), video.getImgUrl(), holder.imageView);

    }

    public void setOnItemClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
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
