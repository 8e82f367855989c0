/*
 * UiBizPresenter calls convert on every update and stores whatever it returns as that item's
 * screen item.
 */
package com.daldevel.f4c.presenter.args;

/**
 * Builds the screen's item from a business item.
 */
public interface UiMapper<UI, BIZ> {
    UI convert(BIZ biz);
}
