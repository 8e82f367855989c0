/*
 * Progress indicator built on BaseIndicatorView that wraps a CoolIndicator as a full-width strip 6
 * pixels tall. The constructor creates the indicator from the context, casting it to Activity,
 * applies the default progress drawable and adds the indicator as a child. show makes the layout
 * visible and starts the indicator; hide calls complete on it. Numeric progress values passed to
 * setProgress are ignored.
 */
package com.daldevel.f4c.view.me;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.coolindicator.sdk.CoolIndicator;
import com.fanneng.android.web.progress.BaseIndicatorView;
import com.daldevel.f4c.view.R;

public class CoolIndicatorLayout extends BaseIndicatorView {
    private static final String TAG = CoolIndicatorLayout.class.getSimpleName();
    private CoolIndicator indicator = null;

    public CoolIndicatorLayout(Context context) {
        this(context, null);
    }

    public CoolIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CoolIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicator = CoolIndicator.create((Activity) context);
        // From Lollipop on, the theme-aware getDrawable overload is used; older versions fall back
        // to the overload without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            indicator.setProgressDrawable(context.getResources().getDrawable(R.drawable.default_drawable_indicator, context.getTheme()));
        } else {
            indicator.setProgressDrawable(context.getResources().getDrawable(R.drawable.default_drawable_indicator));
        }
        addView(indicator, offerLayoutParams());
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
        indicator.start();
    }

    @Override
    public void setProgress(int progress) {

    }

    @Override
    public void hide() {
        indicator.complete();

    }

    @Override
    public FrameLayout.LayoutParams offerLayoutParams() {
        // The height is 6 raw pixels rather than dp, so the strip's physical size shrinks on
        // denser screens.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 6);
    }
}
