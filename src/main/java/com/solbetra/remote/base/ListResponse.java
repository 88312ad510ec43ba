package com.solbetra.remote.base;

import com.solbetra.model.base.Enhancable;

import java.util.ArrayList;
import java.util.List;

/**
 * List-shaped API payload. enhance swaps a null list for an empty one, so callers can iterate
 * data, then enhances each Enhancable item.
 */
public class ListResponse<T> implements Enhancable {
    public List<T> data;


    @Override
    public void enhance() {
        if (data == null) {
            data = new ArrayList<T>(0);
        }
        for (T item : data) {
            if (item instanceof Enhancable) {
                ((Enhancable) item).enhance();
            }
        }
    }
}
