/*
 * Single response whose data holds one Player, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.Player;
import com.solbetra.remote.base.SingleResponse;

public class PlayerResponse extends SingleResponse<Player> {
}
