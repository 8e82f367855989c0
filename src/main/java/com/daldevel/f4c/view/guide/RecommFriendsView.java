package com.daldevel.f4c.view.guide;

import com.daldevel.f4c.processor.bean.NewWishFriends;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

/**
 * Implemented by RecommFriendsActivity; loadData replaces the shown list, and updateCheckBox sets
 * every item's selection.
 */
public interface RecommFriendsView extends BaseView {



    /**
     * 根据数据内容刷新页面
     *
     * @param datas 好友数据
     */
    public void loadData(List<NewWishFriends.DataBean> datas);

    /**
     * 全选
     *
     * @param isAdd 是否选中
     */
    public void updateCheckBox(boolean isAdd);



}
