package net.symemex.android.uicontrol.contract;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

/**
 * Search contract. searchPage adds a page number to a plain search.
 */
public interface SearchContract {
	interface SearchView extends UiView<SearchPresenter> {

		void showLoading();

		void showResult(String query);
	}

	interface SearchPresenter extends UiLifecycle {

		void search(String keyword);

		void searchPage(String keyword, int pageNo);
	}
}
