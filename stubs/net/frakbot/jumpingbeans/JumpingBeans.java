// Stand-in for JumpingBeans (net.frakbot.jumpingbeans), which no registry here serves:
// with(textView).appendJumpingDots().build() adds "..." to the text and makes the dots hop one
// after the other until stopJumping() puts the plain text back.
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class JumpingBeans {

    private static final int LOOP_MILLIS = 1300;

    private final TextView textView;
    private final CharSequence originalText;
    private final List<ValueAnimator> animators;

    private JumpingBeans(TextView textView, CharSequence originalText, List<ValueAnimator> animators) {
        this.textView = textView;
        this.originalText = originalText;
        this.animators = animators;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public void stopJumping() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        textView.setText(originalText);
    }

    /**
     * Only appendJumpingDots is offered; the library's builder also has makeTextJump for any range
     * of the text, plus settings for the wave, the loop length and the duty cycle.
     */
    public static final class Builder {
        private final TextView textView;
        private boolean appendDots;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder appendJumpingDots() {
            appendDots = true;
            return this;
        }

        public JumpingBeans build() {
            CharSequence original = textView.getText();
            List<ValueAnimator> animators = new ArrayList<>();
            if (!appendDots) {
                return new JumpingBeans(textView, original, animators);
            }
            SpannableStringBuilder text = new SpannableStringBuilder(original).append("...");
            int start = original.length();
            float height = textView.getTextSize() / 2f;
            for (int i = 0; i < 3; i++) {
                final JumpingSpan span = new JumpingSpan();
                text.setSpan(span, start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ValueAnimator animator = ValueAnimator.ofFloat(0, -height, 0, 0);
                animator.setDuration(LOOP_MILLIS);
                animator.setStartDelay(i * LOOP_MILLIS / 6);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        span.shift = Math.round((Float) animation.getAnimatedValue());
                        textView.invalidate();
                    }
                });
                animators.add(animator);
            }
            textView.setText(text);
            for (ValueAnimator animator : animators) {
                animator.start();
            }
            return new JumpingBeans(textView, original, animators);
        }
    }

    private static final class JumpingSpan extends MetricAffectingSpan {
        int shift;

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}
