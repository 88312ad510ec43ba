/*
 * Serializable header row with a title and light flag, inserted into table data between item rows.
 */
package com.solbetra.ui.fragments.general.table;

import java.io.Serializable;

public class TableSection implements Serializable {
    public String title;
    public boolean light;
    public TableSection(String title, boolean light) {
        this.title = title;
        this.light = light;
    }
}
