/*
 * List response whose data holds Season items, as read by TeamPageRequest.
 */
package com.solbetra.remote.response;

import com.solbetra.model.Season;
import com.solbetra.remote.base.ListResponse;

public class SeasonsResponse extends ListResponse<Season> {

}
