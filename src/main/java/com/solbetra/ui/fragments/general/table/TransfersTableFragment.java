/*
 * Paged transfer list with a filter strip above the rows. Choosing a filter stores its index,
 * rebuilds the global filters and refreshes the list. The index survives recreation through the
 * saved state bundle. additionalFilters converts it into a request filter through the table type.
 * Results are grouped under light headers by time-ago text, and the last section carries across
 * pages.
 */
package com.solbetra.ui.fragments.general.table;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.solbetra.R;
import com.solbetra.model.League;
import com.solbetra.model.Team;
import com.solbetra.model.Transfer;
import com.solbetra.remote.base.ListResponse;
import com.solbetra.remote.request.LeagueRequest;
import com.solbetra.remote.request.TeamRequest;
import com.solbetra.remote.response.LeagueResponse;
import com.solbetra.remote.response.TeamResponse;
import com.solbetra.ui.fragments.FilterHeadHelper;
import com.solbetra.ui.model.Filter;
import com.google.common.collect.ImmutableList;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransfersTableFragment extends TableFragment {
    /**
     * Indexes match the order of the buttons added in onViewCreated. Labels differ from keys: e.g.
     * index 3 shows "Assignments" but sends "returns".
     */
    String[] filterOptions = new String[]{"confirmed", "any_rumors", "extensions", "returns", "loans"};
    /**
     * -1 means no filter is selected, and additionalFilters then adds nothing.
     */
    int currentFilter = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ListView listView = (ListView)view.findViewById(android.R.id.list);
        // Any exception while building the filter header is logged to Crashlytics and swallowed,
        // so the super call below still runs.
        try {
            FilterHeadHelper filterHeadHelper = new FilterHeadHelper(getActivity().getLayoutInflater(), listView);
            // select(currentFilter) reapplies a restored index, since onCreate runs before
            // onViewCreated in the fragment lifecycle.
            filterHeadHelper.group()
                .add(R.drawable.bic_filter_confirmed, "Confirmed")
                .add(R.drawable.bic_filter_rumored, "Rumours")
                .add(R.drawable.bic_filter_extension_icon, "Extensions")
                .add(R.drawable.bic_filter_assignments, "Assignments")
                .add(R.drawable.bic_filter_loans, "Loans")
                .select(currentFilter)
                .setOnChangeListener(new FilterHeadHelper.OnChangeListener() {
                    @Override
                    public void selectionChanged(int selectedIndex) {
                        // The index is stored before updateGlobalFilters and doRefresh run, so
                        // both see the new selection.
                        currentFilter = selectedIndex;
                        updateGlobalFilters();
                        doRefresh(false);
                    }
                });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current value, -1 on a fresh instance, when the key is absent.
            currentFilter = savedInstanceState.getInt("currentFilter", currentFilter);
        } else {
            Map<String, String> params = getParams();
            if (params != null) {
                setTitles(params.get("title"), getDef().title);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentFilter", currentFilter);
    }

    @Override
    protected void fetchInitialData() {
        super.fetchInitialData();

        // Sets a generic title at once; the team or league request below may overwrite it with a
        // name.
        setTitles("Transfers");

        // getSearchType returns null in this class, so neither branch runs unless a subclass
        // overrides it.
        if (getSearchType()==Team.class) {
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
        else if (getSearchType()==League.class) {
            getAppManager().execute(new LeagueRequest(getParams()), new RequestListener<LeagueResponse>() {
                @Override
                public void onRequestSuccess(LeagueResponse response) {
                    setTitles(response.data.name, getDef().title);
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    loadingFailed(spiceException);
                }
            });
        }
    }

    @Override
    protected Class getSearchType() {
        return null;
    }

    @Override
    protected void onResult(ListResponse response) {
        List<Transfer> list = response.data;
        List data = new ArrayList();
        // Starting from the last section already shown lets a page continue it. If the new page's
        // first transfer has the same time-ago text, no duplicate header is added.
        TableSection section = getLatestSection();
        for (Transfer transfer : list) {
            String timeAgoText = transfer.getTimeAgoText();
            // E.g. texts a, a, b with no prior section give: header a, two transfers, header b,
            // one transfer.
            if (section == null || !section.title.equals(timeAgoText)) {
                section = new TableSection(timeAgoText, true);
                data.add(section);
            }
            data.add(transfer);
        }
        // The flag is true only when exactly limit rows came back. offset then advances one page
        // regardless of how many rows arrived.
        appendData(data, response.data.size() == limit);
        offset+=limit;
    }

    @Override
    protected boolean shouldIncludeBanner() {
        return false;
    }

    @Override
    protected void additionalFilters(List<String> filters) {
        super.additionalFilters(filters);
        if (currentFilter>=0)
            getTableType().convertFilter(ImmutableList.of(new Filter("", filterOptions[currentFilter])), filters);
    }
}
