/*
 * Shows images from a list of path strings, loading each path into its row's ImageView through
 * MediaUtils. An optional ItemClickListener reports the clicked row view and its current position.
 * Rows are plain holders with one bound ImageView.
 */
package net.symemex.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.utils.MediaUtils;

/**
 * 获取所有图片的适配器
 */

public class FileImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> paths;
    private Activity activity;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener = null;

    public FileImageAdapter(Activity activity, List<String> paths) {
        this.paths = paths;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setOnItemClickListener(ItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder fileHolder = (Holder) holder;
        MediaUtils.loadImage(activity, paths.get(position), fileHolder.mImageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.file_gallery_image, parent, false);
        final Holder holder = new Holder(view);
        // The click listener is attached only if it was set before this holder was created;
        // setting it later leaves earlier rows without clicks.
        if (itemClickListener != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the reported position follows
                    // the row's current place rather than the one it had when created.
                    itemClickListener.onItemViewClick(view, holder.getLayoutPosition());
                }
            });
        return holder;
    }

    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.file_image_gallery)
        ImageView mImageView;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
