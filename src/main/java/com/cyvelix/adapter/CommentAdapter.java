/*
 * Fills one list row per Reply in the given list, in list order. Rows are recycled, so getView
 * resets every view it touches: the three texts, the status line and the attachment strip. Layouts
 * and view ids are looked up by name through ResourceUtils, so ResourceUtils.init must have run
 * before the first row is drawn. Each attachment becomes its own inflated image view, loaded
 * through the shared ImageLoader.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvelix.model2.Attachment;
import com.cyvelix.model2.Reply;
import com.cyvelix.model2.SendStatus;
import com.cyvelix.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The replies of a ticket: author, time, text, the attached pictures, and whether a reply of the
 * user is still being sent or failed.
 */
public class CommentAdapter extends BaseAdapter {

    private final Context context;
    private final List<Reply> list;
    private final ImageLoader imageLoader;

    public CommentAdapter(Context context, List<Reply> list, ImageLoader imageLoader) {
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Same element as getItem, but typed as Reply so callers need no cast.
     */
    public Reply getComment(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes whenever the list is reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A recycled row keeps its old content, which is why every field below is set again on
        // each call.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId("kf5_item_comment"), parent, false);
        }
        Reply reply = list.get(position);
        ((TextView) convertView.findViewById(ResourceUtils.getId("kf5_comment_author"))).setText(reply.getAuthorName());
        ((TextView) convertView.findViewById(ResourceUtils.getId("kf5_comment_time"))).setText(reply.getCreatedAt());
        ((TextView) convertView.findViewById(ResourceUtils.getId("kf5_comment_content"))).setText(reply.getContent());
        TextView status = (TextView) convertView.findViewById(ResourceUtils.getId("kf5_comment_status"));
        // The status line is hidden only for SUCCESS; any other state keeps it visible.
        status.setVisibility(reply.getStatus() == SendStatus.SUCCESS ? View.GONE : View.VISIBLE);
        // FAILED gets the long-press-to-resend text; every other non-success state, such as a
        // reply still on its way, gets the sending text.
        status.setText(reply.getStatus() == SendStatus.FAILED ? "发送失败，长按重新发送" : "发送中...");
        LinearLayout images = (LinearLayout) convertView.findViewById(ResourceUtils.getId("kf5_comment_attachments"));
        // A recycled row still holds the previous reply's pictures, and without this clear they
        // would pile up under the new ones.
        images.removeAllViews();
        for (Attachment attachment : reply.getAttachments()) {
            View item = inflater.inflate(ResourceUtils.getLayoutId("kf5_item_imageview"), images, false);
            String url = attachment.getContentUrl();
            imageLoader.displayImage(url != null && url.startsWith("/") ? "file://" + url : url,
                    (ImageView) item.findViewById(ResourceUtils.getId("kf5_imageview")));
            images.addView(item);
        }
        return convertView;
    }
}
