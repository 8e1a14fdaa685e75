/*
 * Shows a pull-to-refresh news list for one news type taken from the fragment arguments, and opens
 * MineActivity for a tapped item. onCreate reads the type, and onCreateView binds the views and
 * runs initViews, which wires a BrowsePresenter, the adapter and the loading listener, then starts
 * a refresh. Refreshes ask the presenter for page 1 of that type, and onError only stops both
 * loading indicators.
 */
package net.symemex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.MineActivity;
import net.symemex.android.adapter.NewsAdapter;
import net.symemex.android.entity.News;
import net.symemex.android.uicontrol.contract.InputContract;
import net.symemex.android.uicontrol.presenter.BrowsePresenter;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class NewsFragment extends BaseFragment implements NewsAdapter.ItemClickListener,InputContract.InputView, XRecyclerView.LoadingListener{

    @BindView(R.id.news_recycler_view) XRecyclerView xRecyclerView;
    private Unbinder unbinder;
    /**
     * Passed to the adapter in initViews and indexed directly by onItemClick.
     */
    private List<News> newsList;
    private NewsAdapter adapter;
    private String currentType;
    private InputContract.InputPresenter presenter;

    private void initViews() {
        newsList = new ArrayList<>();
        // The created object is not stored here; the presenter field is filled only through
        // setPresenter, and onRefresh and onDestroy need it set.
        new BrowsePresenter(deviceService, apiService, this);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        xRecyclerView.setLoadingListener(this);
        adapter = new NewsAdapter(deviceService,newsList);
        adapter.setOnItemClickListener(this);
        xRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Run last, once the listener and adapter are attached, to start the first load.
        xRecyclerView.refresh();
    }

    /**
     * 新闻列表点击事件
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // Adapter positions count the pull-refresh header as row 0, so tapping the first news row
        // gives position 1 and reads newsList.get(0).
        News news = newsList.get(position-1);//下拉刷新头部忽略
        Intent intent = new Intent(deviceService, MineActivity.class);
        intent.putExtra("url",news);
        startActivity(intent);
    }

    /**
     * 停止刷新动画
     */
    @Override
    public void onError() {
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Always requests page 1 of the type read in onCreate.
        presenter.submitInput(currentType,1);
    }

    /***
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Only ends the load-more indicator; no further page is requested.
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void showText(String text) {

    }

    @Override
    public void setPresenter(InputContract.InputPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments with CURRENT_TYPE to be set before the fragment is created, since
        // getArguments() returns null otherwise.
        currentType = getArguments().getString("CURRENT_TYPE");
    }

    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unbinding clears xRecyclerView, then the presenter is stopped and dropped.
        unbinder.unbind();
        presenter.onStop();
        presenter = null;
        newsList = null;
        if(adapter!=null) adapter.release();
        super.onDestroy();
    }
}
