/*
 * Renders a player's career statistics as stacked tables in a scrolling layout: a career table and
 * a tournament table for skater stats, then the same two for goalie stats. loadData fetches
 * PositionGroupedPlayerStats for the "id" param and hands it to loadingDone; updateView then
 * builds the tables. One row binder, created in onCreate, fills every row of every table and sets
 * skater, goalie and postseason fields on each row, whichever row layout was inflated. A nested
 * row layout can hold several table rows, which are moved into the enclosing table after binding.
 */
package com.solbetra.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solbetra.R;
import com.solbetra.model.GameTypeGroupedPlayerStats;
import com.solbetra.model.PlayerStats;
import com.solbetra.model.PositionGroupedPlayerStats;
import com.solbetra.remote.request.PositionGroupedPlayerStatsRequest;
import com.solbetra.ui.base.BaseProgressFragment;
import com.ixraria.ui.binding.ModelBinder;
import com.ixraria.ui.binding.SimpleBinder;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class PlayerCareerStatsFragment extends BaseProgressFragment<PositionGroupedPlayerStats> {

    /**
     * Created in onCreate and shared by all four tables; binder.apply hands it one PlayerStats and
     * one row view at a time.
     */
    private ModelBinder<PlayerStats> rowBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A single listener serves every row: each teamLink view carries its own PlayerStats as
        // tag, and a click opens the team of that stats line.
        final View.OnClickListener teamLinkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerStats tag = (PlayerStats) v.getTag();
                navigateTo("/team?id=" + tag.team().id);
            }
        };
        
        rowBinder = new SimpleBinder<PlayerStats>(getActivity()) {

            @Override
            public void onApply(int position) {
                PlayerStats p = item;
                setTextOpt(R.id.GP, p.GP, "-");
                setTextOpt(R.id.G, p.G, "-");
                setTextOpt(R.id.A, p.A, "-");
                setTextOpt(R.id.TP, p.TP, "-");
                setTextOpt(R.id.PPG, p.PPG_text, "-");
                setTextOpt(R.id.PIM, p.PIM, "-");
                setTextOpt(R.id.PM, p.PM, "-");

                setTextOpt(R.id.GAA, p.GAA_text, "-");
                setTextOpt(R.id.SVP, p.SVP_text, "-");
                    
                // Whether a postseason exists is judged by postseasonName alone; a non-null name
                // makes psContainer visible.
                PlayerStats postseason = item.postseason();
                String postseasonName = postseason.postseasonName;
                setVisibilityOpt(R.id.psContainer, postseasonName != null);
                
                View teamLink = view(R.id.teamLink);
                // Only row layouts that contain a teamLink view get the click handler and the tag
                // it reads.
                if (teamLink != null) {
                    teamLink.setTag(item);
                    teamLink.setOnClickListener(teamLinkListener);
                }
                
                setText(R.id.psName, postseasonName);
                // Worked out once per row and passed as the third argument to all nine postseason
                // setTextOpt calls: "-" when there is no postseason name, null when there is one.
                String missingPostSeasonText = postseasonName == null ? "-" : null;
                setTextOpt(R.id.psGP, postseason.GP, missingPostSeasonText);
                setTextOpt(R.id.psG, postseason.G, missingPostSeasonText);
                setTextOpt(R.id.psA, postseason.A, missingPostSeasonText);
                setTextOpt(R.id.psTP, postseason.TP, missingPostSeasonText);
                setTextOpt(R.id.psPPG, postseason.PPG_text, missingPostSeasonText);
                setTextOpt(R.id.psPIM, postseason.PIM, missingPostSeasonText);
                setTextOpt(R.id.psPM, postseason.PM, missingPostSeasonText);

                setTextOpt(R.id.psGAA, postseason.GAA_text, missingPostSeasonText);
                setTextOpt(R.id.psSVP, postseason.SVP_text, missingPostSeasonText);
                
                setText(R.id.season, p.season().shortSlashName);
                setText(R.id.team, p.team().name);
                // setText returns the view, so the league name view is made visible on every bound
                // row.
                setText(R.id.league, p.league().name).setVisibility(View.VISIBLE);

            }
        };

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scrolling_linear_layout, container, false);
    }

    @Override
    protected void loadData() {
        final String id = getParams().get("id");
        getAppManager().execute(new PositionGroupedPlayerStatsRequest(id), new RequestListener<PositionGroupedPlayerStats>() {

            @Override
            public void onRequestSuccess(PositionGroupedPlayerStats data) {
                loadingDone(data);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }
        });
    }

    @Override
    protected void updateView(PositionGroupedPlayerStats data, View view) {
        // Skater tables are added before goalie tables, each appended to the end of R.id.content.
        ViewGroup contentView = (ViewGroup) view.findViewById(R.id.content);
        handleTable(data.skater, contentView, rowBinder, true);
        handleTable(data.goalie, contentView, rowBinder, false);
    }

    private void handleTable(GameTypeGroupedPlayerStats data, ViewGroup contentView, ModelBinder<PlayerStats> binder, boolean isSkater) {
        // A null group adds no tables at all.
        if (data != null) {
            handleInnerTable(data.grouped, contentView, binder, "Career Statistics", isSkater);
            handleInnerTable(data.tournament, contentView, binder, "Tournaments", isSkater);
        }
    }

    private void handleInnerTable(List<PlayerStats> data, ViewGroup contentView, ModelBinder<PlayerStats> binder, String heading, boolean isSkater) {
        // An empty list adds no table, so no heading is shown without rows; the list itself must
        // be non-null.
        if (!data.isEmpty()) {
            // The skater pair of layouts is the default; when isSkater is false the goalie pair
            // replaces both.
            int tableLayout = R.layout.table_player_career_statistics_skater;
            int rowLayout = R.layout.part_player_career_statistics_row_skater;
            if (!isSkater) {
                rowLayout = R.layout.part_player_career_statistics_row_goalie;
                tableLayout = R.layout.table_player_career_statistics_goalie;
            }
            LayoutInflater inflater = getInflater();
            // Inflated with attachToRoot false so the layout parameters come from contentView,
            // then added explicitly at its end.
            View tableView = inflater.inflate(tableLayout, contentView, false);
            contentView.addView(tableView);
            TextView text = (TextView) tableView.findViewById(R.id.title);
            text.setText(heading);
            TableLayout tableRows = (TableLayout) tableView.findViewById(R.id.table);
            // Row positions restart at 0 for each table, so the first row under "Tournaments" is
            // position 0 again.
            int position = 0;
            for (PlayerStats dataRow : data) {
                View row = inflater.inflate(rowLayout, tableRows, false);
                // Binding runs on the freshly inflated row before any children are moved, so every
                // view the binder looks up is still inside it.
                binder.apply(dataRow, row, position++);
                if (row instanceof TableLayout) {
                    // a row layout may hold several rows; move them into the table
                    TableLayout partTable = (TableLayout) row;
                    // Always takes index 0, because each removal shifts the rest down; a part with
                    // three rows moves them into the table in their original order.
                    while (partTable.getChildCount() > 0) {
                        View rowWrap = partTable.getChildAt(0);
                        partTable.removeViewAt(0);
                        tableRows.addView(rowWrap);
                    }
                } else {
                    tableRows.addView(row);
                }
            }
        }
    }

    @Override
    protected String getEmptyText() {
        return "No statistics available";
    }
}
