/*
 * Keeps business items and their screen items in two parallel lists, where the same index holds
 * one pair. Lookups use identity (==), not equals. The mapper is called on every update, and its
 * result replaces any earlier screen item for that business item.
 */
package com.daldevel.f4c.presenter.args;

import java.util.ArrayList;
import java.util.List;

/**
 * BindingPresenter over two parallel lists, items matched by identity.
 */
public class UiBizPresenter<UI, BIZ> implements BindingPresenter<UI, BIZ> {
    private final UiMapper<UI, BIZ> mapper;
    private final List<BIZ> bizItems = new ArrayList<>();
    /**
     * Always the same size as bizItems; index i of each list forms one pair.
     */
    private final List<UI> uiItems = new ArrayList<>();

    public UiBizPresenter(UiMapper<UI, BIZ> mapper) {
        this.mapper = mapper;
    }

    @Override
    public void update(BIZ biz) {
        // convert runs even for an item already held, and the new screen item replaces the old one
        // in place.
        UI ui = mapper.convert(biz);
        // Identity match, so an equal but distinct business object is added as a new pair.
        int index = indexOf(bizItems, biz);
        if (index < 0) {
            bizItems.add(biz);
            uiItems.add(ui);
        } else {
            uiItems.set(index, ui);
        }
    }

    @Override
    public UI getUi(BIZ biz) {
        int index = indexOf(bizItems, biz);
        // null when the business item is not held.
        return index < 0 ? null : uiItems.get(index);
    }

    @Override
    public BIZ getBiz(UI ui) {
        int index = indexOf(uiItems, ui);
        return index < 0 ? null : bizItems.get(index);
    }

    @Override
    public void remove(UI ui) {
        int index = indexOf(uiItems, ui);
        if (index >= 0) {
            // Both lists lose the same index, which keeps the pairs aligned.
            uiItems.remove(index);
            bizItems.remove(index);
        }
    }

    @Override
    public void clear() {
        uiItems.clear();
        bizItems.clear();
    }

    @Override
    public void copyTo(UI[] target) {
        // Copies min(target.length, size) items: 3 items into a length-5 array fill slots 0 to 2
        // and leave 3 and 4 untouched; into a length-2 array only the first two go.
        for (int i = 0; i < target.length && i < uiItems.size(); i++) {
            target[i] = uiItems.get(i);
        }
    }

    /**
     * Linear search by reference; -1 when absent.
     */
    private static int indexOf(List<?> items, Object item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
