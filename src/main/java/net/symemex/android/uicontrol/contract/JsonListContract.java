/*
 * The presenter loads a JSONArray from a given URL and refreshes; the view shows the array or an
 * error string.
 */
package net.symemex.android.uicontrol.contract;

import org.json.JSONArray;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface JsonListContract {
	interface JsonListView extends UiView<JsonListPresenter> {

		void showError(String error);

		void showJsonList(JSONArray array);
	}

	interface JsonListPresenter extends UiLifecycle {

		void loadData(String url);

		void refresh();
	}
}
