/*
 * Loads position-grouped player stats for an id; enhancement happens only if the model implements
 * Enhancable.
 */
package com.solbetra.remote.request;

import com.solbetra.model.PositionGroupedPlayerStats;
import com.solbetra.remote.base.SimpleEliteRequest;

public class PositionGroupedPlayerStatsRequest extends SimpleEliteRequest<PositionGroupedPlayerStats> {
    public PositionGroupedPlayerStatsRequest(String id) {
        super("/groupedplayerstats/" + id, PositionGroupedPlayerStats.class);
    }
}
