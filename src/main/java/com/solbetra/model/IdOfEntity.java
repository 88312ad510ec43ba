package com.solbetra.model;

import com.solbetra.model.base.IdEntity;

/**
 * Holds only an id from IdEntity, for references that carry no other data.
 */
public class IdOfEntity extends IdEntity {

    @Override
    public void enhance() {
        // No enhancement required. This is more of a placeholder class.
    }


}
