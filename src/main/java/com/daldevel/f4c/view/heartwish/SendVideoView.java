/*
 * Callbacks VideoSendActivity implements: show the videos, the file-safety warning, and a sent
 * confirmation with the given text.
 */
package com.daldevel.f4c.view.heartwish;

import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface SendVideoView extends BaseView {

    void loadData(List<VideoBean> videoBeanList); //展示视频列表

    void showWarningDialog(); //显示文件安全的提示

    void showSendDialog(String tips); //显示发送成功提示 dialog
}
