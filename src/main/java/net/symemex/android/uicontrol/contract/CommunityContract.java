/*
 * A view/presenter pair for a post feed. The presenter loads posts by page index and tag, skipping
 * listed ids. It likes, unlikes, reports and deletes posts, searches and refreshes, and publishes
 * a post with content, image URL, show type and coordinates. The view renders banners, tags and
 * posts, toggles loading, shows an empty state and replaces one post at a given position.
 */
package net.symemex.android.uicontrol.contract;

import android.support.v4.app.FragmentManager;

import java.util.List;

import net.symemex.android.entity.CommunityBanner;
import net.symemex.android.entity.Post;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface CommunityContract {
	interface CommunityView extends UiView<CommunityPresenter> {

		void showLoading();

		void hideLoading();

		void showEmpty();

		void showBanner(CommunityBanner banner);

		void showBanners(List<CommunityBanner> data);

		void showTags(List<String> tagList);

		void showPosts(List<Post> data);

		void updatePost(Post post, int position);
	}

	interface CommunityPresenter extends UiLifecycle {

		void showPostFragment(FragmentManager fragmentManager, me.yokeyword.fragmentation.d fragment, Post post);

		void loadPosts(int index, String tag, List<Integer> excludeIds);

		void likePost(String postId, int position);

		void unlikePost(String postId, int position);

		void reportPost(String postId, int position);

		void deletePost(Post post);

		void refresh();

		void search(String keyword);

		void publishPost(String content, String imageUrl, int showType, String lat, String lng);
	}

}
