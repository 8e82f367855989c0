/*
 * Shows one spinner-style progress dialog at a time through a single static field.
 */
package com.daldevel.f4c.view.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public  class ProgressDialogHelper {
    private static ProgressDialog dialog;
    public static void show(Context mContext, String title) {
        // Dismissing first keeps an older dialog from staying on screen once the field points to
        // the new one.
        dismiss();
        dialog = new ProgressDialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(title);
        dialog.show();
    }

    /**
     * The field keeps the dismissed dialog, along with its context, until the next show.
     */
    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
