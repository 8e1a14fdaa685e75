/*
 * The presenter loads and retries; the view shows a JSONObject, or a result made of a success
 * flag, a status code and JSON.
 */
package net.symemex.android.uicontrol.contract;

import org.json.JSONObject;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface JsonObjectContract {
	interface JsonObjectView extends UiView<JsonObjectPresenter> {

		void showJson(JSONObject object);

		void showJsonResult(boolean succeed, int status, JSONObject json);
	}

	interface JsonObjectPresenter extends UiLifecycle {
		void load();

		void retry();
	}
}
