/*
 * Fetches one season's roster of a team from /teams/{id}/roster, asking for up to 1000 entries at
 * once.
 */
package com.solbetra.remote.request;

import com.solbetra.remote.base.SimpleEliteRequest;
import com.solbetra.remote.response.TeamRosterResponse;

public class TeamRosterRequest extends SimpleEliteRequest<TeamRosterResponse> {

    public TeamRosterRequest(String id, String season) {
        super("/teams/" + id + "/roster?limit=1000&season=" + season, TeamRosterResponse.class);
    }

}
