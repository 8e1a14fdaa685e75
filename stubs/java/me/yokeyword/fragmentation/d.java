/*
 * Stand-in for Fragmentation's SupportFragment under its ProGuard name me.yokeyword.fragmentation.d
 * (not served by any registry): starts a fragment in its own container (adding it and hiding this
 * one on the back stack), optionally for a result that reaches onFragmentResult when the started
 * one is popped, pops, loads root fragments into its child containers, handles the back key
 * (onBackPressedSupport), and hides or shows the soft keyboard. Back stack entries and tags are the
 * fragments' class names.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class d extends Fragment {

    protected FragmentActivity _mActivity;

    /** Loaded as a root: the back key closes its host instead of popping it. */
    boolean root;
    private d resultTarget;
    private int requestCode;
    private int resultCode;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    public void start(d to) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (getActivity() instanceof c_2) {
            me.yokeyword.fragmentation.a.c animator = ((c_2) getActivity()).d();
            transaction.setCustomAnimations(animator.enter, animator.exit, animator.popEnter, animator.popExit);
        }
        transaction.add(getId(), to, tag(to)).hide(this).addToBackStack(tag(to)).commitAllowingStateLoss();
    }

    public void startForResult(d to, int requestCode) {
        to.resultTarget = this;
        to.requestCode = requestCode;
        start(to);
    }

    /** The result the fragment that started this one for a result gets when this one is popped. */
    public void setFragmentResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** True when this fragment has handled the back key itself. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    public void popTo(Class<?> target, boolean includeTarget) {
        popTo(getFragmentManager(), target, includeTarget);
    }

    /** popToChild: pops this fragment's child back stack back to the child of class target. */
    public void a(Class<?> target, boolean includeTarget) {
        popTo(getChildFragmentManager(), target, includeTarget);
    }

    public void loadRootFragment(int containerId, d root) {
        loadRoot(getChildFragmentManager(), containerId, root);
    }

    protected void hideSoftInput() {
        View view = getActivity().getWindow().getDecorView();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showSoftInput(View view) {
        view.requestFocus();
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Popped (not destroyed with its activity): the starter gets the result.
        if (resultTarget != null && isRemoving()) {
            resultTarget.onFragmentResult(requestCode, resultCode, resultData);
            resultTarget = null;
        }
    }

    static String tag(Fragment fragment) {
        return fragment.getClass().getName();
    }

    static void loadRoot(FragmentManager manager, int containerId, d root) {
        root.root = true;
        manager.beginTransaction().add(containerId, root, tag(root)).addToBackStack(tag(root)).commitAllowingStateLoss();
    }

    private static void popTo(FragmentManager manager, Class<?> target, boolean includeTarget) {
        manager.popBackStack(target.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /**
     * Offers the back key to the visible fragment on top of manager: first to its own children, then
     * to its onBackPressedSupport; otherwise pops it unless it is a root. False when nobody took it.
     */
    static boolean back(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof d && fragment.isAdded() && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                d top = (d) fragment;
                if (back(top.getChildFragmentManager()) || top.onBackPressedSupport()) {
                    return true;
                }
                if (!top.root && manager.getBackStackEntryCount() > 0) {
                    manager.popBackStack();
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
