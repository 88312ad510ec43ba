/*
 * Team-scoped table. Titles are first taken from the passed params, then replaced with the team
 * name once a team request returns. The search type is Team.
 */
package com.solbetra.ui.fragments.general.table;

import android.os.Bundle;

import com.solbetra.model.Team;
import com.solbetra.remote.request.TeamRequest;
import com.solbetra.remote.response.TeamResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class TeamTableFragment extends TableFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; a restored fragment skips setting titles from params.
        if (null == savedInstanceState) {
            setTitles(getParams().get("title"), getDef().title);
        }
    }

    @Override
    protected void fetchInitialData() {
        // The base fetch runs first. The team lookup then runs alongside it, solely to update the
        // title.
        super.fetchInitialData();

        getAppManager().execute(new TeamRequest(getParams()), new RequestListener<TeamResponse>() {
            @Override
            public void onRequestSuccess(TeamResponse response) {
                setTitles(response.data.name, getDef().title);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }
        });
    }

    @Override
    protected Class getSearchType() {
        return Team.class;
    }
}
