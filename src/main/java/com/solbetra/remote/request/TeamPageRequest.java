/*
 * Builds the data for a team page from several requests under /teams/{id}: the team, its seasons,
 * media links and affiliates, and then the leagues of one chosen season. The season is picked
 * either by the caller's name or by default. Its neighbours in the season list are then found, and
 * everything is packed into one TeamPageResponse.
 */
package com.solbetra.remote.request;

import com.solbetra.model.League;
import com.solbetra.model.Season;
import com.solbetra.remote.base.EliteRequest;
import com.solbetra.remote.response.LeaguesResponse;
import com.solbetra.remote.response.SeasonsResponse;
import com.solbetra.remote.response.TeamPageResponse;
import com.solbetra.remote.response.TeamResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeamPageRequest extends EliteRequest<TeamPageResponse> {

    private final String id;
    /**
     * Season name to show; null makes the request fall back to the first season in the list.
     */
    private final String selectedSeason;


    public TeamPageRequest(String id, String season) {
        super(TeamPageResponse.class);
        this.id = id;
        this.selectedSeason = season;
    }

    public TeamPageRequest(Map<String, String> params) {
        // Reads the "id" and "season" keys; a missing "season" key gives null and so the default
        // season.
        this(params.get("id"), params.get("season"));
    }

    @Override
    public TeamPageResponse loadDataFromNetwork() throws Exception {
        TeamResponse teamResponse = modelFromNetwork("/teams/" + id, TeamResponse.class);
        teamResponse.enhance();

        SeasonsResponse seasonsResponse = modelFromNetwork("/teams/" + id + "/seasons", SeasonsResponse.class);
        seasonsResponse.enhance();;

        MediaLinksResponse mediaLinksResponse = modelFromNetwork("/teams/" + id + "/medialinks", MediaLinksResponse.class);
        mediaLinksResponse.enhance();

        AffiliatesResponse affiliatesResponse = modelFromNetwork("/teams/" + id + "/affiliates", AffiliatesResponse.class);
        affiliatesResponse.enhance();

        // Because this flag is always true, with no selected season the first entry of the season
        // list is taken whether or not it is marked active.
        boolean assumeActiveSeasonExists = true;
        Season activeSeason = null;
        for (Season s : seasonsResponse.data) {
            // With a selected name the loop does not stop, so if several seasons share the name
            // the last one wins; no match leaves activeSeason null.
            if (selectedSeason != null) {
                if (selectedSeason.equals(s.name))
                    activeSeason = s;
            } else if (s.active || assumeActiveSeasonExists) {
                activeSeason = s;
                break;
            }
        }

        TeamPageResponse tpr = new TeamPageResponse();
        tpr.team = teamResponse.data;
        tpr.seasons = seasonsResponse.data;
        tpr.season = activeSeason;
        if (tpr.season != null) {
            List<Season> seasons = seasonsResponse.data;
            // Neighbours come from list position: for a match at index 1 of three seasons,
            // seasonNext is index 0 and seasonPrev is index 2; at either end one of them stays
            // null.
            for (int i = 0; i < seasons.size(); i++) {
                Season s = seasons.get(i);
                if (tpr.season.name.equals(s.name)) {
                    if (i > 0) {
                        tpr.seasonNext = seasons.get(i - 1);
                    }
                    if (i + 1 < seasons.size()) {
                        tpr.seasonPrev = seasons.get(i + 1);
                    }
                }
            }
        }


        Set<String> leaguesIds = new HashSet<>();
        List<League> leagues = new ArrayList<>();
        // Leagues are fetched only when a season was found, filtered by its name; otherwise the
        // page gets an empty list.
        if (activeSeason != null) {
            LeaguesResponse response = modelFromNetwork("/teams/" + id + "/leagues?season=" + activeSeason.name, LeaguesResponse.class);
            if (response.data != null) {
                for (League l : response.data) {
                    // Keeps only REGULAR_SEASON leagues and drops repeated ids, keeping the first
                    // copy in response order.
                    if ("REGULAR_SEASON".equals(l.gameType)) {
                        if (!leaguesIds.contains(l.id)) {
                            leaguesIds.add(l.id);
                            leagues.add(l);
                        }
                    }
                }
            }

        }
        tpr.leagues = leagues;
        tpr.mediaLinks = mediaLinksResponse.data;
        tpr.affiliates = affiliatesResponse.data;

        return tpr;
    }

}
