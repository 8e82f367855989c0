/*
 * Contract for a paged home video list: the presenter replaces or appends pages of videos, toggles
 * loading, ends a refresh and reports sign-in state.
 */
package com.daldevel.f4c.view.homewish;

import com.daldevel.f4c.processor.bean.HomeVideoBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface HomeVideoView extends BaseView {
    void showVideos(List<HomeVideoBean.DataBean> list);
    void setLoading(boolean isLoading);
    void showSignDialog(boolean isSigned, int signDays, int signCoin);
    void onRefreshComplete();
    void appendVideos(List<HomeVideoBean.DataBean> list);


}
