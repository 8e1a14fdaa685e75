/*
 * Lists topics in a paged XRecyclerView and returns the user's choice to the fragment that opened
 * it through setFragmentResult, then pops itself. Loads go through TopicPresenter twenty topics at
 * a time. refreshing decides whether showTopics replaces or extends the list, and pageIndex tracks
 * the last page asked for. Pressing back also sets a result, but its "topic" entry is an empty
 * string instead of a Topic.
 */
package net.symemex.android.fragment.community;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.TopicListAdapter;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.Topic;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.TopicContract;
import net.symemex.android.uicontrol.presenter.TopicPresenter;
import net.symemex.android.views.recyclerview.XRecyclerView;

/**
 * 社区-话题界面
 */
public class TopicListFragment extends BaseFragment implements ItemClickListener, TopicContract.TopicView, XRecyclerView.LoadingListener {
    @BindView(R.id.topic_list__toolbar)
    Toolbar mToolbar;
    @BindView(R.id.topic_list_recycler)
    XRecyclerView mXRecyclerView;

    private Unbinder unbinder;
    /**
     * Last page requested; onRefresh sets it to 1 and onLoadMore pre-increments it, so the first
     * load-more asks for page 2.
     */
    private long pageIndex = 1;
    private TopicContract.TopicPresenter presenter;
    private List<Topic> topics;
    private TopicListAdapter adapter;
    private boolean refreshing = true;

    public static TopicListFragment newInstance() {
        Bundle args = new Bundle();
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initRecycler() {
        // The new presenter is not kept here; the presenter field is filled through setPresenter.
        new TopicPresenter(activity, apiService, this);

        topics = new ArrayList<>();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mXRecyclerView.setLoadingListener(this);
        adapter = new TopicListAdapter(context, topics);
        mXRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Called last so the adapter and listener are attached when the first page is requested.
        mXRecyclerView.refresh();
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        pageIndex = 1;
        presenter.loadTopics(1, 20);
    }

    @Override
    public void onItemViewClick(View v, int position) {
        hideSoftInput();
        Bundle args = new Bundle();
        // The position is shifted by 1 to index topics, so position 1 returns topics.get(0);
        // result code -1 equals Activity.RESULT_OK.
        args.putSerializable("topic", topics.get(position - 1));
        setFragmentResult(-1, args);
        pop();
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        presenter.loadTopics(++pageIndex, 20);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initToolbar(mToolbar);
        initRecycler();
        return view;
    }

    @Override
    public void showTopics(List<Topic> topics) {
        // A refresh clears the list even when the new page is empty.
        if (refreshing)
            this.topics.clear();
        this.topics.addAll(topics);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(TopicContract.TopicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean handleBackPressed() {
        // The empty-string result is set before the base back handling, so a back press always
        // delivers a result.
        openTopicDetail();
        return super.handleBackPressed();
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {
        // Both indicators are ended because the failed request may have been a refresh or a
        // load-more.
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unbinder = null;
        adapter.unbind();
        presenter.onStop();
        presenter = null;
    }

    private void openTopicDetail() {
        Bundle args = new Bundle();
        args.putString("topic", "");
        setFragmentResult(-1, args);
    }
}
