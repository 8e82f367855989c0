/*
 * Keeps pairs of a business item and the screen item built from it, with lookups in both
 * directions and removal by screen item.
 */
package com.daldevel.f4c.presenter.args;

/**
 * Keeps each business item bound to the screen item built from it.
 */
public interface BindingPresenter<UI, BIZ> {
    /** Builds (or rebuilds) the screen item of this business item. */
    void update(BIZ biz);

    UI getUi(BIZ biz);

    BIZ getBiz(UI ui);

    /**
     * Removes the pair that this screen item belongs to.
     */
    void remove(UI ui);

    void clear();

    /** Copies the screen items, in the order they were added, into the array. */
    void copyTo(UI[] target);
}
