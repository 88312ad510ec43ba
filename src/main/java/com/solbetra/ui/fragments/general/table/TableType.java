/*
 * Per-row-type strategy for a table: it names the list response class to parse, sorts rows by a
 * column key, turns filters into request strings, fills each column cell for an item, and supplies
 * the fallback adapter, fallback column type, whether to fall back, and the text for an empty
 * list.
 */
package com.solbetra.ui.fragments.general.table;

import com.solbetra.remote.base.ListResponse;
import com.solbetra.ui.fragments.general.def.ColumnType;
import com.solbetra.ui.model.Filter;
import com.ixraria.ui.binding.BaseArrayAdapter;

import java.util.List;

public interface TableType<T> {
    public abstract Class<? extends ListResponse<T>> getResponseType();
    public abstract void sort(List<T> data, String currentColumnKey);
    /**
     * Appends converted filter strings to filters; globalFilters holds the source filters.
     */
    public abstract void convertFilter(List<Filter> globalFilters, List<String> filters);
    public abstract void handleColumn(TableColumn column, T item, boolean alternate);
    public abstract BaseArrayAdapter getFallbackAdapter();
    public abstract ColumnType getFallbackColumnType();
    public abstract boolean shouldFallback();
    public abstract String getEmptyText();
}
