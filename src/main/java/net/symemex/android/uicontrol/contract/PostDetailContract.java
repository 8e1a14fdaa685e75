/*
 * A detail screen for one Post and its comments. Through a FragmentManager and a
 * PostDetailFragment, the presenter opens a post detail or a typed comment reply. It also loads
 * the post and posts a comment with text, show type, coordinate and image. It likes, unlikes,
 * deletes or reports a comment by id and list position. The view shows loading, empty and error
 * states, the comments and their count, and one post's state at a position.
 */
package net.symemex.android.uicontrol.contract;

import android.support.v4.app.FragmentManager;

import java.util.List;

import net.symemex.android.entity.Comment;
import net.symemex.android.entity.Post;
import net.symemex.android.fragment.community.PostDetailFragment;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface PostDetailContract {
	interface PostDetailView extends UiView<Presenter> {

		void showError();

		void showLoading();

		void hideLoading();

		void showEmpty();

		void showComments(List<Comment> comments);

		void showPostState(Post post, int position);

		void showCommentCount(int comments);
	}

	interface Presenter extends UiLifecycle {
		void openPostDetail(FragmentManager fragmentManager, PostDetailFragment fragment, Post post);

		void replyComment(FragmentManager fragmentManager, PostDetailFragment fragment, int type, Comment comment);

		void loadPost(Post post);

		void postComment(String postId, String text, int showType, String coordinate, String image);

		void likeComment(String commentId, int position);

		void unlikeComment(String commentId, int position);

		void deleteComment(String commentId, int position);

		void reportComment(String commentId, int position);
	}
}
