package com.daldevel.f4c.view.sendvideo;

import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

/**
 * 视频传送View
 */

public interface SendVideoView extends BaseView {
    void showVideos(List<SendVideoBean.DataBean> datas);

    /**
     * When hasVideos is true, implementations show the list rather than the empty placeholder
     * view.
     */
    void setEmptyState(boolean hasVideos);

    void onVideoLocked(int position);

    void onItemDeleted(int position);

    void onItemRefreshed(int position);

    void onDownloadProgress(int position, long progress);

    void onVideoError(int position, String error);
}
