/*
 * Binds the eight views of ForgetPwdActivity's layout to its fields and sends clicks on the
 * get-code and confirm text views to its onViewClicked. The two-argument constructor finds,
 * type-checks and stores each view under the given root, and keeps the two clickable ones so
 * unbind can detach their listeners. unbind may run only once: it nulls every bound field, then
 * clears and drops the two listeners.
 */
package com.norreza.mistakescol.android.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.caltezo.widget.ClearEditText;
import com.norreza.mistakescol.android.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null here marks the bindings as already cleared.
     */
    private ForgetPwdActivity target;

    /**
     * Held only so unbind can remove the listeners installed on these views.
     */
    private View viewGetCodeTv;
    private View viewComfirmTv;

    @UiThread
    public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
        // The decor view is the lookup root, so the activity's content view must be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the error.
        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", ClearEditText.class);
        target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.get_code_tv, "field 'getCodeTv' and method 'onViewClicked'");
        target.getCodeTv = Utils.castView(view, R.id.get_code_tv, "field 'getCodeTv'", TextView.class);
        viewGetCodeTv = view;
        // Debounced so a rapid repeat tap does not start a second request; the listener captures
        // target, which unbind releases by removing it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.countdownview = Utils.findRequiredViewAsType(source, R.id.countdownview, "field 'countdownview'", CountdownView.class);
        target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'pwdEt'", ClearEditText.class);
        target.pwdAgainEt = Utils.findRequiredViewAsType(source, R.id.pwd_again_et, "field 'pwdAgainEt'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.comfirm_tv, "field 'comfirmTv' and method 'onViewClicked'");
        target.comfirmTv = Utils.castView(view, R.id.comfirm_tv, "field 'comfirmTv'", TextView.class);
        viewComfirmTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.kefuTv = Utils.findRequiredViewAsType(source, R.id.kefu_tv, "field 'kefuTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetPwdActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that any later call fails at the check above.
        this.target = null;

        target.phoneEt = null;
        target.codeEt = null;
        target.getCodeTv = null;
        target.countdownview = null;
        target.pwdEt = null;
        target.pwdAgainEt = null;
        target.comfirmTv = null;
        target.kefuTv = null;

        viewGetCodeTv.setOnClickListener(null);
        this.viewGetCodeTv = null;

        viewComfirmTv.setOnClickListener(null);
        this.viewComfirmTv = null;
    }
}
