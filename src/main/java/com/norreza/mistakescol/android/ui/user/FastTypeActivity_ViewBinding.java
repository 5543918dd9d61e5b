/*
 * Binds the four views of FastTypeActivity's layout to its fields and routes clicks on the two
 * linear layouts and the save text view to its onViewClicked. The two-argument constructor looks
 * up each view under the given root, casts it and stores it, and keeps the three clickable views
 * so unbind can later detach their listeners. unbind works only once: it clears the activity
 * fields, then removes and drops the click listeners.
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

import com.norreza.mistakescol.android.R;

public class FastTypeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the bindings as already cleared.
     */
    private FastTypeActivity target;

    /**
     * Held only so unbind can remove the click listener installed on each of these views.
     */
    private View viewFastKnowLayout;
    private View viewFastTypeLayout;
    private View viewSaveTv;

    @UiThread
    public FastTypeActivity_ViewBinding(FastTypeActivity target) {
        // Uses the window decor view as the lookup root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FastTypeActivity_ViewBinding(final FastTypeActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout; the description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.fast_know_layout, "field 'fastKnowLayout' and method 'onViewClicked'");
        target.fastKnowLayout = Utils.castView(view, R.id.fast_know_layout, "field 'fastKnowLayout'", LinearLayout.class);
        viewFastKnowLayout = view;
        // The debouncing listener drops rapid repeat taps instead of calling onViewClicked twice;
        // it holds the final target, which is why unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.fastTypeTv = Utils.findRequiredViewAsType(source, R.id.fast_type_tv, "field 'fastTypeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fast_type_layout, "field 'fastTypeLayout' and method 'onViewClicked'");
        target.fastTypeLayout = Utils.castView(view, R.id.fast_type_layout, "field 'fastTypeLayout'", LinearLayout.class);
        viewFastTypeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_tv, "field 'saveTv' and method 'onViewClicked'");
        target.saveTv = Utils.castView(view, R.id.save_tv, "field 'saveTv'", TextView.class);
        viewSaveTv = view;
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
        FastTypeActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second call fails at the check above.
        this.target = null;

        target.fastKnowLayout = null;
        target.fastTypeTv = null;
        target.fastTypeLayout = null;
        target.saveTv = null;

        viewFastKnowLayout.setOnClickListener(null);
        this.viewFastKnowLayout = null;

        viewFastTypeLayout.setOnClickListener(null);
        this.viewFastTypeLayout = null;

        viewSaveTv.setOnClickListener(null);
        this.viewSaveTv = null;
    }
}
