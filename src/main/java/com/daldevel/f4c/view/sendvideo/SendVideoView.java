/*
 * Declares the callbacks an upload screen implements: a video list, an empty-state switch, and
 * upload events keyed by wiId, carrying bytes received and speed text.
 */
package com.daldevel.f4c.view.sendvideo;

import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

/**
 * 视频传送View
 */

public interface SendVideoView extends BaseView {
    void showVideos(List<SendVideoBean.DataBean> datas);

    void setEmptyState(boolean hasVideos);

    void onUploadPaused(int wiId, long receivedSize);

    void onUploadProgress(int wiId, long receivedSize, String speed);

    void onUploadFinished(int wiId);
}
