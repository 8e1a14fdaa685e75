/*
 * A fragment that shows a given set of emojis in a seven-column grid. A tap is sent to the hosting
 * activity when it implements the click listener, and also to the RecentEmojis hook given at
 * creation. Subclasses such as RecentEmojiFragment refill the protected emojis list and refresh
 * the protected adapter.
 */
package com.zaldarix.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaldarix.model.emoji.EmojiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One page of the emoji panel: a grid of emojis. A tap types the emoji through the activity's
 * OnEmojiconClickedListener and adds it to the recent ones.
 */
public class ChatUiHelper extends Fragment implements AdapterView.OnItemClickListener {

    /** The chat screen's side of the input panels. */
    public interface ChatChoiceListener {
    }

    /**
     * The category array is copied into this list once in newInstance. The adapter is built over
     * this same list, so subclasses change it in place and notify.
     */
    protected final List<EmojiItem> emojis = new ArrayList<EmojiItem>();
    protected EmojiAdapter adapter;
    private RecentEmojis recents;

    public static ChatUiHelper newInstance(EmojiItem[] category, RecentEmojis recents, boolean useSystemDefault) {
        ChatUiHelper fragment = new ChatUiHelper();
        fragment.emojis.addAll(Arrays.asList(category));
        fragment.recents = recents;
        return fragment;
    }

    /**
     * A new adapter is made over the shared list each time the view is created, which lets a
     * recreated view show the list's current contents.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        adapter = new EmojiAdapter(getActivity(), emojis);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmojiItem item = adapter.getEmoji(position);
        // An activity that does not implement the listener gets no callback, though the emoji is
        // still recorded as recent.
        if (getActivity() instanceof EmojiUtils.OnEmojiconClickedListener) {
            ((EmojiUtils.OnEmojiconClickedListener) getActivity()).onEmojiconClicked(item);
        }
        if (recents != null) {
            recents.addRecentEmoji(getActivity(), item);
        }
    }
}
