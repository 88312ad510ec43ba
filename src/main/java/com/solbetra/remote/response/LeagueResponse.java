/*
 * Single response whose data holds one League, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.League;
import com.solbetra.remote.base.SingleResponse;

public class LeagueResponse extends SingleResponse<League> {

}
