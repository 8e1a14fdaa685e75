/*
 * The presenter uploads an avatar from a path and updates nickname and sex; the view shows loading
 * and a query result string.
 */
package net.symemex.android.uicontrol.contract;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface SearchContract {
	interface SearchView extends UiView<SearchPresenter> {

		void showLoading();

		void showResult(String query);
	}

	interface SearchPresenter extends UiLifecycle {

		void uploadAvatar(String path);

		void updateUserInfo(String nickname, int sex);
	}
}
