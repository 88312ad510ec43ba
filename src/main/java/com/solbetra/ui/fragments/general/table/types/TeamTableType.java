/*
 * Lists teams without defined columns: handleColumn reacts only to a click on the fallback column,
 * opening that team's page, and ignores definition and fill calls. Filter conversion and sorting
 * add nothing, and no fallback column type is supplied.
 */
package com.solbetra.ui.fragments.general.table.types;

import android.support.v4.app.FragmentActivity;

import com.solbetra.model.Team;
import com.solbetra.remote.base.ListResponse;
import com.solbetra.remote.response.TeamsResponse;
import com.solbetra.ui.adapters.TeamAdapter;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.fragments.general.def.ColumnType;
import com.solbetra.ui.fragments.general.table.TableColumn;
import com.solbetra.ui.fragments.general.table.TableType;
import com.solbetra.ui.model.Filter;
import com.ixraria.ui.binding.BaseArrayAdapter;

import java.util.List;

public class TeamTableType implements TableType<Team>{
    private BaseFragment fragment;
    private FragmentActivity activity;

    public TeamTableType(BaseFragment fragment) {
        this.fragment = fragment;
        activity = fragment.getActivity();
    }

    @Override
    public boolean shouldFallback() {
        return false;
    }

    @Override
    public void handleColumn(TableColumn column, Team data, boolean clicked) {
        // A click needs a non-null row, because the team's id forms the link.
        if(column.def.columnType == ColumnType.fallback && clicked)
            fragment.navigateTo("/team?id=" + data.id);
    }

    @Override
    public Class<? extends ListResponse<Team>> getResponseType() {
        return TeamsResponse.class;
    }

    @Override
    public BaseArrayAdapter getFallbackAdapter() {
        return new TeamAdapter(activity);
    }

    @Override
    public String getEmptyText() {
        return "No teams found";
    }

    @Override
    public void convertFilter(List<Filter> globalFilters, List<String> filters) {
    }

    @Override
    public void sort(List<Team> data, final String sort) {
    }

    @Override
    public ColumnType getFallbackColumnType() {
        return null;
    }
}
