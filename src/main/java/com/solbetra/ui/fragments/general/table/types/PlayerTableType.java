/*
 * Adapts plain player lists to the shared table: a PlayersResponse payload, a PlayerAdapter
 * fallback list, navigation to the player page on a fallback-column click, and the mapping from
 * global position filters to query clauses. Its two static helpers are also used by the player
 * statistics table, which prefixes the clauses with "player.".
 */
package com.solbetra.ui.fragments.general.table.types;

import com.solbetra.model.Player;
import com.solbetra.remote.base.ListResponse;
import com.solbetra.remote.response.PlayersResponse;
import com.solbetra.ui.adapters.PlayerAdapter;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.fragments.general.def.ColumnType;
import com.solbetra.ui.fragments.general.table.TableColumn;
import com.solbetra.ui.fragments.general.table.TableType;
import com.solbetra.ui.model.Filter;
import com.ixraria.ui.binding.BaseArrayAdapter;

import java.util.List;

public class PlayerTableType implements TableType<Player> {

    private BaseFragment fragment;

    public PlayerTableType(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldFallback() {
        return false;
    }

    @Override
    public void handleColumn(TableColumn column, Player data, boolean clicked) {
        // Only clicks on the fallback column act, so header setup without a row never reads
        // data.id.
        if (column.def.columnType == ColumnType.fallback && clicked) {
            fragment.navigateTo("/player?id=" + data.id);
        }
    }

    @Override
    public Class<? extends ListResponse<Player>> getResponseType() {
        return PlayersResponse.class;
    }

    @Override
    public BaseArrayAdapter getFallbackAdapter() {
        // The fragment's activity is read when the adapter is requested, so the fragment must be
        // attached at that moment.
        return new PlayerAdapter(fragment.getActivity());
    }

    @Override
    public String getEmptyText() {
        return "No players found";
    }

    @Override
    public void convertFilter(List<Filter> globalFilters, List<String> filters) {
        for (Filter globalFilter : globalFilters) {
            filters.add(playerPositionFilter(globalFilter.value));
        }
    }

    @Override
    public void sort(List<Player> data, String sort) {

    }

    @Override
    public ColumnType getFallbackColumnType() {
        return ColumnType.fallback;
    }

    /**
     * Maps a filter id to a query clause; forwards cover four positions in one comma-separated
     * value. Unknown ids return null, and a null id throws because equals is called on it.
     */
    public static String playerPositionFilter(String filterId) {
        if (filterId.equals("goalies")) {
            return "playerPosition=GOALIE";
        } else if (filterId.equals("forwards")) {
            return "playerPosition=FORWARD,RIGHT_WING,LEFT_WING,CENTRE";
        } else if (filterId.equals("defensemen")) {
            return "playerPosition=DEFENSEMAN";
        }
        return null;
    }

    /**
     * The same clause aimed at a nested player field, e.g. "defensemen" becomes
     * "player.playerPosition=DEFENSEMAN"; null passes through unchanged.
     */
    public static String playerPlayerPositionFilter(String filterId) {
        String s = playerPositionFilter(filterId);
        if (s != null) {
            s = "player." + s;
        }
        return s;
    }

}
