package com.daldevel.f4c.view.homewish;

import android.support.v4.app.Fragment;

import com.daldevel.f4c.view.BaseView;

import java.util.List;

/**
 * View contract for the wish home screen: page setup, refreshing and sharing a wish.
 */
public interface WishHomeView extends BaseView {

    void setPages(List<Fragment> fragmentList, List<String> titleList);

    void refreshWishes();

    void shareWish(String videoId, String videoName, String imgUrl, int position);

}
