/*
 * Connects SuggestionReportActivity's annotated fields and click handler to views in its layout,
 * and clears them again. The constructors look up both views by id and fail if either is missing.
 * Clicks on the post view go through a debouncing listener to onViewClicked. unbind may run only
 * once, and afterwards the activity's fields and the listener are null.
 */
package com.norreza.mistakescol.android.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norreza.mistakescol.android.R;

public class SuggestionReportActivity_ViewBinding implements Unbinder {
    private SuggestionReportActivity target;

    private View postTvView;

    @UiThread
    public SuggestionReportActivity_ViewBinding(SuggestionReportActivity target) {
        // Uses the window's decor view as the root, so the lookups cover the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SuggestionReportActivity_ViewBinding(final SuggestionReportActivity target, View source) {
        this.target = target;

        View view;
        target.contentEt = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'contentEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.post_tv, "field 'postTv' and method 'onViewClicked'");
        target.postTv = Utils.castView(view, R.id.post_tv, "field 'postTv'", TextView.class);
        // Kept so unbind can detach the listener without another lookup.
        postTvView = view;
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
        SuggestionReportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentEt = null;
        target.postTv = null;

        postTvView.setOnClickListener(null);
        postTvView = null;
    }
}
