/*
 * Pairs skater and goalie stat groups, each split by game type; enhance forwards to whichever of
 * the two is present.
 */
package com.solbetra.model;

import com.solbetra.model.base.Enhancable;

import java.io.Serializable;

public class PositionGroupedPlayerStats implements Enhancable, Serializable {
    public GameTypeGroupedPlayerStats skater;
    public GameTypeGroupedPlayerStats goalie;


    @Override
    public void enhance() {
        if (goalie != null)
            goalie.enhance();
        if (skater != null)
            skater.enhance();
    }
}
