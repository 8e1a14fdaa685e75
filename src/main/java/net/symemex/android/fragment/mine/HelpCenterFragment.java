/*
 * Fragment for the help screen: it inflates its layout, binds the toolbar and the web view, and
 * hands the toolbar to initToolbar.
 */
package net.symemex.android.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.symemex.android.R;
import net.symemex.android.fragment.BaseFragment;

//帮助中心
public class HelpCenterFragment extends BaseFragment {
    private Unbinder unbinder;
    @BindView(R.id.help_center_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.help_center_web_view)
    WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_center, container, false);
        unbinder = ButterKnife.bind(this, view);
        initToolbar(mToolbar);
        return view;
    }

    /**
     * Here super.onDestroy runs before the views are unbound; the binder is dropped after its
     * single allowed unbind, because a second unbind would throw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unbinder = null;
    }
}
