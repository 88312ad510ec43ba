/*
 * List response whose data holds Player items, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.Player;
import com.solbetra.remote.base.ListResponse;

public class PlayersResponse extends ListResponse<Player> {}
