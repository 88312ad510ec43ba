/*
 * Country model whose enhance unescapes the name and, when iso3166_3 is set, builds fullFlagUrl64
 * as a fixed flags path, then that code, then ".png".
 */
package com.solbetra.model;

import com.solbetra.model.base.IdEntity;

public class Country extends IdEntity {

    public String name;

    public String continent;

    public String iso3166_3;

    public String abbreviation;

    public String fullFlagUrl64;

    @Override
    public void enhance() {
        name = unescapeString(name);
        if (iso3166_3 != null)
            fullFlagUrl64 = "http://beta.solbetra.com/images/flags/64/" + iso3166_3 + ".png";
    }
}
