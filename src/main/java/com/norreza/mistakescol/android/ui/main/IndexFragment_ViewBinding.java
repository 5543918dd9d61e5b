/*
 * Binds an IndexFragment's view fields to views in its layout root, and later releases them. The
 * constructor looks up each field by resource id, and unbind() nulls those same three fields.
 * unbind() works only once per binding, because it clears the stored fragment before it touches
 * the views.
 */
package com.norreza.mistakescol.android.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.WkSwipeRefreshLayout;
import com.norreza.mistakescol.android.R;

public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment fragment;

  @UiThread
  public IndexFragment_ViewBinding(IndexFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", WkSwipeRefreshLayout.class);
    fragment.topV = Utils.findRequiredView(source, R.id.top_v, "field 'topV'");
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.fragment;
    // A second call finds the fragment already cleared and throws, instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.topV = null;
  }
}
