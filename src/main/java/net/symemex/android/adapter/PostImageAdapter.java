/*
 * Shows the image URLs of a community post as list rows, one image per row. The URL list is handed
 * to BaseListAdapter and read back through getItems in getView. Rows are reused through a tagged
 * holder, and each getView call starts a new Glide load into the row's image view.
 */
package net.symemex.android.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.symemex.android.R;
import net.symemex.android.views.communityui.BaseListAdapter;

/**
 * @描述 显示社区帖子详情图片
 */

public class PostImageAdapter extends BaseListAdapter<String> {
    private LayoutInflater inflater;
    private Activity activity;
    private int maxImages;

    public PostImageAdapter(Activity context, List<String> list, int maxImages) {
        super(context, list);
        activity = context;
        this.maxImages = maxImages;
        this.inflater = context.getLayoutInflater();

    }

    private class PostImageHolder {
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostImageHolder holder;
        if (convertView == null) {
            holder = new PostImageHolder();
            convertView = inflater.inflate(R.layout.post_img_item, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.img_show_post);
            convertView.setTag(holder);
        } else {
            holder = (PostImageHolder) convertView.getTag();
        }
        // The request follows the activity's lifecycle; memory and disk caching are both turned
        // off, so each bind fetches the image again at low priority, with the placeholder shown
        // while loading and on failure.
        Glide.with(activity).load(getItems().get(position))
                .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                .error(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                .skipMemoryCache(true).dontAnimate().crossFade(500).priority(Priority.LOW)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.image);

        return convertView;
    }

}
