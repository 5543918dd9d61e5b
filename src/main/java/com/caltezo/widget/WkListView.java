/*
 * Extends ListView with a footer that acts as both the load-more indicator and a trigger. Three
 * paths ask for the next page: a tap on the footer, the list coming to rest with its last row
 * shown, and a user scroll that reaches the end. All of them pass through startLoadMore, which
 * calls the listener only when load-more is on, no page is in flight and a listener is set. The
 * caller must answer each onLoadMore with stopLoadMore, since only that clears the in-flight flag.
 */
package com.caltezo.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a load-more footer. Load-more starts off; once setLoadMoreEnable(true, ..) is
 * called, scrolling to the end (or tapping the footer) asks the listener for the next page, and
 * the footer shows a spinner until stopLoadMore(). setLoadMoreEnable(false, text) shows text in
 * the footer (nothing when the text is empty) and stops asking.
 */
public class WkListView extends ListView implements AbsListView.OnScrollListener {

    private LinearLayout footerView;
    private ProgressBar footerProgress;
    private TextView footerText;

    private boolean loadMoreEnabled = false;
    /**
     * Set by startLoadMore and cleared only by stopLoadMore; while it is true every trigger is
     * ignored, so at most one page is requested at a time.
     */
    private boolean loading = false;
    /**
     * Last state reported to onScrollStateChanged; onScroll reads it to tell user scrolls from
     * layout passes.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    private OnWkListViewListener listener;

    public WkListView(Context context) {
        this(context, null);
    }

    public WkListView(Context context, AttributeSet attrs) {
        // Passing the platform list style keeps themed ListView attributes when the view is
        // inflated from a layout.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WkListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter(context);
        // Registers itself as the scroll listener; a later setOnScrollListener call from a caller
        // replaces it and turns off both scroll triggers.
        super.setOnScrollListener(this);
    }

    private void initFooter(Context context) {
        float density = getResources().getDisplayMetrics().density;
        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        footerView.setPadding(padding, padding, padding, padding);
        footerProgress = new ProgressBar(context);
        int size = (int) (20 * density);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = (int) (8 * density);
        footerView.addView(footerProgress, progressParams);
        footerText = new TextView(context);
        footerText.setTextColor(Color.parseColor("#999999"));
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerView.addView(footerText);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Added in the constructor, before any adapter is set, and marked not selectable so the
        // list does not treat it as a row when it is tapped.
        addFooterView(footerView, null, false);
        showFooter(false);
    }

    /** A ListView keeps room for a GONE footer, so the footer is emptied instead. */
    private void showFooter(boolean show) {
        // Zero padding with both children gone shrinks the footer to no height; showing it
        // restores the same 12dp padding used in initFooter.
        int padding = show ? (int) (12 * getResources().getDisplayMetrics().density) : 0;
        footerView.setPadding(padding, padding, padding, padding);
        footerText.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            footerProgress.setVisibility(GONE);
        }
    }

    private void startLoadMore() {
        if (!loadMoreEnabled || loading || listener == null) {
            return;
        }
        loading = true;
        showFooter(true);
        footerProgress.setVisibility(VISIBLE);
        footerText.setText("正在加载...");
        // Called after the footer already shows the spinner and the loading text, on the thread
        // that delivered the scroll or the click.
        listener.onLoadMore();
    }

    /**
     * Leaves the footer visible; if load-more was turned off in the meantime, the end text set by
     * setLoadMoreEnable stays instead of the pull hint.
     */
    public void stopLoadMore() {
        loading = false;
        footerProgress.setVisibility(GONE);
        if (loadMoreEnabled) {
            footerText.setText("上拉加载更多");
        }
    }

    public void setLoadMoreEnable(boolean enable, String endText) {
        loadMoreEnabled = enable;
        if (enable) {
            showFooter(true);
            // Turning load-more on while a request is running keeps the spinner and its text.
            footerProgress.setVisibility(loading ? VISIBLE : GONE);
            if (!loading) {
                footerText.setText("上拉加载更多");
            }
        } else {
            footerText.setText(endText);
            // An empty or null end text collapses the footer entirely.
            showFooter(!TextUtils.isEmpty(endText));
            footerProgress.setVisibility(GONE);
        }
    }

    public void setOnWkListViewListener(OnWkListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        // getCount includes headers and footers, so this needs at least one data row: with no
        // headers, one footer and 5 rows, getCount is 6, and the last visible position must reach
        // 5, which is the footer itself.
        if (state == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user asks for more; layout passes (which also report here) do not,
        // so a failed page is not asked for again and again.
        if (scrollState != SCROLL_STATE_IDLE
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    public interface OnWkListViewListener {
        void onLoadMore();
    }
}
