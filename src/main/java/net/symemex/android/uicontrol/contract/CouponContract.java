/*
 * The presenter loads coupons by page index and size with the is flag, receives a coupon by id and
 * count, and uses one by id; the view shows loading, a count and the list.
 */
package net.symemex.android.uicontrol.contract;

import java.util.List;

import net.symemex.android.entity.Coupon;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface CouponContract {
	interface CouponView extends UiView<CouponPresenter> {

		void showLoading();

		void showCount(int count);

		void showCoupons(List<Coupon> coupons);
	}

	interface CouponPresenter extends UiLifecycle {

		void loadCoupons(boolean is, int index, int size);

		void receiveCoupon(String id, int count);

		void useCoupon(String id);
	}
}
