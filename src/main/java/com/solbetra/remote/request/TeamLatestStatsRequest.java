/*
 * Fetches only one stats row for a team, the one from the season with the latest end year,
 * carrying just the league name and id.
 */
package com.solbetra.remote.request;

import com.solbetra.remote.base.SimpleEliteRequest;
import com.solbetra.remote.response.TeamStatsResponse;

public class TeamLatestStatsRequest extends SimpleEliteRequest<TeamStatsResponse> {

    public TeamLatestStatsRequest(String id) {
        super("/teams/" + id + "/stats"
                + "?limit=1"
                + "&sort=season.endYear:desc"
                + "&fields=league.name,league.id",
                TeamStatsResponse.class);
    }
}
