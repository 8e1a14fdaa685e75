/*
 * Links the single video player view of a HomeRecyclerAdapter.VideoHolder and later releases it.
 * The constructor runs through ButterKnife.bind on the UI thread. unbind nulls the field and then
 * the target, so a second call throws IllegalStateException.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;

import net.symemex.android.R;

public class HomeRecyclerAdapter$VideoHolder_ViewBinding<T extends HomeRecyclerAdapter.VideoHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeRecyclerAdapter$VideoHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The view at this ID must be a JZVideoPlayerStandard or a subclass, or the lookup fails.
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.home_video_player, "field 'mVideoPlayer'", JZVideoPlayerStandard.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoPlayer = null;

    this.target = null;
  }
}
