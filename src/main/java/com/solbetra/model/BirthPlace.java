/*
 * Birthplace model whose enhance builds a comma-separated fullName from its own name, its parent
 * locality's name and country abbreviation, and its own country abbreviation. The parent locality
 * and country are read through accessors that store ChildModels.handle's result back into their
 * fields.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.IdEntity;
import com.google.common.base.Joiner;

public class BirthPlace extends IdEntity {

    public String name;

    public String fullName;

    private Locality parentLocality;

    private Country country;

    @Override
    public void enhance() {
        ChildModels.enhance(country);

        final String parentLocalityName = parentLocality().name;
        final String parentLocalityCountryAbbreviation = parentLocality().country().abbreviation;
        final String countryAbbreviation = country().abbreviation;

        // skipNulls drops absent parts, e.g. name "Kiruna", no parent name, parent country "SE"
        // and a null country abbreviation give "Kiruna, SE".
        fullName = Joiner.on(", ").skipNulls()
                .join(name, parentLocalityName, parentLocalityCountryAbbreviation, countryAbbreviation);
    }

    public Locality parentLocality() {
        return parentLocality = ChildModels.handle(parentLocality, Locality.class);
    }

    public Country country() {
        return country = ChildModels.handle(country, Country.class);
    }
}
