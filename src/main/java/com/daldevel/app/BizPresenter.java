/*
 * Narrows BaseBizPresenter's untyped hooks to the view type V: attachView becomes onViewReady and
 * handleEvent becomes onAction, each casting the view to V.
 */
package com.daldevel.app;

import com.daldevel.f4c.processor.command.CommandRouter;
import com.daldevel.f4c.view.BaseView;

/**
 * BaseBizPresenter typed by its view and router: the view is `it`, ready once attached, and its
 * events arrive in onAction.
 */
public class BizPresenter<V extends BaseView, R extends CommandRouter> extends BaseBizPresenter {

    protected V it;

    public BizPresenter(V view, R processor) {
        super(view, processor);
        this.it = view;
    }

    public void onViewReady(V view) {
    }

    public void onAction(int action, V view, Object... params) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(BaseView view) {
        // The cast is unchecked after erasure, so a view that is not a V fails only where an
        // override uses V's own members.
        onViewReady((V) view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleEvent(int eventID, BaseView view, Object[] params) {
        // The params array is passed on unchanged as onAction's varargs.
        onAction(eventID, (V) view, params);
    }
}
