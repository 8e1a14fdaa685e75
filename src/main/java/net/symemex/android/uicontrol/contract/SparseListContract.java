/*
 * The presenter only refreshes; the view receives FileDownloaderTable rows either as a List or as
 * a SparseArray keyed by int.
 */
package net.symemex.android.uicontrol.contract;

import android.util.SparseArray;

import java.util.List;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;
import net.symemex.android.utils.db.FileDownloaderTable;

public interface SparseListContract {
	interface SparseListView extends UiView<SparseListPresenter> {
		void showItems(List<FileDownloaderTable> list);

		void showSparseItems(SparseArray<FileDownloaderTable> items);
	}

	interface SparseListPresenter extends UiLifecycle {
		void refresh();
	}
}
