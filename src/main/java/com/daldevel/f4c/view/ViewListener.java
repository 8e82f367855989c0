/*
 * Receives a view's numbered actions, plus create, destroy, attach and detach lifecycle calls, all
 * typed to that view.
 */
package com.daldevel.f4c.view;

public interface ViewListener<VIEW extends BaseView> {
    void dispatchAction(int index, VIEW view, Object... o);
    void onCreate(VIEW view);
    void onDestroy(VIEW view);
    void onAttach(VIEW view);
    void onDetach(VIEW view);
}
