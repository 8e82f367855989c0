/*
 * Callback for a tap on an adapter item, given the item's holder, parent, item view and adapter
 * position.
 */
package com.daldevel.f4c.view.adapter.listener;

import android.view.View;
import android.view.ViewGroup;

import com.daldevel.f4c.view.adapter.holder.ViewHolder;

public interface OnItemClickListener {
    void onItemClick(ViewHolder viewHolder, ViewGroup parent, View itemView, int position);
}
