/*
 * Butter Knife binding for ReceiveInfoActivity. It looks up each annotated view by id under a root
 * view and writes it into the activity's package-visible fields. The address row and the save
 * button get debounced click listeners that forward to onViewClicked. unbind reverses this: it
 * clears every field and both listeners and drops the target, so a second call throws.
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

public class ReceiveInfoActivity_ViewBinding implements Unbinder {
  private ReceiveInfoActivity target;

  private View addressLayoutView;
  private View saveTvView;

  @UiThread
  public ReceiveInfoActivity_ViewBinding(ReceiveInfoActivity target) {
    // With no root view given, the activity window's decor view is searched, which covers the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiveInfoActivity_ViewBinding(final ReceiveInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.receiveNameEt = Utils.findRequiredViewAsType(source, R.id.receive_name_et, "field 'receiveNameEt'", ClearEditText.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", ClearEditText.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
    // Views with click handlers are looked up as plain Views first, so the same reference can be
    // kept for removing the listener in unbind.
    view = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout' and method 'onViewClicked'");
    target.addressLayout = Utils.castView(view, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    addressLayoutView = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the current click has been
    // handled, so a double tap does not send two saves or open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.addressEt = Utils.findRequiredViewAsType(source, R.id.address_et, "field 'addressEt'", ClearEditText.class);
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
    ReceiveInfoActivity target = this.target;
    // Binding can be cleared only once; a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiveNameEt = null;
    target.phoneEt = null;
    target.addressTv = null;
    target.addressLayout = null;
    target.addressEt = null;
    target.saveTv = null;

    // Removing the listeners stops the views from keeping the activity reachable through the click
    // callbacks.
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
    saveTvView.setOnClickListener(null);
    saveTvView = null;
  }
}
