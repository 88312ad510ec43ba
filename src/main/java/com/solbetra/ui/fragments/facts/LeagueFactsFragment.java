/*
 * Shows a league's facts page. loadData requests a LeaguePageResponse for the screen's id and
 * season parameters through the app manager. Its success or failure is handed to the base class,
 * and updateView passes the response to the binder built in onCreate, which fills the shared facts
 * layout. The binder hides the hero image, loads the league image and country flag, and links the
 * parent league both in the sub-header and in the facts table. It adds the season row only when a
 * season is returned, appends media links and sets the screen titles. A banner is added once the
 * view exists.
 */
package com.solbetra.ui.fragments.facts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbetra.R;
import com.solbetra.model.League;
import com.solbetra.remote.request.LeaguePageRequest;
import com.solbetra.remote.response.LeaguePageResponse;
import com.solbetra.ui.base.BannerHelper;
import com.solbetra.ui.base.BaseProgressFragment;
import com.solbetra.ui.tools.FactsTable;
import com.solbetra.ui.tools.SimpleEliteBinder;
import com.solbetra.ui.tools.SubHeader;
import com.ixraria.ui.binding.SimpleBinder;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Facts page for a league: name and image, country, parent league, current season and media
 * links.
 */
public class LeagueFactsFragment extends BaseProgressFragment<LeaguePageResponse> {

    /**
     * Built once in onCreate, before any view or data exist, and reused on every updateView call.
     */
    private SimpleBinder<LeaguePageResponse> binder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An anonymous subclass, so onApply can reach the fragment's inflater and navigation; item
        // is the response given to apply.
        binder = new SimpleEliteBinder<LeaguePageResponse>(getActivity()) {
            @Override
            public void onApply(int position) {
                final LeagueFactsFragment fragment = LeagueFactsFragment.this;
                final League league = item.league;

                // A league has no header image.
                setVisibilityOpt(R.id.heroImage, false);
                setVisibilityOpt(R.id.imageByline, false);
                // The league image goes into the smaller image slot, with the sizes 70 and 64
                // passed to the loader.
                loadImageOrHideScaled(R.id.smallerImage, league.fullImageUrl, 70, 64);
                loadImageOrHide(R.id.flag, league.country().fullFlagUrl64);
                // A league has a single country, so no URL is given for the secondary flag.
                loadImageOrHide(R.id.secondaryFlag, null);
                setText(R.id.title, league.name);

                SubHeader subHeader = new SubHeader(group(R.id.subHeaderContainer), fragment.getInflater());
                // Tapping the parent league's name opens its league route; for example, parent id
                // 5 gives /league?id=5.
                subHeader.link(league.parentLeague().name, fragment.navigationClick("/league?id=" + league.parentLeague().id));

                FactsTable facts = new FactsTable(group(R.id.factsContainer), fragment.getInflater());

                facts.addTitle("Facts");
                facts.add("Full name").data(league.fullName);
                facts.add("Country").data(league.country().name);
                // Same target as the sub-header link, so both lead to the same parent league page.
                facts.add("Parent league").linked(league.parentLeague().name, fragment.navigationClick("/league?id=" + league.parentLeague().id));
                // The season row is skipped when the response carries no season.
                if (item.season != null) {
                    facts.add("Season").data(item.season.name);
                }

                addMediaLinks(facts, item.mediaLinks, fragment);

                // The league name becomes the screen title.
                fragment.setTitles(league.name);
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BannerHelper.showBanner(view, getActivity());
    }

    @Override
    protected void updateView(LeaguePageResponse d, View view) {
        // The page binds one item, so the position is always 0.
        binder.apply(d, view, 0);
    }

    @Override
    protected void loadData() {
        // Both values come from the route parameters. The listener passes success to loadingDone
        // and failure to loadingFailed.
        getAppManager().execute(new LeaguePageRequest(getParams().get("id"), getParams().get("season")),
                new RequestListener<LeaguePageResponse>() {
                    @Override
                    public void onRequestSuccess(LeaguePageResponse r) {
                        LeagueFactsFragment.this.loadingDone(r);
                    }

                    @Override
                    public void onRequestFailure(SpiceException e) {
                        LeagueFactsFragment.this.loadingFailed(e);
                    }
                });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facts, container, false);
    }

    @Override
    protected String getEmptyText() {
        // Shown in place of the content when no league comes back.
        return "League not found";
    }

}
