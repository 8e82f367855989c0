/*
 * Declares the callbacks a coin-list view implements: receive its data, refresh one entry by
 * index, and show a sign-in dialog.
 */
package com.daldevel.f4c.view.receivecoin;

import com.daldevel.f4c.processor.bean.CoinBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface CoinDataView extends BaseView {
    void initData(List<CoinBean.DataBean> data);

    void updateItem(int index);

    void showSignDialog(boolean signAll, int days, int coin);
}
