/*
 * Club model whose enhance sets fullName to the club name followed by its country abbreviation,
 * e.g. "North, SWE". Joiner's skipNulls leaves out whichever part is null.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.IdEntity;
import com.google.common.base.Joiner;

public class Club extends IdEntity {

    public String name;

    public String fullName;

    private Country country;

    @Override
    public void enhance() {
        ChildModels.enhance(country);

        final String countryAbbreviation = country().abbreviation;

        fullName = Joiner.on(", ").skipNulls()
                .join(name, countryAbbreviation);
    }

    public Country country() {
        return country = ChildModels.handle(country, Country.class);
    }
}
