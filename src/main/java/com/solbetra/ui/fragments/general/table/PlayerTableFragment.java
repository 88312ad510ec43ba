/*
 * A player-scoped table that, after the parent's initial fetch, requests the player and sets the
 * title to the player's full name beside the def's title. Player is its search type, and request
 * failures go to loadingFailed.
 */
package com.solbetra.ui.fragments.general.table;

import com.solbetra.model.Player;
import com.solbetra.remote.request.PlayerRequest;
import com.solbetra.remote.response.PlayerResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class PlayerTableFragment extends TableFragment {
    @Override
    protected void fetchInitialData() {
        super.fetchInitialData();
        getAppManager().execute(new PlayerRequest(getParams()), new RequestListener<PlayerResponse>() {
            @Override
            public void onRequestSuccess(PlayerResponse playerResponse) {
                setTitles(playerResponse.data.fullName, getDef().title);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }
        });
    }

    @Override
    protected Class getSearchType() {
        return Player.class;
    }
}
