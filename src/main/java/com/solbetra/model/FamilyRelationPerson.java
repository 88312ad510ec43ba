/*
 * Person on the other side of a family relation, optionally linked to staff and player entities.
 * enhance joins first and last name with a space; string concatenation turns a missing part into
 * "null".
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.IdEntity;

public class FamilyRelationPerson extends IdEntity {

    private IdOfEntity staff;
    private IdOfEntity player;
    public String firstName;
    public String lastName;
    public String fullName;

    @Override
    public void enhance() {
        fullName = firstName + " " + lastName;
    }

    public IdEntity staff() {
        return staff = ChildModels.handle(staff, IdOfEntity.class);
    }

    public IdEntity player() {
        return player = ChildModels.handle(player, IdOfEntity.class);
    }

}
