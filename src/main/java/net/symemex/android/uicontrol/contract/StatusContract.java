/*
 * The presenter updates a status from a code, a type and an info string; the view adds only a
 * loading state.
 */
package net.symemex.android.uicontrol.contract;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface StatusContract {

	interface StatusView extends UiView<StatusPresenter> {

		void showLoading();

	}

	interface StatusPresenter extends UiLifecycle {
		void updateStatus(int status, String type, String info);
	}

}
