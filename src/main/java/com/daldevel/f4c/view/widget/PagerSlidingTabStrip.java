/*
 * notifyDataSetChanged fills a horizontal LinearLayout, the scroll view's only child, with one
 * TextView per adapter page, and updateTabStyles colours them. A PageListener on the pager keeps
 * two positions. currentPosition and currentPositionOffset follow the drag and drive the indicator
 * in onDraw. selectedPosition follows the settled page and drives the text colour and auto-scroll.
 * Each pager event is then forwarded to the optional delegate. Style setters store a value, then
 * restyle or redraw.
 */
package com.daldevel.f4c.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs titled by a ViewPager's page titles, with an indicator line under the current page
 * that follows swipes and a thin underline across the strip. Tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Receives each pager event after the strip has updated itself.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * The left-hand page of the current scroll. Together with currentPositionOffset in [0, 1), it
     * places the indicator between two tabs.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * The settled page; only this tab gets selectedTextColor.
     */
    private int selectedPosition;

    private int indicatorColor = Color.parseColor("#3399FF");
    private int underlineColor = Color.parseColor("#1A000000");
    private float indicatorHeight;
    private float underlineHeight;
    private boolean indicatorFollowsText = true;
    private boolean msgToastPager;
    /**
     * In pixels, applied with COMPLEX_UNIT_PX.
     */
    private int textSize;
    private int textColor = Color.parseColor("#666666");
    private int selectedTextColor = Color.parseColor("#3399FF");
    /**
     * Stays 0 until setTabBackground is called; setBackgroundResource(0) leaves the tabs with no
     * background.
     */
    private int tabBackgroundResId;
    private boolean shouldExpand;
    private boolean tabsScroll = true;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to at least the strip's width, which the weighted tabs of
        // shouldExpand need in order to fill it.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // The indicator is 2dp high and the underline 1dp.
        indicatorHeight = 2 * density;
        underlineHeight = density;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /**
     * Give the pager its adapter before this call, since the tabs are built from it here. Each
     * call adds another PageListener.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /** Rebuilds the tabs from the pager's current pages. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // No adapter gives zero tabs, and onDraw then draws only the underline.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the pager field at tap time, not the pager present when the tab was
                    // built.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // With shouldExpand, width 0 and weight 1 split the space equally. Otherwise each tab
            // is as wide as its title plus 12dp padding on each side.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Both positions jump to the pager's current item, so the indicator and the highlight
        // start on the same tab.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    /**
     * Tabs are created unstyled, so every style setter ends here to reapply background, size and
     * colour to all of them.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        rectPaint.setColor(underlineColor);
        // Drawn in content coordinates, so the underline spans the whole tab row and scrolls with
        // it.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        // indicatorBounds needs a child at currentPosition.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        float[] line = indicatorBounds(currentPosition);
        // Blends linearly toward the next tab: current [100, 200], next [200, 320] and offset 0.25
        // give [125, 230]. The last tab has no next tab, so its own bounds are drawn.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            float[] next = indicatorBounds(currentPosition + 1);
            line[0] += (next[0] - line[0]) * currentPositionOffset;
            line[1] += (next[1] - line[1]) * currentPositionOffset;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(line[0], height - indicatorHeight, line[1], height, rectPaint);
    }

    private float[] indicatorBounds(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        if (!indicatorFollowsText) {
            return new float[]{tab.getLeft(), tab.getRight()};
        }
        // Example: a tab from 0 to 200 with an 80px-wide title gives [60, 140], centred on the
        // tab.
        float textWidth = tab.getPaint().measureText(tab.getText().toString());
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        return new float[]{center - textWidth / 2, center + textWidth / 2};
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With tabsScroll false the strip neither intercepts nor handles touches, so it can't be
        // dragged, but its children still receive taps.
        return tabsScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return tabsScroll && super.onTouchEvent(ev);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the viewport, and the offset is how far the drag
            // has moved toward the next page.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            // Scrolls so the selected tab's left edge lines up with the strip's left edge, as far
            // as the scroll range allows.
            if (tabsScroll && position < tabsContainer.getChildCount()) {
                smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorHeight(float indicatorHeightPx) {
        indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /**
     * Takes a colour resource id, resolved through ContextCompat.
     */
    public void setIndicatorColorResource(int colorRes) {
        indicatorColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** true: the indicator spans the tab's title; false: the whole tab. */
    public void setIndicatorinFollowerTv(boolean followsText) {
        indicatorFollowsText = followsText;
        invalidate();
    }

    public void setMsgToastPager(boolean msgToastPager) {
        this.msgToastPager = msgToastPager;
    }

    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int colorRes) {
        selectedTextColor = ContextCompat.getColor(getContext(), colorRes);
        updateTabStyles();
    }

    public void setUnderlineHeight(float underlineHeightPx) {
        underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setTabBackground(int resId) {
        tabBackgroundResId = resId;
        updateTabStyles();
    }

    /** true: the tabs share the strip's width equally. */
    public void setShouldExpand(boolean shouldExpand) {
        // With a pager set, the tabs are rebuilt at once with the new layout params; otherwise
        // setViewPager applies the setting later.
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    /** false: the strip does not scroll. */
    public void setTabsScroll(boolean tabsScroll) {
        // Nothing is redrawn; the setting applies from the next touch and the next page selection.
        this.tabsScroll = tabsScroll;
    }
}
