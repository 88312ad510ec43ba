/*
 * Holds the data of a league page: the league, the chosen season with its neighbours, all seasons,
 * team stat leagues and media links. Only the league is passed to ChildModels.enhance, and
 * statLeagues starts as an empty list rather than null.
 */
package com.solbetra.remote.response;

import com.solbetra.model.League;
import com.solbetra.model.MediaLink;
import com.solbetra.model.Season;
import com.solbetra.model.TeamStatsLeague;
import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.Enhancable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LeaguePageResponse implements Enhancable, Serializable {

    public League league;
    public Season season;
    public Season seasonNext;
    public Season seasonPrev;
    public List<TeamStatsLeague> statLeagues = new ArrayList<>();
    public List<Season> seasons;

    public List<MediaLink> mediaLinks;

    public LeaguePageResponse() {
    }


    @Override
    public void enhance() {
        ChildModels.enhance(league);
    }

}
