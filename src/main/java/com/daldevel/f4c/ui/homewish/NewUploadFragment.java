/*
 * Attaches a HomeVideoPresenter to the inherited new-upload fragment. No launcher is provided
 * here.
 */
package com.daldevel.f4c.ui.homewish;

import com.daldevel.f4c.presenter.homewish.HomeVideoPresenter;

public class NewUploadFragment extends com.daldevel.f4c.view.homewish.NewUploadFragment {
    @Override
    protected void initView() {
        new HomeVideoPresenter(NewUploadFragment.this);
    }
}
