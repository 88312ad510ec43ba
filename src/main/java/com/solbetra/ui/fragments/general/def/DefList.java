/*
 * List definition adding source, filter, filter types, initial sort and data type; finite defaults
 * to false.
 */
package com.solbetra.ui.fragments.general.def;

import java.util.List;

public class DefList extends Def {
    public boolean finite = false;
    public String source;
    public String filter;
    public List<String> filterTypes;
    public String initialSort;
    public String dataType;
}
