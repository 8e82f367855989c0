/*
 * Attaches an UploadListPresenter to the sending-video fragment and gives the page its name when
 * the view initialises.
 */
package com.daldevel.f4c.ui.sendvideo;

import com.daldevel.f4c.presenter.sendvideo.UploadListPresenter;

public class SendVideoFragment extends com.daldevel.f4c.view.sendvideo.SendVideoFragment {
    @Override
    protected void initView() {
        new UploadListPresenter(this);
        setPageName("传输视频-发送中");
    }
}
