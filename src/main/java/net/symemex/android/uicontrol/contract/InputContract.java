/*
 * The presenter submits text input tagged with a type; the view shows text content.
 */
package net.symemex.android.uicontrol.contract;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface InputContract {
	interface InputView extends UiView<InputPresenter> {

		void showText(String content);
	}

	interface InputPresenter extends UiLifecycle {

		void submitInput(String input, int type);

	}
}
