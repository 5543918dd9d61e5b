/*
 * Wraps the children inflated from a layout and covers them with one state panel built in code.
 * showLoading, showContent, showEmpty and showError all go through showState, which records the
 * status, hides or shows the inflated children, and sets up the panel's spinner, image, text and
 * reload button for that state. The image and text setters store the value and redraw at once only
 * when that state is current. Taps on the panel reach the OnReloadListener only in the EMPTY or
 * ERROR state.
 */
package com.caltezo.widget.loadDataLayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a screen's content (the children given in the layout) and switches between four states:
 * loading, content, empty and error. The error state has a reload button; in the empty state a
 * tap on the picture or text reloads. Both report to the OnReloadListener with the state.
 */
public class LoadDataLayout extends FrameLayout {

    /**
     * Status values; EMPTY and ERROR are also what onReload receives.
     */
    public static final int LOADING = 1;
    public static final int SUCCESS = 2;
    public static final int EMPTY = 3;
    public static final int ERROR = 4;

    /**
     * Only the children present when inflation finishes; views added in code later are never
     * hidden or shown by showState.
     */
    private final List<View> contentViews = new ArrayList<>();
    private LinearLayout stateLayout;
    private ProgressBar progressBar;
    private ImageView tipImage;
    private TextView tipText;
    private TextView reloadButton;

    /**
     * Starts in SUCCESS with the panel GONE, so content shows until a state method is called.
     */
    private int status = SUCCESS;
    /**
     * 0 means no image for that state, and tipImage is then hidden.
     */
    private int emptyImageRes = 0;
    private int errorImageRes = 0;
    private String loadingText = "加载中...";
    private String emptyText = "暂无数据";
    private String errorText = "加载失败";
    private OnReloadListener onReloadListener;

    public LoadDataLayout(Context context) {
        this(context, null);
    }

    public LoadDataLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildStateViews(context);
    }

    private void buildStateViews(Context context) {
        float density = getResources().getDisplayMetrics().density;
        stateLayout = new LinearLayout(context);
        stateLayout.setOrientation(LinearLayout.VERTICAL);
        stateLayout.setGravity(Gravity.CENTER);
        stateLayout.setVisibility(GONE);

        progressBar = new ProgressBar(context);
        stateLayout.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        tipImage = new ImageView(context);
        tipImage.setAdjustViewBounds(true);
        // With adjustViewBounds on, a wider picture is scaled down to 200dp wide and keeps its
        // aspect ratio.
        tipImage.setMaxWidth((int) (200 * density));
        stateLayout.addView(tipImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tipText = new TextView(context);
        tipText.setTextColor(Color.parseColor("#999999"));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipText.setGravity(Gravity.CENTER);
        int gap = (int) (10 * density);
        tipText.setPadding(gap, gap, gap, gap);
        stateLayout.addView(tipText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        reloadButton = new TextView(context);
        reloadButton.setText("重新加载");
        reloadButton.setTextColor(Color.parseColor("#2E7DF6"));
        reloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        reloadButton.setGravity(Gravity.CENTER);
        reloadButton.setPadding(gap * 2, gap, gap * 2, gap);
        stateLayout.addView(reloadButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only in ERROR, and the status check also drops clicks in
                // any other state.
                if (onReloadListener != null && status == ERROR) {
                    onReloadListener.onReload(v, ERROR);
                }
            }
        });
        OnClickListener emptyClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip text is also visible while loading; this check makes taps in that state
                // do nothing.
                if (onReloadListener != null && status == EMPTY) {
                    onReloadListener.onReload(v, EMPTY);
                }
            }
        };
        tipImage.setOnClickListener(emptyClick);
        tipText.setOnClickListener(emptyClick);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Collected before the panel is added, so the panel never ends up in the list; because it
        // is added last, it also draws above the content.
        contentViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        addView(stateLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showState(int newStatus) {
        status = newStatus;
        boolean content = newStatus == SUCCESS;
        for (View view : contentViews) {
            view.setVisibility(content ? VISIBLE : GONE);
        }
        // When the layout is built in code, onFinishInflate never runs, so the panel is added on
        // the first state change and contentViews stays empty.
        if (stateLayout.getParent() == null) {
            addView(stateLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        stateLayout.setVisibility(content ? GONE : VISIBLE);
        if (content) {
            return;
        }
        progressBar.setVisibility(newStatus == LOADING ? VISIBLE : GONE);
        // LOADING always gets 0, so no image shows beside the spinner; EMPTY and ERROR use their
        // stored ids.
        int image = newStatus == EMPTY ? emptyImageRes : newStatus == ERROR ? errorImageRes : 0;
        if (image != 0) {
            tipImage.setImageResource(image);
            tipImage.setVisibility(VISIBLE);
        } else {
            tipImage.setVisibility(GONE);
        }
        // Any status other than LOADING or EMPTY, which here means ERROR, takes the error text.
        String text = newStatus == LOADING ? loadingText : newStatus == EMPTY ? emptyText : errorText;
        tipText.setText(text);
        // An empty text hides the text view: after setEmptyText(""), the empty state shows only
        // its image, and a reload tap must land on that image.
        tipText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        reloadButton.setVisibility(newStatus == ERROR ? VISIBLE : GONE);
    }

    public void showLoading() {
        showState(LOADING);
    }

    public void showContent() {
        showState(SUCCESS);
    }

    public void showEmpty() {
        showState(EMPTY);
    }

    public void showError() {
        showState(ERROR);
    }

    public void setTipTextSize(int sp) {
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * In any other state the id is only stored and takes effect on the next showEmpty.
     */
    public void setEmptyImage(int resId) {
        emptyImageRes = resId;
        if (status == EMPTY) {
            showState(EMPTY);
        }
    }

    public void setEmptyText(String text) {
        emptyText = text;
        if (status == EMPTY) {
            showState(EMPTY);
        }
    }

    public void setErrorText(String text) {
        errorText = text;
        if (status == ERROR) {
            showState(ERROR);
        }
    }

    /** A colour value (not a resource id); 0 makes the button text transparent. */
    public void setReloadBtnTextColor(int color) {
        reloadButton.setTextColor(color);
    }

    /**
     * Takes a drawable resource id for the button background.
     */
    public void setReloadBtnBackground(int resId) {
        reloadButton.setBackgroundResource(resId);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }

    public interface OnReloadListener {
        /** status is ERROR (reload button) or EMPTY (tap on the empty picture or text). */
        void onReload(View v, int status);
    }
}
