/*
 * Callback that TDialog runs from onCreateView with the holder of the newly inflated layout,
 * before any click is wired.
 */
package com.daldevel.f4c.view.widget.tdialog.listener;

import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;

/**
 * Called once the dialog's layout is inflated, to fill its views.
 */
public interface BindViewListener {
    void bindView(BindViewHolder viewHolder);
}
