/*
 * Supplies the list adapters' shared parts: the item list, the context and a layout inflater.
 * Count and items are read straight from the list, so subclasses only write getView. setDataSource
 * refills that same list object in place, so anyone holding it sees the new rows.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters. The list is kept by reference: callers change their own list and
 * then call notifyDataSetChanged, so it must never be copied here.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so a row's id shifts when rows before it are removed or
        // inserted.
        return position;
    }

    /**
     * Replaces the contents of the shared list, then redraws. Passing the shared list itself only
     * redraws, since clearing it first would empty both.
     */
    public void setDataSource(List<T> datas) {
        if (datas != mDatas) {
            mDatas.clear();
            // A null source leaves the list empty instead of failing.
            if (datas != null) {
                mDatas.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }
}
