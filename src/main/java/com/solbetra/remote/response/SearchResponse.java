/*
 * Holds search results as four typed lists, one each for teams, leagues, players and staff.
 * enhance first swaps any null group for an empty one and then enhances every group. After
 * enhance, all four fields are therefore non-null.
 */
package com.solbetra.remote.response;

import com.solbetra.model.League;
import com.solbetra.model.Player;
import com.solbetra.model.Staff;
import com.solbetra.model.Team;
import com.solbetra.model.base.Enhancable;
import com.solbetra.remote.base.ListResponse;

// Search response is a combination of the data for players, staff, team and league
public class SearchResponse implements Enhancable {

    public TypeResults<Team> teams;
    public TypeResults<League> leagues;
    public TypeResults<Player> players;
    public TypeResults<Staff> staffs;

    public SearchResponse() {
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void enhance() {
        if (teams == null) teams = new TypeResults<>();
        if (leagues == null) leagues = new TypeResults<>();
        if (players == null) players = new TypeResults<>();
        if (staffs == null) staffs = new TypeResults<>();
        teams.enhance();
        leagues.enhance();
        players.enhance();
        staffs.enhance();
    }

    /**
     * An inner, non-static class, so each instance belongs to a SearchResponse; enhance creates
     * missing ones through the current instance.
     */
    public class TypeResults<T> extends ListResponse<T> {
    }
}
