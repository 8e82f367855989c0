/*
 * Attaches a WishReleasePresenter to the inherited home wish fragment. This subclass adds no other
 * behaviour.
 */
package com.daldevel.f4c.ui.homewish;

import com.daldevel.f4c.presenter.homewish.WishReleasePresenter;

public class HomeWishFragment extends com.daldevel.f4c.view.homewish.HomeWishFragment {
    @Override
    protected void initView() {
        new WishReleasePresenter(HomeWishFragment.this);
    }
}
