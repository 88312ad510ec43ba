/*
 * List response whose data holds PlayerStats items, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.PlayerStats;
import com.solbetra.remote.base.ListResponse;

public class PlayerStatsResponse extends ListResponse<PlayerStats> {}
