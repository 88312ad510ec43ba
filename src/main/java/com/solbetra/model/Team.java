/*
 * Searchable, bookmarkable team model. Enhance cleans the display names, makes sure a stats object
 * exists and builds the full logo URL. The country, locality and arena accessors create empty
 * objects when those links are missing.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.Enhancable;
import com.solbetra.model.base.Searchable;

import roboguice.util.temp.Strings;

public class Team extends Searchable<Team> implements Enhancable {

    public Integer foundedYear;
    public String teamType;
    public String name;
    public String fullName;
    public String fullImageUrl;
    public String imageUrl;
    public boolean searchable;
    public String colors;
    private Locality locality;
    private Country country;
    private Arena arena;
    private TeamStats latestTeamStats;

    @Override
    public void enhance() {
        ChildModels.enhance(arena, country, latestTeamStats, locality);
        name = unescapeString(name);
        fullName = unescapeString(fullName);
        // Makes latestTeamStats non-null, so league() can delegate to it once enhance has run.
        latestTeamStats = ChildModels.handle(latestTeamStats, TeamStats.class);
        // An empty image name becomes null, so fullImageUrl is built only from a real name.
        if (Strings.isEmpty(imageUrl)) {
            imageUrl = null;
        }
        if (imageUrl != null) {
            fullImageUrl = "http://files.hockey-db.example/layout/logos/" + imageUrl;
        }
    }

    public Country country() {
        return country = ChildModels.handle(country, Country.class);
    }

    public Locality locality() {
        return locality = ChildModels.handle(locality, Locality.class);
    }

    public Arena arena() {
        return arena = ChildModels.handle(arena, Arena.class);
    }

    /**
     * Reads through latestTeamStats without lazy creation, so enhance must have run or the stats
     * must already be set.
     */
    public League league() {
        return latestTeamStats.league();
    }

    @Override
    public String getSortName() {
        return name;
    }
}
