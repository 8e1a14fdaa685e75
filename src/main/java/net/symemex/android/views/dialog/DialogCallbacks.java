/*
 * Declares two callback interfaces for dialog button clicks, each passing back the dialog of type
 * T and the clicked view; NormalDialog uses both.
 */
package net.symemex.android.views.dialog;

import android.view.View;

public interface DialogCallbacks
{
    //按钮事件对话框回调（两个按钮）
    public interface DualClickListener<T>
    {

        void onRightClick(T dialog,View view);

        void onLeftClick(T dialog, View view);
    }

    //按钮事件对话框回调（一个按钮）
    public interface SingleClickListener<T>
    {
        void onClick(T dialog,View view);
    }
}
