/*
 * onDraw splits the height into equal cells, one per letter, and highlights touchIndex.
 * onTouchEvent maps each touch's y to a cell and tells the listener only when the cell changes.
 * Lifting or cancelling the touch clears the highlight.
 */
package com.daldevel.f4c.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index (↑, ☆, A-Z, #): reports the letter under the finger when it changes, and
 * the lift of the finger. A subclass may give other letters and a colour for the touched one.
 */
public class QuickIndexBar extends View {

    public interface LetterChangeListener {
        void onLetterUpdate(String letter);

        void onLetterCancel();
    }

    private static final String[] LETTERS = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] letters;
    /**
     * The public constructors pass the default text colour here too, so only a subclass gives the
     * touched letter a different look.
     */
    private final int touchedColor;
    private LetterChangeListener listener;
    /**
     * -1 means no letter is touched.
     */
    private int touchIndex = -1;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, LETTERS, Color.parseColor("#666666"));
    }

    protected QuickIndexBar(Context context, AttributeSet attrs, String[] letters, int touchedColor) {
        super(context, attrs);
        this.letters = letters;
        this.touchedColor = touchedColor;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterUpdateListener(LetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A height of 580 with 29 letters gives cells 20px tall.
        float cell = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == touchIndex ? touchedColor : Color.parseColor("#666666"));
            // The baseline sits at the middle of the cell, shifted by half of ascent + descent to
            // centre the glyph.
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                if (listener != null) {
                    listener.onLetterCancel();
                }
                break;
            default:
                // A y of 45 out of 580 gives 45 / 580 * 29 = 2.25, which becomes index 2, "A". The
                // cast truncates toward zero, so a y up to one cell above the top still gives 0.
                int index = (int) (event.getY() / getHeight() * letters.length);
                // Drags past the bottom produce out-of-range indexes, which are ignored.
                if (index != touchIndex && index >= 0 && index < letters.length) {
                    touchIndex = index;
                    if (listener != null) {
                        listener.onLetterUpdate(letters[index]);
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps the move and up events coming after the down.
        return true;
    }
}
