/*
 * The presenter logs in with phone, code and invite code, or requests an auth code, by voice or
 * not, through a method string. The view shows result status, messages, title and hint, enables
 * submit and clears input.
 */
package net.symemex.android.uicontrol.contract;

import net.symemex.android.uicontrol.UiLifecycle;
import net.symemex.android.uicontrol.UiView;

public interface FormContract {
	interface FormView extends UiView<FormPresenter> {

		void showResult(int status, boolean succeed);

		void showMessage(String message);

		void setSubmitEnabled(boolean enabled);

		void showTitle(String title);

		void showHint(String hint);

		void clearInput();
	}

	interface FormPresenter extends UiLifecycle {

		void login(String phone, String code, String inviteCode);

		void requestAuthCode(String phone, boolean voice, String method);
	}
}
