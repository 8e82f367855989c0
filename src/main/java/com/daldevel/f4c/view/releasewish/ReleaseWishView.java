/*
 * Declares the two dialogs the wish-release screen shows: release success with its details, and
 * the file-rules warning.
 */
package com.daldevel.f4c.view.releasewish;

import com.daldevel.f4c.view.BaseView;

public interface ReleaseWishView extends BaseView {
    void showReleaseWishDialog(String wish, String coin, String recUrl, int wishId);

    /***
     * 显示文件说明对话框
     */
    void showWarningDialog();

}
