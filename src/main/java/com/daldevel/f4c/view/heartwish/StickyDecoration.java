/*
 * Draws a copy of one list row, found by its view id, pinned at a fixed offset from the top of the
 * RecyclerView once that row has scrolled up to the offset. Taps on the copy are routed to a
 * listener. onDrawOver finds and remembers the row on each frame, and onInterceptTouchEvent uses
 * the remembered row to decide which touches to take.
 */
package com.daldevel.f4c.view.heartwish;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;


public class StickyDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener{

    private int stickyViewId;
    private int stickyOffset;
    /**
     * Last row found with stickyViewId; it is not cleared when the row leaves the screen, so the
     * previous one keeps being used.
     */
    private View stickyView;
    private StickyListener listener;

    public StickyDecoration(int stickyViewId, int stickyOffset, StickyListener listener) {
        this.stickyViewId = stickyViewId;
        this.stickyOffset = stickyOffset;
        this.listener = listener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view.getId() == stickyViewId) {
                stickyView = view;
                break;
            }
        }
        // The copy appears once the row's top is at or above stickyOffset: with an offset of 100,
        // a row at top 120 gets no copy and a row at top 80 does.
        if (stickyView != null) {
            if (stickyView.getTop() <= stickyOffset) {
                drawSticky(c, stickyView);
            }
            // Called on every draw pass while a row is remembered, whether or not the copy was
            // drawn.
            if (listener != null) {
                listener.onStickyDraw(stickyView);
            }
        }
    }

    private void drawSticky(Canvas canvas, View sticky){
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(0,stickyOffset);
        sticky.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) { }

    // Consumes touches that fall on the drawn sticky view
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // The band is (stickyOffset, stickyOffset + height]. Touches there are taken only while the
        // copy is drawn, and only ACTION_DOWN reports a click.
        if(stickyView!=null && stickyView.getTop() <= stickyOffset && stickyOffset < motionEvent.getY() && (motionEvent.getY() <= (stickyView.getMeasuredHeight() + stickyOffset))){
            if(listener != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                listener.onStickyClick(stickyView);
            }
            // With an offset of 100 and a height of 50, y values above 100 up to 150 are taken
            // here, while 100 and 151 are left to the list.
            return true;
        }
        return false;
    }

    /**
     * Empty, so once a touch on the copy is intercepted, the rest of that gesture does nothing to
     * the list.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    interface StickyListener {
        void onStickyDraw(View stickyView);
        void onStickyClick(View stickyView);
    }
}
