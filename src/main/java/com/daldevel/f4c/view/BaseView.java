/*
 * Contract for views: they send numbered actions out, accept one listener, and give access to
 * their Context and Activity.
 */
package com.daldevel.f4c.view;

import android.app.Activity;
import android.content.Context;

public interface BaseView {
    void sendAction(int index,Object... params);
    void setViewListener(ViewListener listener);
    Context getContext();
    Activity getActivity();
}
