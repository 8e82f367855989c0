/*
 * View contract that receives the selectable report options for an adapter.
 */
package com.daldevel.f4c.view.homewish;

import com.daldevel.f4c.processor.bean.SelectViewBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface ReportView extends BaseView {
    void setAdapter(List<SelectViewBean.DataBean> dataBeans);
}
