/*
 * Stand-in for the web progress indicator base view (com.fanneng.android.web.progress, not served
 * by any registry): the frame that a page-loading indicator extends.
 */
package com.fanneng.android.web.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseIndicatorView extends FrameLayout {

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void show();

    public abstract void hide();

    public abstract void setProgress(int progress);

    /** The layout parameters under which the web view's container adds this indicator. */
    public abstract LayoutParams offerLayoutParams();
}
