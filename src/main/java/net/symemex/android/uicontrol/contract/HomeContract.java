/*
 * Each presenter load method has a matching view method: menu, banners and notices go to showMenu,
 * showBanners and showNotices. Hot and recommend go to showHot and showRecommend as
 * FileDownloaderTable rows. The view also shows a typed entry and an error state.
 */
package net.symemex.android.uicontrol.contract;

import java.util.List;

import net.symemex.android.entity.MenuItme;
import net.symemex.android.entity.SiteNotice;
import net.symemex.android.entity.UIBanner;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;
import net.symemex.android.utils.db.FileDownloaderTable;

public interface HomeContract {
	interface HomeView extends UiView<HomePresenter> {
		void showMenu(List<MenuItme> data);

		void showError();

		void showEntry(Object entry, int type);

		void showBanners(List<UIBanner> data);

		void showNotices(List<SiteNotice> data);

		void showHot(List<FileDownloaderTable> items);

		void showRecommend(List<FileDownloaderTable> items);
	}

	interface HomePresenter extends UiLifecycle {
		void loadMenu();

		void loadBanners();

		void loadNotices();

		void loadHot();

		void loadRecommend();
	}
}
