/*
 * Finds SplashActivity's welcome image and skip label by id and stores them in its fields. Clicks
 * on either are sent to onViewClicked with the clicked view, and the activity tells them apart by
 * id. unbind nulls both fields and removes both listeners; calling it twice throws
 * IllegalStateException.
 */
package com.norreza.mistakescol.android.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norreza.mistakescol.android.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Held alongside viewJumpTv so unbind can remove both listeners after the activity's fields are
   * nulled.
   */
  private View viewImageWelcome;

  private View viewJumpTv;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, when the id is absent from the layout;
    // castView then checks that the view has the expected type.
    view = Utils.findRequiredView(source, R.id.image_welcome, "field 'imageWelcome' and method 'onViewClicked'");
    target.imageWelcome = Utils.castView(view, R.id.image_welcome, "field 'imageWelcome'", ImageView.class);
    viewImageWelcome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.jump_tv, "field 'jumpTv' and method 'onViewClicked'");
    target.jumpTv = Utils.castView(view, R.id.jump_tv, "field 'jumpTv'", TextView.class);
    viewJumpTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageWelcome = null;
    target.jumpTv = null;

    viewImageWelcome.setOnClickListener(null);
    viewImageWelcome = null;
    viewJumpTv.setOnClickListener(null);
    viewJumpTv = null;
  }
}
