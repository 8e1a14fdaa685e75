/*
 * The presenter loads products of a type, refreshes, and purchases a product by type, id and pay
 * type; the view shows loading, product banners, products and a purchase result.
 */
package net.symemex.android.uicontrol.contract;

import java.util.List;

import net.symemex.android.entity.Product;
import net.symemex.android.entity.UIBanner;
import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface ProductContract {
	interface ProductView extends UiView<Presenter> {

		void showLoading();

		void showProductBanners(List<UIBanner> products);

		void showProducts(List<Product> products);

		void showPurchaseResult(Boolean result);
	}

	interface Presenter extends UiLifecycle {

		void loadProduct(String type);

		void refresh();

		void purchaseProduct(int type, String productId, int payType);
	}

}
