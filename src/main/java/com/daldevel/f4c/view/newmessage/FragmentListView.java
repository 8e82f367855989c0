/*
 * View contract with one callback that receives a list of support-library Fragments to show.
 */
package com.daldevel.f4c.view.newmessage;

import android.support.v4.app.Fragment;

import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface FragmentListView extends BaseView {
    //设置Fragment
    public void showFragments(List<Fragment> fragmentList);
}
