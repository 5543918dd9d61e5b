/*
 * Connects the mLoadDataView field of CommutityDetActivity to the view with the loadDataView id
 * and clears it on unbind. A missing or wrongly typed view makes findRequiredViewAsType throw
 * during construction.
 */
package com.norreza.mistakescol.android.ui.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;

public class CommutityDetActivity_ViewBinding implements Unbinder {
  private CommutityDetActivity target;

  @UiThread
  public CommutityDetActivity_ViewBinding(CommutityDetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommutityDetActivity_ViewBinding(CommutityDetActivity target, View source) {
    this.target = target;

    target.mLoadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'mLoadDataView'", LoadDataLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommutityDetActivity target = this.target;
    // A second unbind throws, because the first one has already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadDataView = null;
  }
}
