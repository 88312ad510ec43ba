/*
 * Builds a team page as a row of tabs from one TeamPageResponse and adds season navigation to the
 * options menu. loadData requests the page with the fragment's params and fills a Sections with
 * title, subtitle and tab routes. It then gives the team to the child fragment tagged
 * "bookmarkable" and passes the Sections to loadingDone. That child is added in onCreate on first
 * creation and restored afterwards, so the success handler's lookup by tag depends on onCreate
 * having run. The menu reads the response back from the stored Sections; picking a season reopens
 * the page through toSeason, keeping the selected tab.
 */
package com.solbetra.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.solbetra.R;
import com.solbetra.model.Season;
import com.solbetra.model.Team;
import com.solbetra.remote.request.TeamPageRequest;
import com.solbetra.remote.response.TeamPageResponse;
import com.solbetra.ui.fragments.facts.BookmarkableFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class TeamFragment extends BaseSectionsFragment {

    /**
     * Set only when the response has a season, to 6; the bookmark action scrolls to index
     * numberOfTabs - 1, the Notifications tab.
     */
    private int numberOfTabs;

    @Override
    protected void loadData() {

        getAppManager().execute(new TeamPageRequest(getParams()), new RequestListener<TeamPageResponse>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }

            @Override
            public void onRequestSuccess(TeamPageResponse teamPageResponse) {

                Sections sections = new Sections();

                // The whole response is kept so the options menu can later read seasons,
                // seasonNext and seasonPrev from data.object.
                sections.object = teamPageResponse;
                Team team = teamPageResponse.team;
                sections.title = team.name;
                sections.tabs.add(new SectionTab("Team", "/team/facts?id={id}"));

                Season season = teamPageResponse.season;
                // Subtitle, season tabs, numberOfTabs and defaultTab are all set only inside this
                // branch; with no season the page has just the Team tab.
                if (season != null) {
                    sections.subtitle = season.name;

                    sections.tabs.add(new SectionTab("Roster", "/team/roster?id={id}&season=" + season.name));
                    sections.tabs.add(new SectionTab("Skaters Stats", "/team/playerstats_skaters?id={id}&season=" + season.name));
                    sections.tabs.add(new SectionTab("Goalie Stats", "/team/playerstats_goalies?id={id}&season=" + season.name));
                    // Unlike the other season tabs, the Transfers route carries no season.
                    sections.tabs.add(new SectionTab("Transfers", "/transfers/team?id={id}"));
                    sections.tabs.add(new SectionTab("Notifications", "/notifications?type=team&key=" + team.getKey()));

                    numberOfTabs = sections.tabs.size();

                    String tabNr = getParams().get("tab");
                    // Two named values map to fixed indexes matching the add order above:
                    // "skater_stats" to 2 (Skaters Stats) and "goalie_stats" to 3 (Goalie Stats).
                    // toSeason always writes a number, which takes the parseInt branch; an
                    // unparsable value leaves defaultTab unchanged.
                    if ("skater_stats".equals(tabNr)) {
                        sections.defaultTab = 2;
                    } else if ("goalie_stats".equals(tabNr)) {
                        sections.defaultTab = 3;
                    } else if (tabNr != null) {
                        try {
                            sections.defaultTab = Integer.parseInt(tabNr);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }

                // Finds the child added in onCreate by its tag and gives it the loaded team as the
                // entity to bookmark.
                BookmarkableFragment bookmarkable = (BookmarkableFragment) getChildFragmentManager().findFragmentByTag("bookmarkable");
                bookmarkable.setEntity(team);

                loadingDone(sections);

            }

        });

    }

    @Override
    protected Class getSearchType() {
        return Team.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a restore the fragment manager brings back the tagged
        // child, and adding it again would leave two children with the same tag.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(BookmarkableFragment.forType(Team.class), "bookmarkable")
                    .commit();
        }
    }

    @Override
    protected String getDefaultSubtitle() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Sections data = getData();
        // The season menu is inflated only once loaded data exists; before that only what the base
        // class adds is shown.
        if (data != null) {
            inflater.inflate(R.menu.season_pick, menu);

            TeamPageResponse teamResponse = (TeamPageResponse) data.object;

            // Next and previous items are hidden when the response has no neighbouring season,
            // which keeps their handlers below from reading a null seasonNext or seasonPrev.
            if (teamResponse.seasonNext == null) {
                MenuItem pickNextItem = menu.findItem(R.id.action_season_pick_next);
                pickNextItem.setVisible(false);
            }

            if (teamResponse.seasonPrev == null) {
                MenuItem pickPrevItem = menu.findItem(R.id.action_season_pick_prev);
                pickPrevItem.setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Sections data = getData();
        if (data != null) {
            TeamPageResponse teamResponse = (TeamPageResponse) data.object;

            // The picker consumes the event by returning true, so the base class never sees it.
            if (item.getItemId() == R.id.action_season_pick) {
                final List<Season> seasons = teamResponse.seasons;
                // Options are filled in the same order as seasons, so the dialog index maps
                // straight back: choosing the first entry calls toSeason(seasons.get(0).name).
                String[] options = new String[seasons.size()];
                for (int i = 0; i < seasons.size(); ++i) {
                    options[i] = seasons.get(i).name;
                }

                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toSeason(seasons.get(which).name);
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle("Pick Season")
                        .setItems(options, listener);
                builder.show();
                return true;
            }

            if (item.getItemId() == R.id.action_season_pick_next) {
                toSeason(teamResponse.seasonNext.name);
            } else if (item.getItemId() == R.id.action_season_pick_prev) {
                toSeason(teamResponse.seasonPrev.name);
            } else if (item.getTitle().equals(getString(R.string.bookmark_add))) {
                scrollToTab(numberOfTabs - 1, true);
            }
        }

        // Every item except the season picker reaches the base class, including next and previous.
        return super.onOptionsItemSelected(item);
    }

    private void toSeason(String name) {
        // Replaces this page with the same team route plus the chosen season and the current tab
        // index; from the Goalie Stats tab (index 3) picking season name N gives
        // "/team?id={id}&season=N&tab=3", which loadData parses back to defaultTab 3.
        navigateReplace(applyParams("/team?id={id}&season=" + name + "&tab=" + getCurrentSelectedTab()), getTitle(), name);
    }

}
