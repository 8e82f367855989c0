/*
 * Contract for a view that is handed a list of string data.
 */
package com.daldevel.f4c.view.login;

import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface DataListView extends BaseView {
    void loadData(List<String> data);
}
