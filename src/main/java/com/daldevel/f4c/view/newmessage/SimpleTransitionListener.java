/*
 * All five callbacks are no-ops, so a subclass can override just onTransitionEnd, for example.
 * android.transition exists only from API 19, which the TargetApi annotation marks, so this class
 * is for devices at that level or above.
 */
package com.daldevel.f4c.view.newmessage;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

/**
 * A TransitionListener with empty callbacks, so a caller overrides only the ones it needs.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class SimpleTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
