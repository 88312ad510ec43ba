/*
 * Fits a table definition's columns into a pixel width. calculate builds one TableColumn per def
 * column: it resolves the type, lets the TableType adjust the column, scales the content width by
 * density and pads both sides. While the shown total exceeds the width minus twice the padding, it
 * applies the def's shrink steps in order. After those it either returns null when the table type
 * asks for fallback, or hides columns from the right. Finally, hidden columns are removed, spare
 * width is optionally spread by stretchTable, and the outer edges get one more padding.
 */
package com.solbetra.ui.fragments.general.table;

import com.solbetra.ui.fragments.general.def.ColumnType;
import com.solbetra.ui.fragments.general.def.DefTable;
import com.solbetra.ui.fragments.general.def.DefTableColumn;
import com.solbetra.ui.fragments.general.def.DefTableShrink;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableCalculator {
    public List<TableColumn> calculate(DefTable def, TableType tableType, int width, int padding, boolean stretch, float density) {
        System.out.println("----- TRACE ----: calculate: " + width);
        List<TableColumn> allColumns = Lists.newArrayList();
        int totalWidth = 0;
        // The table as a whole is padded on each side as well; width 1080 and padding 16 leave a
        // maxWidth of 1048.
        int maxWidth = width - padding * 2;
        for (DefTableColumn defColumn : def.columns) {
            TableColumn column = new TableColumn();
            column.show = defColumn.show;
            column.def = defColumn;
            try {
                // The type string must match a ColumnType constant name; an unknown name maps to
                // undefined instead of failing. The resolved type is written onto the def object
                // itself.
                defColumn.columnType = ColumnType.valueOf(defColumn.type);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                defColumn.columnType = ColumnType.undefined;
            }
            // Sets a default label and 120 units of content width, which handleColumn may change
            // before the density scaling. At density 2.0, 120 becomes 240.
            column.label("m:" + defColumn.type).contentWidth(120);
            tableType.handleColumn(column, null, false);
            column.setContentWidth((int) (column.getContentWidth() * density));
            column.padLeft = padding;
            column.padRight = padding;

            // Only initially shown columns count toward totalWidth. Hidden ones stay in the list
            // so a shrink step can reveal them.
            if (column.show) {
                totalWidth += column.width();
            }
            allColumns.add(column);
        }

        int i = 0;
        int lastColumnIndex = allColumns.size() - 1;
        // Each pass applies one shrink step, in list order. A step sets the visibility of the
        // listed columns and adjusts totalWidth by each changed column's full width, so a step
        // that shows a column raises the total.
        while (totalWidth > maxWidth) {
            if (def.shrink != null && i < def.shrink.size()) {
                List<DefTableShrink> defTableShrinks = def.shrink.get(i++);
                for (DefTableShrink defTableShrink : defTableShrinks) {
                    System.out.println(defTableShrink);
                    // Each shrink entry's index must fall within the def's column list.
                    TableColumn unshrinkTableColumn = allColumns.get(defTableShrink.index);
                    if (unshrinkTableColumn.show != defTableShrink.show) {
                        final int change = unshrinkTableColumn.width();
                        if (defTableShrink.show) {
                            totalWidth += change;
                        } else {
                            totalWidth -= change;
                        }
                        unshrinkTableColumn.show = defTableShrink.show;
                    }
                }
            } else if (tableType.shouldFallback()) {
                return null;
            } else {
                // Otherwise columns are hidden one at a time from the end. Once column 0 has been
                // handled and the table is still too wide, the loop throws "Could not shrink".
                TableColumn tableColumn = allColumns.get(lastColumnIndex);
                if (tableColumn.show) {
                    totalWidth -= tableColumn.width();
                    tableColumn.show = false;
                }
                if (--lastColumnIndex < 0) {
                    throw new RuntimeException("Could not shrink");
                }
            }
        }
        Iterator<TableColumn> iterator = allColumns.iterator();
        while (iterator.hasNext()) {
            TableColumn column = iterator.next();
            if (!column.show) {
                iterator.remove();
            }
        }
        if (stretch) {
            stretchTable(allColumns, totalWidth, maxWidth);
        }
        // The outer edges get the table padding on top of the per-column padding. This happens
        // after stretching, so totalWidth does not include it, and it needs at least one shown
        // column.
        allColumns.get(0).padLeft += padding;
        allColumns.get(allColumns.size() - 1).padRight += padding;
        return allColumns;
    }

    /**
     * Spreads width - totalWidth across the columns. If there is room and some def stretch weights
     * are above zero, those columns share the leftover in proportion to their weight; otherwise
     * every column gets an equal share. The integer remainder goes to the first receiving column.
     * Example: leftover 100 with weights 1 and 2 gives 33 and 66, plus 1 more to the first.
     */
    private void stretchTable(List<TableColumn> allColumns, int totalWidth, int width) {
        if (allColumns.size() > 0) {
            float totalStretch = 0;
            int spaceLeftOver = width - totalWidth;
            List<TableColumn> stretchable = new ArrayList<>();
            if (totalWidth < width) {
                for (TableColumn column : allColumns) {
                    float stretch = column.def.stretch;
                    if (stretch > 0) {
                        stretchable.add(column);
                        totalStretch += stretch;
                    }
                }
            }
            // This branch is also taken when the table already fills the width, where each share
            // is 0. For example, a leftover of 10 over 3 columns gives 3 each and 1 extra to the
            // first.
            if (stretchable.isEmpty()) {
                stretchable.addAll(allColumns);
                for (TableColumn tableColumn : allColumns) {
                    int aloted = (spaceLeftOver / allColumns.size());
                    totalWidth += aloted;
                    tableColumn.stretched += aloted;
                }
            } else {
                for (TableColumn tableColumn : stretchable) {
                    int aloted = (int) (spaceLeftOver * tableColumn.def.stretch / totalStretch);
                    totalWidth += aloted;
                    tableColumn.stretched += aloted;
                }
            }
            TableColumn theRest = stretchable.get(0);
            theRest.stretched += (width - totalWidth);
        }
    }
}
