/*
 * Binds ModifyPwdActivity's confirm button, service text and three password fields into the
 * activity. Confirm taps go to its no-argument onViewClicked(). unbind() clears the fields and
 * detaches the listener, and it throws if called a second time.
 */
package com.norreza.mistakescol.android.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.ClearEditText;
import com.norreza.mistakescol.android.R;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;

  /**
   * The confirm view is kept here so unbind() can still remove its listener after target.comfirmTv
   * has been nulled.
   */
  private View viewComfirmTv;

  @UiThread
  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    // The decor view is the search root, so the ids must be in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.comfirm_tv, "field 'comfirmTv' and method 'onViewClicked'");
    target.comfirmTv = Utils.castView(view, R.id.comfirm_tv, "field 'comfirmTv'", TextView.class);
    viewComfirmTv = view;
    // The target method takes no View, so the debounced tap calls it without an argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.kefuTv = Utils.findRequiredViewAsType(source, R.id.kefu_tv, "field 'kefuTv'", TextView.class);
    target.oldPwdEt = Utils.findRequiredViewAsType(source, R.id.old_pwd_et, "field 'oldPwdEt'", ClearEditText.class);
    target.newPwdEt = Utils.findRequiredViewAsType(source, R.id.new_pwd_et, "field 'newPwdEt'", ClearEditText.class);
    target.newPwdAgainEt = Utils.findRequiredViewAsType(source, R.id.new_pwd_again_et, "field 'newPwdAgainEt'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPwdActivity target = this.target;
    // Guards against a second unbind(), because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.comfirmTv = null;
    target.kefuTv = null;
    target.oldPwdEt = null;
    target.newPwdEt = null;
    target.newPwdAgainEt = null;

    viewComfirmTv.setOnClickListener(null);
    viewComfirmTv = null;
  }
}
