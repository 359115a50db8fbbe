/*
 * Animates a view's layout-params width to a target value and returns the animator so callers can
 * cancel it or chain it.
 */
package com.smart.iosdialer.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public abstract class WidthValueAnimator {

    /**
     * Starts from layoutParams.width, not the measured width. When that already equals the target,
     * the method returns an unstarted animator with no listeners and leaves visibility untouched.
     * Otherwise the view is made VISIBLE before starting, so growing from 0 can be seen. A target
     * of 0 sets the view to GONE at the end, so it stops taking layout space.
     */
    public static ValueAnimator createAndStart(final View view, int width) {
        int oldWidth = view.getLayoutParams().width;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldWidth, width);

        if (oldWidth == width) {
            return valueAnimator;
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int animWidth = (Integer) animator.getAnimatedValue();
                // Writing back through setLayoutParams triggers a new layout pass; changing the
                // width field alone would not.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = animWidth;
                view.setLayoutParams(layoutParams);
            }
        });

        if (width == 0) {
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        view.setVisibility(View.VISIBLE);
        valueAnimator.start();
        return valueAnimator;
    }
}
