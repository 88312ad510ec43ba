/*
 * List definition adding column definitions and nested lists of shrink entries.
 */
package com.solbetra.ui.fragments.general.def;

import java.util.List;

public class DefTable extends DefList {
    public List<DefTableColumn> columns;
    public List<List<DefTableShrink>> shrink;
}
