/*
 * Wires LoginPwdActivity to its layout: each annotated field is looked up by id under a root view
 * and cast to its declared type. The reward layout and the register button also get click
 * listeners that forward to onViewClicked. The binding keeps the target and those two clickable
 * views so that unbind can later null every field and detach both listeners.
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

public class LoginPwdActivity_ViewBinding implements Unbinder {
    private LoginPwdActivity target;

    private View rewardLayoutView;
    private View registerTvView;

    @UiThread
    public LoginPwdActivity_ViewBinding(LoginPwdActivity target) {
        // Binds against the activity window's decor view, so the content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginPwdActivity_ViewBinding(final LoginPwdActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the source hierarchy, and the
        // description string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.reward_layout, "field 'rewardLayout' and method 'onViewClicked'");
        target.rewardLayout = Utils.castView(view, R.id.reward_layout, "field 'rewardLayout'", LinearLayout.class);
        rewardLayoutView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a rapid
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", ClearEditText.class);
        target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", ClearEditText.class);
        target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'pwdEt'", ClearEditText.class);
        target.pwdAgainEt = Utils.findRequiredViewAsType(source, R.id.pwd_again_et, "field 'pwdAgainEt'", ClearEditText.class);
        target.inviteCodeEt = Utils.findRequiredViewAsType(source, R.id.invite_code_et, "field 'inviteCodeEt'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.register_tv, "field 'registerTv' and method 'onViewClicked'");
        target.registerTv = Utils.castView(view, R.id.register_tv, "field 'registerTv'", TextView.class);
        registerTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.kefuTv = Utils.findRequiredViewAsType(source, R.id.kefu_tv, "field 'kefuTv'", TextView.class);
        target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginPwdActivity target = this.target;
        // A second unbind fails fast, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rewardLayout = null;
        target.nameEt = null;
        target.emailEt = null;
        target.pwdEt = null;
        target.pwdAgainEt = null;
        target.inviteCodeEt = null;
        target.registerTv = null;
        target.kefuTv = null;
        target.tipTv = null;

        // Removing the listeners stops the views from holding the anonymous classes, which
        // reference the activity.
        rewardLayoutView.setOnClickListener(null);
        rewardLayoutView = null;
        registerTvView.setOnClickListener(null);
        registerTvView = null;
    }
}
