/*
 * View contract with one callback that receives the list of conversations to display.
 */
package com.daldevel.f4c.view.newmessage;

import com.daldevel.f4c.view.BaseView;

import io.rong.imlib.model.Conversation;

import java.util.List;

public interface ConversationListView extends BaseView {
    //显示会话列表
    public void showConversations(List<Conversation> conversations);
}
