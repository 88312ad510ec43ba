/*
 * Roster line linking a jersey number to a Player; enhance only enhances the player, and player()
 * creates an empty one when it is missing.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.IdEntity;

public class TeamRosterEntry extends IdEntity {

    public String jerseyNumber;
    private Player player;

    @Override
    public void enhance() {
        ChildModels.enhance(player);
    }

    public Player player() {
        return player = ChildModels.handle(player, Player.class);
    }
}
