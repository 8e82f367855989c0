package com.daldevel.f4c.view.newmessage;

import com.daldevel.f4c.processor.db.model.Friend;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

/**
 * 好友列表View接口
 *
 */
public interface FriendListView extends BaseView {
    //显示好友
    public void showFriends(List<Friend> friends);

}
