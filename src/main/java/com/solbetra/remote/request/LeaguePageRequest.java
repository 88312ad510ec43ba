/*
 * Builds a league page: fetches the league, its seasons and its media links, picks a season, then
 * fetches that season's team standings. The chosen season is linked to its neighbours in the
 * season list and stamped on every stats row. The standings call is made only when the season list
 * yields a season, and every call throws on failure through modelFromNetwork.
 */
package com.solbetra.remote.request;

import com.solbetra.model.Season;
import com.solbetra.model.TeamStats;
import com.solbetra.model.TeamStatsLeague;
import com.solbetra.remote.base.EliteRequest;
import com.solbetra.remote.response.LeaguePageResponse;
import com.solbetra.remote.response.LeagueResponse;
import com.solbetra.remote.response.SeasonsResponse;
import com.solbetra.remote.response.TeamStatsLeagueResponse;

import java.util.List;
import java.util.Map;

public class LeaguePageRequest extends EliteRequest<LeaguePageResponse> {


    private final String id;
    private final String selectedSeason;
    private final boolean includeData;

    /**
     * Reads "id" and "season" from the map. A missing season comes through as null, which selects
     * the active season below.
     */
    public LeaguePageRequest(Map<String, String> params,boolean includeData) {
        this(params.get("id"), params.get("season"),includeData);
    }

    public LeaguePageRequest(String id, String selectedSeason) {
        this(id,selectedSeason, false);
    }

    public LeaguePageRequest(String id, String selectedSeason, boolean includeData) {
        super(LeaguePageResponse.class);
        this.id = id;
        this.selectedSeason = selectedSeason;
        this.includeData = includeData;
    }

    @Override
    public LeaguePageResponse loadDataFromNetwork() throws Exception {

        final LeagueResponse leagueResponse =
                modelFromNetwork("/leagues/" + id, LeagueResponse.class);
        leagueResponse.enhance();
        
        final SeasonsResponse seasonsResponse =
                modelFromNetwork("/leagues/" + id + "/seasons", SeasonsResponse.class);
        seasonsResponse.enhance();

        final MediaLinksResponse mediaLinksResponse =
                modelFromNetwork("/leagues/" + id + "/medialinks", MediaLinksResponse.class);
        mediaLinksResponse.enhance();

        // Example with seasons [A, B(active), C]. With no selection, A is taken first, then B
        // replaces it and ends the loop. With selection "C", the loop runs to the end and C wins.
        // A name that matches nothing leaves A, the first season.
        Season determinedSeason = null;

        boolean assumeActiveSeasonExists = false;
        for (Season season : seasonsResponse.data) {
            if (determinedSeason == null) {
                determinedSeason = season;
            }
            if (selectedSeason != null) {
                if (selectedSeason.equals(season.name)) {
                    determinedSeason = season;
                }
            } else if (season.active || assumeActiveSeasonExists) {
                determinedSeason = season;
                break;
            }
        }

        LeaguePageResponse rsp = new LeaguePageResponse();
        rsp.league = leagueResponse.data;
        rsp.seasons = seasonsResponse.data;
        
        
        if (determinedSeason != null) {
            // nodata is the inverse of includeData, so the two-argument constructor sends
            // "nodata=true". The season filter is percent-encoded as "season.name=" followed by
            // the name.
            TeamStatsLeagueResponse statLeaguesResponse =
                    modelFromNetwork("/leagues/" + id
                            + "/allteamstats?fields=position,team.id,team.name,season.startYear,season.endYear,GP,W,T,L,OTW,OTL,GF,GA,GD,TP,postseason"
                            + "&limit=1000"
                            + "&sort=position,TP:desc,team.name"
                            + "&filter=season.name%3D" + determinedSeason.name
                            + "&nodata=" + (!includeData),
                            TeamStatsLeagueResponse.class);
            // When data is null, statLeagues keeps whatever value the response already holds.
            if (statLeaguesResponse.data != null) {
                rsp.statLeagues = statLeaguesResponse.data;
            }
            rsp.season = determinedSeason;
        }
        
        // Lower indexes are treated as newer. For [A, B, C] with B chosen, seasonNext is A and
        // seasonPrev is C; the first and last seasons each lack one neighbour.
        if (rsp.season != null) {
            List<Season> data = seasonsResponse.data;
            for (int i = 0; i < data.size(); i++) {
               Season season = data.get(i); 
                if (rsp.season.name.equals(season.name)) {
                    if (i > 0) {
                        rsp.seasonNext = data.get(i - 1);
                    }
                    if (i + 1 < data.size()) {
                        rsp.seasonPrev = data.get(i + 1);
                    }
                } 
            }
        }
        
        // Each stats row gets the chosen season so that it is available alongside the row.
        for (TeamStatsLeague teamStatsLeague : rsp.statLeagues) {
            List<TeamStats> data = teamStatsLeague.data;
            if (data != null) {
                for (TeamStats stats : data) {
                    stats.season = rsp.season;
                }
            }
        }

        
        rsp.mediaLinks =mediaLinksResponse.data;
        
        return rsp;
    }
}
