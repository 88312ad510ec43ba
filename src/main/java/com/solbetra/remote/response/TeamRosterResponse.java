/*
 * List response whose data holds TeamRosterEntry items for one roster.
 */
package com.solbetra.remote.response;

import com.solbetra.model.TeamRosterEntry;
import com.solbetra.remote.base.ListResponse;

public class TeamRosterResponse extends ListResponse<TeamRosterEntry> {}
