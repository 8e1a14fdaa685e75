/*
 * The presenter loads recharge history; the view shows the history list and a recharge result as a
 * Boolean.
 */
package net.symemex.android.uicontrol.contract;

import java.util.List;

import net.symemex.android.entity.RechargeHistory;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface RechargeContract {
	interface RechargeView extends UiView<RechargePresenter> {

		void showHistory(List<RechargeHistory> data);

		void showRechargeResult(Boolean status);
	}

	interface RechargePresenter extends UiLifecycle {
		void loadHistory();
	}
}
