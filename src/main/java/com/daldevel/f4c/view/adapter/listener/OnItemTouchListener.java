/*
 * Callback for raw touch events on an adapter item. It gets the holder, item view, MotionEvent and
 * position, and returns a boolean.
 */
package com.daldevel.f4c.view.adapter.listener;

import android.view.MotionEvent;
import android.view.View;

import com.daldevel.f4c.view.adapter.holder.ViewHolder;

public interface OnItemTouchListener {
    boolean onItemTouch(ViewHolder viewHolder, View itemView, MotionEvent e, int position);
}
