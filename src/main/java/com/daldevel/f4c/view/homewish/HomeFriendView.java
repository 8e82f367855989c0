/*
 * Contract a presenter uses to drive a home list of wish friends: it toggles loading, replaces or
 * appends pages, marks a row as added, ends refreshes and shows sign-in state.
 */
package com.daldevel.f4c.view.homewish;

import com.daldevel.f4c.processor.bean.NewWishFriends;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface HomeFriendView extends BaseView {

    void hideLoading();

    void setLoading(boolean isLoading);

    void markFriendAdded(int position);

    void showWishFriends(List<NewWishFriends.DataBean> list);

    void appendWishFriends(List<NewWishFriends.DataBean> list);

    void showSignDialog(boolean isSigned, int signDays, int signCoin);

    void onRefreshComplete();


}
