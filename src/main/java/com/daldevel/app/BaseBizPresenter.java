/*
 * A presenter that wires itself both ways in its constructor: it becomes the view's listener and
 * the router's responder. View callbacks are mapped onto overridable hooks: onAttach to
 * attachView, onDetach to detachView, dispatchAction to handleEvent. Resumes come from an
 * application-wide activity lifecycle callback that is registered only between onAttach and
 * onDetach. The hooks and respond are empty here and are filled in by subclasses.
 */
package com.daldevel.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.daldevel.f4c.processor.command.CommandRouter;
import com.daldevel.f4c.processor.command.Responder;
import com.daldevel.f4c.view.BaseView;
import com.daldevel.f4c.view.ViewListener;

/**
 * Presenter that sends the view's events to a CommandRouter and hears the commands' results as
 * their Responder. The view's screen lifecycle arrives as attachView, resumeView (each time the
 * screen comes back to the front) and detachView.
 */
public class BaseBizPresenter implements ViewListener<BaseView>, Responder {

    protected BaseView view;
    protected CommandRouter processor;

    /**
     * The callback hears every activity in the application; comparing with the view's activity
     * keeps only this screen's resumes.
     */
    private final Application.ActivityLifecycleCallbacks resumeWatcher = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (view != null && activity == view.getActivity()) {
                resumeView(view);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public BaseBizPresenter(BaseView view, CommandRouter processor) {
        this.view = view;
        this.processor = processor;
        view.setViewListener(this);
        processor.setResponder(this);
    }

    /**
     * Empty hook that receives dispatchAction's events.
     */
    public void handleEvent(int eventID, BaseView view, Object[] params) {
    }

    public void attachView(BaseView view) {
    }

    public void resumeView(BaseView view) {
    }

    public void detachView(BaseView view) {
    }

    @Override
    public void respond(int code, Object value) {
    }

    @Override
    public void dispatchAction(int index, BaseView view, Object... params) {
        handleEvent(index, view, params);
    }

    @Override
    public void onCreate(BaseView view) {
    }

    @Override
    public void onAttach(BaseView view) {
        attachView(view);
        // Registered after attachView, so resumeView never arrives before the attach hook has run.
        view.getActivity().getApplication().registerActivityLifecycleCallbacks(resumeWatcher);
    }

    @Override
    public void onDetach(BaseView view) {
        // Unregistered before detachView, so no resumeView arrives during or after the detach
        // hook.
        view.getActivity().getApplication().unregisterActivityLifecycleCallbacks(resumeWatcher);
        detachView(view);
    }

    @Override
    public void onDestroy(BaseView view) {
    }
}
