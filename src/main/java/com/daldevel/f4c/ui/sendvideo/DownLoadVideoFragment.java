/*
 * Attaches a DownloadVideoPresenter to the downloading-video fragment and gives the page its name
 * when the view initialises.
 */
package com.daldevel.f4c.ui.sendvideo;

import com.daldevel.f4c.presenter.sendvideo.DownloadVideoPresenter;
import com.daldevel.f4c.view.sendvideo.DownloadVideoFragment;

public class DownLoadVideoFragment extends DownloadVideoFragment {
    @Override
    protected void initView() {
        new DownloadVideoPresenter(this);
        setPageName("传输视频-下载中");
    }
}
