/*
 * Attaches a FinishedVideoPresenter to the FinshVideoFragemnt view and gives the page its name
 * when the view initialises.
 */
package com.daldevel.f4c.ui.sendvideo;

import com.daldevel.f4c.presenter.sendvideo.FinishedVideoPresenter;
import com.daldevel.f4c.view.sendvideo.FinshVideoFragemnt;

public class FinshVideoFragment extends FinshVideoFragemnt {
    @Override
    protected void initView() {
        new FinishedVideoPresenter(this);
        setPageName("传输视频-已下载");
    }
}
