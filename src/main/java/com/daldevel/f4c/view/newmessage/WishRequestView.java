package com.daldevel.f4c.view.newmessage;

import com.daldevel.f4c.processor.bean.NewWishRequestBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

/**
 * Implemented by WishRequestActivity; each loadData call adds a page.
 */
public interface WishRequestView extends BaseView {
    void loadData(List<NewWishRequestBean.DataBean> list);
}
