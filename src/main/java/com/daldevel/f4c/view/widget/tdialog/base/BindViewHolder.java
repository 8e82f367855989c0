/*
 * Wraps a dialog's root view with a cache keyed by view id. getView finds each view once and
 * stores it. The setters go through getView and return the holder, so calls can be chained.
 */
package com.daldevel.f4c.view.widget.tdialog.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Looks up and caches the views of a dialog's layout.
 */
public class BindViewHolder {

    private final View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    public BindViewHolder(View rootView) {
        this.rootView = rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id stores null, which reads back as a miss, so that id is searched again on
        // every call.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong type throws ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public BindViewHolder setText(int viewId, CharSequence text) {
        // The id must belong to a TextView or a subclass of it. A missing id gives null, and the
        // next line then fails.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BindViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BindViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
