/*
 * Declares a screen that shows a list of video records and is told whether any exist.
 */
package com.daldevel.f4c.view.sendvideo;

import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface VideoListView extends BaseView {
    void showVideos(List<SendVideoBean.DataBean> datas);

    void setEmptyState(boolean hasVideos);

}
