/*
 * Contract for a wish-list screen: it fills its list, toggles the empty state, and refreshes one
 * row by position.
 */
package com.daldevel.f4c.view.newwish;

import com.daldevel.f4c.processor.bean.NewMyWishBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface MyWishView extends BaseView {
    void showNoData(boolean nodata);
    void setAdapter(List<NewMyWishBean.DataBean> list);
    void updateItem(int position);
}
