/*
 * Supplies the Dialog for a request, either set per request or set globally through
 * HttpInitializer.
 */
package com.belvenex.http.listener;

import android.app.Dialog;

/**
 * Description: 获取需要显示对话框
 */
public interface DialogProvider {
    Dialog getDialog();
}
