/*
 * Links a relation type to another person. enhance passes associatedPerson to ChildModels.enhance,
 * and getAssociatedPerson stores ChildModels.handle's result back in that field so later calls
 * start from it.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.IdEntity;

public class FamilyRelation extends IdEntity {

    public String familyRelationType;
    public String printableFamilyRelationType;
    private FamilyRelationPerson associatedPerson;

    @Override
    public void enhance() {
        ChildModels.enhance(associatedPerson);
    }

    public FamilyRelationPerson getAssociatedPerson() {
        return associatedPerson = ChildModels.handle(associatedPerson, FamilyRelationPerson.class);
    }
}
