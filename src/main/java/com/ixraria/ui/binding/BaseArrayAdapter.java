/*
 * An ArrayAdapter that creates its own empty backing list and returns it from getList, so callers
 * can read or fill the same list the adapter shows.
 */
package com.ixraria.ui.binding;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    private ArrayList<T> list;

    public BaseArrayAdapter(Context context, int layout) {
        this(context, layout, new ArrayList<T>());
    }

    private BaseArrayAdapter(Context context, int layout, ArrayList<T> list) {
        super(context, layout, list);
        this.list = list;
    }

    public ArrayList<T> getList() {
        return list;
    }
}
