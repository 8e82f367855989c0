/*
 * Connects row clicks to the adapter's item listeners. Setting a listener makes the holder the row
 * view's click or long-click handler. The callbacks pass the holder, the RecyclerView parent, the
 * clicked view and the item position.
 */
package com.daldevel.f4c.view.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.adapter.listener.OnItemLongClickListener;

/**
 * Holder of an AdapterForRecyclerView row. Item clicks report the position in the adapter's own
 * data, header rows of a HeaderAndFooterAdapter left out.
 */
public class ViewHolderForRecyclerView extends ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final AdapterForRecyclerView<?> adapter;
    private final ViewGroup parent;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ViewHolderForRecyclerView(AdapterForRecyclerView<?> adapter, ViewGroup parent, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.parent = parent;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // A null listener clears the field but leaves the row's click handler in place, so clicks
        // then do nothing.
        if (listener != null) {
            convertView.setOnClickListener(this);
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        if (listener != null) {
            convertView.setOnLongClickListener(this);
        }
    }

    private int getItemPosition() {
        // With two headers, adapter position 5 is item 3; with no wrapper the header count is 0
        // and the positions match.
        return getAdapterPosition() - adapter.getHeadersCount();
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, parent, v, getItemPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false when no listener is set, leaving the long press unconsumed.
        return onItemLongClickListener != null
                && onItemLongClickListener.onItemLongClick(this, parent, v, getItemPosition());
    }
}
