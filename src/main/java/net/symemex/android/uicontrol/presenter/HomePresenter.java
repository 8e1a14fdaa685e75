/*
 * Binds a blank view to this presenter on construction and forgets the view in onStop; it never
 * loads data.
 */
package net.symemex.android.uicontrol.presenter;

import android.content.Context;

import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.BlankContract;
import net.symemex.android.utils.SharedPrefs;

/**
 * Presenter of the home page's tab shell. Its contract is blank: the tabs load their own data, so
 * there is nothing for it to load or show.
 */
public class HomePresenter implements BlankContract.BlankPresenter {

    private BlankContract.BlankView view;

    public HomePresenter(BlankContract.BlankView view, ApiService apiService, SharedPrefs prefs, Context context) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // onStart does nothing, so after this the instance holds no view and makes no view calls.
        view = null;
    }
}
