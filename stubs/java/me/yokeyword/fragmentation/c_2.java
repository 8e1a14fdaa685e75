/*
 * Stand-in for Fragmentation's SupportActivity under its ProGuard name
 * me.yokeyword.fragmentation.c_2 (not served by any registry): loads one or several root fragments
 * into a container, shows one and hides another, finds a fragment by class, and hands the back key
 * to the visible fragments (see d) before it closes the activity.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.a.c;

public class c_2 extends AppCompatActivity {

    /** onCreateFragmentAnimator: the animations d uses to start and pop fragments. */
    protected c d() {
        // Fades by default, whereas the library's default animator slides vertically.
        return new c(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** loadRootFragment */
    public void a(int containerId, d root) {
        d.loadRoot(getSupportFragmentManager(), containerId, root);
    }

    /** loadMultipleRootFragment: adds all roots to the container and shows the one at showPosition. */
    public void a(int containerId, int showPosition, d... roots) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < roots.length; i++) {
            roots[i].root = true;
            transaction.add(containerId, roots[i], d.tag(roots[i]));
            if (i != showPosition) {
                transaction.hide(roots[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /** showHideFragment */
    public void a(d show, d hide) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().show(show);
        if (hide != null && hide != show) {
            transaction.hide(hide);
        }
        transaction.commitAllowingStateLoss();
    }

    /** findFragment: the fragment of this class added to this activity, or null. */
    public <T extends d> T a(Class<T> type) {
        return type.cast(getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (d.back(manager)) {
            return;
        }
        // Only root fragments are left: close the activity rather than pop them.
        if (manager.getBackStackEntryCount() > 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
