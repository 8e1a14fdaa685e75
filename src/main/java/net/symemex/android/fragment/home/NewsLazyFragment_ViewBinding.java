/*
 * Connects NewsLazyFragment to its layout. Required views are looked up by id, cast and written
 * into the fragment's fields. The toolbar image and finish text get debounced click listeners that
 * forward to target.onClick. unbind clears the fields and listeners and rejects a second call.
 */
package net.symemex.android.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.SymemexWebView;

/**
 * 漫画内容界面的ViewBinder
 */
public class NewsLazyFragment_ViewBinding<T extends NewsLazyFragment> implements Unbinder {
  protected T target;

  /**
   * Click views are kept only so unbind can detach their listeners.
   */
  private View returnBtnClickView;
  private View finishBtnClickView;

  @UiThread
  public NewsLazyFragment_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.cartoon_web_view, "field 'mWebView'", SymemexWebView.class);
    target.netErrerBody = Utils.findRequiredViewAsType(source, R.id.comic_web_error_body, "field 'netErrerBody'", LinearLayout.class);
    // findRequiredView fails with a message built from the description string when the id is
    // absent, so a layout without web_comic_toolbar cannot be bound.
    view = Utils.findRequiredView(source, R.id.web_comic_toolbar, "field 'returnBtn' and method 'onClick'");
    target.returnBtn = Utils.castView(view, R.id.web_comic_toolbar, "field 'returnBtn'", ImageView.class);
    returnBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_web_comic, "field 'finishBtn' and method 'onClick'");
    target.finishBtn = Utils.castView(view, R.id.finish_web_comic, "field 'finishBtn'", TextView.class);
    finishBtnClickView = view;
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
    // target doubles as the bound flag: it is null after the first unbind, so a second call throws
    // instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.netErrerBody = null;
    target.returnBtn = null;
    target.finishBtn = null;

    returnBtnClickView.setOnClickListener(null);
    returnBtnClickView = null;
    finishBtnClickView.setOnClickListener(null);
    finishBtnClickView = null;

    this.target = null;
  }
}
