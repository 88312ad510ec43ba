/*
 * Adapts league lists to the shared table: it names LeaguesResponse as the payload type, supplies
 * a LeagueAdapter for the fallback list and sends a click on the fallback column to that league's
 * page. It neither filters nor sorts, and shouldFallback answers false.
 */
package com.solbetra.ui.fragments.general.table.types;

import android.support.v4.app.FragmentActivity;

import com.solbetra.model.League;
import com.solbetra.remote.base.ListResponse;
import com.solbetra.remote.response.LeaguesResponse;
import com.solbetra.ui.adapters.LeagueAdapter;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.fragments.general.def.ColumnType;
import com.solbetra.ui.fragments.general.table.TableColumn;
import com.solbetra.ui.fragments.general.table.TableType;
import com.solbetra.ui.model.Filter;
import com.ixraria.ui.binding.BaseArrayAdapter;

import java.util.List;

public class LeagueTableType implements TableType<League> {

    private BaseFragment fragment;
    /**
     * Read from the fragment once in the constructor, so the fragment must already have its
     * activity when this object is built; getFallbackAdapter hands it to LeagueAdapter.
     */
    private FragmentActivity activity;

    public LeagueTableType(BaseFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    @Override
    public boolean shouldFallback() {
        return false;
    }

    @Override
    public void handleColumn(TableColumn column, League data, boolean clicked) {
        // Only a click on the fallback column acts, so header setup with no row and clicked false
        // never touches data; a click on league 7 navigates to /league?id=7.
        if (column.def.columnType == ColumnType.fallback && clicked) {
            fragment.navigateTo("/league?id=" + data.id);
        }
    }

    @Override
    public Class<? extends ListResponse<League>> getResponseType() {
        return LeaguesResponse.class;
    }

    @Override
    public BaseArrayAdapter getFallbackAdapter() {
        return new LeagueAdapter(activity);
    }

    @Override
    public String getEmptyText() {
        return "No leagues found";
    }

    @Override
    public void convertFilter(List<Filter> globalFilters, List<String> filters) {

    }

    @Override
    public void sort(List<League> data, String sort) {

    }

    @Override
    public ColumnType getFallbackColumnType() {
        return ColumnType.fallback;
    }

}
