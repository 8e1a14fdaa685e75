/*
 * Start and stop hooks that the presenter interfaces of the view/presenter contracts extend.
 */
package net.symemex.android.uicontrol;

public interface UiLifecycle {
	void onStart();

	void onStop();
}
