/*
 * The presenter connects or disconnects by title; the view toggles loading and receives the
 * outcome as a status code plus a success flag.
 */
package net.symemex.android.uicontrol.contract;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface ConnectContract {

	interface ConnectView extends UiView<ConnectPresenter> {
		void showLoading();

		void hideLoading();

		void onConnectResult(int status, boolean succeed);
	}

	interface ConnectPresenter extends UiLifecycle {

		void disconnect(String title);

		void connect(String title);
	}

}
