/*
 * Holds two lists of player stats, grouped and tournament. enhance first replaces a null list with
 * an empty one, so callers can iterate both afterwards, and then enhances each entry in each list.
 */
package com.solbetra.model;

import com.solbetra.model.base.Enhancable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameTypeGroupedPlayerStats implements Enhancable, Serializable {
    public List<PlayerStats> grouped;

    public List<PlayerStats> tournament;


    @Override
    public void enhance() {
        if (grouped == null) grouped = new ArrayList<>();
        if (tournament == null) tournament = new ArrayList<>();

        for (PlayerStats playerStats : grouped)
            playerStats.enhance();

        for (PlayerStats playerStats : tournament)
            playerStats.enhance();
    }
}
