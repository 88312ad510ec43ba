/*
 * Builds a two-tab staff page, facts and career history, from a StaffResponse fetched by the "id"
 * param and titled with the staff member's full name. Unlike the player, team and league pages, it
 * adds no bookmark child fragment and no menu handling.
 */
package com.solbetra.ui.fragments;

import android.os.Bundle;

import com.solbetra.model.Staff;
import com.solbetra.remote.request.StaffRequest;
import com.solbetra.remote.response.StaffResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class StaffFragment extends BaseSectionsFragment {

    @Override
    protected void loadData() {
        // Only the "id" value goes into the request, not the whole params map.
        getAppManager().execute(new StaffRequest(getParams().get("id")), new RequestListener<StaffResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingFailed(spiceException);
            }

            @Override
            public void onRequestSuccess(StaffResponse staffResponse) {
                Sections tabs = new Sections();
                Staff staff = staffResponse.data;
                // No subtitle is set here, and getDefaultSubtitle also gives null.
                tabs.title = staff.fullName;

                tabs.tabs.add(new SectionTab("Staff", "/staff/facts?id={id}"));
                tabs.tabs.add(new SectionTab("Career history", "/staff/stats?id={id}"));

                loadingDone(tabs);
            }

        });
    }

    @Override
    protected Class getSearchType() {
        return Staff.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getDefaultSubtitle() {
        return null;
    }

}
