package net.symemex.android.uicontrol;

/**
 * Base view contract. T is the presenter type, handed over through setPresenter.
 */
public interface UiView<T> {

	public void onLoading();

	public void setPresenter(T presenter);

	public void onError();
}
