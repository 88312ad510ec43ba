/*
 * A league-scoped table that sets its title from the "title" parameter on first creation. Once
 * LeagueRequest returns, the title is replaced with the league's name, alongside the def's title.
 * League is its search type.
 */
package com.solbetra.ui.fragments.general.table;

import android.os.Bundle;

import com.solbetra.model.League;
import com.solbetra.remote.request.LeagueRequest;
import com.solbetra.remote.response.LeagueResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class LeagueTableFragment extends TableFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs only on a fresh creation; on a restore the titles are not set here.
        if (savedInstanceState == null) {
            setTitles(getParams().get("title"), getDef().title);
        }
    }

    @Override
    protected void fetchInitialData() {
        // The parent's initial fetch runs first, then the league lookup supplies the name used in
        // the title.
        super.fetchInitialData();
        getAppManager().execute(new LeagueRequest(getParams()), new RequestListener<LeagueResponse>() {
            @Override
            public void onRequestSuccess(LeagueResponse leagueResponse) {
                setTitles(leagueResponse.data.name, getDef().title);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }
        });
    }

    @Override
    protected Class getSearchType() {
        return League.class;
    }
}
