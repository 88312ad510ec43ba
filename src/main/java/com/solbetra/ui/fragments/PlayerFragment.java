/*
 * Builds a player page as a row of tabs from a PlayerResponse and picks goalie or skater
 * statistics routes by the player's position. loadData creates the listener and runs PlayerRequest
 * with the fragment's params. On success it titles the page with the player's full name, gives the
 * player to the child fragment tagged "bookmarkable" and passes the tabs to loadingDone. The
 * bookmark menu action scrolls to the last tab, which loadData always makes Notifications.
 */
package com.solbetra.ui.fragments;

import android.os.Bundle;
import android.view.MenuItem;

import com.solbetra.R;
import com.solbetra.model.Player;
import com.solbetra.remote.request.PlayerRequest;
import com.solbetra.remote.response.PlayerResponse;
import com.solbetra.ui.fragments.facts.BookmarkableFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class PlayerFragment extends BaseSectionsFragment {

    private Player player;
    /**
     * Zero until a load succeeds; then 5 for a goalie (Player, two statistics tabs, Transfers,
     * Notifications) or 6 otherwise, because skaters also get a postseason tab.
     */
    private int numberOfTabs;
    /**
     * Replaced with a new listener on each loadData call.
     */
    private RequestListener<PlayerResponse> requestListener;

    @Override
    protected void loadData() {

        requestListener = new RequestListener<PlayerResponse>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }

            @Override
            public void onRequestSuccess(PlayerResponse playerResponse) {

                Sections tabs = new Sections();
                player = playerResponse.data;
                tabs.title = player.fullName;
                tabs.tabs.add(new SectionTab("Player", "/player/facts?id={id}"));

                // Only the exact string "GOALIE" selects the goalie routes; a null or any other
                // position gets the skater set.
                if ("GOALIE".equals(player.playerPosition)) {
                    tabs.tabs.add(new SectionTab("Career Statistics", "/player/career_statistics_goalie?id={id}"));
                    tabs.tabs.add(new SectionTab("Career Totals", "/player/career_totals_goalie?id={id}"));
                } else {
                    tabs.tabs.add(new SectionTab("Career Statistics", "/player/career_statistics_skater?id={id}"));
                    tabs.tabs.add(new SectionTab("Postseason Statistics", "/player/career_statistics_skater_postseason?id={id}"));
                    tabs.tabs.add(new SectionTab("Career Totals", "/player/career_totals_skater?id={id}"));
                }

                tabs.tabs.add(new SectionTab("Transfers", "/transfers/player?simple=true&id={id}"));
                tabs.tabs.add(new SectionTab("Notifications", "/notifications?type=player&key=" + player.getKey()));

                numberOfTabs = tabs.tabs.size();

                // Finds the child added in onCreate by its tag and gives it the loaded player as
                // the entity to bookmark.
                BookmarkableFragment bookmarkable = (BookmarkableFragment) getChildFragmentManager().findFragmentByTag("bookmarkable");
                bookmarkable.setEntity(player);

                loadingDone(tabs);
            }
        };

        getAppManager().execute(new PlayerRequest(getParams()), requestListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The bookmark item is recognised by its title; it scrolls to index numberOfTabs - 1
        // (Notifications) and the item is still passed to the base class.
        if (item.getTitle().equals(getString(R.string.bookmark_add))) {
            scrollToTab(numberOfTabs - 1, true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Class getSearchType() {
        return Player.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a restore the fragment manager brings back the tagged
        // child, and adding it again would leave two children with the same tag.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(BookmarkableFragment.forType(Player.class), "bookmarkable")
                    .commit();
        }
    }

    @Override
    protected String getDefaultSubtitle() {
        return null;
    }

}
