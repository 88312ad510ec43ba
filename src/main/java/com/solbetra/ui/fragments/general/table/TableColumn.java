/*
 * Describes one table column: its label and cell data, its layout values and the def it came from.
 * width() sums content width, both paddings and the stretch added by TableCalculator, and that sum
 * is what column fitting compares. The fluent setters return the column so calls can be chained.
 */
package com.solbetra.ui.fragments.general.table;

import android.view.Gravity;

import com.solbetra.R;
import com.solbetra.ui.fragments.general.def.DefTableColumn;

import java.io.Serializable;

public class TableColumn implements Serializable {
    public String label;
    public String data;
    public String dataExtra;
    public String dataSubtitle;
    private int contentWidth;
    /**
     * Extra pixels added by TableCalculator's stretching, counted in width().
     */
    public int stretched = 0;
    public DefTableColumn def;
    /**
     * A view id that selects the cell kind, R.id.text by default; R.id.postSeasonLine makes
     * CareerStatisticsRowAdapter build the post-season line cell.
     */
    public int type = R.id.text;
    public boolean show = true;
    public int padLeft = 0;
    public int padRight = 0;
    public int gravity = Gravity.LEFT;
    public boolean clickable = false;
    public CharSequence data_full;
    public String marking = null;

    public int width() {
        return contentWidth + padLeft + padRight + stretched;
    }

    public TableColumn right() {
        gravity = Gravity.RIGHT;
        return this;
    }

    public TableColumn clickable() {
        clickable = true;
        return this;
    }

    public TableColumn label(String label) {
        this.label = label;
        return this;
    }

    public TableColumn contentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
        return this;
    }

    public TableColumn type(int type) {
        this.type = type;
        return this;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }
}
