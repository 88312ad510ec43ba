/*
 * Wraps one recent query string as a Searchable row, sorted by that query.
 */
package com.solbetra.ui.fragments.search;

import com.solbetra.model.base.Searchable;

public class SearchRecent extends Searchable {

    public String query;

    @Override
    public void enhance() {

    }

    @Override
    public String getSortName() {
        return query;
    }
}
