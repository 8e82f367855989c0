/*
 * Callbacks for a contacts screen: an initial load and a pull-to-refresh, both of which pass a
 * list of ContactItem.
 */
package com.daldevel.f4c.view.heartwish;

import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface ContactsView extends BaseView {

    void loadContactsFriends(List<ContactItem> list);

    //下拉刷新
    void onRefreshView(List<ContactItem> list);
}
