/*
 * Gives QuickIndexBar a fixed list of 27 index entries and a highlight colour. It also adapts
 * QuickIndexBar's letter listener to the simpler OnTouchingLetterChangedListener shape: letter
 * updates are forwarded and cancel events are dropped.
 */
package com.daldevel.f4c.view.widget.constactview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.daldevel.f4c.view.widget.QuickIndexBar;

/**
 * Vertical A-Z and # index; touching or dragging over a letter reports it once per change, and the
 * touched letter is drawn in blue.
 */
public class SideBar extends QuickIndexBar {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * This array order is the order handed to QuickIndexBar, with # after Z.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs, LETTERS, Color.parseColor("#3399FF"));
    }

    /**
     * The listener passed in is called without a null check, so it must not be null.
     */
    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        setOnLetterUpdateListener(new LetterChangeListener() {
            @Override
            public void onLetterUpdate(String letter) {
                listener.onTouchingLetterChanged(letter);
            }

            @Override
            public void onLetterCancel() {
            }
        });
    }
}
