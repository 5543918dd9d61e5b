/*
 * Binds the list view and load-data layout of PagesDetailActivity to its fields by view ID, and
 * clears those fields again on unbind. The binding holds the activity only until unbind, which may
 * run once.
 */
package com.norreza.mistakescol.android.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.WkListView;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;

public class PagesDetailActivity_ViewBinding implements Unbinder {
  private PagesDetailActivity target;

  @UiThread
  public PagesDetailActivity_ViewBinding(PagesDetailActivity target) {
    // With only the activity given, views are looked up under its window's decor view, which is
    // the whole window tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PagesDetailActivity_ViewBinding(PagesDetailActivity target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", WkListView.class);
    target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PagesDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.loadDataView = null;
  }
}
