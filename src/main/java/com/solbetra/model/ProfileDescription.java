package com.solbetra.model;

import com.solbetra.model.base.IdEntity;

/**
 * Holds profile info text with no derived fields.
 */
public class ProfileDescription extends IdEntity {

    public String info;

    @Override
    public void enhance() {
        // No enhancement required. This is more of a placeholder class.
    }
}
