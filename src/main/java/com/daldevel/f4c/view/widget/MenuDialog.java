/*
 * The caller builds the menu view and its handlers. The theme argument sets the dialog window's
 * style, and the dialog only hosts the view.
 */
package com.daldevel.f4c.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog showing a given menu view, closed by a tap outside it.
 */
public class MenuDialog extends Dialog {

    public MenuDialog(Context context, View menu, int theme) {
        super(context, theme);
        setContentView(menu);
        setCanceledOnTouchOutside(true);
    }
}
