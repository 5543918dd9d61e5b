/*
 * Custom view that draws a thin horizontal bar with the whole-number percentage written inline,
 * the text riding at the end of the filled part. setMax, setProgress and incrementProgressBy keep
 * progress within 0..max and request a redraw. onMeasure asks for the taller of the bar and the
 * text line. onDraw then lays out, left to right inside the padding, the filled bar, the text and
 * the remaining bar.
 */
package com.norreza.mistakescol.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written in the bar: the done part on the left,
 * then "NN%", then the rest.
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress = 0;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed in the constructor from the display density: the bar is 2dp tall with a 3dp gap on
     * each side of the text. The 10sp text size uses scaledDensity, so it follows the user's font
     * scale.
     */
    private final float barHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        barHeight = 2 * density;
        textOffset = 3 * density;
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(10 * scaled);
    }

    public void setMax(int max) {
        // Non-positive values are ignored, so max stays above zero and percent() and onDraw never
        // divide by zero. Progress above a new, smaller max is cut down to it.
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Negative values are ignored rather than raised to zero. Anything above max becomes max.
        if (progress >= 0) {
            this.progress = Math.min(progress, max);
            invalidate();
        }
    }

    public void incrementProgressBy(int by) {
        // Only positive steps count, and the sum passes through setProgress, so it stops at max.
        if (by > 0) {
            setProgress(progress + by);
        }
    }

    /** Whole percent, computed in long so byte counts of large files do not overflow. */
    private int percent() {
        // Rounded down: 2 of 3 gives 66. At 30,000,000 of 50,000,000 the int product would
        // overflow, while the long gives 3,000,000,000 / 50,000,000 = 60.
        return (int) (progress * 100L / max);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text line's height is descent minus ascent (ascent is negative). resolveSize then
        // fits the wanted height to an exact or at-most spec from the parent.
        int wanted = (int) (Math.max(barHeight, textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = percent() + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The filled part spans only the width left after the text and both gaps, so the text
        // always fits. For example, 200 px with no padding, 30 px of text and 6 px gaps leave 158
        // px, and 50% ends the fill at 79.
        float available = right - left - textWidth - 2 * textOffset;
        float reachedEnd = left + available * progress / (float) max;

        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        // At zero progress there is no filled bar, and the text starts at the left edge with no
        // leading gap.
        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        // Moves the baseline so the middle of the glyphs, halfway between ascent and descent, lies
        // on centerY.
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textY, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At full progress, unreachedStart = left + available + textWidth + 2 * textOffset =
        // right, so the remaining bar is skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
