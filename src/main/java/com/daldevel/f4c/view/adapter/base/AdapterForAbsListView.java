/*
 * Base adapter for ListView and GridView: subclasses implement convert to bind one item, and
 * getView recycles rows. A new row inflates mLayoutId and creates a ViewHolderForAbsListView,
 * which stores itself as the view's tag. A recycled row gets its holder back from that tag.
 */
package com.daldevel.f4c.view.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldevel.f4c.view.adapter.holder.ViewHolderForAbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a shared list: each row inflates the given layout once, keeps
 * its holder as the view's tag and is bound in convert.
 */
public abstract class AdapterForAbsListView<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    protected int mLayoutId;

    public AdapterForAbsListView(Context context, List<T> data, int layoutId) {
        mContext = context;
        // The caller's list is kept, not copied, so later changes to it show after
        // notifyDataSetChanged; null starts an empty list owned by the adapter.
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutId = layoutId;
    }

    public abstract void convert(ViewHolderForAbsListView holder, T item, int position);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderForAbsListView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolderForAbsListView(convertView);
        } else {
            holder = (ViewHolderForAbsListView) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    public List<T> getData() {
        return mData;
    }

    /** Shows the given list, keeping its reference; null clears the current list. */
    public void setData(List<T> data) {
        if (data != null) {
            mData = data;
        } else {
            // With null, clear empties the list currently held, which may be the caller's own
            // list.
            mData.clear();
        }
        notifyDataSetChanged();
    }
}
