/*
 * Lists the user's purchase history in a pull-to-refresh list and shows an empty-state layout when
 * the presenter reports no result. The presenter is created in onCreateView and delivers rows to
 * showHistory, which refills the shared list and redraws the adapter; onError and onLoadMore only
 * stop the list's progress indicators. Coming back from another screen with RESULT_OK refreshes
 * the list.
 */
package net.symemex.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.OrderAdapter;
import net.symemex.android.entity.RechargeHistory;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.RechargeContract;
import net.symemex.android.uicontrol.presenter.RechargeHistoryPresenter;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.views.recyclerview.XRecyclerView;

//购买历史
public class OrderFragment extends BaseFragment implements OrderAdapter.ItemClickListener, RechargeContract.RechargeView, XRecyclerView.LoadingListener {

    private Unbinder unbinder;
    @BindView(R.id.order_history_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recharge_history_recycle)
    XRecyclerView xRecyclerView;
    @BindView(R.id.not_have_order)
    LinearLayout mLinearLayout;
    private OrderAdapter adapter;
    private RechargeContract.RechargePresenter presenter;
    private LinearLayoutManager layoutManager;
    /**
     * Owned here and handed to OrderAdapter; showHistory edits it in place rather than replacing
     * it, and onDestroy sets it to null.
     */
    private List<RechargeHistory> orders = new ArrayList<>();

    public static OrderFragment newInstance() {
        Bundle args = new Bundle();
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pull-to-refresh reloads the whole history through the presenter.
     */
    @Override
    public void onRefresh() {
        presenter.loadHistory();
    }

    @Override
    public void onItemClick(View view, int pos) {
    }

    /**
     * false reveals the empty-state layout; true leaves its visibility as it was.
     */
    @Override
    public void showRechargeResult(Boolean result) {
        if (!result) {
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list is cleared and refilled in place, so it stays the same object that was given to the
     * adapter's constructor; an empty input leaves the list empty.
     */
    @Override
    public void showHistory(List<RechargeHistory> histories) {
        orders.clear();
        for (RechargeHistory history : histories) {
            orders.add(history);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(RechargeContract.RechargePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The presenter must already be set when this runs, because loadHistory is called on it. The
     * adapter is created before the request so that showHistory has an adapter to notify when rows
     * arrive.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        adapter = new OrderAdapter(context, orders, preferences);
        presenter.loadHistory();
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.refresh();
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onLoading() {
    }

    /**
     * Both indicators are stopped so that a failed request does not leave a spinner running.
     */
    @Override
    public void onError() {
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    /**
     * No further rows are requested; the footer indicator is just closed.
     */
    @Override
    public void onLoadMore() {
        xRecyclerView.loadMoreComplete();
    }

    /**
     * Only RESULT_OK triggers a refresh; a cancelled screen leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            LogUtils.logDebug("");
            xRecyclerView.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter is built but not stored here; the field is set only through setPresenter.
        new RechargeHistoryPresenter(context, apiService, this, cache);
        initToolbar(mToolbar);
        MobclickAgent.onEvent(context, "btn_orderHistory");
        return view;
    }

    /**
     * adapter stays null if initView never ran, so it is checked before release; the presenter is
     * stopped before its reference is dropped.
     */
    @Override
    public void onDestroy() {
        unbinder.unbind();
        unbinder = null;
        presenter.onStop();
        presenter = null;
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        orders = null;
        super.onDestroy();
    }
}
