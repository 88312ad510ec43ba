/*
 * Shows the facts page for one staff member, chosen by the "id" navigation parameter. loadData
 * runs a StaffFactsRequest through getAppManager() and passes the combined staff and family
 * response to loadingDone, or the exception to loadingFailed. updateView renders a response by
 * applying the binder built in onCreate. The binder fills the images, a status sub-header and a
 * facts table, and each link in the page routes through navigateTo with a path that carries the
 * target's id.
 */
package com.solbetra.ui.fragments.facts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbetra.R;
import com.solbetra.model.League;
import com.solbetra.model.Player;
import com.solbetra.model.Staff;
import com.solbetra.model.Team;
import com.solbetra.remote.StaffFactsResponse;
import com.solbetra.ui.base.BaseProgressFragment;
import com.solbetra.ui.tools.FactsTable;
import com.solbetra.ui.tools.SimpleEliteBinder;
import com.solbetra.ui.tools.SubHeader;
import com.ixraria.ui.binding.SimpleBinder;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class StaffFactsFragment extends BaseProgressFragment<StaffFactsResponse> {

    /**
     * Built in onCreate, so updateView depends on onCreate having run first.
     */
    private SimpleBinder<StaffFactsResponse> binder;

    @Override
    protected void updateView(StaffFactsResponse d, View view) {
        // Position 0 because the binder renders one response, not a list.
        binder.apply(d, view, 0);

        setTitles(d.staff().fullName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inside this anonymous binder, item is the response being applied, and
        // StaffFactsFragment.this reaches the fragment's title, progress and navigation helpers.
        binder = new SimpleEliteBinder<StaffFactsResponse>(getActivity()) {
            @Override
            public void onApply(int position) {
                final StaffFactsFragment fragment = StaffFactsFragment.this;
                final Staff staff = item.staff();

                StaffFactsFragment.this.setTitles(staff.fullName);

                // With a hero area, the full image and its byline go there and the smaller image
                // slot gets a null URL. Without one, the full image goes into the smaller slot,
                // and only this branch hides the progress here.
                if (hasHero()) {
                    loadHero(staff.fullImageUrl, staff.imageByline, fragment, 200);
                    loadImageOrHide(R.id.smallerImage, null);
                } else {
                    loadImageOrHide(R.id.smallerImage, staff.fullImageUrl);

                    StaffFactsFragment.this.hideProgress();
                }

                loadImageOrHide(R.id.flag, staff.country().fullFlagUrl64);
                loadImageOrHide(R.id.secondaryFlag, staff.secondaryCountry().fullFlagUrl64);

                subHeader();

                setText(R.id.title, staff.fullName);
                FactsTable facts = new FactsTable(group(R.id.factsContainer), StaffFactsFragment.this.getInflater());

                facts.addTitle("Facts");
                facts.add("Nation").data(staff.country().name);
                // The blank label makes the secondary nation read as a second line of the Nation
                // row.
                facts.add("").data(staff.secondaryCountry().name);
                facts.add("Born").data(staff.bornText);
                facts.add("Birth place").data(staff.birthPlace().fullName);

                final Player player = staff.player();
                // Links the staff member's own player record, so a player id of 42 routes to
                // "/player?id=42".
                facts.add("Player Profile").linked(player.fullName, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StaffFactsFragment.this.navigateTo("/player?id=" + player.id);
                    }
                });

                addPersonFamily(facts, item.family(), fragment);
            }

            private void subHeader() {
                SubHeader subHeader = new SubHeader(group(R.id.subHeaderContainer),
                        StaffFactsFragment.this.getInflater());

                final Staff staff = item.staff();

                // Deceased staff get no sub-header content. Otherwise the status picks the case:
                // "ACTIVE" links the team and league of the latest staff stats, and "RETIRED"
                // shows a red Retired label. Any other value, including null (which equals()
                // simply treats as no match), leaves the sub-header empty.
                if (!staff.deceased) {
                    boolean active = "ACTIVE".equals(staff.staffStatus);

                    if (active) {
                        final Team team = staff.latestStaffStats().team();

                        subHeader.link(team.name, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                StaffFactsFragment.this.navigateTo("/team?id=" + team.id);
                            }
                        });

                        final League league = staff.latestStaffStats().league();

                        subHeader.link(league.name, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                StaffFactsFragment.this.navigateTo("/league?id=" + league.id);
                            }
                        });

                    } else {
                        String status = "";

                        boolean retired = "RETIRED".equals(staff.staffStatus);

                        if (retired) {
                            status += "<font color='#c62f2b'>Retired</font>";

                            subHeader.html(status);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void loadData() {
        // The raw id is passed unchanged into the request, which builds both of its URL paths from
        // it.
        String id = getParams().get("id");

        getAppManager().execute(new StaffFactsRequest(id), new RequestListener<StaffFactsResponse>() {
            @Override
            public void onRequestSuccess(StaffFactsResponse r) {
                StaffFactsFragment.this.loadingDone(r);
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                StaffFactsFragment.this.loadingFailed(e);
            }
        });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facts, container, false);
    }

    @Override
    protected String getEmptyText() {
        return "Staff not found";
    }

}
