/*
 * Base holder for both adapter families. getView looks a child up by id once and caches it in a
 * SparseArray. Each setter goes through getView, applies one change and returns this, so calls can
 * be chained. Colour setters resolve colour resource ids through the row's context.
 */
package com.daldevel.f4c.view.adapter.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder shared by the list adapters: finds the row's child views once and binds them through
 * chainable setters. Colours are given as colour resource ids.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps view id to the view found; a lookup that found nothing stores null and is tried again
     * next time.
     */
    private final SparseArray<View> views = new SparseArray<>();
    protected final View convertView;

    public ViewHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // colorRes must be a colour resource id; a raw colour value is not a valid id, and
        // getColor throws.
        view.setTextColor(ContextCompat.getColor(convertView.getContext(), colorRes));
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int colorRes) {
        getView(viewId).setBackgroundColor(ContextCompat.getColor(convertView.getContext(), colorRes));
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int drawableRes) {
        // Takes a drawable resource for the background, unlike setBackgroundColor, which takes a
        // colour resource.
        getView(viewId).setBackgroundResource(drawableRes);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableRes) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableRes);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }
}
