/*
 * setViewPager links both directions. A child's click runs onTabClick, which selects the tab and
 * moves the pager; a pager page change calls select, which checks the matching child and fades the
 * others. selected holds the last index passed to select, and onTabClick uses it to tell a repeat
 * tap on the middle tab. Badge counts are painted over the children in dispatchDraw.
 */
package com.daldevel.f4c.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Bottom tab bar over a ViewPager: its children (radio buttons with ids) select the page of the
 * same index and follow page swipes; the selected tab is opaque, the others half transparent.
 * The middle child reports a first tap and a tap while already selected to its OnCenterListener.
 * A tab can carry a red number badge.
 */
public class AlphaRadioGroup extends RadioGroup {

    public interface OnCenterListener {
        void onCenterFirst();

        void onCenterSecond();
    }

    /**
     * Maps child index to count; only positive counts are stored.
     */
    private final SparseIntArray badges = new SparseIntArray();
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private OnCenterListener onCenterListener;
    /**
     * Last index passed to select; starts at 0.
     */
    private int selected;

    public AlphaRadioGroup(Context context) {
        this(context, null);
    }

    public AlphaRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        badgePaint.setColor(Color.RED);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Call this after the children are added: only children present now get click handlers,
        // each capturing its own index.
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages past the last tab leave the selection unchanged.
                if (position < getChildCount()) {
                    select(position);
                }
            }
        });
        // The pager's current item must be a child index; otherwise getChildAt returns null and
        // check throws NullPointerException.
        select(pager.getCurrentItem());
    }

    private void select(int index) {
        selected = index;
        check(getChildAt(index).getId());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
        }
    }

    public void setOnCenterView(OnCenterListener listener) {
        onCenterListener = listener;
    }

    private void onTabClick(int index) {
        // The middle child is index childCount / 2, so both 5 tabs and 4 tabs give 2. selected is
        // read before select updates it, so a tap on the already-selected middle tab calls
        // onCenterSecond.
        if (index == getChildCount() / 2 && onCenterListener != null) {
            if (selected == index) {
                onCenterListener.onCenterSecond();
            } else {
                onCenterListener.onCenterFirst();
            }
        }
        select(index);
        if (viewPager != null && viewPager.getAdapter() != null && index < viewPager.getAdapter().getCount()) {
            // The pager jumps without a smooth scroll. Its onPageSelected then calls select again
            // with the same index.
            viewPager.setCurrentItem(index, false);
        }
    }

    /** Shows count on the tab at index; zero or less hides the badge. */
    public void setBadge(int index, int count) {
        if (count > 0) {
            badges.put(index, count);
        } else {
            badges.delete(index);
        }
        invalidate();
    }

    public void clearBadge(int index) {
        badges.delete(index);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < badges.size(); i++) {
            int index = badges.keyAt(i);
            // Badges for indexes with no child stay stored but are not drawn.
            if (index >= getChildCount()) {
                continue;
            }
            View tab = getChildAt(index);
            // With density 2 the radius is 16px. A tab at left 0 with width 200 gets its badge at
            // cx 100 + 24 = 124 and cy = top + 18.
            float cx = tab.getLeft() + tab.getWidth() / 2f + radius * 1.5f;
            float cy = tab.getTop() + radius + 2;
            int count = badges.valueAt(i);
            canvas.drawCircle(cx, cy, radius, badgePaint);
            // Moving the baseline by half of ascent + descent centres the text on cy; counts above
            // 99 show as "99+".
            canvas.drawText(count > 99 ? "99+" : String.valueOf(count), cx,
                    cy - (badgeTextPaint.ascent() + badgeTextPaint.descent()) / 2, badgeTextPaint);
        }
    }
}
