/*
 * Callback through which a presenter hands over the update text and url.
 */
package com.daldevel.f4c.view.me;

import com.daldevel.f4c.view.BaseView;

/**
 * A screen that offers an app update.
 */
public interface UpdateDialogView extends BaseView {

    void showUpdateDialog(String info, String url);
}
