/*
 * List response whose data holds Team items, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.Team;
import com.solbetra.remote.base.ListResponse;

public class TeamsResponse extends ListResponse<Team> {

}
