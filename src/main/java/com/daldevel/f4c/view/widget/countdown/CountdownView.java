/*
 * Drives a TextView from one Runnable that reschedules itself. start fixes an end instant on the
 * elapsed-realtime clock and runs the tick at once. Each tick redraws the remaining time and posts
 * itself again until the end is reached. Using elapsedRealtime instead of wall-clock time keeps
 * the count right if the device clock is changed.
 */
package com.daldevel.f4c.view.widget.countdown;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as HH:MM:SS, ticking each second, and reports the end once.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private OnCountdownEndListener onCountdownEndListener;
    /**
     * End instant on the SystemClock.elapsedRealtime clock, set by start.
     */
    private long endTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                showTime(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
            } else {
                showTime(left);
                // The delay is capped at the time left so the last tick lands at the end and not
                // up to a second late. For example, 400 ms left posts after 400 ms.
                postDelayed(this, Math.min(1000, left));
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down the given milliseconds from now, replacing a running countdown. */
    public void start(long millis) {
        // Removing the pending tick first stops two tick chains from running side by side after a
        // restart.
        removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millis;
        // Runs synchronously, so the text is updated before start returns. For zero or negative
        // millis, the end listener is also called before start returns.
        tick.run();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onCountdownEndListener = listener;
    }

    private void showTime(long millis) {
        // Rounds up so that a partial second still shows. For example, 1500 ms shows 00:00:02 and
        // 1 ms shows 00:00:01.
        long seconds = (millis + 999) / 1000;
        // Hours are not wrapped, so 100 hours shows as 100:00:00.
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the chain when the view leaves the window. Reattaching does not resume it; another
        // start is needed.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
