/*
 * Loads one league by id from "/leagues/{id}". The map constructor reads the "id" entry, and
 * SimpleEliteRequest handles the fetch, caching and enhancement.
 */
package com.solbetra.remote.request;

import com.solbetra.remote.base.SimpleEliteRequest;
import com.solbetra.remote.response.LeagueResponse;

import java.util.Map;

public class LeagueRequest extends SimpleEliteRequest<LeagueResponse> {
    public LeagueRequest(Map<String, String> params) {
        this(params.get("id"));
    }

    public LeagueRequest(String id) {
        super("/leagues/" + id, LeagueResponse.class);
    }
}
