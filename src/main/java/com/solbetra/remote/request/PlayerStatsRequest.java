/*
 * Loads a player's stats rows, asking for up to 1000 in one page.
 */
package com.solbetra.remote.request;

import com.solbetra.remote.base.SimpleEliteRequest;
import com.solbetra.remote.response.PlayerStatsResponse;

public class PlayerStatsRequest extends SimpleEliteRequest<PlayerStatsResponse> {
    public PlayerStatsRequest(String id) {
        super("/players/" + id + "/stats?limit=1000", PlayerStatsResponse.class);
    }
}
