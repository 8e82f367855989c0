/*
 * Attaches an UnlockVideoPresenter to the unlock-video fragment when the view initialises; unlike
 * its sibling fragments, it sets no page name.
 */
package com.daldevel.f4c.ui.sendvideo;

import com.daldevel.f4c.presenter.sendvideo.UnlockVideoPresenter;

public class UnlockVideoFragment extends com.daldevel.f4c.view.sendvideo.UnlockVideoFragment {
    @Override
    protected void initView() {
        new UnlockVideoPresenter(this);
    }
}
