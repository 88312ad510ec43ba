/*
 * A table row adapter that adds one extra cell kind on top of TableRowsAdapter: columns whose type
 * is R.id.postSeasonLine get their own inflated layout in createCell, and updateCell writes the
 * column's data text into that layout. Every other column falls through to the base class. It also
 * holds the second-row columns that CareerStatisticsTableFragment passes in.
 */
package com.solbetra.ui.fragments.general.table;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbetra.R;

import java.util.List;

public class CareerStatisticsRowAdapter extends TableRowsAdapter {
    private final List<TableColumn> secondRowColumns;

    public CareerStatisticsRowAdapter(Activity activity, TableType tableType, List<TableColumn> allColumns, List<TableColumn> secondRowColumns) {
        super(activity, tableType, allColumns);
        this.secondRowColumns = secondRowColumns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            if (secondRowColumns != null) {
            }
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    protected void updateCell(Object item, ViewGroup row, TableColumn column, View childAt) {
        if (column.type == R.id.postSeasonLine) {
            // The cell is the view createCell inflated for this column type, and the text goes
            // into that layout's second child (index 1).
            TextView text = (TextView) ((ViewGroup) childAt).getChildAt(1);
            text.setText(column.data);
        } else {
            super.updateCell(item, row, column, childAt);
        }
    }

    @Override
    protected View createCell(LayoutInflater inflater, ViewGroup row, TableColumn column) {
        if (column.type == R.id.postSeasonLine) {
            return inflater.inflate(R.layout.magic_table_cell_postseason_line, row, false);
        } else {
            return super.createCell(inflater, row, column);
        }
    }
}
