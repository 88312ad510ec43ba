/*
 * Carries what TeamPageRequest gathers for a team page: the team, all seasons, the chosen season
 * and its list neighbours, regular-season leagues, media links and affiliates. enhance passes only
 * the team to ChildModels.enhance. The other fields are left as set, and seasonNext or seasonPrev
 * may be null.
 */
package com.solbetra.remote.response;

import com.solbetra.model.Affiliate;
import com.solbetra.model.League;
import com.solbetra.model.MediaLink;
import com.solbetra.model.Season;
import com.solbetra.model.Team;
import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.Enhancable;

import java.io.Serializable;
import java.util.List;

public class TeamPageResponse implements Enhancable, Serializable {
    public Team team;
    public List<Season> seasons;
    public List<League> leagues;
    public List<MediaLink> mediaLinks;
    public List<Affiliate> affiliates;
    public Season season;
    public Season seasonNext;
    public Season seasonPrev;

    @SuppressWarnings("NullableProblems")
    @Override
    public void enhance() {
        ChildModels.enhance(team);
    }

}
