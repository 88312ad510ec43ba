/*
 * Shows a mixed list by handing each position to the first registered ItemBinder whose canHandle
 * accepts the item. Binders are added through the chainable with() and checked in that order. The
 * same first-match scan picks the binder for inflating and binding and also yields the view type
 * number, so registration order must stay fixed once the list is shown.
 */
package com.ixraria.uilib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiBinderAdapter extends BindableListAdapter<Object> {
    List<ItemBinder> itemBinders = new ArrayList<ItemBinder>();

    public MultiBinderAdapter(Context context) {
        super(context);
    }


    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return getItemBinder(position).newView(inflater, position, container);
    }

    @Override
    public int getViewLayout() {
        // Layout ids come from each binder's newView instead.
        return 0;
    }

    private ItemBinder getItemBinder(int position) {
        Object item = getItem(position);

        for (ItemBinder itemBinder : itemBinders) {
            if (itemBinder.canHandle(item))
                return itemBinder;
        }

        throw new RuntimeException("no handler" + item.getClass());
    }

    @Override
    public void bindView(Object item, int position, android.view.View view) {
        getItemBinder(position).bindView(item, position, view);
    }

    @Override
    public int getViewTypeCount() {
        return itemBinders.size();
    }


    @Override
    public int getItemViewType(int itemIndex) {
        Object item = getItem(itemIndex);

        // The index of the first matching binder is the view type, e.g. the second registered
        // binder gives type 1; an item that no binder accepts throws.
        int index = 0;
        for (ItemBinder itemBinder : itemBinders) {
            if (itemBinder.canHandle(item))
                return index;

            index++;
        }

        throw new RuntimeException("no handler" + item.getClass());
    }

    public <T> MultiBinderAdapter with(ItemBinder<T> itemBinder) {
        itemBinders.add(itemBinder);

        return this;
    }

    public void setListAny(List list) {
        setList(list);
    }
}
