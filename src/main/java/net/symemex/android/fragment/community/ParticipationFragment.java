/*
 * Shows the user's participations in a pull-to-refresh, load-more recycler. Both kinds of load go
 * through presenter.selectTab with a page number. Results arrive in showParticipations, which uses
 * the refresh flag to replace or append. Tapping an item asks the presenter to loadUser for that
 * participation's id instead of starting an activity here. onCreateView builds the presenter, list
 * and adapter and triggers the first refresh; onDestroy stops the presenter, unbinds the adapter
 * and drops the list.
 */
package net.symemex.android.fragment.community;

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
import net.symemex.android.adapter.ParticipationAdapter;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.MineMsg;
import net.symemex.android.entity.Paryticipation;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.MineContract;
import net.symemex.android.uicontrol.presenter.ParticipationPresenter;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class ParticipationFragment extends BaseFragment implements ItemClickListener, MineContract.MineView, XRecyclerView.LoadingListener {

    @BindView(R.id.participation_toolbars)
    Toolbar mToolbar;
    @BindView(R.id.participation_recycler)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.participation_net_error)
    LinearLayout errorBody;
    /**
     * Empty-state view: shown when a refresh returns nothing and hidden when a refresh returns
     * rows.
     */
    @BindView(R.id.community_participation_not_count)
    LinearLayout netCount;
    private Unbinder unbinder;
    private MineContract.MinePresenter presenter;
    private ParticipationAdapter adapter;
    /**
     * Next load-more page: reset to 2 by each refresh of page 1, then advanced by each load-more
     * to 3, 4 and so on.
     */
    private int page = 2;
    /**
     * True after onRefresh and false after onLoadMore; read by showParticipations.
     */
    private boolean refresh = true;
    /**
     * The adapter holds this same instance, so it is only changed in place until onDestroy nulls
     * it.
     */
    private List<Paryticipation> participations;


    public static ParticipationFragment newInstance() {
        Bundle bundle = new Bundle();
        ParticipationFragment fragment = new ParticipationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(MineContract.MinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessages(List<MineMsg> mineMsgs) {

    }

    @Override
    public void showParticipations(List<Paryticipation> paryticipations) {
        if (errorBody.getVisibility() == View.VISIBLE) {
            errorBody.setVisibility(View.GONE);
        }
        // A non-empty refresh hides the empty view again, so it does not stay up after an earlier
        // empty result.
        if (paryticipations.size() > 0) {
            if (refresh) {
                netCount.setVisibility(View.GONE);
                participations.clear();
                participations.addAll(paryticipations);
                adapter.notifyDataSetChanged();
            } else {
                participations.addAll(paryticipations);
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty load-more page changes nothing on screen.
            if (refresh) {
                netCount.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        refresh = true;
        page = 2;
        // Page 1 always comes from a refresh, and page goes back to 2 for the next load-more.
        presenter.selectTab(1);
    }

    @Override
    public void showEmpty() {
        errorBody.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMore() {
        refresh = false;
        // Sends the current page and advances it, so two load-mores request 2 and then 3.
        presenter.selectTab(page++);
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {
        // Ends both indicators, since the same handler serves refresh and load-more failures.
        mXRecyclerView.loadMoreComplete();
        mXRecyclerView.refreshComplete();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_participation, container, false);
        unbinder = ButterKnife.bind(this, v);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setPadding(0,48,0,0);
        }
        // Not stored here; the presenter field is set only through setPresenter.
        new ParticipationPresenter(deviceService, apiService, this);
        setToolbar(mToolbar);
        //初始化 recyclerview
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(deviceService));
        mXRecyclerView.setLoadingListener(this);
        // The list is created before the adapter, which keeps this instance.
        participations = new ArrayList<>();
        adapter = new ParticipationAdapter(deviceService, participations);
        mXRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        // Starts the first load through the recycler, whose LoadingListener is this fragment.
        mXRecyclerView.refresh();
        return v;
    }

    @Override
    public void onItemViewClick(View v, int pos) {
        // Position pos maps to list index pos - 1, so position 1 is the first participation.
        Paryticipation paryticipation = participations.get(pos -1);
        presenter.loadUser(paryticipation.getParticipationId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unbinder = null;
        presenter.onStop();
        presenter = null;
        // Runs before the list is cleared and nulled, while the adapter's list is still intact.
        adapter.unbind();
        participations.clear();
        participations = null;
    }
}
