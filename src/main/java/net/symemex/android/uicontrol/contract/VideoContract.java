/*
 * The presenter loads videos by category within long start and end bounds; the view shows
 * VideoList items, a video URL or an error message.
 */
package net.symemex.android.uicontrol.contract;

import java.util.List;

import net.symemex.android.entity.VideoList;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface VideoContract {
	interface VideoView extends UiView<VideoPresenter> {

		void showVideos(List<VideoList> data);

		void showVideoUrl(String url);

		void showVideoError(String message);
	}

	interface VideoPresenter extends UiLifecycle {

		void loadVideos(String category, long start, long end);
	}
}
