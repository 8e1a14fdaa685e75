/*
 * Hosts one WebFragment built from the menu entry passed in, handing it the entry's url, name and
 * isIcon flag.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import net.symemex.android.R;
import net.symemex.android.entity.MenuItme;
import net.symemex.android.fragment.WebFragment;

/**
 * The web page of a home menu entry (extra "menu").
 */
public class MenuItemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_page);
        // After recreation the fragment manager restores the fragment, so it is added only on
        // first creation. The "menu" extra must be set.
        if (savedInstanceState == null) {
            MenuItme menu = (MenuItme) getIntent().getSerializableExtra("menu");
            addFragment(R.id.activity_publish_page, WebFragment.newInstance(menu.getUrl(), menu.getName(), menu.isIcon()));
        }
    }
}
