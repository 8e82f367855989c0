/*
 * Attaches a SendVideoPagerPresenter to the video pager fragment and gives the page its name
 * during initView.
 */
package com.daldevel.f4c.ui.sendvideo;

import com.daldevel.f4c.presenter.sendvideo.SendVideoPagerPresenter;

public class VideoFragment extends com.daldevel.f4c.view.sendvideo.VideoFragment {
    @Override
    protected void initView() {
        new SendVideoPagerPresenter(this);
        setPageName("传输视频");
    }
}
