/*
 * Lists the user's own posts in a pull-to-refresh, load-more recycler, with the adapter in manage
 * mode. Tapping a post opens the detail screen with the whole Post. onCreateView binds the views
 * and then calls initViews, which builds the presenter, the empty posts list and the adapter and
 * triggers the first refresh. Pages are requested through presenter.loadPage and return in
 * showPosts, where the refresh flag decides between replacing and appending. The posts list is
 * shared with the adapter and only changed in place.
 */
package net.symemex.android.fragment.community;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.PostDeatailActivity;
import net.symemex.android.adapter.CommunityItemAdapter;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.Post;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.PostListContract;
import net.symemex.android.uicontrol.presenter.PostListPresenter;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class MinePostFragment extends BaseFragment implements ItemClickListener, PostListContract.PostListView, XRecyclerView.LoadingListener {
    @BindView(R.id.mine_post_list)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.mine_post_list__toolbar)
    Toolbar mToolbar;
    @BindView(R.id.mine_post_net_error)
    LinearLayout errorBody;
    @BindView(R.id.mine_post_not_count)
    LinearLayout notCount;
    private Unbinder unbinder;
    /**
     * Same instance the adapter was built with in initViews; showPosts mutates it rather than
     * reassigning it.
     */
    private List<Post> posts;
    private CommunityItemAdapter adapter;
    private PostListContract.PostListPresenter presenter;
    /**
     * Next page for load-more. It starts at 2 because onRefresh always requests page 1; each
     * call uses the value and then increments it.
     */
    private int page = 2;
    /**
     * True after onRefresh and false after onLoadMore; showPosts uses it to replace or append.
     */
    private boolean refresh = true;


    public static MinePostFragment newInstance() {
        Bundle bundle = new Bundle();
        MinePostFragment fragment = new MinePostFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after ButterKnife.bind, because it uses mToolbar and mXRecyclerView.
     */
    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setPadding(0,48,0,0);
        }
        // The presenter gets context, while the layout manager and adapter get deviceService.
        new PostListPresenter(context, apiService, this);
        LinearLayoutManager manager = new LinearLayoutManager(deviceService);
        mXRecyclerView.setLayoutManager(manager);
        posts = new ArrayList<>();
        adapter = new CommunityItemAdapter(deviceService, posts);
        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.setLoadingListener(this);
        // Triggers a load through the recycler, whose LoadingListener was set to this fragment on
        // the line above.
        mXRecyclerView.refresh();
        adapter.setClickListener(this);
        adapter.setManageMode(true);
    }

    @Override
    public void setPresenter(PostListContract.PostListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPosts(List<Post> dbPosts) {
        if (errorBody.getVisibility() == View.VISIBLE) {
            errorBody.setVisibility(View.GONE);
        }
        if (refresh) {
            // The empty view is shown only for an empty refresh result; appended pages never touch
            // it.
            if (dbPosts.size() <= 0) {
                notCount.setVisibility(View.VISIBLE);
            }
            posts.clear();
            posts.addAll(dbPosts);
        } else {
            posts.addAll(dbPosts);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        refresh = true;
        page = 2;
        // page returns to 2, so the next load-more continues right after page 1.
        presenter.loadPage(1);
    }

    @Override
    public void showLoading() {
        // Makes the error body visible; showPosts hides it again once data arrives.
        errorBody.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemViewClick(View v, int pos) {
        // List index is pos - 1, so position 1 is the first post.
        Post post = posts.get(pos - 1);
        Intent intent = new Intent(context, PostDeatailActivity.class);
        intent.putExtra("type", 1);
        // Passing a Post as an extra compiles only if Post is Serializable or Parcelable.
        intent.putExtra("post", post);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        refresh = false;
        // The presenter is checked here but not in onRefresh, where a null presenter would
        // throw.
        if (null != presenter) {
            presenter.loadPage(page++);
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mine_post, container, false);
        unbinder = ButterKnife.bind(this, v);
        setToolbar(mToolbar);
        initViews();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unbinder = null;
        // Releases the adapter after the views are unbound and before the presenter is stopped.
        adapter.release();
        presenter.onStop();
        presenter = null;
    }
}
