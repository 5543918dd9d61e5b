/*
 * Binds the views of MyPagesActivity's layout into the activity's fields, wires four text views to
 * its click handler, and undoes all of it on unbind. The constructor looks up each view by id
 * under a source view and assigns it to the activity field. ButterKnife's Utils fails when a
 * required id is absent. The four clickable views are also kept in this binding so unbind can
 * detach their listeners. unbind may run only once per binding, and afterwards the activity's view
 * fields are null.
 */
package com.norreza.mistakescol.android.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;

public class MyPagesActivity_ViewBinding implements Unbinder {
  private MyPagesActivity target;

  private View detailView;
  private View buyDetailView;
  private View buyView;
  private View applyReturnView;

  @UiThread
  public MyPagesActivity_ViewBinding(MyPagesActivity target) {
    // Uses the window's decor view as the lookup root, so the activity must already have set its
    // content view or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPagesActivity_ViewBinding(final MyPagesActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the untyped lookup comes first so the same view can be cast
    // into the field, stored for unbind and given a listener.
    View view;
    target.getAllTv = Utils.findRequiredViewAsType(source, R.id.get_all_tv, "field 'getAllTv'", TextView.class);
    target.getUseredTv = Utils.findRequiredViewAsType(source, R.id.get_usered_tv, "field 'getUseredTv'", TextView.class);
    target.getLeaveTv = Utils.findRequiredViewAsType(source, R.id.get_leave_tv, "field 'getLeaveTv'", TextView.class);
    // ButterKnife puts this description into its error message when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.get_detail_tv, "field 'getDetailTv' and method 'onViewClicked'");
    target.getDetailTv = Utils.castView(view, R.id.get_detail_tv, "field 'getDetailTv'", TextView.class);
    detailView = view;
    // The debouncing listener passes the clicked view through, so all four clickable views share
    // the single onViewClicked handler and it receives whichever view was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.buyAllTv = Utils.findRequiredViewAsType(source, R.id.buy_all_tv, "field 'buyAllTv'", TextView.class);
    target.buyUseredTv = Utils.findRequiredViewAsType(source, R.id.buy_usered_tv, "field 'buyUseredTv'", TextView.class);
    target.buyLeaveTv = Utils.findRequiredViewAsType(source, R.id.buy_leave_tv, "field 'buyLeaveTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buy_detail_tv, "field 'buyDetailTv' and method 'onViewClicked'");
    target.buyDetailTv = Utils.castView(view, R.id.buy_detail_tv, "field 'buyDetailTv'", TextView.class);
    buyDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.hejiAllTv = Utils.findRequiredViewAsType(source, R.id.heji_all_tv, "field 'hejiAllTv'", TextView.class);
    target.hejiUseredTv = Utils.findRequiredViewAsType(source, R.id.heji_usered_tv, "field 'hejiUseredTv'", TextView.class);
    target.hejiLeaveTv = Utils.findRequiredViewAsType(source, R.id.heji_leave_tv, "field 'hejiLeaveTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buy_tv, "field 'buyTv' and method 'onViewClicked'");
    target.buyTv = Utils.castView(view, R.id.buy_tv, "field 'buyTv'", TextView.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_return_tv, "field 'applyReturnTv' and method 'onViewClicked'");
    target.applyReturnTv = Utils.castView(view, R.id.apply_return_tv, "field 'applyReturnTv'", TextView.class);
    applyReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPagesActivity target = this.target;
    // A second call fails here because the first call already set target to null; target is
    // cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.getAllTv = null;
    target.getUseredTv = null;
    target.getLeaveTv = null;
    target.getDetailTv = null;
    target.buyAllTv = null;
    target.buyUseredTv = null;
    target.buyLeaveTv = null;
    target.buyDetailTv = null;
    target.hejiAllTv = null;
    target.hejiUseredTv = null;
    target.hejiLeaveTv = null;
    target.buyTv = null;
    target.applyReturnTv = null;
    target.loadDataView = null;

    // Removing each listener drops the anonymous listener's captured reference to the activity, so
    // these views no longer keep it reachable.
    detailView.setOnClickListener(null);
    detailView = null;
    buyDetailView.setOnClickListener(null);
    buyDetailView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    applyReturnView.setOnClickListener(null);
    applyReturnView = null;
  }
}
