/*
 * Shows the game list it is given as a four-column grid under a toolbar with a back arrow. The
 * list travels in the arguments Bundle, is read back in onCreateView and is shared by the adapter
 * and the click handler. A tap starts BindPhoneActivity with the tapped game, and onDestroy
 * releases the adapter.
 */
package net.symemex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.adapter.HomeFileDownAdapter;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.utils.db.FileDownloaderTable;

/**
 * All the games of the home's game grid ("more"): a tap opens the game's details.
 */
public class ModeListFragment extends BaseFragment implements ItemClickListener {

    private static final String ARG_MODE_LIST = "modeList";

    private List<FileDownloaderTable> games;
    private HomeFileDownAdapter adapter;

    /**
     * Takes an ArrayList because putSerializable needs a Serializable value, which ArrayList is.
     */
    public static ModeListFragment newInstance(ArrayList<FileDownloaderTable> modeList) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODE_LIST, modeList);
        ModeListFragment fragment = new ModeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mode_list, container, false);
        initToolbar((Toolbar) view.findViewById(R.id.mode_list_toolbar));
        // Read on every view creation, so the list survives recreation through the arguments.
        games = (List<FileDownloaderTable>) getArguments().getSerializable(ARG_MODE_LIST);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.mode_list_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // The adapter and games hold the same list, so a position from the adapter indexes games
        // directly.
        adapter = new HomeFileDownAdapter(context, games);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemViewClick(View view, int position) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        // Sends type 12 with the tapped game under "model"; BindPhoneActivity is opened for every
        // tap, whatever the game.
        intent.putExtra("type", 12);
        intent.putExtra("model", games.get(position));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // adapter stays null if onCreateView never ran, for example when the fragment is destroyed
        // before showing.
        if (adapter != null) {
            // Released before super.onDestroy.
            adapter.release();
        }
        super.onDestroy();
    }
}
