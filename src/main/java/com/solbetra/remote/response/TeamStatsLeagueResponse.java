/*
 * List response whose data holds TeamStatsLeague items, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.TeamStatsLeague;
import com.solbetra.remote.base.ListResponse;

public class TeamStatsLeagueResponse extends ListResponse<TeamStatsLeague> {

}
