/*
 * Adapts a List to an AdapterView, with subclasses supplying only a row layout and a bind step.
 * getView inflates a row through newView only when the list view offers no recycled row, then
 * always calls bindView with the item at that position. setList swaps the backing list and tells
 * observers to refresh.
 */
package com.ixraria.uilib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List-backed adapter that creates a row once in newView and binds an item to it in bindView each
 * time it is shown.
 */
public abstract class BindableListAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 and nothing is drawn until setList is called.
     */
    private List<T> list = new ArrayList<T>();

    public BindableListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is held as given rather than copied; it must not be null, since getCount reads its
     * size, and later changes made to it only show after another notifyDataSetChanged.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a place in the list, not a particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row still shows its previous item, so bindView has to set every view it uses.
        if (view == null) {
            view = newView(inflater, position, parent);
        }
        bindView(getItem(position), position, view);
        return view;
    }

    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        // attachToRoot is false so the parent's layout params are applied while the list view
        // itself adds the row.
        return inflater.inflate(getViewLayout(), container, false);
    }

    public abstract int getViewLayout();

    public abstract void bindView(T item, int position, View view);
}
