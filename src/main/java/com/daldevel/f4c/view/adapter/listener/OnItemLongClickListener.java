/*
 * Callback for a long press on an adapter item. It gets the same holder, parent, view and position
 * as a tap, and returns a boolean.
 */
package com.daldevel.f4c.view.adapter.listener;

import android.view.View;
import android.view.ViewGroup;

import com.daldevel.f4c.view.adapter.holder.ViewHolder;

public interface OnItemLongClickListener {
    boolean onItemLongClick(ViewHolder viewHolder, ViewGroup parent, View itemView, int position);
}
