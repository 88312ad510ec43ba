/*
 * Single-object payload whose enhance is passed on to data; null or non-Enhancable data is left
 * alone.
 */
package com.solbetra.remote.base;

import com.solbetra.model.base.Enhancable;

import java.io.Serializable;

public class SingleResponse<T> implements Enhancable, Serializable {
    public T data;


    @Override
    public void enhance() {
        if (data instanceof Enhancable) {
            ((Enhancable) data).enhance();
        }
    }
}
