/*
 * Keeps HelpCenterAdapter's rows unchanged; getItemAt only forwards to getItem.
 */
package com.cyvelix.adapter;

import android.content.Context;

import com.cyvelix.model2.Option;

import java.util.List;

/**
 * The posts of a forum, one title a row.
 */
public class PostAdapter extends HelpCenterAdapter {

    public PostAdapter(List<Option> list, Context context) {
        super(list, context);
    }

    public Option getItemAt(int position) {
        return getItem(position);
    }
}
