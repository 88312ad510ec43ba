/*
 * Shows player bookmarks titled Bookmarked Players; tapping one opens /player with the player's
 * key as id.
 */
package com.solbetra.ui.fragments.general.bookmarks;

import com.solbetra.model.Player;

public class PlayerBookmarksFragment extends BookmarksFragment<Player> {
    @Override
    protected String getTitleText() {
        return "Bookmarked Players";
    }

    @Override
    protected Class<Player> getType() {
        return Player.class;
    }

    @Override
    protected String getBaseUrl() {
        return "/player";
    }
}
