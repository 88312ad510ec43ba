/*
 * List response whose data holds League items, as read by TeamPageRequest.
 */
package com.solbetra.remote.response;

import com.solbetra.model.League;
import com.solbetra.remote.base.ListResponse;

public class LeaguesResponse extends ListResponse<League> {

}
