/*
 * Affiliation record wrapping one Team; team() routes the field through ChildModels.handle and
 * keeps the returned value.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.IdEntity;

public class Affiliate extends IdEntity {

    private Team team;

    @Override
    public void enhance() {
        ChildModels.enhance(team);
    }

    public Team team() {
        return team = ChildModels.handle(team, Team.class);
    }
}
