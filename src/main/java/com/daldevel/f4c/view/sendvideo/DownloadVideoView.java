/*
 * Declares the callbacks a download screen implements: it receives a list of video records,
 * switches an empty state, and gets per-row download events by list position, including progress
 * and a speed text.
 */
package com.daldevel.f4c.view.sendvideo;

import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

/**
 * 下载View
 */

public interface DownloadVideoView extends BaseView {
    void showVideos(List<SendVideoBean.DataBean> datas);

    void setEmptyState(boolean hasVideos);

    void onDownloadPaused(int position);

    void onDownloadStarted(int position);

    void onDownloadFinished(int position);

    void onDownloadProgress(int position, long progress);

    void onSpeedChanged(int position, String speed);
}
