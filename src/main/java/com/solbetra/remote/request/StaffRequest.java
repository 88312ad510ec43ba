/*
 * Loads one staff member from "/staffs/{id}" through SimpleEliteRequest's cached fetch.
 */
package com.solbetra.remote.request;

import com.solbetra.remote.base.SimpleEliteRequest;
import com.solbetra.remote.response.StaffResponse;

public class StaffRequest extends SimpleEliteRequest<StaffResponse> {
    public StaffRequest(String id) {
        super("/staffs/" + id, StaffResponse.class);
    }
}
