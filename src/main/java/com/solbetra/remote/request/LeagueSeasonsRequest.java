/*
 * Loads the seasons list of one league from "/leagues/{id}/seasons" as a SeasonsResponse.
 */
package com.solbetra.remote.request;

import com.solbetra.remote.base.SimpleEliteRequest;
import com.solbetra.remote.response.SeasonsResponse;

public class LeagueSeasonsRequest extends SimpleEliteRequest<SeasonsResponse> {
    public LeagueSeasonsRequest(String id) {
        super("/leagues/" + id + "/seasons", SeasonsResponse.class);
    }
}
