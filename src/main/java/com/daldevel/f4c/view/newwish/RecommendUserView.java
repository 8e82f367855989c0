/*
 * Contract the recommended-user screen implements: fill the list, show or hide the empty state,
 * and change one row's request status.
 */
package com.daldevel.f4c.view.newwish;

import com.daldevel.f4c.processor.bean.NewRecommendUserBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface RecommendUserView extends BaseView {
    void setAdapter(List<NewRecommendUserBean.DataBean> list);
    void showNoData(boolean nodata);
    void updateItemStatus(int position, int status);
}
