/*
 * Relays the fragment's lifecycle to the ViewListener given by setViewListener, which receives
 * listener.onCreate only if it is set by the end of initView(). onActivityCreated reports attach
 * once the view exists, and onDestroyView and onDestroy report detach and destruction before the
 * framework tears down. Loading needs two signals that can arrive in either order, the created
 * view and the visible hint, so both callbacks go through lazyLoad. onResume and onPause bracket
 * the page for Umeng statistics when a page name is set.
 */
package com.daldevel.f4c.view.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldevel.f4c.view.BaseView;
import com.daldevel.f4c.view.ViewListener;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment base of the view layer, wired like BaseActivity: the ui subclass creates its presenter
 * in initView(), the fragment builds its view from getLayoutId() in initViews(View) and
 * setupListeners(), then the presenter is attached. loadData() runs each time the page is shown
 * to the user while its view exists, unless isReadyToLoad() says no.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    protected ViewListener listener;
    private String pageName;
    /**
     * True from onActivityCreated until onDestroyView; it keeps loadData from running on a hint
     * that arrives while no view exists.
     */
    private boolean viewCreated;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initViews(View view) {
    }

    protected void setupListeners() {
    }

    protected boolean isReadyToLoad() {
        return true;
    }

    protected void loadData() {
    }

    /** Page name reported to the statistics. */
    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before listener.onCreate, so a listener installed here already receives the
        // creation call.
        initView();
        if (listener != null) {
            listener.onCreate(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before lazyLoad, so a hint that is already true makes this call load.
        viewCreated = true;
        if (listener != null) {
            listener.onAttach(this);
        }
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; lazyLoad then does nothing and
        // onActivityCreated loads later. Each change to true while the view exists loads again.
        lazyLoad();
    }

    private void lazyLoad() {
        if (viewCreated && getUserVisibleHint() && isReadyToLoad()) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageName != null) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageName != null) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so a hint change after this point cannot load into the destroyed view.
        viewCreated = false;
        if (listener != null) {
            listener.onDetach(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            listener.onDestroy(this);
        }
        super.onDestroy();
    }

    public void notifyInteraction(int action, Object... params) {
        if (listener != null) {
            listener.dispatchAction(action, this, params);
        }
    }

    @Override
    public void sendAction(int index, Object... params) {
    }

    @Override
    public void setViewListener(ViewListener listener) {
        this.listener = listener;
    }
}
