/*
 * Connects FunTimeFragment to its inflated layout. The constructor looks up required views by id,
 * casts them and stores them in the fragment's fields. It also attaches debounced click listeners
 * to the web view, close button and toolbar, all forwarding to target.onClick. unbind reverses
 * this and may run only once.
 */
package net.symemex.android.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;

/**
 * 有个笑话的布局
 */
public class FunTimeFragment_ViewBinding<T extends FunTimeFragment> implements Unbinder {
  /**
   * target is null after unbind, which the check in unbind uses to reject a second call.
   */
  protected T target;

  /**
   * Click views are kept only so unbind can detach their listeners.
   */
  private View webViewClickView;
  private View finishBtnClickView;
  private View toolbarsClickView;

  @UiThread
  public FunTimeFragment_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message built from the description string when the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.fun_time_web_view, "field 'mWebView' and method 'onClick'");
    target.mWebView = Utils.castView(view, R.id.fun_time_web_view, "field 'mWebView'", WebView.class);
    webViewClickView = view;
    // The web view's clicks reach onClick, which has no branch for its id, so they have no effect.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.joke_net_error_show, "field 'mLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.close_fun_time_btn, "field 'finishBtn' and method 'onClick'");
    target.finishBtn = Utils.castView(view, R.id.close_fun_time_btn, "field 'finishBtn'", TextView.class);
    finishBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fun_time_toolbars, "method 'onClick'");
    toolbarsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mLinearLayout = null;
    target.finishBtn = null;

    webViewClickView.setOnClickListener(null);
    webViewClickView = null;
    finishBtnClickView.setOnClickListener(null);
    finishBtnClickView = null;
    toolbarsClickView.setOnClickListener(null);
    toolbarsClickView = null;

    this.target = null;
  }
}
