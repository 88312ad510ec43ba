/*
 * Fetches the list of seasons of a team from /teams/{id}/seasons as a SeasonsResponse.
 */
package com.solbetra.remote.request;

import com.solbetra.remote.base.SimpleEliteRequest;
import com.solbetra.remote.response.SeasonsResponse;

public class TeamSeasonsRequest extends SimpleEliteRequest<SeasonsResponse> {

    public TeamSeasonsRequest(String id) {
        super("/teams/" + id + "/seasons", SeasonsResponse.class);
    }

}
