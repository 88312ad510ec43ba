/*
 * Builds the staff page data in the background with two sequential fetches that share one id: the
 * staff record, then that staff member's family relations. It calls enhance on each part, copies
 * both data objects into a new StaffFactsResponse and enhances the combined result too. An
 * exception from either fetch leaves loadDataFromNetwork, so the whole request fails.
 */
package com.solbetra.ui.fragments.facts;

import com.solbetra.remote.StaffFactsResponse;
import com.solbetra.remote.base.EliteRequest;
import com.solbetra.remote.request.FamilyRelationsResponse;
import com.solbetra.remote.response.StaffResponse;

public class StaffFactsRequest extends EliteRequest<StaffFactsResponse> {

    private String id;

    public StaffFactsRequest(String id) {
        super(StaffFactsResponse.class);

        this.id = id;
    }

    @Override
    public StaffFactsResponse loadDataFromNetwork() throws Exception {
        StaffResponse staffResponse = modelFromNetwork("/staffs/" + this.id, StaffResponse.class);

        FamilyRelationsResponse familyRelationsResponse = modelFromNetwork("/staffs/" + this.id + "/familyrelations", FamilyRelationsResponse.class);

        staffResponse.enhance();
        familyRelationsResponse.enhance();

        StaffFactsResponse response = new StaffFactsResponse();

        response.setStaff(staffResponse.data);
        response.setFamilyRelations(familyRelationsResponse.data);

        // Runs only after both staff and family data are set on the combined response.
        response.enhance();

        return response;
    }

}
