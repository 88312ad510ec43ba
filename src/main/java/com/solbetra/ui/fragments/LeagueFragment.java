/*
 * Builds a league page as a row of tabs from one LeaguePageResponse and adds season navigation to
 * the options menu. loadData requests the page with the fragment's params and fills a Sections
 * with title, subtitle and tab routes. It then gives the league to the child fragment tagged
 * "bookmarkable" and passes the Sections to loadingDone. That child is added in onCreate on first
 * creation and restored by the fragment manager afterwards, so the lookup by tag in the success
 * handler depends on onCreate having run. The menu reads the response back from the stored
 * Sections, and picking a season reopens the page through toSeason.
 */
package com.solbetra.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.solbetra.R;
import com.solbetra.model.League;
import com.solbetra.model.Season;
import com.solbetra.remote.request.LeaguePageRequest;
import com.solbetra.remote.response.LeaguePageResponse;
import com.solbetra.ui.fragments.facts.BookmarkableFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class LeagueFragment extends BaseSectionsFragment {

    /**
     * Set only when the response has a season, to the tab count at that moment; the bookmark
     * action uses its last index.
     */
    public int numberOfTabs;

    @Override
    protected void loadData() {

        // The params are those of the route this fragment was opened with; toSeason reopens it
        // with season and tab added, so they also decide what this request asks for.
        getAppManager().execute(new LeaguePageRequest(getParams(), false), new RequestListener<LeaguePageResponse>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }

            @Override
            public void onRequestSuccess(LeaguePageResponse leaguePageResponse) {

                Sections sections = new Sections();

                League league = leaguePageResponse.league;
                // The whole response is kept so onCreateOptionsMenu and onOptionsItemSelected can
                // later read seasons, seasonNext and seasonPrev from getData().object.
                sections.object = leaguePageResponse;
                sections.title = league.name;
                // The facts tab is added with or without a season, so a league with no season
                // still gets one tab.
                sections.tabs.add(new SectionTab("League", "/league/facts?id={id}"));

                Season season = leaguePageResponse.season;
                // Subtitle, season tabs, numberOfTabs and defaultTab are all set only inside this
                // branch.
                if (season != null) {

                    sections.subtitle = season.name;
                    sections.tabs.add(new SectionTab("Standings", "/league/standings?id={id}&season=" + season.name));
                    sections.tabs.add(new SectionTab("Skater Stats", "/league/playerstats_skaters?id={id}&season=" + season.name));
                    sections.tabs.add(new SectionTab("Goalie Stats", "/league/playerstats_goalies?id={id}&season=" + season.name));
                    sections.tabs.add(new SectionTab("Transfers", "/transfers/league?id={id}&season=" + season.name));
                    sections.tabs.add(new SectionTab("Notifications", "/notifications?type=league&key=" + league.getKey()));
                    // Counted after Notifications is added, so with six tabs numberOfTabs is 6 and
                    // numberOfTabs - 1 is 5, the Notifications tab.
                    numberOfTabs = sections.tabs.size();

                    // The "tab" param is the index written by toSeason; a non-numeric value is
                    // swallowed and defaultTab keeps whatever Sections starts with.
                    String tabNr = getParams().get("tab");
                    if (tabNr != null) {
                        try {
                            sections.defaultTab = Integer.parseInt(tabNr);
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                }

                // Finds the child added in onCreate by its tag and gives it the loaded league as
                // the entity to bookmark.
                BookmarkableFragment bookmarkable = (BookmarkableFragment) getChildFragmentManager().findFragmentByTag("bookmarkable");
                bookmarkable.setEntity(league);

                loadingDone(sections);

            }

        });

    }

    @Override
    protected Class getSearchType() {
        return League.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a restore the fragment manager brings back the tagged
        // child, and adding it again would leave two children with the same tag.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(BookmarkableFragment.forType(League.class), "bookmarkable")
                    .commit();
        }
    }

    @Override
    protected String getDefaultSubtitle() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The season menu is inflated only once loaded data exists; before that only what the base
        // class adds is shown.
        Sections data = getData();
        if (data != null) {
            inflater.inflate(R.menu.season_pick, menu);

            LeaguePageResponse leagueResponse = (LeaguePageResponse) getData().object;

            // Next and previous items are hidden when the response has no neighbouring season,
            // which keeps their handlers below from reading a null seasonNext or seasonPrev.
            if (leagueResponse.seasonNext == null) {
                MenuItem pickNextItem = menu.findItem(R.id.action_season_pick_next);
                pickNextItem.setVisible(false);
            }

            if (leagueResponse.seasonPrev == null) {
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
            LeaguePageResponse leagueResponse = (LeaguePageResponse) data.object;

            // The picker consumes the event by returning true, so the base class never sees it.
            if (item.getItemId() == R.id.action_season_pick) {
                final List<Season> seasons = leagueResponse.seasons;
                // Options are filled in the same order as seasons, so the dialog's index maps
                // straight back: choosing the third entry calls toSeason(seasons.get(2).name).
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
                toSeason(leagueResponse.seasonNext.name);
            } else if (item.getItemId() == R.id.action_season_pick_prev) {
                toSeason(leagueResponse.seasonPrev.name);
            } else if (item.getTitle().equals(getString(R.string.bookmark_add))) {
                scrollToTab(numberOfTabs - 1, true);
            }
        }

        // Every item except the season picker reaches the base class, including next and previous.
        return super.onOptionsItemSelected(item);
    }

    private void toSeason(String name) {
        // Replaces this page with the same league route plus the chosen season and the current tab
        // index; from tab 1 picking season name N gives "/league?id={id}&season=N&tab=1", which
        // loadData reads back as defaultTab 1.
        navigateReplace(applyParams("/league?id={id}&season=" + name + "&tab=" + getCurrentSelectedTab()), getTitle(), name);
    }

}
