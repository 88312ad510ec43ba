/*
 * Stats row for a staff member that adds role and notes to the league, team and season links from
 * BaseStats.
 */
package com.solbetra.model;

import com.solbetra.model.base.BaseStats;
import com.solbetra.model.base.ChildModels;

public class StaffStats extends BaseStats {

    public String notes;
    public String staffRole;
    public String grouped;
    private Staff staff;

    @Override
    public void enhance() {
        super.enhance();
        ChildModels.enhance(staff);
    }

    public Staff staff() {
        return staff = ChildModels.handle(staff, Staff.class);
    }
}
