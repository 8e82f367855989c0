/*
 * Stand-in for CoolIndicator (com.coolindicator.sdk, not served by any registry): a horizontal
 * progress bar that creeps towards 90 % while a page loads and runs to 100 % and hides on complete.
 */
package com.coolindicator.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CoolIndicator extends ProgressBar {

    private ObjectAnimator animator;

    public CoolIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
    }

    public static CoolIndicator create(Activity activity) {
        return new CoolIndicator(activity, null, android.R.attr.progressBarStyleHorizontal);
    }

    public void start() {
        setVisibility(VISIBLE);
        setProgress(0);
        animateTo(90, 3000, false);
    }

    public void complete() {
        animateTo(100, 300, true);
    }

    private void animateTo(int progress, long duration, final boolean hideAtEnd) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        animator.setDuration(duration);
        if (hideAtEnd) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                }
            });
        }
        animator.start();
    }
}
