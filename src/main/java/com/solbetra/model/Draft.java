/*
 * Draft record whose enhance enhances the team child and takes yearText from the first four
 * characters of year, e.g. "2008-06-20" becomes "2008"; year must be null or at least four
 * characters long.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.IdEntity;

public class Draft extends IdEntity {

    public String year;
    public Integer round;
    public Integer overall;

    private Team team;

    public String yearText;

    @Override
    public void enhance() {
        ChildModels.enhance(team);
        if (year != null)
            yearText = year.substring(0, 4);
    }

    public Team team() {
        return team = ChildModels.handle(team, Team.class);
    }
}
