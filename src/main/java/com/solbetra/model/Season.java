/*
 * Season model whose enhance derives short names from the years, e.g. 2014 and 2015 give "14/15"
 * and "2014-15". Both years must be non-null and at least two characters long.
 */
package com.solbetra.model;

import com.solbetra.model.base.IdEntity;

public class Season extends IdEntity {

    public String name;

    public String startYear;

    public String endYear;

    public String shortSlashName;

    public String mediumDashName;

    public boolean active;

    @Override
    public void enhance() {
        String startYearShort = startYear.substring(2);
        String endYearShort = endYear.substring(2);
        shortSlashName = startYearShort + "/" + endYearShort;
        mediumDashName = startYear + "-" + endYearShort;
    }
}
