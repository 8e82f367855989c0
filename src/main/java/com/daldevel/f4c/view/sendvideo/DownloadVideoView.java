package com.daldevel.f4c.view.sendvideo;

import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

/**
 * 下载View
 */

public interface DownloadVideoView extends BaseView {
    void showVideos(List<SendVideoBean.DataBean> datas);

    /**
     * When hasVideos is false, the screen switches to its empty state instead of the list.
     */
    void setEmptyState(boolean hasVideos);

    void onDownloadProgress(int position, long progress);

    void onDownloadStarted(int position, long seek, String outPathName);

    void onVideoDeleted(int position);
}
