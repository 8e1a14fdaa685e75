/*
 * Supplies a list of emoji items to an AdapterView and shows each one as a single EmojiconTextView
 * cell. Views are recycled through a holder stored in the view's tag. A cell is inflated and its
 * icon looked up only when no recycled view is passed in, and every call then just sets the text
 * for the position.
 */
package com.zaldarix.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldarix.model.emoji.EmojiItem;
import com.cyvelix.utils.ResourceUtils;
import com.cyvelix.view.EmojiconTextView;

import java.util.List;

/**
 * 表情适配器
 */
public class EmojiAdapter extends BaseAdapter {

    private Context context;
    private List<EmojiItem> emojis;

    public EmojiAdapter(Context context, List<EmojiItem> emojis) {
        this.context = context;
        this.emojis = emojis;
        // Must run before getView, which looks up the layout and view ids by their resource names
        // through ResourceUtils.
        ResourceUtils.init(context);
    }

    public EmojiItem getEmoji(int position) {
        return emojis.get(position);
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return getEmoji(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new EmojiViewHolder();
            // Inflated with a null parent, so layout params declared on the item's root element
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("kf5_emojicon_item"), null, false);
            viewHolder.icon = (EmojiconTextView) convertView.findViewById(ResourceUtils.getId("kf5_emojicon_icon"));
            // Set once when the cell is inflated, so recycled cells keep this setting without it
            // being set again.
            viewHolder.icon.setUseSystemDefault(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EmojiViewHolder) convertView.getTag();
        }

        EmojiItem item = getEmoji(position);
        viewHolder.icon.setText(item.getEmoji());
        return convertView;
    }

    private class EmojiViewHolder {
        EmojiconTextView icon;
    }
}
