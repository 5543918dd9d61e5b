/*
 * Connects SchoolActivity's annotated fields to its layout views and sends clicks on the area row,
 * school row and save button to onViewClicked. Each lookup fails with an error naming the field if
 * the id is missing or the view has another type. The three clickable views are also kept here so
 * that unbind can detach their listeners after it clears the activity's fields. unbind may run
 * only once.
 */
package com.norreza.mistakescol.android.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.ClearEditText;
import com.norreza.mistakescol.android.R;

public class SchoolActivity_ViewBinding implements Unbinder {
  private SchoolActivity target;

  private View schoolAreaLayoutView;

  private View saveTvView;

  private View schoolLayoutView;

  @UiThread
  public SchoolActivity_ViewBinding(SchoolActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolActivity_ViewBinding(final SchoolActivity target, View source) {
    this.target = target;

    View view;
    target.schoolAreaTv = Utils.findRequiredViewAsType(source, R.id.school_area_tv, "field 'schoolAreaTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.school_area_layout, "field 'schoolAreaLayout' and method 'onViewClicked'");
    target.schoolAreaLayout = Utils.castView(view, R.id.school_area_layout, "field 'schoolAreaLayout'", LinearLayout.class);
    schoolAreaLayoutView = view;
    // The debouncing listener forwards the click to onViewClicked, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.schoolTv = Utils.findRequiredViewAsType(source, R.id.school_tv, "field 'schoolTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.school_layout, "field 'schoolLayout' and method 'onViewClicked'");
    target.schoolLayout = Utils.castView(view, R.id.school_layout, "field 'schoolLayout'", LinearLayout.class);
    schoolLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.schoolNameEt = Utils.findRequiredViewAsType(source, R.id.school_name_et, "field 'schoolNameEt'", ClearEditText.class);
    target.schoolNameLayout = Utils.findRequiredViewAsType(source, R.id.school_name_layout, "field 'schoolNameLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.save_tv, "field 'saveTv' and method 'onViewClicked'");
    target.saveTv = Utils.castView(view, R.id.save_tv, "field 'saveTv'", TextView.class);
    saveTvView = view;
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
    SchoolActivity target = this.target;
    // target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.schoolAreaTv = null;
    target.schoolAreaLayout = null;
    target.schoolTv = null;
    target.schoolLayout = null;
    target.schoolNameEt = null;
    target.schoolNameLayout = null;
    target.saveTv = null;

    // Listeners are detached through the references kept in this object, since the activity's
    // fields are already null.
    schoolAreaLayoutView.setOnClickListener(null);
    schoolAreaLayoutView = null;
    schoolLayoutView.setOnClickListener(null);
    schoolLayoutView = null;
    saveTvView.setOnClickListener(null);
    saveTvView = null;
  }
}
