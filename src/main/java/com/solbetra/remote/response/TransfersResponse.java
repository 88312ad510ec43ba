/*
 * List response whose data holds Transfer items, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.Transfer;
import com.solbetra.remote.base.ListResponse;

public class TransfersResponse extends ListResponse<Transfer> {
}
