/*
 * The presenter shares lists of images or files, or a single item given by scene, platform, title,
 * description, type, data URL and header map. The view shows loading, share errors and a link, and
 * enables sharing.
 */
package net.symemex.android.uicontrol.contract;

import java.util.List;
import java.util.Map;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface ShareContract {
	interface ShareView extends UiView<SharePresenter> {
		void showLoading();

		void showShareError(String message);

		void setShareEnabled(boolean enabled);

		void showShareLink(String url);
	}

	interface SharePresenter extends UiLifecycle {

		void shareImages(List<String> images);

		void shareFiles(List<String> files);

		void share(int scene, String platform, String title, String description, int type, String dataUrl,
		           Map<String, String> header);
	}
}
