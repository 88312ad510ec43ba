/*
 * Shows the facts page for one team, picked by the "id" and "season" navigation parameters.
 * loadData runs a TeamPageRequest, and updateView applies the binder built in onCreate to the
 * resulting TeamPageResponse. The binder reads the team, its leagues, affiliates and media links
 * from that response and writes the images, a league link in the sub-header and a facts table.
 * Each link is built with navigationClick and a path carrying the target's id. A banner is also
 * shown once the view exists.
 */
package com.solbetra.ui.fragments.facts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbetra.R;
import com.solbetra.model.Affiliate;
import com.solbetra.model.League;
import com.solbetra.model.Locality;
import com.solbetra.model.Team;
import com.solbetra.remote.request.TeamPageRequest;
import com.solbetra.remote.response.TeamPageResponse;
import com.solbetra.ui.base.BannerHelper;
import com.solbetra.ui.base.BaseProgressFragment;
import com.solbetra.ui.tools.FactsTable;
import com.solbetra.ui.tools.SimpleEliteBinder;
import com.solbetra.ui.tools.SubHeader;
import com.google.common.base.Joiner;
import com.ixraria.ui.binding.SimpleBinder;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class TeamFactsFragment extends BaseProgressFragment<TeamPageResponse> {

    private SimpleBinder<TeamPageResponse> binder;

    @Override
    protected Class getSearchType() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binder = new SimpleEliteBinder<TeamPageResponse>(getActivity()) {
            @Override
            public void onApply(int position) {
                Team team = item.team;
                LayoutInflater inflater = TeamFactsFragment.this.getInflater();

                // The hero uses the arena image with no byline. Without a hero area, the progress
                // is hidden here instead.
                if (hasHero()) {
                    loadHero(team.arena().fullImageUrl, null, TeamFactsFragment.this, 200);
                } else {
                    TeamFactsFragment.this.hideProgress();
                }

                loadImageOrHideScaled(R.id.smallerImage, team.fullImageUrl, 70, 64);
                loadImageOrHide(R.id.flag, team.country().fullFlagUrl64);

                // Picks the league to link to. A parent league with a name replaces the team's
                // league. If the chosen league still has no id, the first entry of item.leagues is
                // used, but only when that list is not empty.
                League league = team.league();
                if (league.parentLeague() != null && league.parentLeague().name != null) {
                    league = league.parentLeague();
                }
                if (league.id == null && !item.leagues.isEmpty()) {
                    league = item.leagues.get(0);
                }

                String leagueId = league.id;

                // A parent id overrides the chosen league's id. For example, a chosen league with
                // id "7" whose parent has id "3" links to "/league?id=3".
                String parentLeagueId = league.parentLeague().id;
                if (parentLeagueId != null) {
                    leagueId = parentLeagueId;
                }

                SubHeader subHeader = new SubHeader(group(R.id.subHeaderContainer), inflater);

                // The link text always comes from the team's own league, while the target is the
                // id resolved above, so the two can name different leagues.
                subHeader.link(team.league().completeName, TeamFactsFragment.this.navigationClick("/league?id=" + leagueId));

                String titleName = team.name;

                setText(R.id.title, titleName);

                FactsTable facts = new FactsTable(group(R.id.factsContainer), inflater);

                facts.addTitle("Facts");

                facts.add("Full name").data(team.fullName);

                // Steps up one level when the parent locality has a name. Only the country code is
                // read from this top locality.
                Locality topLocality = team.locality();

                if (topLocality.parentLocality().name != null) {
                    topLocality = topLocality.parentLocality();
                }

                List<League> leagues = item.leagues;

                // Only the first row gets a label, "Leagues" when there are several and "League"
                // otherwise. Later rows have a blank label so they read as a continuation. An
                // empty list adds no row at all.
                for (int i = 0; i < leagues.size(); ++i) {
                    League leagueEntry = leagues.get(i);

                    FactsTable.Row row;
                    if (i == 0) {
                        if (item.leagues.size() > 1) {
                            row = facts.add("Leagues");
                        } else {
                            row = facts.add("League");
                        }
                    } else {
                        row = facts.add("");
                    }
                    row.linked(leagueEntry.name, TeamFactsFragment.this.navigationClick("/league?id=" + leagueEntry.id));
                }

                String countryCode = topLocality.country().iso3166_3;

                // Guava's skipNulls drops missing parts. For example, town "Springfield", parent
                // "Region" and code "XYZ" give "Springfield, Region, XYZ", and a null parent name
                // gives "Springfield, XYZ".
                String townFull = Joiner.on(", ").skipNulls().join(team.locality().name, team.locality().parentLocality().name, countryCode);

                facts.add("Town").data(townFull);
                facts.add("Founded").data(string(team.foundedYear));
                facts.add("Colors").data(team.colors);
                facts.add("Arena").data(team.arena().name);

                // Same labelling rule as the league rows: the first affiliate row carries
                // "Affiliate" or "Affiliates", and the rest carry a blank label.
                boolean first = true;

                for (Affiliate affiliate : item.affiliates) {
                    final Team affiliateTeam = affiliate.team();

                    FactsTable.Row row;
                    if (first) {
                        first = false;

                        row = facts.add((item.affiliates.size() > 1) ? "Affiliates" : "Affiliate");
                    } else {
                        row = facts.add("");
                    }
                    row.linked(affiliateTeam.name, TeamFactsFragment.this.navigationClick("/team?id=" + affiliateTeam.id));
                }

                addMediaLinks(facts, item.mediaLinks, TeamFactsFragment.this);

                // Uses the team's short name, the same text as the title view, for the fragment
                // titles.
                TeamFactsFragment.this.setTitles(titleName);
            }

            // Turns a missing founded year into null rather than the text "null".
            private String string(Integer foundedYear) {
                return foundedYear == null ? null : foundedYear.toString();
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BannerHelper.showBanner(view, getActivity());
    }

    @Override
    protected void updateView(TeamPageResponse d, View view) {
        // The binder is created in onCreate, so it must have run before this.
        binder.apply(d, view, 0);
    }

    @Override
    protected void loadData() {
        String id = getParams().get("id");

        getAppManager().execute(new TeamPageRequest(id, getParams().get("season")),
                new RequestListener<TeamPageResponse>() {
                    @Override
                    public void onRequestSuccess(TeamPageResponse teamResponse) {
                        TeamFactsFragment.this.loadingDone(teamResponse, false);
                    }

                    @Override
                    public void onRequestFailure(SpiceException e) {
                        TeamFactsFragment.this.loadingFailed(e);
                    }
                });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facts, container, false);
    }

    @Override
    protected String getEmptyText() {
        return "Team not found";
    }

}
