/*
 * A DialogFragment set up through chained setters before show. create stores the FragmentManager,
 * setLayoutRes picks the layout, setViewListener sets the binder, and show adds the fragment under
 * tag. onCreateView inflates the layout and passes it to the callback. onStart restyles the dialog
 * window to sit full width at the bottom with the chosen dim. All settings live in plain fields,
 * not in arguments or saved state.
 */
package net.symemex.android.views.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹窗: a dialog fragment that shows a layout full width at the bottom of the screen and hands
 * the inflated view to its callback to bind.
 */
public class BottomDialog extends DialogFragment {

    private FragmentManager fragmentManager;
    private BottomDialogCallback callback;
    private int layoutRes;
    /**
     * Dim of the content behind the dialog, from 0 for none to 1 for fully dark.
     */
    private float dimAmount = 0.2f;
    private String tag = "BottomDialog";

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.fragmentManager = manager;
        return dialog;
    }

    public BottomDialog setViewListener(BottomDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public BottomDialog setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BottomDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public void show() {
        // Requires create to have run, because show uses the stored FragmentManager.
        show(fragmentManager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, and theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
        // Callback and layout live only in this object, so a recreated dialog closes itself.
        if (layoutRes == 0) {
            // dismissAllowingStateLoss lets the dismiss go ahead even after the state has been
            // saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutRes == 0) {
            // No layout set means no view is inflated.
            return null;
        }
        View view = inflater.inflate(layoutRes, container, false);
        if (callback != null) {
            // The callback binds the freshly inflated view before it is attached, and runs again
            // each time the view is created.
            callback.bindView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here because the dialog exists by onStart. getWindow can
        // return null, hence the check.
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent background drops the default framed inset, so the layout can reach
            // both screen edges.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.dimAmount = dimAmount;
            // FLAG_DIM_BEHIND is added so that dimAmount takes effect.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    public interface BottomDialogCallback {
        void bindView(View view);
    }
}
