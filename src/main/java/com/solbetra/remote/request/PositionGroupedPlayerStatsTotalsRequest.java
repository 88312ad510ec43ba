/*
 * Loads the position-grouped player stat totals for an id as one model, through the shared cached
 * fetch.
 */
package com.solbetra.remote.request;

import com.solbetra.model.PositionGroupedPlayerStatsTotal;
import com.solbetra.remote.base.SimpleEliteRequest;

public class PositionGroupedPlayerStatsTotalsRequest extends SimpleEliteRequest<PositionGroupedPlayerStatsTotal> {
    public PositionGroupedPlayerStatsTotalsRequest(String id) {
        super("/groupedplayerstatstotal/" + id, PositionGroupedPlayerStatsTotal.class);
    }
}
