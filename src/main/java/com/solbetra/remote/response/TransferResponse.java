/*
 * Single response whose data holds one Transfer, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.Transfer;
import com.solbetra.remote.base.SingleResponse;

public class TransferResponse extends SingleResponse<Transfer> {
}
