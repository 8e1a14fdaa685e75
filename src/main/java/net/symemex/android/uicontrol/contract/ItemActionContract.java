/*
 * Actions on a single FileDownloaderTable row: the presenter selects, shares, edits or deletes it,
 * and the view shows one row's detail. Each call carries its row.
 */
package net.symemex.android.uicontrol.contract;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;
import net.symemex.android.utils.db.FileDownloaderTable;

public interface ItemActionContract {
	interface ItemActionView extends UiView<ItemActionPresenter> {
		void showItemDetail(FileDownloaderTable item);
	}

	interface ItemActionPresenter extends UiLifecycle {
		void selectItem(FileDownloaderTable fileDownloaderTable);

		void shareItem(FileDownloaderTable fileDownloaderTable);

		void editItem(FileDownloaderTable fileDownloaderTable);

		void deleteItem(FileDownloaderTable fileDownloaderTable);
	}
}
