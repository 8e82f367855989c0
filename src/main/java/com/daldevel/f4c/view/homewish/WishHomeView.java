package com.daldevel.f4c.view.homewish;

import android.support.v4.app.Fragment;

import com.daldevel.f4c.view.BaseView;

import java.util.List;

/**
 * View contract for the wish home screen: page setup, refreshing after a wish is published and
 * the release dialog.
 */
public interface WishHomeView extends BaseView {

    void setupViewPager(List<Fragment> fragmentList, List<String> titleList);

    void refreshWishes();

    void showReleaseSuccessDialog(String content, String senderId, String recUrl, int wishId);

}
