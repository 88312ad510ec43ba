/*
 * A standings table that loads a league page and flattens its stat leagues into one row list for
 * appendData. When there is more than one league, each league's rows are preceded by a
 * TableSection header with the league name. A failed request is passed to loadingFailed.
 */
package com.solbetra.ui.fragments.general.table;

import com.solbetra.model.TeamStatsLeague;
import com.solbetra.remote.request.LeaguePageRequest;
import com.solbetra.remote.response.LeaguePageResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class LeagueStandingsTableFragment extends TableFragment {
    @Override
    protected void fetchData() {
        getAppManager().execute(new LeaguePageRequest(getParams(), true), new RequestListener<LeaguePageResponse>() {
            @Override
            public void onRequestSuccess(LeaguePageResponse leaguePageResponse) {
                List<TeamStatsLeague> statLeagues = leaguePageResponse.statLeagues;
                List<Object> all = new ArrayList<>();
                for (TeamStatsLeague statLeague : statLeagues) {
                    // With a single league no header is added, so its rows appear directly. An
                    // empty league list produces an empty table.
                    if (statLeagues.size() > 1) {
                        all.add(new TableSection(statLeague.name, false));
                    }
                    all.addAll(statLeague.data);
                }
                appendData(all, false);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }
        });
    }
}
