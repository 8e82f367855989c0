/*
 * The single handler TDialog attaches to every registered id. The view argument tells which one
 * was clicked, and the TDialog argument lets the handler dismiss the dialog.
 */
package com.daldevel.f4c.view.widget.tdialog.listener;

import android.view.View;

import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;

/**
 * Clicks on the views registered with addOnClickListener.
 */
public interface DialogClickListener {
    void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog);
}
