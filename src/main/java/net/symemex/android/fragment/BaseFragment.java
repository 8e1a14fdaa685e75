/*
 * Gives every fragment the host activity, the services and the prefs, and turns framework calls
 * into simple hooks. onAttach fills the fields before onCreate, so subclasses can use them from
 * onInit on. onResume, onPause, onHiddenChanged and setUserVisibleHint all go through
 * dispatchVisible, which fires onVisible or onInvisible only when the combined visibility changes,
 * and runs onLazyInit once, before the first onVisible.
 */
package net.symemex.android.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import net.symemex.android.R;
import net.symemex.android.request.ApiService;
import net.symemex.android.service.AppApiService;
import net.symemex.android.service.PortalService;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.SharedPrefs;

/**
 * Base of the app's fragments: the host activity, the services and the prefs under the field names
 * the fragments use (each name of one thing holds the same object), the toolbar set-up, and the
 * hooks the fragments override: onInit (created), onViewCreated/initView (view made),
 * onVisible/onInvisible and onLazyInit (first time visible), onBackPressed/handleBackPressed (back
 * key; true when handled).
 */
public class BaseFragment extends me.yokeyword.fragmentation.d {

    /**
     * Each group of names points at one shared object, set together in onAttach; the service
     * groups stay null without the phone-state permission.
     */
    protected FragmentActivity context, activity, deviceService;
    protected ApiService apiService, api, apiClient, service, repository, dataSource, contentResolver, settingsManager;
    protected SharedPrefs accountService, preferences, prefs, prefsHelper, settings;
    protected AppManager cache;
    protected PortalService appManager, dataManager;
    protected AppApiService messageService;
    /**
     * Holds the READ_PHONE_STATE check result, so subclasses can tell whether the service fields
     * were filled.
     */
    protected int permissionState;
    /**
     * The last visibility dispatched; a repeated call with the same state fires no hook.
     */
    private boolean visible;
    /**
     * Never reset, so onLazyInit runs at most once per fragment instance.
     */
    private boolean lazyInited;
    private Bundle savedState;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // All three names get the same reference to _mActivity.
        context = activity = deviceService = _mActivity;
        accountService = preferences = prefs = prefsHelper = settings = new SharedPrefs(context);
        // The cache is set whatever the permission state, unlike the services below.
        cache = AppManager.getInstance(context);
        // As in BaseActivity, the services (which read the phone's ids) stay null until
        // READ_PHONE_STATE is granted.
        permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            apiService = api = apiClient = service = repository = dataSource = contentResolver = settingsManager = ApiService.getInstance(context);
            appManager = dataManager = PortalService.getInstance(context);
            messageService = AppApiService.getInstance(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and after onAttach, so every field set there is ready for
        // onInit.
        onInit(savedInstanceState);
    }

    public void onInit(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for onLazyInit, which runs later from dispatchVisible; null on a first creation.
        savedState = savedInstanceState;
        onViewCreated(savedInstanceState);
        // onViewCreated(Bundle) always runs before initView.
        initView(savedInstanceState);
    }

    protected void onViewCreated(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    public void onLazyInit(Bundle savedInstanceState) {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    /**
     * True from the view's creation until it is destroyed, when getView returns null again.
     */
    public boolean isPrepared() {
        return getView() != null;
    }

    /**
     * Added, not hidden by a transaction, and with the user-visible hint set, which is true unless
     * a pager clears it.
     */
    public boolean isVisibleToUser() {
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisible();
    }

    private void dispatchVisible() {
        // Example: onResume on a shown page gives true while visible is false, so the state flips,
        // and the first time onLazyInit(savedState) runs before onVisible. A later
        // onHiddenChanged(true) gives false, and only onInvisible runs.
        boolean now = isResumed() && isVisibleToUser();
        if (now == visible) {
            return;
        }
        visible = now;
        if (!now) {
            onInvisible();
            return;
        }
        if (!lazyInited) {
            lazyInited = true;
            onLazyInit(savedState);
        }
        onVisible();
    }

    /** The back arrow closes this fragment the way the back key does. */
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.back_xhdpi);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
    }

    protected void setToolbar(Toolbar toolbar) {
        initToolbar(toolbar);
    }

    protected void setupToolbar(Toolbar toolbar) {
        initToolbar(toolbar);
    }

    @Override
    public boolean onBackPressedSupport() {
        // handleBackPressed is asked only when onBackPressed returns false; false from both leaves
        // the press unhandled here.
        return onBackPressed() || handleBackPressed();
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean handleBackPressed() {
        return false;
    }
}
