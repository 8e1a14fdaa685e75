/*
 * Lists the user's coupons in a paged XRecyclerView and shows an empty-state layout when a refresh
 * returns nothing. onCreateView creates the CouponListPresenter, which registers through
 * setPresenter, builds the shared list and adapter, and triggers a refresh. The recycler's refresh
 * and load-more callbacks set isFresh and currentPage before asking the presenter for a page,
 * always with 10 as the last argument. showCoupons merges each page into list, replacing it after
 * a refresh and appending otherwise. Tapping an item's delete action calls receiveCoupon with the
 * coupon id and position, and showCount then removes that row.
 */
package net.symemex.android.fragment.mine;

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

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.CouponAdapterRecy;
import net.symemex.android.entity.Coupon;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.CouponContract;
import net.symemex.android.uicontrol.presenter.CouponListPresenter;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.views.dialog.LoginDialog;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class UseCouponFragment extends BaseFragment implements CouponAdapterRecy.OnDeleteListener,
		CouponContract.CouponView, XRecyclerView.LoadingListener {

	@BindView(R.id.use_coupon_toolbar)
	Toolbar mToolbar;
	@BindView(R.id.use_coupon_recycler)
	XRecyclerView mXRecyclerView;
	@BindView(R.id.not_use_coupon_body)
	LinearLayout mLayout;
	private CouponAdapterRecy adapter;
	private CouponContract.CouponPresenter presenter;
	private List<Coupon> list;
	private Unbinder unbinder;
	private LoginDialog dialog;

	/**
	 * When true, the next showCoupons replaces list instead of appending. onRefresh sets it and
	 * onLoadMore clears it.
	 */
	private boolean isFresh = true;
	/**
	 * The last page requested. A refresh resets it to 1, and each load-more raises it first, so
	 * two load-mores after a refresh ask for pages 2 and then 3.
	 */
	private int currentPage = 1;

	/**
	 * 生成UseCouponFragment
	 */
	public static UseCouponFragment newInstance() {
		Bundle args = new Bundle();

		UseCouponFragment fragment = new UseCouponFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onRefresh() {
		isFresh = true;
		currentPage = 1;
		presenter.loadCoupons(false, 1, 10);
	}

	@Override
	public void showCount(int position) {
		// position indexes list directly, but the adapter is told about position + 1. A full
		// notifyDataSetChanged follows anyway.
		list.remove(position);
		adapter.notifyItemRemoved(position + 1);

		adapter.notifyDataSetChanged();

	}

	@Override
	public void onDelete(View view, int position) {

		// Both the coupon id and its list position are passed on; the position is what comes back
		// to showCount.
		presenter.receiveCoupon(list.get(position).getId(), position);
	}

	@Override
	public void showCoupons(List<Coupon> coupons) {
		// The bound views are null after unbind, so a response that arrives after onDestroy is
		// dropped here.
		if (mXRecyclerView == null || mLayout == null) {
			return;
		}

		if (isFresh) {
			list.clear();
		}

		if (coupons.size() > 0) {
			list.addAll(coupons);
		}

		// The empty state appears only when a refresh returns nothing. An empty load-more page
		// keeps the current list visible.
		if (isFresh && coupons.size() == 0) {
			mXRecyclerView.setVisibility(View.GONE);
			mLayout.setVisibility(View.VISIBLE);
			LogUtils.logDebug("");
		} else {
			mXRecyclerView.setVisibility(View.VISIBLE);
			mLayout.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();

	}

	@Override
	public void setPresenter(CouponContract.CouponPresenter p) {
		this.presenter = p;
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void onError() {
		// dialog was shown by onLoading. An error dismisses it and ends both the refresh and the
		// load-more indicators.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		mXRecyclerView.refreshComplete();
		mXRecyclerView.loadMoreComplete();
	}

	@Override
	public void onLoading() {
		dialog.show();
	}

	@Override
	public void onLoadMore() {
		isFresh = false;
		// The pre-increment advances currentPage even if this request later fails.
		presenter.loadCoupons(false, ++currentPage, 10);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_use_coupon, container,
				false);
		unbinder = ButterKnife.bind(this, view);
		initToolbar(mToolbar);
		dialog = new LoginDialog(context);

		// The constructor registers the presenter through setPresenter. That has to happen before
		// the recycler's refresh below can call back into onRefresh, which uses presenter.
		new CouponListPresenter(this, apiService, _mActivity);
		list = new ArrayList<>();

		// The adapter shares this same list instance, so it shows whatever list holds after each
		// notify call.
		adapter = new CouponAdapterRecy(context, list);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

		mXRecyclerView.setLayoutManager(linearLayoutManager);

		mXRecyclerView.setLoadingListener(this);

		mXRecyclerView.refresh();

		mXRecyclerView.setAdapter(adapter);
		adapter.setOnDeleteListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
		adapter.release();
	}
}
