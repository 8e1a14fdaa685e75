/*
 * The presenter selects an image by type and uploads one by URL; the view displays either an image
 * URL or a Bitmap.
 */
package net.symemex.android.uicontrol.contract;

import android.graphics.Bitmap;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface ImageContract {
	interface ImageView extends UiView<ImagePresenter> {

		void showImageUrl(String imageUrl);

		void showImage(Bitmap bitmap);
	}

	interface ImagePresenter extends UiLifecycle {

		void selectImage(int type);

		void uploadImage(String imageUrl);
	}
}
