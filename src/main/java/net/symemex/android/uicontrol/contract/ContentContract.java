/*
 * The presenter loads, refreshes, pages with loadMore and retries; the view shows loading, a flag,
 * a JSONArray list and a JSONObject detail.
 */
package net.symemex.android.uicontrol.contract;

import org.json.JSONArray;
import org.json.JSONObject;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface ContentContract {
	interface ContentView extends UiView<ContentPresenter> {

		void showFlag(Boolean flag);

		void showLoading();

		void showList(JSONArray array);

		void showDetail(JSONObject object);
	}

	interface ContentPresenter extends UiLifecycle {
		void load();

		void refresh();

		void loadMore();

		void retry();
	}
}
