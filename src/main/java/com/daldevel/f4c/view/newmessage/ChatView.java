/*
 * Declares the callbacks a chat screen implements on top of BaseView. Most take io.rong.imlib
 * Message objects or message ids, and they cover list loading and paging, scrolling, the input box
 * and draft, and video upload, download and unlock state.
 */
package com.daldevel.f4c.view.newmessage;

import com.daldevel.f4c.view.BaseView;

import io.rong.imlib.model.Message;

import java.util.List;

public interface ChatView extends BaseView {
    //刷新适配器
    public void loadMessage(List<Message> list, boolean isLoadMore);
    //刷新适配器中某一条消息
    public void updateMessageStatus(Message message);
    //移动到某个位置
    public void moveToPosition(int position);
    //结束刷新
    public void endRefreshing();
    //添加一条消息
    public void addLastItem(Message message);
    //清空输入框
    public void clearEditText();
    //显示草稿内容
    public void showDraf(String draf);
    //显示添加为好友按钮
    public void setAddFriendVisible(boolean visible);
    //通知刷新视频信息
    public void updateVideoStatus(Message message, String speed, long currentSize);
    public void showDownLoadFinshDialog(String path, String videoName, String cover);
    //视频解锁状态
    public void updateVideoUnlock(int pos, int status);
    public void showNotEnoughDialog();
    public void showSendVideoNoWifi(Message message);
    public void showDownLoadNoWifi(Message message);
    public void uploadVideoFinsh(Message message);
    public void uploadVideoPause(Message message);
    /**
     * The download progress, finish and status callbacks from here on are keyed by an int message
     * id, not by a Message object.
     */
    public void updateDownloadProgress(int messageId, String speed, long currentSize);
    public void downloadVideoFinish(int messageId, String path);
    public void downloadVideoStatus(int messageId, int downloadStatus);
}
