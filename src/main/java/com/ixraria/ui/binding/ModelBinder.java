/*
 * A callback that fills one row view from a model and its position.
 */
package com.ixraria.ui.binding;

import android.view.View;

public interface ModelBinder<T> {

    void apply(T t, View view, int position);
}
