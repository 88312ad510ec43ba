/*
 * Arena model whose enhance turns an empty imageUrl into null and, only when a name remains,
 * prefixes it with the arenas layout path to form fullImageUrl.
 */
package com.solbetra.model;

import com.solbetra.model.base.IdEntity;

import roboguice.util.temp.Strings;

public class Arena extends IdEntity {

    public String name;

    public String imageUrl;

    public String fullImageUrl;

    @Override
    public void enhance() {
        if (Strings.isEmpty(imageUrl)) imageUrl = null;

        if (imageUrl != null)
            fullImageUrl = "http://files.solbetra.com/layout/arenas/" + imageUrl;
    }
}
