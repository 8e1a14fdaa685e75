/*
 * The presenter loads topics between long start and end bounds; the view shows the Topic list.
 */
package net.symemex.android.uicontrol.contract;

import java.util.List;

import net.symemex.android.entity.Topic;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface TopicContract {
	interface TopicView extends UiView<TopicPresenter> {

		void showTopics(List<Topic> data);
	}

	interface TopicPresenter extends UiLifecycle {

		void loadTopics(long start, long end);
	}
}
