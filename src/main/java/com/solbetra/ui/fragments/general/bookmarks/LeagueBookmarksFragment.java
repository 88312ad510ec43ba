/*
 * Shows league bookmarks titled Bookmarked Leagues; tapping one opens /league with the league's
 * key as id.
 */
package com.solbetra.ui.fragments.general.bookmarks;

import com.solbetra.model.League;

public class LeagueBookmarksFragment extends BookmarksFragment<League> {
    @Override
    protected String getTitleText() {
        return "Bookmarked Leagues";
    }

    @Override
    protected Class<League> getType() {
        return League.class;
    }

    @Override
    protected String getBaseUrl() {
        return "/league";
    }
}
