/*
 * Shows a player's facts page. loadData requests a PlayerFactsResponse for the id parameter, and
 * the binder created in onCreate fills the shared facts layout from it. It loads the player's head
 * and sub-header, then builds a facts table. Height and weight follow the pref_unit setting, and
 * the handedness row depends on whether the position is GOALIE. Draft and staff rows are added
 * only when that data is present, followed by family and media links. Unlike the league page, it
 * passes false to loadingDone, so progress is ended by the head-loading step instead.
 */
package com.solbetra.ui.fragments.facts;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbetra.R;
import com.solbetra.model.Draft;
import com.solbetra.model.Player;
import com.solbetra.remote.PlayerFactsRequest;
import com.solbetra.remote.PlayerFactsResponse;
import com.solbetra.ui.base.BannerHelper;
import com.solbetra.ui.base.BaseProgressFragment;
import com.solbetra.ui.tools.FactsTable;
import com.solbetra.ui.tools.SimpleEliteBinder;
import com.solbetra.ui.tools.Utils;
import com.ixraria.ui.binding.SimpleBinder;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Facts page for one player: head, team and league links, the player's facts, NHL draft, family
 * relations and media links.
 */
public class PlayerFactsFragment extends BaseProgressFragment<PlayerFactsResponse> {

    /**
     * Built once in onCreate and reused on every updateView call.
     */
    private SimpleBinder<PlayerFactsResponse> binder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binder = new SimpleEliteBinder<PlayerFactsResponse>(getActivity()) {
            @Override
            public void onApply(int position) {
                final PlayerFactsFragment fragment = PlayerFactsFragment.this;
                // item is the response passed to apply; player() reads the player out of it.
                final Player player = item.player();

                loadPlayerHead(player, fragment, 200);
                subHeader(player, fragment);

                FactsTable facts = new FactsTable(group(R.id.factsContainer), fragment.getInflater());

                facts.addTitle("Facts");
                facts.add("Position").data(player.playerPositionText);
                facts.add("Nation").data(player.country().name);
                // An unlabelled row, so the second nationality sits directly under Nation.
                facts.add("").data(player.secondaryCountry().name);
                facts.add("Born").data(player.bornText);
                facts.add("Birth place").data(player.birthPlace().fullName);

                // Only the exact value imperial selects imperial units; a missing preference or
                // any other value falls back to metric.
                if ("imperial".equals(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_unit", null))) {
                    facts.add("Height").data(player.imperialHeight);
                    facts.add("Weight").data(player.imperialWeightWithUnit);
                } else {
                    facts.add("Height").data(player.metricHeightWithUnit);
                    facts.add("Weight").data(player.metricWeightWithUnit);
                }

                // Goalies get the catches row and every other position gets the shoots row; both
                // labels come from the player data.
                if ("GOALIE".equals(player.playerPosition)) {
                    facts.add(player.catchesLabel).data(player.catchesText);
                } else {
                    facts.add(player.shootsLabel).data(player.shootsText);
                }

                facts.add("Youth team").data(player.clubOfOrigin().fullName);
                facts.add("Contract").data(player.contract);
                facts.add("Cap hit").data(player.caphit);

                // Example: "2014 round 2, #45 overall by <team>", the team linked.
                final Draft draft = item.draft();
                // The row appears only when a draft year is given. htmlData renders the team name
                // as the link text from Utils.linkStr, and the click opens that team's route.
                if (draft.yearText != null) {
                    facts.add("Drafted").htmlData(draft.yearText + " round " + draft.round + ", #" + draft.overall
                            + " overall by " + Utils.linkStr(draft.team().name), fragment.navigationClick("/team?id=" + draft.team().id));
                }

                // The row is added only when the staff object has a non-null id, and links to that
                // staff route using the player's full name.
                if (player.staff().id != null) {
                    facts.add("Staff Profile").linked(player.fullName, fragment.navigationClick("/staff?id=" + player.staff().id));
                }

                // Family rows come before media links, so the media links end the table.
                addPersonFamily(facts, item.family(), fragment);
                addMediaLinks(facts, item.mediaLinks, fragment);

                // The player's full name becomes the screen title.
                fragment.setTitles(player.fullName);
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BannerHelper.showBanner(view, getActivity());
    }

    @Override
    protected void updateView(PlayerFactsResponse d, View view) {
        // The page binds one item, so the position is always 0.
        binder.apply(d, view, 0);
    }

    @Override
    protected void loadData() {
        // Only the id parameter is sent; unlike the league page, there is no season.
        getAppManager().execute(new PlayerFactsRequest(getParams().get("id")), new RequestListener<PlayerFactsResponse>() {
            @Override
            public void onRequestSuccess(PlayerFactsResponse r) {
                // Progress is hidden by the head once its image is handled.
                PlayerFactsFragment.this.loadingDone(r, false);
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                // Failure goes to the base class, which handles the failed state.
                PlayerFactsFragment.this.loadingFailed(e);
            }
        });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facts, container, false);
    }

    @Override
    protected String getEmptyText() {
        // Shown in place of the content when no player comes back.
        return "Player not found";
    }

}
