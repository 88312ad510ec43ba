/*
 * League model that Searchable sorts by its plain name. enhance builds fullImageUrl from imageUrl
 * and builds completeName from the parent league's name and its own.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.Searchable;

public class League extends Searchable<League> {

    public String name;

    public String fullName;

    public String gameType;

    public String imageUrl;

    public String fullImageUrl;

    public String completeName;

    private Country country;

    private League parentLeague;

    @Override
    public void enhance() {
        ChildModels.enhance(country);

        if (imageUrl != null)
            fullImageUrl = "http://files.solbetra.com/layout/leagues/" + imageUrl;

        completeName = name;
        // Reads the parentLeague field directly rather than through parentLeague(); e.g. parent
        // "Div 1" and name "North" give "Div 1, North", and without a named parent completeName
        // equals name.
        if (parentLeague != null && parentLeague.name != null)
            completeName = parentLeague.name + ", " + completeName;
    }

    public Country country() {
        return country = ChildModels.handle(country, Country.class);
    }

    public League parentLeague() {
        return parentLeague = ChildModels.handle(parentLeague, League.class);
    }

    @Override
    public String getSortName() {
        return name;
    }
}
