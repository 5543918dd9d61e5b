/*
 * Butter Knife binding for RegisterActivity. The constructor looks up every annotated view under a
 * root view and writes it into the activity's package-visible fields, failing at once if an id is
 * missing or a view has the wrong type. Four of these views (the get-code button, the role row,
 * the agreement link and the next button) also get debounced click listeners that forward to the
 * single onViewClicked, which then switches on the view id. The clickable views are kept in this
 * object's own fields so unbind can detach their listeners. unbind nulls the target, every bound
 * field and those references, and a second call throws IllegalStateException.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View getCodeTvView;
  private View identifiedLayoutView;
  private View userRuleView;
  private View nextView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // With no root view given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the lookup fails.
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", ClearEditText.class);
    // Clickable views are looked up as plain Views first, so one reference serves both the cast
    // field and the listener removed later.
    view = Utils.findRequiredView(source, R.id.get_code_tv, "field 'getCodeTv' and method 'onViewClicked'");
    target.getCodeTv = Utils.castView(view, R.id.get_code_tv, "field 'getCodeTv'", TextView.class);
    getCodeTvView = view;
    // The debouncing listener drops repeat taps that arrive before the previous click has been
    // handled, which keeps one tap from sending two SMS or check requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The countdown view has no click handler, so only its field is set.
    target.countdownview = Utils.findRequiredViewAsType(source, R.id.countdownview, "field 'countdownview'", CountdownView.class);
    target.identifiedTv = Utils.findRequiredViewAsType(source, R.id.identified_tv, "field 'identifiedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.identified_layout, "field 'identifiedLayout' and method 'onViewClicked'");
    target.identifiedLayout = Utils.castView(view, R.id.identified_layout, "field 'identifiedLayout'", LinearLayout.class);
    identifiedLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_rule_tv, "field 'userRuleTv' and method 'onViewClicked'");
    target.userRuleTv = Utils.castView(view, R.id.user_rule_tv, "field 'userRuleTv'", TextView.class);
    // The stored reference has the field name userRuleView, while the activity field is
    // userRuleTv; both point to the same view.
    userRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_tv, "field 'nextTv' and method 'onViewClicked'");
    target.nextTv = Utils.castView(view, R.id.next_tv, "field 'nextTv'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without handlers can be bound in any order, since each lookup only depends on the root
    // view.
    target.kefuTv = Utils.findRequiredViewAsType(source, R.id.kefu_tv, "field 'kefuTv'", TextView.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Binding can be cleared only once; the check makes a second unbind fail loudly instead of
    // dereferencing nulls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeEt = null;
    target.getCodeTv = null;
    target.countdownview = null;
    target.identifiedTv = null;
    target.identifiedLayout = null;
    target.userRuleTv = null;
    target.nextTv = null;
    target.kefuTv = null;
    target.phoneEt = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the activity after unbinding.
    getCodeTvView.setOnClickListener(null);
    getCodeTvView = null;
    identifiedLayoutView.setOnClickListener(null);
    identifiedLayoutView = null;
    userRuleView.setOnClickListener(null);
    userRuleView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
