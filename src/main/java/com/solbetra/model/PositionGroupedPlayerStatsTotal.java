/*
 * Skater and goalie stat lists without game-type grouping. enhance enhances each entry of
 * whichever list is non-null and leaves null lists null rather than empty.
 */
package com.solbetra.model;

import com.solbetra.model.base.Enhancable;

import java.io.Serializable;
import java.util.List;

public class PositionGroupedPlayerStatsTotal implements Enhancable, Serializable {
    public List<PlayerStats> skater;
    public List<PlayerStats> goalie;


    @Override
    public void enhance() {

        if (skater != null)
            for (PlayerStats playerStats : skater)
                playerStats.enhance();

        if (goalie != null)
            for (PlayerStats playerStats : goalie)
                playerStats.enhance();
    }
}
