/*
 * Locality model with an optional parent locality and a country. enhance enhances the country
 * child and unescapes the name; the accessors store ChildModels.handle's result back in their
 * fields.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.IdEntity;

public class Locality extends IdEntity {

    public String name;

    private Locality parentLocality;

    private Country country;

    @Override
    public void enhance() {
        ChildModels.enhance(country);
        name = unescapeString(name);
    }

    public Country country() {
        return country = ChildModels.handle(country, Country.class);
    }

    public Locality parentLocality() {
        return parentLocality = ChildModels.handle(parentLocality, Locality.class);
    }
}
