/*
 * A paged post list: the presenter loads a page by index, and the view shows loading or the Post
 * list.
 */
package net.symemex.android.uicontrol.contract;

import java.util.List;

import net.symemex.android.entity.Post;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface PostListContract {
	interface PostListView extends UiView<PostListPresenter> {

		void showLoading();

		void showPosts(List<Post> data);
	}

	interface PostListPresenter extends UiLifecycle {
		void loadPage(int index);
	}
}
