/*
 * View contract for friend search results: loadData receives the matched users, and updateItem
 * takes a row index.
 */
package com.daldevel.f4c.view.newmessage;

import com.daldevel.f4c.processor.bean.SearchFriendBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface SearchFriendView extends BaseView {
    void loadData(List<SearchFriendBean.DataBean> list);
    void updateItem(int index);
}
