/*
 * Lets SwipeRefreshLayout decide whether its content can still scroll up by searching depth-first
 * for the first visible scrolling view among its children, instead of asking only the direct
 * child. canChildScrollUp uses the first match it finds, and findScrollable skips any subtree that
 * is not VISIBLE, so content hidden behind a state view is ignored.
 */
package com.caltezo.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * SwipeRefreshLayout whose list may sit deeper than its direct child (for example inside a
 * LoadDataLayout): the pull only starts when the first visible list or scroll view inside is at
 * its top.
 */
public class WkSwipeRefreshLayout extends SwipeRefreshLayout {

    public WkSwipeRefreshLayout(Context context) {
        super(context);
    }

    public WkSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View scrollable = findScrollable(getChildAt(i));
            if (scrollable != null) {
                // -1 asks about scrolling up; true blocks the refresh gesture.
                return scrollable.canScrollVertically(-1);
            }
        }
        // No visible scrolling view was found, so the default check of the direct child applies.
        return super.canChildScrollUp();
    }

    private View findScrollable(View view) {
        if (view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof AbsListView || view instanceof ScrollView
                || view instanceof android.support.v7.widget.RecyclerView
                || view instanceof android.support.v4.widget.NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
