/*
 * Fetches the "ultradefs" resource and keeps it as a raw Gson JsonObject.
 */
package com.solbetra.remote.request;

import com.solbetra.remote.base.SimpleEliteRequest;
import com.google.gson.JsonObject;

public class UltraRequest extends SimpleEliteRequest<JsonObject> {
    public UltraRequest() {
        super("ultradefs", JsonObject.class);
    }
}
