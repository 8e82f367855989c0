/*
 * View contract that receives SelectViewBean.DataBean items to bind into an adapter.
 */
package com.daldevel.f4c.view.login;

import com.daldevel.f4c.processor.bean.SelectViewBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface SelectableListView extends BaseView {
    void setAdapter(List<SelectViewBean.DataBean> items);
}
