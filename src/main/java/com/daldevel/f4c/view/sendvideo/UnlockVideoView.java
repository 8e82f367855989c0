/*
 * Declares what the unlocked-videos screen accepts: a list of video records and whether any exist.
 */
package com.daldevel.f4c.view.sendvideo;

import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

/**
 * 已解锁
 */

public interface UnlockVideoView extends BaseView {
    void showVideos(List<SendVideoBean.DataBean> datas);

    void setEmptyState(boolean hasVideos);
}
