/*
 * Single response whose data holds one Team, read directly by TeamPageRequest.
 */
package com.solbetra.remote.response;

import com.solbetra.model.Team;
import com.solbetra.remote.base.SingleResponse;

public class TeamResponse extends SingleResponse<Team> {

}
