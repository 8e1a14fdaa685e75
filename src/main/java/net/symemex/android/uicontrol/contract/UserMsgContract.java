/*
 * The presenter refreshes, marks messages read and deletes them by id; the view shows loading, an
 * empty state or the UserMsg list.
 */
package net.symemex.android.uicontrol.contract;

import java.util.List;

import net.symemex.android.entity.UserMsg;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface UserMsgContract {
	interface UserMsgView extends UiView<UserMsgPresenter> {

		void showLoading();

		void showEmpty();

		void showMessages(List<UserMsg> data);
	}

	interface UserMsgPresenter extends UiLifecycle {

		void refresh();

		void markRead(String id);

		void deleteMessage(String id);
	}
}
