/*
 * Decides on every touch event whether the parent may intercept. It asks the parent not to
 * intercept while the text has room to scroll in either direction, and withdraws the request when
 * the gesture ends.
 */
package com.daldevel.f4c.view.widget.limit_scroll_edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Multi-line input that scrolls its own text inside a scrolling page: while the text can scroll,
 * the parent does not take the drag.
 */
public class LimitScrollEditText extends EditText {

    public LimitScrollEditText(Context context) {
        super(context);
    }

    public LimitScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True only when the content is taller than the view, so a short text never blocks the
        // parent's scrolling.
        boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
        if (getParent() != null) {
            int action = event.getActionMasked();
            // On UP or CANCEL the request is set back to false, so the parent can intercept again
            // on the next gesture.
            getParent().requestDisallowInterceptTouchEvent(canScroll
                    && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
