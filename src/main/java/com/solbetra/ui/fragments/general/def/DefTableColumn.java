/*
 * Serializable column settings; unset fields default to zero stretch, group zero, shown and not
 * primary.
 */
package com.solbetra.ui.fragments.general.def;

import java.io.Serializable;

public class DefTableColumn implements Serializable {
    public ColumnType columnType;
    public float stretch = 0;
    public int group = 0;
    public boolean show = true;
    public String type;
    public String sort;
    public boolean primary = false;
}
