/*
 * Callbacks for a recommended-users screen: show the list, update one row's state by position, and
 * report whether a response came.
 */
package com.daldevel.f4c.view.heartwish;

import com.daldevel.f4c.processor.bean.RecommendUserBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface RecommendView extends BaseView {

    void loadRecommendUsers(List<RecommendUserBean.DataBean> list); //展示数据

    void updateStatus(int position); //更改状态

    void isNoResponse(boolean flag); //是否有响应对象
}
