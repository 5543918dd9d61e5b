/*
 * Binds MyRecommendActivity's list and state-layout fields from the window's decor view or a given
 * root, and sets them back to null on unbind.
 */
package com.norreza.mistakescol.android.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.WkListView;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;

public class MyRecommendActivity_ViewBinding implements Unbinder {
    private MyRecommendActivity target;

    @UiThread
    public MyRecommendActivity_ViewBinding(MyRecommendActivity target) {
        // Both lookups are required, so the content view must be set before this runs or
        // construction fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyRecommendActivity_ViewBinding(MyRecommendActivity target, View source) {
        this.target = target;

        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", WkListView.class);
        target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyRecommendActivity target = this.target;
        // Throws on a second unbind, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
        target.loadDataView = null;
    }
}
