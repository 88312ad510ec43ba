/*
 * Shows one standings tab per season of a league and opens on the season the response names as
 * current. loadData fetches the league page, builds a tab for each entry in seasons, and ends with
 * null when the response has no current season.
 */
package com.solbetra.ui.fragments;

import com.solbetra.model.Season;
import com.solbetra.remote.request.LeaguePageRequest;
import com.solbetra.remote.response.LeaguePageResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class LeagueStandingsAllFragment extends BaseSectionsFragment {

    @Override
    protected void loadData() {

        getAppManager().execute(new LeaguePageRequest(getParams(), false), new RequestListener<LeaguePageResponse>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }

            @Override
            public void onRequestSuccess(LeaguePageResponse seasonsResponse) {

                Sections seasons = new Sections();
                seasons.title = seasonsResponse.league.name;
                seasons.subtitle = getDefaultSubtitle();

                // With no current season there is nothing to match against, so loadingDone gets
                // null instead of a Sections.
                if (seasonsResponse.season == null) {
                    loadingDone(null);
                } else {

                    List<Season> availableSeasons = seasonsResponse.seasons;
                    for (int i = 0; i < availableSeasons.size(); i++) {
                        Season s = availableSeasons.get(i);
                        SectionTab tab = new SectionTab(s.name, "/league/standings?id={id}&season=" + s.name);
                        seasons.tabs.add(tab);

                        // Seasons are matched by id, not by name; for seasons [A, B, C] with B
                        // current, defaultTab becomes 1, and if none matches it keeps its starting
                        // value.
                        if (s.id.equals(seasonsResponse.season.id)) {
                            seasons.defaultTab = i;
                        }

                    }

                    loadingDone(seasons);
                }


            }

        });

    }

    @Override
    protected String getDefaultSubtitle() {
        return "Standings";
    }

}
