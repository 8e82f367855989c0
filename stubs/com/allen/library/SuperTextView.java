/*
 * Stand-in for SuperTextView (com.allen.library, not served by any registry): a row with a left,
 * a centre and a right text, optional icons at both ends, and an optional rounded shape background.
 */
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevel.wish.R;

public class SuperTextView extends RelativeLayout {

    private final TextView leftView;
    private final TextView centerView;
    private final TextView rightView;
    private int solidColor;
    private int pressedColor;
    private boolean hasPressedColor;
    private float cornersRadius;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        leftView = addText(context, RelativeLayout.ALIGN_PARENT_LEFT, padding);
        centerView = addText(context, RelativeLayout.CENTER_IN_PARENT, 0);
        rightView = addText(context, RelativeLayout.ALIGN_PARENT_RIGHT, padding);
        // Only these attributes are read. SuperTextView itself also takes sizes and colours for
        // the left and right texts and more, which this stub ignores.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        leftView.setText(a.getString(R.styleable.SuperTextView_sLeftTextString));
        centerView.setText(a.getString(R.styleable.SuperTextView_sCenterTextString));
        rightView.setText(a.getString(R.styleable.SuperTextView_sRightTextString));
        if (a.hasValue(R.styleable.SuperTextView_sCenterTextColor)) {
            centerView.setTextColor(a.getColor(R.styleable.SuperTextView_sCenterTextColor, 0));
        }
        leftView.setCompoundDrawablesWithIntrinsicBounds(a.getResourceId(R.styleable.SuperTextView_sLeftIconRes, 0), 0, 0, 0);
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, a.getResourceId(R.styleable.SuperTextView_sRightIconRes, 0), 0);
        leftView.setCompoundDrawablePadding(padding / 2);
        rightView.setCompoundDrawablePadding(padding / 2);
        cornersRadius = a.getDimension(R.styleable.SuperTextView_sShapeCornersRadius, 0);
        if (a.hasValue(R.styleable.SuperTextView_sShapeSolidColor)) {
            solidColor = a.getColor(R.styleable.SuperTextView_sShapeSolidColor, 0);
            setUseShape();
        }
        a.recycle();
    }

    private TextView addText(Context context, int rule, int margin) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = margin;
        params.rightMargin = margin;
        addView(view, params);
        return view;
    }

    public SuperTextView setCenterString(String text) {
        centerView.setText(text);
        return this;
    }

    public SuperTextView setRightString(String text) {
        rightView.setText(text);
        return this;
    }

    public SuperTextView setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public SuperTextView setShapeSelectorPressedColor(int color) {
        pressedColor = color;
        hasPressedColor = true;
        return this;
    }

    /** Applies the shape settings given so far as this view's background. */
    public SuperTextView setUseShape() {
        StateListDrawable background = new StateListDrawable();
        if (hasPressedColor) {
            background.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor));
        }
        background.addState(new int[]{}, shape(solidColor));
        setBackground(background);
        return this;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornersRadius);
        return drawable;
    }
}
