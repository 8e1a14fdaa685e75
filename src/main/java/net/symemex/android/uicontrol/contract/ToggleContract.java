/*
 * The presenter flips a toggle; the view sets its checked state from a Boolean.
 */
package net.symemex.android.uicontrol.contract;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface ToggleContract {
	interface ToggleView extends UiView<TogglePresenter> {
		void setChecked(Boolean item);
	}

	interface TogglePresenter extends UiLifecycle {
		void toggle();
	}
}
