package net.symemex.android.uicontrol;

/**
 * Base view contract. T is the presenter type, handed over through onData.
 */
public interface UiView<T> {

	public void onLoading();

	public void onData(T presenter);

	public void onError();
}
