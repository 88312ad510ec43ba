/*
 * Request for one resource path: loads it as the result type given to the constructor and enhances
 * the model when it is Enhancable, so subclasses only supply the path.
 */
package com.solbetra.remote.base;

import com.solbetra.model.base.Enhancable;

public abstract class SimpleEliteRequest<T> extends EliteRequest<T> {

    private String resource;

    public SimpleEliteRequest(String resource, Class<T> clazz) {
        super(clazz);
        this.resource = resource;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        final T model = modelFromNetwork(resource, getResultType());
        if (model instanceof Enhancable) {
            ((Enhancable) model).enhance();
        }
        return model;
    }

}
