/*
 * Shows team bookmarks titled Bookmarked Teams; tapping one opens /team with the team's key as id.
 */
package com.solbetra.ui.fragments.general.bookmarks;

import com.solbetra.model.Team;

public class TeamBookmarksFragment extends BookmarksFragment<Team> {
    @Override
    protected String getTitleText() {
        return "Bookmarked Teams";
    }

    @Override
    protected Class<Team> getType() {
        return Team.class;
    }

    @Override
    protected String getBaseUrl() {
        return "/team";
    }
}
