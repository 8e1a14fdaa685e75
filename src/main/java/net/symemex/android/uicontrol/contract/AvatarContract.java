/*
 * Pairs a view that shows a typed splash bitmap, navigates by type and counts down in seconds with
 * a presenter that takes, picks or crops photos and uploads an avatar.
 */
package net.symemex.android.uicontrol.contract;

import android.graphics.Bitmap;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface AvatarContract {
	interface AvatarView extends UiView<AvatarPresenter> {
		void showSplash(int type, Bitmap bitmap);

		void navigate(int type);

		void showCountdown(int seconds);
	}

	interface AvatarPresenter extends UiLifecycle {

		public void uploadAvatar(int pixel, int selected, String photoPath);

		public void cropPhoto();

		public void takePhoto();

		public void pickPhoto();
	}
}
