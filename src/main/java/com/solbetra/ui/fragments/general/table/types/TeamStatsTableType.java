/*
 * Adapts team standings rows to the shared table with the same define-then-fill protocol. A call
 * with null data sets each column's label, width and alignment, and a call with a row fills the
 * cell from the matching stat. Numeric stats are nullable Integers turned into text by
 * intToString, and any cell left null or empty becomes "-". Only the team column is clickable; a
 * click opens the team page with the row's season. Global filters are converted to player position
 * filters.
 */
package com.solbetra.ui.fragments.general.table.types;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbetra.R;
import com.solbetra.model.TeamStats;
import com.solbetra.remote.base.ListResponse;
import com.solbetra.remote.response.TeamStatsResponse;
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

import java.util.List;

public class TeamStatsTableType implements TableType<TeamStats> {
    private final Context context;
    private BaseFragment fragment;
    private Joiner spaceJoiner;
    private SharedPreferences sharedPref;

    public TeamStatsTableType(BaseFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        spaceJoiner = Joiner.on(" ").skipNulls();
    }

    @Override
    public boolean shouldFallback() {
        return false;
    }

    @Override
    public void handleColumn(TableColumn column, TeamStats data, boolean clicked) {
        // Null data marks a definition call; the numeric columns call right() in their
        // definitions, while team and postseason do not.
        boolean define = data == null;
        DefTableColumn def = column.def;
        switch (def.columnType) {
            case position:
                if(define) {
                    column.label("#").contentWidth(10).right();
                } else {
                    // Table rank; like every numeric column it goes through intToString, so a
                    // missing value becomes null here and "-" after the switch.
                    column.data = intToString(data.position);
                }
                break;
            case team:
                if(clicked) {
                    assert data != null;
                    // The team link carries this standings row's season name, read from the season
                    // field directly.
                    fragment.navigateTo("/team?id=" + data.team().id + "&season=" + data.season.name);
                } else if(define) {
                    column.label("Team").contentWidth(90).type(R.id.link).clickable();
                } else {
                    column.data = data.team().name;
                }
                break;
            case GP:
                if(define) {
                    column.label("GP").contentWidth(20).right();
                } else {
                    column.data = intToString(data.GP);
                }
                break;
            case W:
                if(define) {
                    column.label("W").contentWidth(20).right();
                } else {
                    column.data = intToString(data.W);
                }
                break;
            case L:
                if(define) {
                    column.label("L").contentWidth(20).right();
                } else {
                    column.data = intToString(data.L);
                }
                break;
            case OTW:
                if(define) {
                    column.label("OTW").contentWidth(24).right();
                } else {
                    column.data = intToString(data.OTW);
                }
                break;
            case OTL:
                if(define) {
                    column.label("OTL").contentWidth(24).right();
                } else {
                    column.data = intToString(data.OTL);
                }
                break;
            case GF:
                if(define) {
                    column.label("GF").contentWidth(24).right();
                } else {
                    column.data = intToString(data.GF);
                }
                break;
            case GA:
                if(define) {
                    column.label("GA").contentWidth(24).right();
                } else {
                    column.data = intToString(data.GA);
                }
                break;
            case PM:
                if(define) {
                    // The PM column is labelled "+/-"; its values can be negative, so -3 renders
                    // as "-3".
                    column.label("+/-").contentWidth(20).right();
                } else {
                    column.data = intToString(data.PM);
                }
                break;
            case TP:
                if(define) {
                    column.label("TP").contentWidth(20).right();
                } else {
                    column.data = intToString(data.TP);
                }
                break;
            case postseason:
                if(define) {
                    column.label("Postseason").contentWidth(90);
                } else {
                    // Postseason is already text and is shown as given.
                    column.data = data.postseason;
                }
                break;
            default:
                break;
        }
        // Applies to every column, including unhandled ones. Unlike staff stats, season columns
        // get no exception here.
        if(!define && Strings.isNullOrEmpty(column.data)) {
            column.data = "-";

        }
    }

    /**
     * Converts a nullable stat, so 12 gives "12" and null gives null, leaving the "-" substitution
     * to handleColumn.
     */
    private String intToString(Integer i) {
        return i != null ? String.valueOf(i) : null;
    }

    @Override
    public Class<? extends ListResponse<TeamStats>> getResponseType() {
        return TeamStatsResponse.class;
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
        // Each global filter value becomes a player position filter string from PlayerTableType.
        for(Filter globalFilter : globalFilters) {
            filters.add(PlayerTableType.playerPlayerPositionFilter(globalFilter.value));
        }
    }

    @Override
    public void sort(List<TeamStats> data, final String sort) {
    }

    @Override
    public ColumnType getFallbackColumnType() {
        return ColumnType.team;
    }

    /**
     * A null first argument sorts after any string, and two nulls compare equal.
     */
    private int stringsCompare(String a, String b) {
        if(a == null) {
            return b == null ? 0 : 1;
        }
        return a.compareTo(b);
    }
}
