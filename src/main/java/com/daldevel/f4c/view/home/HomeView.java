/*
 * Contract the home screen's logic drives: supplying tab fragments and the radio group, showing
 * entry, update and reward dialogs, and selecting tabs through TabSelector.
 */
package com.daldevel.f4c.view.home;

import android.support.v4.app.Fragment;

import com.daldevel.f4c.view.BaseView;
import com.daldevel.f4c.view.widget.AlphaRadioGroup;

import java.util.List;

public interface HomeView extends BaseView, TabSelector {

    AlphaRadioGroup getRadio();

    //添加fragment
    void loadFragment(List<Fragment> fragments);

    //显示入口弹框
    void showHomeEnter(String url, String sceenId);

    //显示更新弹框
    void showUpdateDialog(String info, String url);

    //显示用户红包
    void showUserRed(int coin);

}
