package com.cydalin.android.truck.manager.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses build the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    private final List<T> items = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the items; null clears the list. */
    public void setItems(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        onDataChanged();
        notifyDataSetChanged();
    }

    /** Appends items (a next page). */
    public void addItems(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        onDataChanged();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /** Called after the items changed, before the list is redrawn. */
    protected void onDataChanged() {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
