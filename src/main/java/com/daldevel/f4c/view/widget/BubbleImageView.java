/*
 * onDraw clips the canvas to a rounded rectangle the size of the view and lets ImageView draw the
 * image inside it. It adds the overlay after showShadow(true), then draws the percentage unclipped
 * while progress is visible. Each setter only stores its value and invalidates.
 */
package com.daldevel.f4c.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Chat image in a rounded bubble; while it uploads it can be dimmed and show its percentage.
 */
public class BubbleImageView extends ImageView {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private boolean progressVisible;
    private boolean shadowVisible;
    private int percent;

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at half opacity, painted over the whole image.
        shadowPaint.setColor(Color.argb(0x80, 0, 0, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
        invalidate();
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public void showShadow(boolean show) {
        shadowVisible = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corner radius is 8dp, which is 16px at density 2.
        float radius = 8 * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore scope the clip, so only the image and the overlay get round corners.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        if (shadowVisible) {
            canvas.drawRect(bounds, shadowPaint);
        }
        canvas.restore();
        if (progressVisible) {
            // The text is centred on both axes by offsetting the baseline by half of ascent +
            // descent. percent is printed as given, so 42 shows as "42%".
            canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
