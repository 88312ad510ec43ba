/*
 * Per-season standing row for a team; enhance enhances the linked league and team and recomputes
 * PM from GF and GA.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.IdEntity;

public class TeamStats extends IdEntity {

    public Season season;
    public Integer position;
    public String postseason;
    public Integer GP;
    public Integer W;
    public Integer OTW;
    public Integer L;
    public Integer OTL;
    public Integer GF;
    public Integer GA;
    public Integer PM;
    public Integer TP;
    private League league;
    private Team team;

    @Override
    public void enhance() {
        ChildModels.enhance(league, team);
        // PM is overwritten only when both inputs exist, e.g. GF 40 and GA 31 give PM 9; otherwise
        // the loaded value is kept.
        if (GA != null && GF != null) {
            PM = GF.intValue() - GA.intValue();
        }
    }

    public League league() {
        return league = ChildModels.handle(league, League.class);
    }

    public Team team() {
        return team = ChildModels.handle(team, Team.class);
    }

}
