/*
 * Binds MistakesColFragment's seven annotated view fields to views found by id in source, and
 * clears them again in unbind. No click listeners are set, so unbind only nulls the fields. A
 * second unbind throws IllegalStateException because target is nulled on the first.
 */
package com.norreza.mistakescol.android.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.WkListView;
import com.caltezo.widget.WkSwipeRefreshLayout;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;

/**
 * 错题集
 */

public class MistakesColFragment_ViewBinding implements Unbinder {
  private MistakesColFragment target;

  @UiThread
  public MistakesColFragment_ViewBinding(MistakesColFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing from source or the view
    // has another type.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarLayout.class);
    target.titlebarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'titlebarLayout'", RelativeLayout.class);
    target.tip1Tv = Utils.findRequiredViewAsType(source, R.id.tip1_tv, "field 'tip1Tv'", TextView.class);
    target.tip2Tv = Utils.findRequiredViewAsType(source, R.id.tip2_tv, "field 'tip2Tv'", TextView.class);
    target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", WkSwipeRefreshLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", WkListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MistakesColFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so the guard above catches any later call.
    this.target = null;

    target.titlebar = null;
    target.titlebarLayout = null;
    target.tip1Tv = null;
    target.tip2Tv = null;
    target.loadDataView = null;
    target.mSwipeRefreshLayout = null;
    target.listview = null;
  }
}
