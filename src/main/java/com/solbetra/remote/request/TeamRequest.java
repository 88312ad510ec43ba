/*
 * Requests a single team from /teams/{id}, taking the id directly or from the "id" entry of a
 * parameter map.
 */
package com.solbetra.remote.request;

import com.solbetra.remote.base.SimpleEliteRequest;
import com.solbetra.remote.response.TeamResponse;

import java.util.Map;

public class TeamRequest extends SimpleEliteRequest<TeamResponse> {

    public TeamRequest(Map<String, String> params) {
        this(params.get("id"));
    }

    public TeamRequest(String id) {
        super("/teams/" + id, TeamResponse.class);
    }
}
