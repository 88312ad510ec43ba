/*
 * Abstract stats base holding season, league and team links. Enhance passes enhancement to
 * whichever links are present, and each accessor replaces a missing link with a new empty instance
 * that it keeps.
 */
package com.solbetra.model.base;

import com.solbetra.model.League;
import com.solbetra.model.Season;
import com.solbetra.model.Team;

public abstract class BaseStats extends IdEntity {

    private Season season;
    private League league;
    private Team team;

    @Override
    public void enhance() {
        ChildModels.enhance(league, team, season);
    }

    public League league() {
        return league = ChildModels.handle(league, League.class);
    }

    public Team team() {
        return team = ChildModels.handle(team, Team.class);
    }

    public Season season() {
        return season = ChildModels.handle(season, Season.class);
    }
}
