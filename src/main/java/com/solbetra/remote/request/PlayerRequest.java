/*
 * Loads one player from "/players/{id}", taking the id directly or from the map's "id" entry, with
 * no rewriting of the query.
 */
package com.solbetra.remote.request;

import com.solbetra.remote.response.PlayerResponse;

import java.util.Map;

public class PlayerRequest extends SourceRequest<PlayerResponse> {
    public PlayerRequest(Map<String, String> params) {
        super(PlayerResponse.class, "/players/" + params.get("id"));
    }

    public PlayerRequest(String id) {
        super(PlayerResponse.class, "/players/" + id);
    }
}
