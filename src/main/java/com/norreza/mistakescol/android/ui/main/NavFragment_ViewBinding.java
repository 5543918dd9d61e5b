/*
 * Finds the five navigation buttons in NavFragment's layout, casts them to NavigationButton and
 * stores them into its fields. Each click goes through a debouncing listener to onClickView. The
 * raw views are kept so unbind can remove those listeners.
 */
package com.norreza.mistakescol.android.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.widget.NavigationButton;

public class NavFragment_ViewBinding implements Unbinder {
  private NavFragment target;

  /**
   * Kept only so unbind can clear the click listeners.
   */
  private View indexView;

  private View msgView;

  private View mistakesColView;

  private View takePictureView;

  private View meView;

  @UiThread
  public NavFragment_ViewBinding(final NavFragment target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the click method so a missing id reports both in the
    // error.
    view = Utils.findRequiredView(source, R.id.nav_item_index, "field 'navItemIndex' and method 'onClickView'");
    // castView throws if the view found is not a NavigationButton.
    target.navItemIndex = Utils.castView(view, R.id.nav_item_index, "field 'navItemIndex'", NavigationButton.class);
    indexView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // quick double tap starts only one switchTab.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, and onClickView checks that it is a NavigationButton.
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_item_msg, "field 'navItemMsg' and method 'onClickView'");
    target.navItemMsg = Utils.castView(view, R.id.nav_item_msg, "field 'navItemMsg'", NavigationButton.class);
    msgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_item_mistakescol, "field 'navItemMistakescol' and method 'onClickView'");
    target.navItemMistakescol = Utils.castView(view, R.id.nav_item_mistakescol, "field 'navItemMistakescol'", NavigationButton.class);
    mistakesColView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_item_takeapicture, "field 'navItemTakeapicture' and method 'onClickView'");
    target.navItemTakeapicture = Utils.castView(view, R.id.nav_item_takeapicture, "field 'navItemTakeapicture'", NavigationButton.class);
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_item_me, "field 'navItemMe' and method 'onClickView'");
    target.navItemMe = Utils.castView(view, R.id.nav_item_me, "field 'navItemMe'", NavigationButton.class);
    meView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NavFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.navItemIndex = null;
    target.navItemMsg = null;
    target.navItemMistakescol = null;
    target.navItemTakeapicture = null;
    target.navItemMe = null;

    // Removing the listeners stops the views from keeping the fragment reachable through them.
    indexView.setOnClickListener(null);
    indexView = null;
    msgView.setOnClickListener(null);
    msgView = null;
    mistakesColView.setOnClickListener(null);
    mistakesColView = null;
    takePictureView.setOnClickListener(null);
    takePictureView = null;
    meView.setOnClickListener(null);
    meView = null;
  }
}
