/*
 * The presenter refreshes, starts and stops scanning, connects and disconnects, and hands out a
 * NormalDialog from getAdapter. The view shows WifiInfo scan results, saved and history lists as
 * FileDownloaderTable rows, a count and messages. It also reports a connect result by SSID with a
 * success flag and toggles loading, scanning and enabled states.
 */
package net.symemex.android.uicontrol.contract;

import java.util.List;

import net.symemex.android.entity.WifiInfo;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.views.dialog.NormalDialog;

public interface WifiListContract {
	interface WifiListView extends UiView<WifiListPresenter> {

		void showMessage(String message);

		void setLoading(boolean isLoading);

		void showCount(int size);

		void showWifiList(List<WifiInfo> wifiList);

		void showSavedList(List<FileDownloaderTable> wifiList);

		void showHistoryList(List<FileDownloaderTable> wifiList);

		void showConnectResult(String ssid, String message, boolean succeed);

		void setScanning(boolean isScanning);

		void setEnabled(boolean isEnable);
	}

	interface WifiListPresenter extends UiLifecycle {

		void refresh();

		NormalDialog getAdapter();

		void startScan();

		void stopScan();

		void connect();

		void disconnect();
	}
}
