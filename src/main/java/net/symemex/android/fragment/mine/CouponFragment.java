/*
 * Lists the user's coupons in a paged XRecyclerView with an empty-state layout, and lets the user
 * redeem one through a confirmation dialog. Refresh and load-more call presenter.loadCoupons with
 * page 1 or the next page, 10 items each. The presenter answers through showCoupons, which
 * replaces or extends the coupons list given to the adapter. Redeeming calls presenter.useCoupon
 * with the chosen coupon's id, and success comes back through showLoading, which removes that
 * entry. The presenter field is only assigned in setPresenter, while onCreateView builds a
 * CouponListPresenter with this view.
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
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.CouponAdapterRecy;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.Coupon;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.CouponContract;
import net.symemex.android.uicontrol.presenter.CouponListPresenter;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.views.dialog.DialogCallbacks;
import net.symemex.android.views.dialog.LoginDialog;
import net.symemex.android.views.dialog.NormalDialog;
import net.symemex.android.views.recyclerview.XRecyclerView;

/**
 * 优惠券
 */
public class CouponFragment extends BaseFragment
        implements ItemClickListener, CouponContract.CouponView, XRecyclerView.LoadingListener {

    private Unbinder unbinder;
    @BindView(R.id.coupon_toolbar) Toolbar mToolbar;
    @BindView(R.id.coupon_recycler) XRecyclerView mXRecyclerView;
    @BindView(R.id.not_coupon_body) LinearLayout mLayout;
    private CouponContract.CouponPresenter presenter;

    private CouponAdapterRecy adapter;

    private List<Coupon> coupons;

    private LoginDialog loadingDialog;

    /**
     * Tells showCoupons whether the incoming page replaces the list (refresh) or is appended to it
     * (load more).
     */
    private boolean isRefreshing = true;

    /**
     * Last requested page: it is reset to 1 on refresh and pre-incremented on load more, so the
     * first load-more after a refresh asks for page 2.
     */
    private int pageNumber = 1;

    /**
     * Index into coupons of the coupon being redeemed, which showLoading reads to remove it.
     */
    private int selectedPosition = 0;

    @Override
    public void showCount(int unusedCount) {
    }

    @Override
    public void showCoupons(List<Coupon> couponList) {

        // A refresh drops the earlier pages before the new page is added.
        if (isRefreshing) {
            coupons.clear();
        }

        if (couponList.size() > 0) {
            coupons.addAll(couponList);
        }

        // The empty layout appears only when a refresh returns nothing. An empty load-more page
        // keeps the list visible with what it already holds.
        if (isRefreshing && couponList.size() == 0){
            mXRecyclerView.setVisibility(View.GONE);
            mLayout.setVisibility(View.VISIBLE);
        }else {
            mXRecyclerView.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(CouponContract.CouponPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoading() {}

    @Override
    public void onError() {
        // Ends both the refresh and load-more indicators, since the failed request could be either
        // one.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
    }

    /**使用优惠券*/
    @Override
    public void onItemViewClick(View view, final int position) {

        DialogCallbacks.DualClickListener clickListener = new DialogCallbacks.DualClickListener() {
            public void dismissDialog(NormalDialog dialog, View view) {
                dialog.dismiss();
            }

            public void exchangeCoupon(NormalDialog dialog, View view) {
                dialog.dismiss();
                loadingDialog.show();
                // The click position is one higher than the list index, because 1 is subtracted
                // here and added back in notifyItemRemoved. For example, position 3 redeems
                // coupons.get(2).
                selectedPosition = position - 1;
                presenter.useCoupon(coupons.get(selectedPosition).getId());
            }

            @Override
            public void onLeftClick(Object o, View v) {
                NormalDialog normalDialog = (NormalDialog) o;
                dismissDialog(normalDialog, v);
            }

            @Override
            public void onRightClick(Object o, View v) {
                NormalDialog normalDialog = (NormalDialog) o;
                exchangeCoupon(normalDialog, v);
            }
        };

        // The left button only dismisses the dialog. The right button dismisses it, shows the
        // loading dialog and redeems the clicked coupon.
        NormalDialog dialog = new NormalDialog.Builder(activity)
                .setHeightRatio(0.23F)
                .setWidthRatio(0.65F)
                .setTitleVisible(false)
                .setTitle("温馨提示")
                .setContent("是否兑换成示例会员时长").setContentColor(R.color.shadow_black)
                .setSingleButton(false)
                .setLeftText("取消").setLeftColor(R.color.tab__not_select_color)
                .setRightText("兑换").setRightColor(R.color.home_bg_color)
                .setCanceledOnTouchOutside(true)
                .setButtonListener(clickListener)
                .create();

        dialog.show();
    }
    /**刷新*/
    @Override public void onRefresh() {
        isRefreshing = true;
        pageNumber = 1;
        // The first argument is true for both refresh and load more; a refresh always asks for
        // page 1 with 10 items.
        presenter.loadCoupons(true, 1, 10);
    }
    /**加载更多*/
    @Override public void onLoadMore() {
        isRefreshing = false;
        // pageNumber advances before the request is made, so from 2 it asks for page 3.
        presenter.loadCoupons(true, ++pageNumber, 10);
    }

    /**失效优惠券*/
    @OnClick(R.id.failure_coupon)
    public void onClick() {
        start(UseCouponFragment.newInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        unbinder = ButterKnife.bind(this, view);

        initToolbar(mToolbar);
        new CouponListPresenter(this, dataSource, activity);

        coupons = new ArrayList<>();

        adapter = new CouponAdapterRecy(context, coupons);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mXRecyclerView.setLayoutManager(layoutManager);

        mXRecyclerView.setLoadingListener(this);

        // The coupons list and adapter already exist when the refresh is triggered, so showCoupons
        // has a list to fill.
        mXRecyclerView.refresh();
        mXRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

        loadingDialog = new LoginDialog(activity);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unbinder = null;
        presenter.onStop();
        adapter.release();
    }

    @Override
    public void showLoading() {
        AppUtils.showWarningDialog(activity, "兑换成功");
        preferences.putBoolean("is_req_info", true);
        // Removes the entry at the index saved in the dialog callback, then notifies index + 1 to
        // match the recycler's position offset.
        coupons.remove(selectedPosition);
        adapter.notifyItemRemoved(selectedPosition + 1);
    }

    public static CouponFragment newInstance() {
        Bundle args = new Bundle();
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
