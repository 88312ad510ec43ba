/*
 * List response whose data holds StaffStats items, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.StaffStats;
import com.solbetra.remote.base.ListResponse;

public class StaffStatsResponse  extends ListResponse<StaffStats> {
}
