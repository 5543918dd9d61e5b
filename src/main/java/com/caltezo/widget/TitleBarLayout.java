/*
 * Builds a fixed title bar entirely in code inside a RelativeLayout: a left group (back arrow plus
 * optional text) pinned left, a title centred on the whole bar, a text pinned right and a close
 * icon placed just left of that text. The constructors create every child first and only then
 * apply android:text from the layout, so the title view already exists when the text is set.
 * Callers then adjust the bar through setters: visibility through setActionType, title and colours
 * through resource ids, and one click listener for each tappable area.
 */
package com.caltezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar built in code: a back arrow with an optional text on the left, the title in the
 * middle, a text and a close icon on the right. A layout may give the title with android:text.
 */
public class TitleBarLayout extends RelativeLayout {

    public enum ActionType {
        /** Title only: no back arrow and nothing on the right. */
        ONLY_TITLE
    }

    /**
     * Holds the back arrow and the left text together, so one click listener on it covers both
     * plus its padding, and setActionType hides them as one unit.
     */
    private LinearLayout leftLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    private ImageView closeRightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute array asks for android:text only, so index 0 is that attribute; a layout
     * without it leaves the title empty.
     */
    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = a.getText(0);
            a.recycle();
            if (title != null) {
                titleText.setText(title);
            }
        }
    }

    private void initViews(Context context) {
        int padding = dp(12);

        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(padding, 0, padding, 0);
        leftIcon = new ImageView(context);
        // Loaded through AppCompatResources so the appcompat back arrow, which may be a vector,
        // also resolves on platforms without native vector support.
        leftIcon.setImageDrawable(AppCompatResources.getDrawable(context, android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material));
        leftLayout.addView(leftIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        leftText = sideText(context);
        leftLayout.addView(leftText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Full bar height makes the whole left strip tappable, not just the arrow.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the bar itself rather than between the side views, so it stays in the middle
        // however wide the left and right texts are.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightText = sideText(context);
        // The close icon is placed LEFT_OF this view, and RelativeLayout rules refer to ids, so
        // the id must exist before closeParams is built below.
        rightText.setId(View.generateViewId());
        rightText.setGravity(Gravity.CENTER_VERTICAL);
        rightText.setPadding(padding, 0, padding, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightText, rightParams);

        closeRightIcon = new ImageView(context);
        closeRightIcon.setImageDrawable(AppCompatResources.getDrawable(context, android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
        closeRightIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts hidden; this class only exposes its click listener and its tint.
        closeRightIcon.setVisibility(GONE);
        LayoutParams closeParams = new LayoutParams(dp(40), LayoutParams.MATCH_PARENT);
        closeParams.addRule(LEFT_OF, rightText.getId());
        addView(closeRightIcon, closeParams);
    }

    /**
     * Shared style of the left and right texts: 15sp on a single line.
     */
    private TextView sideText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setSingleLine(true);
        return tv;
    }

    /**
     * Converts dp to whole pixels with rounding rather than truncation: at density 2.625, dp(12)
     * is 31.5 + 0.5 = 32 pixels, where a plain cast would give 31.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Only hides views; no value passed here makes them visible again.
     */
    public void setActionType(ActionType actionType) {
        if (actionType == ActionType.ONLY_TITLE) {
            leftLayout.setVisibility(GONE);
            rightText.setVisibility(GONE);
            closeRightIcon.setVisibility(GONE);
        }
    }

    public void setTitleTxt(String title) {
        titleText.setText(title);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setOnCloseRClickListener(OnClickListener listener) {
        closeRightIcon.setOnClickListener(listener);
    }

    /** The colours are colour resource ids; the left one also tints the back arrow. */
    public void setLeftSideTxtColor(int colorRes) {
        // colorRes goes through ContextCompat, so a raw colour value passed instead of a resource
        // id fails the lookup with Resources.NotFoundException.
        int color = ContextCompat.getColor(getContext(), colorRes);
        leftText.setTextColor(color);
        Drawable arrow = leftIcon.getDrawable();
        if (arrow != null) {
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views using the same resource; the wrapped result is set back because wrap may
            // return a different object, and that object carries the tint.
            arrow = DrawableCompat.wrap(arrow.mutate());
            DrawableCompat.setTint(arrow, color);
            leftIcon.setImageDrawable(arrow);
        }
    }

    public void setTitleTxtColor(int colorRes) {
        titleText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Works like the left side: the colour also tints the close icon.
     */
    public void setRightSideTxtColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        rightText.setTextColor(color);
        Drawable close = closeRightIcon.getDrawable();
        if (close != null) {
            close = DrawableCompat.wrap(close.mutate());
            DrawableCompat.setTint(close, color);
            closeRightIcon.setImageDrawable(close);
        }
    }
}
