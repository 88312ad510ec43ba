/*
 * Single response whose data holds one Staff, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.Staff;
import com.solbetra.remote.base.SingleResponse;

public class StaffResponse extends SingleResponse<Staff> {
    public StaffResponse() {
    }
}
