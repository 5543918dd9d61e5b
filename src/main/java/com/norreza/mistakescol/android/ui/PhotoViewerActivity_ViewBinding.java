/*
 * Connects PhotoViewerActivity's four view fields to views found by id under the given root, and
 * routes clicks on the save layout to onViewClicked. The one-argument constructor uses the
 * window's decor view as the root. unbind reverses this: it nulls the fields and removes the click
 * listener. A second call throws IllegalStateException because target is already null by then.
 */
package com.norreza.mistakescol.android.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.CustomViewPager;
import com.caltezo.widget.TitleBarLayout;
import com.norreza.mistakescol.android.R;

public class PhotoViewerActivity_ViewBinding implements Unbinder {
  private PhotoViewerActivity target;

  /**
   * Kept here so unbind can detach the listener from this same view after the activity's field has
   * been cleared.
   */
  private View viewSaveLayout;

  @UiThread
  public PhotoViewerActivity_ViewBinding(PhotoViewerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoViewerActivity_ViewBinding(final PhotoViewerActivity target, View source) {
    this.target = target;

    View view;
    target.pvTitlebar = Utils.findRequiredViewAsType(source, R.id.pv_titlebar, "field 'pvTitlebar'", TitleBarLayout.class);
    target.pvTitlebarLayout = Utils.findRequiredViewAsType(source, R.id.pv_titlebar_layout, "field 'pvTitlebarLayout'", RelativeLayout.class);
    target.photoVp = Utils.findRequiredViewAsType(source, R.id.photo_vp, "field 'photoVp'", CustomViewPager.class);
    view = Utils.findRequiredView(source, R.id.save_layout, "field 'saveLayout' and method 'onViewClicked'");
    target.saveLayout = Utils.castView(view, R.id.save_layout, "field 'saveLayout'", LinearLayout.class);
    viewSaveLayout = view;
    // A debouncing listener, so a rapid second tap is dropped instead of calling onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoViewerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pvTitlebar = null;
    target.pvTitlebarLayout = null;
    target.photoVp = null;
    target.saveLayout = null;

    viewSaveLayout.setOnClickListener(null);
    viewSaveLayout = null;
  }
}
