/*
 * Callbacks a download screen receives: the user's info, lists of WishBean to show or refresh, and
 * per-row download speed, progress, completion, pause and resume. It also carries prompts for too
 * few points and for accepting or removing a reply. Row updates are addressed by an int position.
 */
package com.daldevel.f4c.view.heartwish;

import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface DownloadView extends BaseView {

    void hideRefresh(); //隐藏下拉刷新布局

    void getUserInfo(LoginBean user);  //获取个人的信息

    void isNoResponse(boolean flag); //是否有响应对象

    void loadData(List<WishBean> list);  //展示数据

    void refreshData(List<WishBean> list); //刷新数据

    void updateSpeed(int position, String rate); //更新下载速度

    void notifyProgress(int position, long progress); //更新下载进度

    void downloadFinish(int position, String file); //下载完成

    void showNotEnoughDialog(); //提示不够积分的 dialog

    void showReceiveOrNot(WishBean resWish, int res); //是否接受求文

    void showPaused(int position); //暂停下载

    void showDownloading(int position); //下载中

    void removeItem(WishBean resWish, int res); //移除 item
}
