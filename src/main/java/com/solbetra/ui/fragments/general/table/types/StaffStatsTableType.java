/*
 * Adapts staff statistics rows to the shared table. handleColumn is called with null data to
 * define a column's label, width and link type, and with a row to fill the cell or, when clicked,
 * to navigate. Before any cell text is set, a row gets a marking for a national team or a team on
 * the North American continent, except in season columns. Cells still null or empty afterwards
 * show "-", while season cells stay blank. sort orders rows by a list of property and direction
 * pairs, and convertFilter turns every global filter into a player position filter string.
 */
package com.solbetra.ui.fragments.general.table.types;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbetra.R;
import com.solbetra.model.Season;
import com.solbetra.model.Staff;
import com.solbetra.model.StaffStats;
import com.solbetra.remote.base.ListResponse;
import com.solbetra.remote.response.StaffStatsResponse;
import com.solbetra.ui.adapters.PlayerStatsAdapter;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.fragments.general.def.ColumnType;
import com.solbetra.ui.fragments.general.def.DefTableColumn;
import com.solbetra.ui.fragments.general.table.TableColumn;
import com.solbetra.ui.fragments.general.table.TableType;
import com.solbetra.ui.model.Filter;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.ixraria.ui.binding.BaseArrayAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StaffStatsTableType implements TableType<StaffStats> {
    private final Context context;
    private BaseFragment fragment;
    private final float density;
    /**
     * Joins with a single space and drops null parts, so a role with no notes renders as the role
     * alone.
     */
    private Joiner spaceJoiner;
    private SharedPreferences sharedPref;

    public StaffStatsTableType(BaseFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity();
        density = context.getResources().getDisplayMetrics().density;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        spaceJoiner = Joiner.on(" ").skipNulls();
    }

    @Override
    public boolean shouldFallback() {
        return false;
    }

    @Override
    public void handleColumn(TableColumn column, StaffStats data, boolean clicked) {
        // A null row means the call defines the column header rather than filling a cell; the link
        // columns test clicked before this, so a click needs a non-null row.
        boolean define = data == null;
        DefTableColumn def = column.def;
        if(!define) {
            // Cleared first so no earlier marking value can remain on the column when this row
            // matches neither case below.
            column.marking = null;
            // mark national and North American teams, except in season columns
            switch (def.columnType) {
                case season_medium:
                case season_short:
                    break;
                default:
                    if("NATIONAL".equals(data.team().teamType)) {
                        column.marking = "NATIONAL";
                    } else if("NORTH_AMERICA".equals(data.team().country().continent)) {
                        column.marking = "NORTH_AMERICA";
                    }
                    break;
            }
        }
        switch (def.columnType) {
            case season_medium:
                if(define) {
                    column.label("Season").contentWidth(50);
                } else {
                    // hide season when grouped by season
                    if(!"season".equals(data.grouped)) {
                        column.data = data.season().mediumDashName;
                    } else {
                        column.data = null;
                    }
                }
                break;
            case season_short:
                if(define) {
                    column.label("").contentWidth(30);
                } else {
                    // hide season when grouped by season
                    if(!"season".equals(data.grouped)) {
                        column.data = data.season().shortSlashName;
                    } else {
                        column.data = null;
                    }
                }
                break;
            case team:
                if(clicked) {
                    fragment.navigateTo("/team?id=" + data.team().id);
                } else if(define) {
                    column.label("Team").contentWidth(110).clickable().type(R.id.link);
                } else {
                    column.data = data.team().name;
                }
                break;
            case league:
                if(clicked) {
                    fragment.navigateTo("/league?id=" + data.league().id);
                } else if(define) {
                    column.label("League").contentWidth(110).clickable().type(R.id.link);
                } else {
                    column.data = data.league().name;
                }
                break;
            case teamAndLeague:
                if(clicked) {
                    // Unlike the plain team column, this link also carries the row's season name.
                    fragment.navigateTo("/team?id=" + data.team().id + "&season=" + data.season().name);
                } else if(define) {
                    column.label("Team").contentWidth(110).clickable().type(R.id.linkSubtitle);
                } else {
                    column.data = data.team().name;
                    // The full value holds the team name and the subtitle holds the league name,
                    // matching the linkSubtitle type set when the column was defined.
                    column.data_full = data.team().name;
                    column.dataSubtitle = data.league().name;
                }
                break;
            case staffRole:
                if(define) {
                    column.label("Role").contentWidth(120);
                } else {
                    // For example, role "Coach" with notes "interim" gives "Coach interim", and
                    // null notes give just "Coach".
                    column.data = spaceJoiner.join(data.staffRole, data.notes);
                }
                break;
            default:
                break;
        }
        // Runs after every case, including column types this class does not handle, so any cell
        // still null or empty is normalised here.
        if(!define && Strings.isNullOrEmpty(column.data)) {
            // don't display minus signs for empty year
            switch (def.columnType) {
                case season_medium:
                case season_short:
                    column.data = null;
                    break;
                default:
                    column.data = "-";
                    break;
            }
        }
    }

    @Override
    public Class<? extends ListResponse<StaffStats>> getResponseType() {
        return StaffStatsResponse.class;
    }

    @Override
    public BaseArrayAdapter getFallbackAdapter() {
        return new PlayerStatsAdapter(context);
    }

    @Override
    public String getEmptyText() {
        return "Empty";
    }

    @Override
    public void convertFilter(List<Filter> globalFilters, List<String> filters) {
        for(Filter globalFilter : globalFilters) {
            // Every global filter value is treated as a player position filter, using the helper
            // shared with PlayerTableType.
            filters.add(PlayerTableType.playerPlayerPositionFilter(globalFilter.value));
        }
    }

    @Override
    public void sort(List<StaffStats> data, final String sort) {
        Collections.sort(data, new Comparator<StaffStats>() {
            @Override
            public int compare(StaffStats lh, StaffStats rh) {
                // The spec is split again on each comparison; each comma-separated entry is
                // expected as property:direction. For example,
                // "staff.lastName:asc,season.endYear:desc" compares last names and, only on a tie,
                // end years in reverse.
                String[] split = sort.split(",");
                Staff lhP = lh.staff();
                Staff rhP = rh.staff();

                Season lhS = lh.season();
                Season rhS = rh.season();

                for (String s : split) {
                    String[] parts = s.split(":");
                    String sortProp = parts[0];
                    // Any direction other than "asc" counts as descending.
                    int direction = parts[1].equals("asc") ? 1 : -1;

                    // A property not matched below leaves compare at 0, so that key is skipped and
                    // the next one decides.
                    int compare = 0;
                    if (sortProp.equals("staff.firstName")) {
                        compare = stringsCompare(lhP.firstName, rhP.firstName);
                    } else if(sortProp.equals("staff.lastName")) {
                        compare = stringsCompare(lhP.lastName, rhP.lastName);
                    } else if(sortProp.equals("season.endYear")) {
                        compare = stringsCompare(lhS.endYear, rhS.endYear);
                    } else if(sortProp.equals("staffRole")) {
                        compare = stringsCompare(lh.staffRole, rh.staffRole);
                    }
                    if (compare != 0) {
                        return compare * direction;
                    }
                }

                // Equal on every key; Collections.sort is stable, so such rows keep their incoming
                // order.
                return 0;
            }
        });
    }

    @Override
    public ColumnType getFallbackColumnType() {
        return ColumnType.team;
    }

    /**
     * Puts nulls after any string, so ascending sorts list missing values last and descending
     * sorts list them first; for example, (null, "2010") gives 1 and (null, null) gives 0.
     */
    private int stringsCompare(String a, String b) {
        if(a == null) {
            return b == null ? 0 : 1;
        }
        if(b == null) {
            return -1;
        }
        return a.compareTo(b);
    }
}
