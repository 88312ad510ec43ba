/*
 * Builds a tabbed sections screen for a team's player stats. loadData fetches the team page, then
 * turns each returned season into a tab linking to the stats endpoint for that season. Success
 * hands the sections to loadingDone; failure goes to loadingFailed.
 */
package com.solbetra.ui.fragments.general.table;

import com.solbetra.model.Season;
import com.solbetra.remote.request.TeamPageRequest;
import com.solbetra.remote.response.TeamPageResponse;
import com.solbetra.ui.fragments.BaseSectionsFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class TeamPlayerStatsSkaterFragment extends BaseSectionsFragment {
    /**
     * Subclasses override this segment; it is spliced into every tab URL built in loadData.
     */
    protected String getSuburl() {
        return "playerstats_skaters";
    }

    @Override
    protected String getDefaultSubtitle() {
        return "Skater Stats";
    }

    @Override
    protected void loadData() {
        getAppManager().execute(new TeamPageRequest(getParams()), new RequestListener<TeamPageResponse>() {
            @Override
            public void onRequestSuccess(TeamPageResponse seasonsResponse) {
                Sections sections = new Sections();
                sections.title = seasonsResponse.team.name;
                sections.subtitle = getDefaultSubtitle();
                List<Season> seasons = seasonsResponse.seasons;
                for (int i = 0; i < seasons.size(); i++) {
                    Season season = seasons.get(i);
                    // The {id} placeholder stays literal in the link. E.g. season name "2014-2015"
                    // gives /team/playerstats_skaters?id={id}&season=2014-2015.
                    sections.tabs.add(new SectionTab(season.name, "/team/"+getSuburl()+"?id={id}&season="+season.name));
                    // Marks the tab matching the response's current season as default; if no
                    // season id matches, defaultTab keeps its initial value.
                    if (season.id.equals(seasonsResponse.season.id)) sections.defaultTab = i;
                }
                loadingDone(sections);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }
        });
    }

    @Override
    protected Class getSearchType() {
        return null;
    }
}
