/*
 * The presenter switches tabs by position, loads a user by id and deletes entries by type; the
 * view shows an empty state, MineMsg messages or Paryticipation rows.
 */
package net.symemex.android.uicontrol.contract;

import java.util.List;

import net.symemex.android.entity.MineMsg;
import net.symemex.android.entity.Paryticipation;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface MineContract {
	interface MineView extends UiView<MinePresenter> {
		void showEmpty();

		void showMessages(List<MineMsg> messages);

		void showParticipations(List<Paryticipation> data);
	}

	interface MinePresenter extends UiLifecycle {

		void selectTab(int position);

		void loadUser(String userId);

		void deleteEntry(int type);
	}
}
