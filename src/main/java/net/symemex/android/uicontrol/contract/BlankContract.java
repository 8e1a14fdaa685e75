/*
 * An empty view/presenter pair with only the base UiView and UiLifecycle methods.
 */
package net.symemex.android.uicontrol.contract;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface BlankContract {
    interface BlankView extends UiView<BlankPresenter> { }

    interface BlankPresenter extends UiLifecycle { }
}
