/*
 * Reserves space between the cells of a RecyclerView grid and paints a drawable into those gaps.
 * The constructor fixes the divider thickness once. getItemOffsets hands each cell its share of
 * the gap, and onDraw paints the drawable over the gaps, both using the same last-row and
 * last-column tests so painted and reserved gaps match. The column count comes from a
 * GridLayoutManager, or is 1 under any other layout manager. Rows are computed as adapter position
 * divided by that count.
 */
package com.norreza.mistakescol.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid divider: draws the given drawable between the cells of a grid, to the right of every
 * cell but the last in its row and below every cell but those in the last row.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int width;
    private final int height;

    public GridDividerDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
        // When the drawable is missing or reports no intrinsic size, the thickness falls back to
        // 2dp, at least one pixel: density 1.5 gives 3 px, density 0.4 gives max(1, 0) = 1 px.
        int fallback = Math.max(1, (int) (2 * context.getResources().getDisplayMetrics().density));
        width = divider != null && divider.getIntrinsicWidth() > 0 ? divider.getIntrinsicWidth() : fallback;
        height = divider != null && divider.getIntrinsicHeight() > 0 ? divider.getIntrinsicHeight() : fallback;
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private boolean lastColumn(int position, int spanCount) {
        return (position + 1) % spanCount == 0;
    }

    private boolean lastRow(int position, int spanCount, int itemCount) {
        // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, so only position 6
        // (row 6 / 3 = 2) is in the last row.
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        int itemCount = state.getItemCount();
        // Each cell gives up the same share of the dividers in its row, so cells stay equal.
        int column = position % spanCount;
        // With a width of 6 and 3 columns, the columns get (left, right) of (0,4), (2,2) and
        // (4,0). Every cell gives up 4 px, and each gap between neighbours adds up to 6.
        int left = column * width / spanCount;
        int right = width - (column + 1) * width / spanCount;
        // No bottom gap for the last row, which matches onDraw skipping the horizontal divider
        // there.
        outRect.set(left, 0, right, lastRow(position, spanCount, itemCount) ? 0 : height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a drawable nothing is painted, but getItemOffsets still reserves the fallback
        // gaps.
        if (divider == null) {
            return;
        }
        int spanCount = spanCount(parent);
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!lastRow(position, spanCount, itemCount)) {
                // The line under a cell runs on by one divider width to cover the crossing with
                // the vertical gap to its right, except in the last column, where no such gap
                // exists.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + (lastColumn(position, spanCount) ? 0 : width), child.getBottom() + height);
                divider.draw(c);
            }
            if (!lastColumn(position, spanCount)) {
                // The vertical line fills the gap to the right of the cell, over the cell's full
                // height.
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + width, child.getBottom());
                divider.draw(c);
            }
        }
    }
}
