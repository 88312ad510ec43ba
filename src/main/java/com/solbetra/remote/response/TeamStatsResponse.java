/*
 * List response whose data holds TeamStats items, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.TeamStats;
import com.solbetra.remote.base.ListResponse;

public class TeamStatsResponse extends ListResponse<TeamStats> {

}
