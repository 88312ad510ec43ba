/*
 * Staff member model: a Person whose status is a mutable string that starts as ACTIVE and whose
 * latest stats are StaffStats, with the linked Player created on demand.
 */
package com.solbetra.model;

import com.solbetra.model.base.BaseStats;
import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.Person;

public class Staff extends Person {

    public String staffStatus = "ACTIVE";
    private StaffStats latestStaffStats;
    private Player player;

    @Override
    public void enhance() {
        super.enhance();
        // Children are enhanced after the inherited Person fields are filled; null children are
        // skipped.
        ChildModels.enhance(latestStaffStats, player);
    }

    @Override
    public String status() {
        return staffStatus;
    }

    @Override
    public BaseStats latestStats() {
        return latestStaffStats();
    }

    public StaffStats latestStaffStats() {
        return latestStaffStats = ChildModels.handle(latestStaffStats, StaffStats.class);
    }

    public Player player() {
        return player = ChildModels.handle(player, Player.class);
    }
}
