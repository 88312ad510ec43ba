/*
 * Builds a search URL from a query and a type filter, asking for up to 100 results with one merged
 * field list. The field list is built once, in a static block, from the person, player, staff,
 * team and league groups. Because the path starts with "/search", EliteRequest skips the disk
 * cache, so results come only from the network.
 */
package com.solbetra.remote.request;

import android.net.Uri;

import com.solbetra.remote.base.SimpleEliteRequest;
import com.solbetra.remote.response.SearchResponse;
import com.google.common.base.Joiner;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class SearchRequest extends SimpleEliteRequest<SearchResponse> {


    private static String fields;

    static {
        final String personFields = "" +
                "id," +
                "firstName," +
                "lastName," +
                "country.id," +
                "country.iso3166_3," +
                "country.name," +
                "secondaryCountry.iso3166_3," +
                "secondaryCountry.id," +
                "secondaryCountry.name";

        final String playerFields = "" +
                "imageUrl," +
                "yearOfBirth," +
                "dateOfBirth," +

                "playerPosition," +
                "playerStatus," +
                "latestPlayerStats.team.name," +
                "latestPlayerStats.team.id," +
                "latestPlayerStats.season.*";

        final String staffFields = "" +
                "latestStaffStats.league.id," +
                "latestStaffStats.league.name," +
                "latestStaffStats.league.fullName," +
                "latestStaffStats.team.id," +
                "latestStaffStats.team.name," +
                "latestStaffStats.staffRole," +
                "latestStaffStats.season.*";

        final String teamFields = "" +
                "name," +
                "fullName," +
                "imageUrl," +
                "latestTeamStats.league.*," +
                "latestTeamStats.league.parentLeague.*," +
                "locality.name";

        final String leagueFields = "" +
                "name";

        final String all = "id,_relevance";

        // merge drops repeats and keeps each field at its first position. "id" appears in the
        // person group and the last group, "imageUrl" in the player and team groups, and "name" in
        // the team and league groups; each is listed once.
        fields = merge(personFields, playerFields, staffFields, teamFields, leagueFields, all);
    }


    public SearchRequest(String query, String filter) {
        super(resource(query, filter), SearchResponse.class);
    }

    private static String resource(String query, String filter) {
        String type = filter;
        // "all" expands to the four searchable types. Any other filter is sent as given and must
        // be non-null.
        if (filter.equals("all")) {
            type = "player,league,team,staff";
        }

        final int limit = 100;

        // Each word becomes a prefix match: "john smi" turns into "john* smi*", which Uri.encode
        // sends as "john*%20smi*".
        final String termWithWildcard = query.replace(" ", "* ") + "*";

        return "/search" +
                "?fields=" + fields +
                "&limit=" + limit +
                "&q=" + Uri.encode(termWithWildcard) +
                "&type=" + type;
    }


    private static String merge(String... texts) {
        Set<String> set = new LinkedHashSet<String>();
        for (String text : texts) {
            Collections.addAll(set, text.split(","));
        }
        return Joiner.on(',').join(set);
    }

}
