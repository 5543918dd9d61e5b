/*
 * Connects LoginActivity's annotated fields to views in its layout and routes taps on seven of
 * them to onViewClicked. The constructor looks up each id, fails if it is missing or of the wrong
 * type, and assigns the field. Clickable views are also kept in private fields and given a
 * listener. unbind() reverses this by clearing the target's fields and removing the listeners, and
 * it may be called only once.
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

import cn.iwgang.countdownview.CountdownView;

import com.caltezo.widget.ClearEditText;
import com.norreza.mistakescol.android.R;
import com.flyco.tablayout.CommonTabLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind(); null means the bindings were already cleared.
   */
  private LoginActivity target;

  /**
   * These seven references exist only so unbind() can remove the click listeners from the same
   * views it attached them to.
   */
  private View viewAccountRegister;

  private View viewAccountForgetPwd;

  private View viewAccountLogin;

  private View viewPhoneGetCode;

  private View viewPhoneLogin;

  private View viewPhoneRegister;

  private View viewPhoneForgetPwd;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so an id anywhere in the activity's content
    // is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is absent or the view has
    // a different type.
    target.accountPhoneEt = Utils.findRequiredViewAsType(source, R.id.account_phone_et, "field 'accountPhoneEt'", ClearEditText.class);
    target.accountPwdEt = Utils.findRequiredViewAsType(source, R.id.account_pwd_et, "field 'accountPwdEt'", ClearEditText.class);
    // Clickable views are found as plain View first, then cast, so the same reference can be
    // stored for unbind() and given the listener.
    view = Utils.findRequiredView(source, R.id.account_register_tv, "field 'accountRegisterTv' and method 'onViewClicked'");
    target.accountRegisterTv = Utils.castView(view, R.id.account_register_tv, "field 'accountRegisterTv'", TextView.class);
    viewAccountRegister = view;
    // The debouncing listener filters rapid repeat taps. All seven clickable views forward to the
    // single onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_forget_pwd_tv, "field 'accountForgetPwdTv' and method 'onViewClicked'");
    target.accountForgetPwdTv = Utils.castView(view, R.id.account_forget_pwd_tv, "field 'accountForgetPwdTv'", TextView.class);
    viewAccountForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_login_tv, "field 'accountLoginTv' and method 'onViewClicked'");
    target.accountLoginTv = Utils.castView(view, R.id.account_login_tv, "field 'accountLoginTv'", TextView.class);
    viewAccountLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutAccount = Utils.findRequiredViewAsType(source, R.id.layout_account, "field 'layoutAccount'", LinearLayout.class);
    target.phonePhoneEt = Utils.findRequiredViewAsType(source, R.id.phone_phone_et, "field 'phonePhoneEt'", ClearEditText.class);
    target.phoneCodeEt = Utils.findRequiredViewAsType(source, R.id.phone_code_et, "field 'phoneCodeEt'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.phone_get_code_tv, "field 'phoneGetCodeTv' and method 'onViewClicked'");
    target.phoneGetCodeTv = Utils.castView(view, R.id.phone_get_code_tv, "field 'phoneGetCodeTv'", TextView.class);
    viewPhoneGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.phoneCountdownview = Utils.findRequiredViewAsType(source, R.id.phone_countdownview, "field 'phoneCountdownview'", CountdownView.class);
    view = Utils.findRequiredView(source, R.id.phone_register_tv, "field 'phoneRegisterTv' and method 'onViewClicked'");
    target.phoneRegisterTv = Utils.castView(view, R.id.phone_register_tv, "field 'phoneRegisterTv'", TextView.class);
    viewPhoneRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_forget_pwd_tv, "field 'phoneForgetPwdTv' and method 'onViewClicked'");
    target.phoneForgetPwdTv = Utils.castView(view, R.id.phone_forget_pwd_tv, "field 'phoneForgetPwdTv'", TextView.class);
    viewPhoneForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_login_tv, "field 'phoneLoginTv' and method 'onViewClicked'");
    target.phoneLoginTv = Utils.castView(view, R.id.phone_login_tv, "field 'phoneLoginTv'", TextView.class);
    viewPhoneLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", LinearLayout.class);
    target.mCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mCommonTabLayout'", CommonTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled right after this check, so a second call throws instead of clearing the
    // bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the fifteen fields assigned in the constructor is cleared here; a field added there
    // must also be added here.
    target.accountPhoneEt = null;
    target.accountPwdEt = null;
    target.accountRegisterTv = null;
    target.accountForgetPwdTv = null;
    target.accountLoginTv = null;
    target.layoutAccount = null;
    target.phonePhoneEt = null;
    target.phoneCodeEt = null;
    target.phoneGetCodeTv = null;
    target.phoneCountdownview = null;
    target.phoneRegisterTv = null;
    target.phoneForgetPwdTv = null;
    target.phoneLoginTv = null;
    target.layoutPhone = null;
    target.mCommonTabLayout = null;

    // Removing listeners drops the anonymous listeners, which hold the final target reference, so
    // the views no longer reach the activity through them.
    viewAccountRegister.setOnClickListener(null);
    viewAccountRegister = null;
    viewAccountForgetPwd.setOnClickListener(null);
    viewAccountForgetPwd = null;
    viewAccountLogin.setOnClickListener(null);
    viewAccountLogin = null;
    viewPhoneGetCode.setOnClickListener(null);
    viewPhoneGetCode = null;
    viewPhoneRegister.setOnClickListener(null);
    viewPhoneRegister = null;
    viewPhoneForgetPwd.setOnClickListener(null);
    viewPhoneForgetPwd = null;
    viewPhoneLogin.setOnClickListener(null);
    viewPhoneLogin = null;
  }
}
