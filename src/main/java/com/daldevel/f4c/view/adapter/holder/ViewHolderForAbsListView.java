/*
 * Registers each new holder as its row view's tag, which AdapterForAbsListView.getView reads back
 * when the row is recycled.
 */
package com.daldevel.f4c.view.adapter.holder;

import android.view.View;

/**
 * Holder of an AdapterForAbsListView row, kept as the row view's tag.
 */
public class ViewHolderForAbsListView extends ViewHolder {

    public ViewHolderForAbsListView(View convertView) {
        super(convertView);
        convertView.setTag(this);
    }
}
