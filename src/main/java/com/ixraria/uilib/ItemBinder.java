/*
 * Renders one item type: newView inflates the layout id given at construction, and bindView points
 * currentView at the row view only while the subclass's bind runs, so the text, image and view
 * lookups work only inside bind. canHandle lets an adapter pick a binder by the item's runtime
 * type.
 */
package com.ixraria.uilib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Item binder for rendering and binding items of one type to a view.
 * Create one item binder for each object type in the adapter.
 *
 * @see com.ixraria.uilib.MultiBinderAdapter
 */
public abstract class ItemBinder<T> {
    private Class<T> type;
    private int res;

    protected View currentView;

    protected ItemBinder(Class<T> type, int res) {
        this.type = type;
        this.res = res;
    }

    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(res, container, false);
    }

    public void bindView(T item, int position, View view) {
        this.currentView = view;

        try {
            bind(item, position);
        } catch (Exception e) {
            view.setAlpha(.3f);

            e.printStackTrace();
        }

        // Cleared after each bind, so the lookup helpers have no view to search outside bind.
        this.currentView = null;
    }

    protected TextView text(int res) {
        return (TextView) currentView.findViewById(res);
    }

    protected ImageView image(int res) {
        return (ImageView) currentView.findViewById(res);
    }

    protected <Y extends View> Y view(int res) {
        return ((Y) currentView.findViewById(res));
    }

    public boolean canHandle(Object object) {
        return type.isInstance(object);
    }

    protected abstract void bind(T item, int position);
}
