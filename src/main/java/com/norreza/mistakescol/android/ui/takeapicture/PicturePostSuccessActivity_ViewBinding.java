/*
 * Connects a PicturePostSuccessActivity to its views. The constructors find loadDataView,
 * content_tv and know_tv under a root view and store them in the activity's fields, and a
 * debounced click on know_tv calls onViewClicked. unbind undoes this and may run only once.
 */
package com.norreza.mistakescol.android.ui.takeapicture;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;

public class PicturePostSuccessActivity_ViewBinding implements Unbinder {
  private PicturePostSuccessActivity target;

  private View viewKnowTv;

  @UiThread
  public PicturePostSuccessActivity_ViewBinding(PicturePostSuccessActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicturePostSuccessActivity_ViewBinding(final PicturePostSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
    target.content_tv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'content_tv'", TextView.class);
    // findRequiredView fails with the quoted description if know_tv is absent; the view is kept in
    // viewKnowTv so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.know_tv, "field 'knowTv' and method 'onViewClicked'");
    target.knowTv = Utils.castView(view, R.id.know_tv, "field 'knowTv'", TextView.class);
    viewKnowTv = view;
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
    PicturePostSuccessActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadDataView = null;
    target.content_tv = null;
    target.knowTv = null;

    viewKnowTv.setOnClickListener(null);
    viewKnowTv = null;
  }
}
