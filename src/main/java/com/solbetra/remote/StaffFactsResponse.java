/*
 * Staff counterpart of the player facts response: holds a staff member and family relations,
 * enhances only the staff model, and reads missing relations as an empty list.
 */
package com.solbetra.remote;

import com.solbetra.model.FamilyRelation;
import com.solbetra.model.Staff;
import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.Enhancable;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

public class StaffFactsResponse implements Enhancable, Serializable {


    private Staff staff;
    private List<FamilyRelation> familyRelations;

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public List<FamilyRelation> family() {
        return familyRelations == null ? ImmutableList.<FamilyRelation>of() : familyRelations;
    }

    public void setFamilyRelations(List<FamilyRelation> familyRelations) {
        this.familyRelations = familyRelations;
    }

    @Override
    public void enhance() {
        ChildModels.enhance(staff);
    }

    /**
     * The result of ChildModels.handle is written back to the field, so later calls and
     * serialization see it.
     */
    public Staff staff() {
        return staff = ChildModels.handle(staff, Staff.class);
    }
}
