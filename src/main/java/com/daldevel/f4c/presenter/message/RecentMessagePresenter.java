/*
 * Drives the recent conversations screen. It loads the conversation list from RongIMClient, keeps
 * a copy, adds up the unread counts and shows the total as a badge on HomeActivity. Other events
 * open a chat session, open wish requests, or log out. Loading shows a progress dialog, and both
 * the success and error callbacks dismiss it.
 */
package com.daldevel.f4c.presenter.message;

import android.util.Log;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.ui.login.LoginActivity;
import com.daldevel.f4c.ui.newmessage.SessionActivity;
import com.daldevel.f4c.ui.newmessage.WishRequestActivity;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.image.ProgressDialogHelper;
import com.daldevel.f4c.view.home.HomeActivity;
import com.daldevel.f4c.view.newmessage.ConversationListView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近的聊天信息的Presenter
 */
public class RecentMessagePresenter extends BasePresenter<ConversationListView> {
    /**
     * Recomputed from zero on each load that returns conversations; it never carries over from an
     * earlier load.
     */
    private int unreadCount = 0;
    /**
     * The same list object goes to the view each time; it is cleared and refilled only when the
     * load returns conversations.
     */
    private List<Conversation> conversations = new ArrayList<>();

    public RecentMessagePresenter(ConversationListView view) {
        super(view);
    }

    @Override
    public void dispatchAction(int event, ConversationListView view, Object... params) {
        super.dispatchAction(event, view, params);
        switch (event) {
            case 168056:
                //加载聊天列表
                loadConversations();
                break;
            case 168057:
                //  开始会话
                if (SessionActivity.SESSION_TYPE_SYSTEM == (int) ParamUtil.getParam(1, params)) {
                    SessionActivity.startActivity(view.getActivity(), (String) ParamUtil.getFirst(params), (int) ParamUtil.getParam(1, params), "点愿系统通知");
                } else {
                    SessionActivity.startActivity(view.getActivity(), (String) ParamUtil.getFirst(params), (int) ParamUtil.getParam(1, params), (String) ParamUtil.getParam(2, params));
                }
                break;
            case 168058:
                //愿望请求
                WishRequestActivity.startActivity(view.getActivity());
                break;
            case 168059:
                //退出登录
                LoginManager.getInstance().clearLogin(view.getContext());//清除登录信息
                // Login data is cleared, the IM connection closed and the stored flag set to
                // false, all before the screen closes.
                RongIMClient.getInstance().disconnect();//断开融云连接
                SharePrefs.put(view.getContext(), "t0uBrKHkyHx6Sgrx", false);
                view.getActivity().finish();
                // Started after finish, still using this activity as the context; finish only
                // schedules the close, so the launch still works.
                LoginActivity.startActivity(view.getActivity());//启动登录界面
                break;
        }

    }

    /**
     * 加载聊条记录
     */
    private void loadConversations() {
        // Shown before the async call; both callbacks dismiss it, so a failure does not leave it
        // on screen.
        ProgressDialogHelper.show(view.getActivity(), "加载中.....");
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The raw callback delivers an Object, which is cast to the conversation list.
                handleConversations((List<Conversation>) o);
            }

            public void handleConversations(List<Conversation> conversationList) {
                Log.e("karma", "onSuccess:获取会话列表 " + conversationList);
                ProgressDialogHelper.dismiss();
                // A null or empty result dismisses the dialog but leaves the view and the badge as
                // they were.
                if (conversationList != null && conversationList.size() > 0) {
                    conversations.clear();
                    conversations.addAll(conversationList);
                    //计算未读总消息个数
                    countUnread(conversations);
                    //更新聊天记录
                    view.showConversations(conversations);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ProgressDialogHelper.dismiss();
                UiUtil.showToast("获取会话列表失败");
                Log.e("karma", "onError: 获取会话列表失败" + errorCode);
            }
        });
    }

    /**
     * 计算未读消息的数量
     *
     * @param conversationList 聊天列表
     */
    private void countUnread(List<Conversation> conversationList) {
        // Example: unread counts of 2, 0 and 5 give 7, which leads to showMessageCount(7); all
        // zeros hide the badge.
        unreadCount = 0;
        for (Conversation conversation : conversationList) {
            unreadCount += conversation.getUnreadMessageCount();
        }
        showUnreadBadge();
    }

    /**
     * 显示未读消息的数量
     */
    private void showUnreadBadge() {
        // A total of zero hides the badge rather than showing 0.
        if (unreadCount > 0) {
            HomeActivity.showMessageCount(unreadCount);
        } else {
            HomeActivity.hideMessageCount();
        }
    }
}
