/*
 * Sectioned definition that also carries a data type and a source string.
 */
package com.solbetra.ui.fragments.general.def;

public class DefSectionedEntity extends DefSectioned {
    public String dataType;
    public String source;
}
