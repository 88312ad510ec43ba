/*
 * A player career table that, on top of PlayerTableFragment, loads career statistics or career
 * totals depending on the def's source path. It can also move post-season figures onto a second
 * row. constructTable first builds the columns the normal way. It then switches to the second-row
 * layout only if all three hold: a '_nopostseason' sibling def exists, this def has post-season
 * columns, and none of those columns survived the width fit. In that case it recomputes the
 * columns from the sibling def and fills secondRowColumns. createTableAdapter hands that field to
 * CareerStatisticsRowAdapter, so it stays null unless constructTable took that path before the
 * adapter was made.
 */
package com.solbetra.ui.fragments.general.table;

import com.solbetra.R;
import com.solbetra.model.GameTypeGroupedPlayerStats;
import com.solbetra.model.PlayerStats;
import com.solbetra.model.PositionGroupedPlayerStats;
import com.solbetra.model.PositionGroupedPlayerStatsTotal;
import com.solbetra.remote.request.PositionGroupedPlayerStatsRequest;
import com.solbetra.remote.request.PositionGroupedPlayerStatsTotalsRequest;
import com.solbetra.ui.Router;
import com.solbetra.ui.fragments.general.def.ColumnType;
import com.solbetra.ui.fragments.general.def.Def;
import com.solbetra.ui.fragments.general.def.DefList;
import com.solbetra.ui.fragments.general.def.DefTable;
import com.solbetra.ui.fragments.general.def.DefTableColumn;
import com.solbetra.ui.fragments.general.table.types.PlayerStatsTableType;
import com.google.common.collect.ImmutableList;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class CareerStatisticsTableFragment extends PlayerTableFragment {
    /**
     * Holds the columns of the post-season line: a leading label cell followed by clones of the
     * columns that have a post-season counterpart. It is null until constructTable takes the
     * second-row path.
     */
    private List<TableColumn> secondRowColumns;

    @Override
    protected List<TableColumn> constructTable(PullToRefreshLayout rootView, float density, int padding, int width, int calculatedPadding, boolean stretchTable) {
        DefList def = getDef();
        List<TableColumn> allColumns = super.constructTable(rootView, density, padding, width, calculatedPadding, stretchTable);
        try {
            // The sibling definition is looked up by appending '_nopostseason' to this def's path.
            // Without it, the columns from the normal layout are returned unchanged.
            Def noPostSeasonDef = Router.getDef(def.path + "_nopostseason");
            if (noPostSeasonDef != null) {
                boolean isPostSeasonTable = false;
                // The def is cast to DefTable here and below, so a def of another type ends up in
                // the catch and keeps the normal columns.
                for (DefTableColumn column : ((DefTable) def).columns) {
                    if (column.columnType == ColumnType.psPM || column.columnType == ColumnType.psSVP) {
                        isPostSeasonTable = true;
                    }
                }
                if (isPostSeasonTable) {
                    // This stays true only if the calculator dropped every psPM and psSVP column.
                    // Finding any one of them among the fitted columns clears it and keeps the
                    // normal layout.
                    boolean hadToHideAnyData = true;
                    for (TableColumn allColumn : allColumns) {
                        if (allColumn.def.columnType == ColumnType.psPM || allColumn.def.columnType == ColumnType.psSVP) {
                            hadToHideAnyData = false;
                            break;
                        }
                    }
                    if (hadToHideAnyData) {
                        TableType tableType = getTableType();
                        // Recomputes the first row from the no-postseason def at the root view's
                        // current width, using calculatedPadding as the per-column padding.
                        allColumns = new TableCalculator().calculate((DefTable) noPostSeasonDef, tableType, rootView.getWidth(), calculatedPadding, stretchTable, density);
                        secondRowColumns = new ArrayList<>();
                        int secondSum = 0;
                        for (TableColumn column : allColumns) {
                            // A non-null result from convertPostColumn marks a column with a
                            // post-season counterpart. Such columns are cloned into the second row
                            // with the converted type. The widths of all other columns add up to
                            // secondSum, the span available to the label cell.
                            ColumnType postType = ((PlayerStatsTableType) tableType).convertPostColumn(column.def.columnType);
                            // SerializationUtils.clone makes a deep copy through serialization, so
                            // changing the clone's def.columnType leaves the first-row column's
                            // def untouched.
                            TableColumn tableColumn = SerializationUtils.clone(column);
                            if (postType != null) {
                                tableColumn.def.columnType = postType;
                                secondRowColumns.add(tableColumn);
                            } else {
                                secondSum += tableColumn.width();
                            }
                        }
                        // This is a synthetic label cell. Its R.id.postSeasonLine type makes
                        // CareerStatisticsRowAdapter inflate the post-season line layout for it.
                        TableColumn postSeasonColumn = new TableColumn();
                        postSeasonColumn.def = new DefTableColumn();
                        postSeasonColumn.def.columnType = ColumnType.postseasonName;
                        postSeasonColumn.def.group = 0;
                        postSeasonColumn.type(R.id.postSeasonLine);

                        TableColumn tableColumn = allColumns.get(0);
                        postSeasonColumn.padLeft = calculatedPadding;
                        // When the first column's def type contains "season", the label is pushed
                        // past that column's full width. Example: first column width 80 and
                        // calculatedPadding 8 give padLeft 88; with secondSum 160, the content
                        // width becomes 72.
                        if (tableColumn.def.type.contains("season")) {
                            postSeasonColumn.padLeft = tableColumn.width() + calculatedPadding;
                        }
                        postSeasonColumn.contentWidth(secondSum - postSeasonColumn.padLeft);
                        // Inserted at index 0 so the label cell comes before the cloned
                        // post-season columns.
                        secondRowColumns.add(0, postSeasonColumn);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the second-row setup, such as a failed cast or a missing def type, is
            // printed. The columns assigned so far are then returned.
            e.printStackTrace();
        }
        return allColumns;
    }

    @Override
    protected Class getSearchType() {
        // Unlike PlayerTableFragment, which returns Player.class, this table reports no search
        // type.
        return null;
    }

    @Override
    protected void fetchData() {
        DefList def = getDef();
        // The source path picks the request. Career statistics and career totals each fetch by the
        // "id" parameter; any other source uses the parent's fetch.
        if (def.source.contains("/career_statistics_")) {
            getAppManager().execute(new PositionGroupedPlayerStatsRequest(getParams().get("id")), new RequestListener<PositionGroupedPlayerStats>() {
                @Override
                public void onRequestSuccess(PositionGroupedPlayerStats positionGroupedPlayerStats) {
                    // Skater stats are used by default, and a source containing "_goalie" switches
                    // to the goalie block. A null block produces an empty table rather than a
                    // failure.
                    GameTypeGroupedPlayerStats positionGrouped = positionGroupedPlayerStats.skater;
                    if (getDef().source.contains("_goalie")) {
                        positionGrouped = positionGroupedPlayerStats.goalie;
                    }
                    if (positionGrouped != null) {
                        List<Object> data = new ArrayList<>();
                        // Grouped rows come first. Tournament rows follow under a "Tournament
                        // Statistics" section only when that list is non-empty.
                        data.addAll(handleSortAndGroup(positionGrouped.grouped));
                        if (!positionGrouped.tournament.isEmpty()) {
                            data.add(new TableSection("Tournament Statistics", false));
                            data.addAll(handleSortAndGroup(positionGrouped.tournament));
                        }
                        appendData(data, false);
                    } else {
                        appendData(ImmutableList.of(), false);
                    }
                }

                // Sorts the list in place, then sets grouped = "season" on each row whose season
                // name equals the previous row's. Only the first row of each run stays unmarked.
                // Example: seasons A, A, B give unmarked, season, unmarked.
                private List<PlayerStats> handleSortAndGroup(List<PlayerStats> data) {
                    handleSort(data);
                    PlayerStats prev = null;
                    for (PlayerStats playerStats : data) {
                        if (prev != null) {
                            if (prev.season().name.equals(playerStats.season().name)) {
                                playerStats.grouped = "season";
                            }
                        }
                        prev = playerStats;
                    }
                    return data;
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    loadingFailed(spiceException);
                }
            });
        } else if (def.source.contains("/career_totals_")) {
            getAppManager().execute(new PositionGroupedPlayerStatsTotalsRequest(getParams().get("id")), new RequestListener<PositionGroupedPlayerStatsTotal>() {
                @Override
                public void onRequestSuccess(PositionGroupedPlayerStatsTotal positionGroupedPlayerStats) {
                    // Uses the same skater or goalie choice as above. Each row whose postseason GP
                    // is non-null gets postseasonName "Postseason"; other rows keep whatever that
                    // field held.
                    List<PlayerStats> positionGrouped = positionGroupedPlayerStats.skater;
                    if (getDef().source.contains("_goalie")) {
                        positionGrouped = positionGroupedPlayerStats.goalie;
                    }
                    if (positionGrouped != null) {
                        for (PlayerStats playerStats : positionGrouped) {
                            if (playerStats.postseason().GP != null) {
                                playerStats.postseason().postseasonName = "Postseason";
                            }
                        }
                        appendData(positionGrouped, false);
                    } else {
                        appendData(ImmutableList.of(), false);
                    }
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    loadingFailed(spiceException);
                }
            });

        } else {
            super.fetchData();
        }
    }

    @Override
    protected TableRowsAdapter createTableAdapter(List<TableColumn> allColumns) {
        // secondRowColumns is null here unless constructTable built the post-season line.
        return new CareerStatisticsRowAdapter(getActivity(), getTableType(), allColumns, secondRowColumns);
    }
}
