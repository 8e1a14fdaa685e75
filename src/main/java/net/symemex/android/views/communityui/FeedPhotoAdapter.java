/*
 * Binds image URLs to square cells of a fixed size. Each cell is a recycled item_feed_photo view
 * whose image is sized and then handed to MediaUtils.loadImage.
 */
package net.symemex.android.views.communityui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.symemex.android.R;
import net.symemex.android.utils.MediaUtils;

public class FeedPhotoAdapter extends BaseListAdapter<String> {
    private Activity activity;

    private LayoutInflater inflater;

    private int imageSize;

    public FeedPhotoAdapter(Activity context, List<String> items, int imageSize) {
        super(context, items);
        this.activity = context;
        this.imageSize = imageSize;
        this.inflater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A fresh view stores its holder as a tag, so recycled views skip the findViewById
            // lookup.
            convertView = inflater.inflate(R.layout.item_feed_photo, parent, false);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.community_feed_iv_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
        // The size is set on every bind because a recycled view could come from a grid that used a
        // different size.
        params.width = imageSize;
        params.height = imageSize;
        viewHolder.image.setLayoutParams(params);
        MediaUtils.loadImage(activity, getItems().get(position), viewHolder.image);
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
    }
}
