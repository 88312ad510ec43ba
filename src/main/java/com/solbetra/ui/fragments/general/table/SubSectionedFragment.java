/*
 * Shows a player's career tables one at a time behind a spinner. loadData requests the
 * position-grouped stats and builds up to four sections: career totals and tournaments, for skater
 * and for goalie, each pair only when that position has grouped rows. updateView takes the section
 * list, gives each section a key, fills the spinner and shows the first section. showSection keeps
 * one child fragment per section, created through Router from the section url on first display.
 * After that it is only shown or hidden, so switching back to a section reuses the existing
 * fragment instead of rebuilding it.
 */
package com.solbetra.ui.fragments.general.table;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.solbetra.R;
import com.solbetra.model.GameTypeGroupedPlayerStats;
import com.solbetra.model.PositionGroupedPlayerStats;
import com.solbetra.remote.request.PositionGroupedPlayerStatsRequest;
import com.solbetra.ui.Router;
import com.solbetra.ui.base.BaseProgressFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubSectionedFragment extends BaseProgressFragment<ArrayList<SubSectionedFragment.Section>> {

    /**
     * Read from the "def" argument in onCreate; the argument must be a DefSubSectioned or the cast
     * fails.
     */
    private DefSubSectioned def;

    /**
     * Serializable. toString returns the title, which ArrayAdapter uses as the text of each
     * spinner row.
     */
    public static class Section implements Serializable {
        public String title;
        public String url;
        /**
         * The child fragment tag "section_<index>", assigned in updateView and used by showSection
         * to find a fragment that was already added.
         */
        public String key;

        private Section(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        def = (DefSubSectioned) getArguments().getSerializable("def");
    }

    @Override
    protected void updateView(ArrayList<Section> data, View view) {
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        for (int i = 0; i < data.size(); i++) {
            Section section = data.get(i);
            // Keys follow list position, so the same list and order must be passed to showSection
            // for lookups to match.
            section.key = "section_" + i;
        }
        ArrayAdapter<Section> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // The spinner position equals the data index because the adapter wraps this same
                // list.
                showSection(data, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Shows section 0 directly. With an empty list the loop in showSection touches nothing and
        // an empty transaction is committed.
        showSection(data, 0);

        hideProgress();
    }

    /**
     * Builds one transaction. The selected section's fragment is shown if it exists; otherwise
     * Router.newFragment creates it and it is added to R.id.container under its key. Every other
     * section's existing fragment is hidden. Any exception, such as a commit after the state was
     * saved, is printed and swallowed.
     */
    private void showSection(List<Section> data, int position) {
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < data.size(); i++) {
                Section section = data.get(i);
                Fragment fragment = getChildFragmentManager().findFragmentByTag(section.key);
                if (i == position) {
                    if (fragment != null) {
                        fragmentTransaction.show(fragment);
                    } else {
                        fragment = Router.newFragment(section.url);
                        fragmentTransaction.add(R.id.container, fragment, section.key);
                    }
                } else {
                    if (fragment != null) {
                        fragmentTransaction.hide(fragment);
                    }
                }
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
        getAppManager().execute(new PositionGroupedPlayerStatsRequest(getParams().get("id")), new RequestListener<PositionGroupedPlayerStats>() {
            @Override
            public void onRequestSuccess(PositionGroupedPlayerStats positionGroupedPlayerStats) {
                ArrayList<Section> sectionList = new ArrayList<>();
                // Each position adds sections only if its block has grouped rows. The opposite
                // block is passed in so the titles carry a position suffix only when that other
                // block is non-null.
                contruct(sectionList, positionGroupedPlayerStats.skater, positionGroupedPlayerStats.goalie, "Skater", applyParams("/player/career_statistics_skater?id={id}"));
                contruct(sectionList, positionGroupedPlayerStats.goalie, positionGroupedPlayerStats.skater, "Goalie", applyParams("/player/career_statistics_goalie?id={id}"));
                loadingDone(sectionList);
            }

            // Example: a skater block with rows and a null goalie give "Career Totals" and
            // "Tournaments". With a goalie block present the titles become "Career Totals- Skater"
            // and "Tournaments- Skater". The url gets "&table=regular" or "&table=tournaments"
            // appended.
            private void contruct(List<Section> sectionList, GameTypeGroupedPlayerStats self, GameTypeGroupedPlayerStats other, String type, String table) {
                // grouped is read without a null check, so a non-null block must carry a non-null
                // grouped list.
                if (self == null || self.grouped.isEmpty()) {
                    return;
                }
                String sufix = "";
                if (other != null) {
                    sufix = "- " + type;
                }
                sectionList.add(new Section("Career Totals" + sufix, table + "&table=regular"));
                sectionList.add(new Section("Tournaments" + sufix, table + "&table=tournaments"));
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }
        });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subsectioned, container, false);
    }

    @Override
    protected String getEmptyText() {
        // No empty-state text is supplied for this screen.
        return null;
    }
}
