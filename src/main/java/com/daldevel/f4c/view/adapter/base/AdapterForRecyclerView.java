/*
 * Base RecyclerView adapter that binds items through convert and keeps click listeners, list edits
 * and header support in one place. Each edit changes mData and then sends the matching
 * fine-grained notification. A HeaderAndFooterAdapter made by getHeaderAndFooterAdapter shifts
 * those notifications by its header count. Click listeners are copied into holders only as holders
 * are created, so they should be set before rows are first laid out.
 */
package com.daldevel.f4c.view.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.adapter.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list that the caller shares: setData keeps the given reference, so
 * a presenter and the view may change one list. Each row inflates the layout given to the
 * constructor (or the layout id that getItemViewType returns) and is bound in convert. When the
 * adapter is wrapped by getHeaderAndFooterAdapter, the wrapper is what the RecyclerView shows.
 */
public abstract class AdapterForRecyclerView<T> extends RecyclerView.Adapter<ViewHolderForRecyclerView> {

    protected Context mContext;
    protected List<T> mData;
    protected int mLayoutId;
    private final LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private HeaderAndFooterAdapter headerAndFooterAdapter;

    /** Without a layout id, getItemViewType must return the row's layout id. */
    public AdapterForRecyclerView(Context context, List<T> data) {
        // The layout id defaults to 0. getItemViewType then returns 0, and inflating 0 fails
        // unless a subclass overrides getItemViewType.
        this(context, data, 0);
    }

    public AdapterForRecyclerView(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    public abstract void convert(ViewHolderForRecyclerView holder, T item, int position);

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout resource id, which onCreateViewHolder inflates directly; a
        // subclass returning two different layout ids gets two row layouts.
        return mLayoutId;
    }

    @Override
    public ViewHolderForRecyclerView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(viewType, parent, false);
        // The holder keeps this adapter so it can subtract the header count from click positions.
        ViewHolderForRecyclerView holder = new ViewHolderForRecyclerView(this, parent, itemView);
        // Holders created before a later setOnItemClickListener keep the listener they were
        // created with, or none.
        holder.setOnItemClickListener(onItemClickListener);
        holder.setOnItemLongClickListener(onItemLongClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderForRecyclerView holder, int position) {
        // The position here is this adapter's own index; a wrapping HeaderAndFooterAdapter has
        // already removed the header offset.
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    /** Shows the given list, keeping its reference; null clears the current list. */
    public void setData(List<T> data) {
        if (data != null) {
            mData = data;
        } else {
            mData.clear();
        }
        notifyDataChanged();
    }

    public void addData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            // Insertion starts at the old size: 10 rows plus 3 new ones notify positions 10 to 12.
            int start = mData.size();
            mData.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    public void addFirstItem(T item) {
        mData.add(0, item);
        notifyItemInserted(0);
    }

    public void addLastItem(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void setItem(int position, T item) {
        mData.set(position, item);
        refreshItem(position);
    }

    public void removeItem(int position) {
        // remove(int) removes by index; an index outside the list throws before any notification.
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** The adapter that shows the header views above this one's rows; set it on the RecyclerView. */
    public HeaderAndFooterAdapter getHeaderAndFooterAdapter() {
        if (headerAndFooterAdapter == null) {
            // Created once and reused, so every call and addHeaderView act on the same wrapper,
            // which observes this adapter from its constructor on.
            headerAndFooterAdapter = new HeaderAndFooterAdapter(this);
        }
        return headerAndFooterAdapter;
    }

    public void addHeaderView(View header) {
        getHeaderAndFooterAdapter().addHeaderView(header);
    }

    public int getHeadersCount() {
        // Reads the field directly, so asking for the count never creates a wrapper; without one
        // the count is 0.
        return headerAndFooterAdapter == null ? 0 : headerAndFooterAdapter.getHeadersCount();
    }
}
