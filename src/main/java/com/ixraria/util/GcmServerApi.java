/*
 * Retrofit interface that POSTs an App, with its id, type and channel list, as the request body to
 * /apps/register and delivers the String response through an async Callback.
 */
package com.ixraria.util;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface GcmServerApi {
    static class App {
        String id;
        String type;
        List<String> channels = new ArrayList<>();

        public App(String id, String type, List<String> channels) {
            this.id = id;
            this.type = type;
            this.channels = channels;
        }

    }

    @POST("/apps/register")
    public void updateSubsriptions(@Body App app, Callback<String> callback);
}
