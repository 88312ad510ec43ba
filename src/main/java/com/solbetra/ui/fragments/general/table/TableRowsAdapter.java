/*
 * Renders table rows from a list of TableColumn objects: data items become rows of cells and
 * TableSection items become section header views. A cell's content comes from passing a scratch
 * TableColumn to TableType.handleColumn, after which updateCell writes its text, color, subtitle
 * or flag image. The constructor counts clickable columns to decide whether the whole row acts as
 * one link through handleLineClick or individual link cells get their own listener. Compact mode
 * and the minimum row height are reread from preferences on every notifyDataSetChanged.
 */
package com.solbetra.ui.fragments.general.table;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbetra.R;
import com.solbetra.ui.fragments.general.def.ColumnType;
import com.solbetra.ui.fragments.general.def.DefTableColumn;
import com.ixraria.ui.binding.BaseArrayAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

class TableRowsAdapter extends BaseArrayAdapter {
	private final LayoutInflater inflater;
	private final Picasso picasso;
	private final List<TableColumn> allColumns;
	protected final Resources resources;
	private ColumnType singleClickColumnType;
	private final boolean fullLineClickable;

	/**
	 * Column and item come from the view tags set in createCell and updateCell.
	 */
	private View.OnClickListener linkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TableColumn tableColumn = (TableColumn) v.getTag(R.id.column);
			tableType.handleColumn(tableColumn, v.getTag(R.id.data), true);
		}
	};
	private TableType tableType;
	/**
	 * Scratch column reused for every cell and every line click, so setData resets its fields
	 * before each handleColumn call.
	 */
	private TableColumn tmpColumn = new TableColumn();

	public TableRowsAdapter(Activity activity, TableType tableType, List<TableColumn> allColumns) {
		super(activity, R.layout.magic_table_row);
		tmpColumn.def = new DefTableColumn();
		this.tableType = tableType;
		inflater = activity.getLayoutInflater();
		this.allColumns = allColumns;
		this.picasso = Picasso.with(activity);

		resources = activity.getResources();

		// Counts clickable columns and remembers the first one's column type; with none, the table
		// type's fallback type counts as one link. Example: two clickable columns give per-cell
		// links, one gives a clickable row.
		int links = 0;

		for (TableColumn allColumn : allColumns) {
			if (allColumn.clickable) {
				links++;
				if (singleClickColumnType == null) {
					singleClickColumnType = allColumn.def.columnType;
				}
			}
		}
		if (links == 0) {
			singleClickColumnType = tableType.getFallbackColumnType();
			if (singleClickColumnType != null) {
				links = 1;
			}
		}

		// With exactly one clickable target the whole row acts as the link
		fullLineClickable = (links == 1);
	}

	/**
	 * Set only in updateSettings, so they stay false and 0 until notifyDataSetChanged is first
	 * called.
	 */
	private boolean isCompact;
	private int minHeight;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		updateSettings();
	}

	private void updateSettings() {
		isCompact = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("table_display_compact",
				false);
		// 24 dp when compact, 48 dp otherwise; at density 2 that is 48 or 96 pixels.
		minHeight = (int) (getContext().getResources().getDisplayMetrics().density * (isCompact ? 24 : 48));
	}

	@Override
	public boolean isEnabled(int position) {
		// Only data rows (view type 0) are selectable, and only when the whole line is clickable;
		// section headers never are.
		return getItemViewType(position) == 0 ? fullLineClickable : false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		View view;
		// Section views are inflated anew each time and ignore convertView; data rows reuse it,
		// which matches their view type.
		if (item instanceof TableSection) {
			TableSection tableSection = (TableSection) item;
			if (tableSection.light) {
				view = inflater.inflate(R.layout.part_information_header_light, parent, false);
			} else {
				view = inflater.inflate(R.layout.part_information_header, parent, false);
			}

			final TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(tableSection.title);
		} else {
			ViewGroup row = (ViewGroup) convertView;
			if (row == null) {
				row = inflateRow(allColumns, parent, inflater, false);
			}
			row.setMinimumHeight(getMinHeight());
			setData(item, row, allColumns);
			view = row;
		}
		return view;
	}

	private int getMinHeight() {
		return minHeight;
	}

	/**
	 * Child i of the row corresponds to column i because inflateRow adds cells in column order.
	 * The scratch column's data starts as the column's def type and data_full as null before
	 * handleColumn fills them.
	 */
	protected void setData(Object item, ViewGroup row, List<TableColumn> columns) {
		for (int i = 0; i < columns.size(); i++) {
			TableColumn column = columns.get(i);
			tmpColumn.def.columnType = column.def.columnType;
			tmpColumn.data = column.def.type;
			tmpColumn.data_full = null;
			tmpColumn.type = column.type;
			tableType.handleColumn(tmpColumn, item, false);
			updateCell(item, row, tmpColumn, row.getChildAt(i));
		}
	}

	protected void updateCell(Object item, ViewGroup row, TableColumn tmpColumn, View childAt) {
		int textColor;
		// The marking set by handleColumn picks the text color, with the default color for any
		// other value.
		if ("NATIONAL".equals(tmpColumn.marking)) {
			textColor = R.color.marking_national;
		} else if ("NORTH_AMERICA".equals(tmpColumn.marking)) {
			textColor = R.color.marking_north_america;
		} else {
			textColor = R.color.marking_default;
		}
		textColor = childAt.getResources().getColor(textColor);
		switch (tmpColumn.type) {
		// Full data is preferred over short data; only plain text cells take the marking color,
		// link cells keep their own.
		case R.id.link:
		case R.id.text:
			final TextView textCell = (TextView) childAt;
			if (tmpColumn.data_full != null) {
				textCell.setText(tmpColumn.data_full);
			} else {
				textCell.setText(tmpColumn.data);
			}
			textCell.setTag(R.id.data, item);
			if (tmpColumn.type == R.id.text) {
				textCell.setTextColor(textColor);
			}
			break;
		// Second child is the subtitle, hidden in compact mode to fit the smaller row height.
		case R.id.linkSubtitle:
			final ViewGroup group = (ViewGroup) childAt;
			TextView textView = (TextView) group.getChildAt(0);
			textView.setText(tmpColumn.data_full);
			textView.setTextColor(textColor);

			TextView subTitleText = (TextView) group.getChildAt(1);
			subTitleText.setText(tmpColumn.dataSubtitle);
			subTitleText.setVisibility(isCompact ? View.GONE : View.VISIBLE);

			group.setTag(R.id.data, item);
			break;
		case R.id.flag:
			final ViewGroup flagContainer = (ViewGroup) childAt;
			final ImageView flagView = (ImageView) flagContainer.getChildAt(0);
			// The column data is used as the image location that Picasso loads into the flag view.
			picasso.load(tmpColumn.data).into(flagView);
			break;
		default:
			break;
		}

	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Header cells show the column label with header colors, bold for primary columns; data cells
	 * come from createCell. Every cell gets the column's width and horizontal padding.
	 */
	protected ViewGroup inflateRow(List<TableColumn> columns, ViewGroup parent, LayoutInflater inflater,
			boolean isHeader) {
		ViewGroup rowLayout;
		if (isHeader) {
			rowLayout = (ViewGroup) inflater.inflate(R.layout.magic_table_header_row, parent, false);
		} else {
			rowLayout = (ViewGroup) inflater.inflate(R.layout.magic_table_row, parent, false);
		}
		for (TableColumn column : columns) {
			View cell;
			if (isHeader) {
				TextView headerCell = (TextView) inflater.inflate(R.layout.magic_table_cell_text, rowLayout, false);
				headerCell.setText(column.label);
				headerCell.setBackgroundColor(resources.getColor(R.color.tableHeaderBackground));
				headerCell.setTextColor(resources.getColor(R.color.tableHeaderText));
				headerCell.setGravity(column.gravity | Gravity.CENTER_VERTICAL);
				headerCell.setTypeface(null, column.def.primary ? Typeface.BOLD : Typeface.NORMAL);
				cell = headerCell;
			} else {
				cell = createCell(inflater, rowLayout, column);
			}
			ViewGroup.LayoutParams layoutParams = cell.getLayoutParams();
			layoutParams.width = column.width();
			cell.setPadding(column.padLeft, cell.getPaddingTop(), column.padRight, cell.getPaddingBottom());
			rowLayout.addView(cell);
		}
		return rowLayout;
	}

	/**
	 * Text and link cells get a background by group (1, 2 or other) and bold type for primary
	 * columns; a click listener is attached only when the column is clickable and the row as a
	 * whole is not. Any other unhandled type throws.
	 */
	protected View createCell(LayoutInflater inflater, ViewGroup rowLayout, TableColumn column) {
		final View cell;
		boolean link = column.type == R.id.link;
		if (column.type == R.id.text || link) {
			int res = R.layout.magic_table_cell_text;
			if (link) {
				res = R.layout.magic_table_cell_link;
			}
			final TextView textView = (TextView) inflater.inflate(res, rowLayout, false);
			textView.setGravity(column.gravity | Gravity.CENTER_VERTICAL);
			cell = textView;
			if (column.def.group == 1) {
				textView.setBackgroundResource(R.drawable.magic_table_group1_background);
			} else if (column.def.group == 2) {
				textView.setBackgroundResource(R.drawable.magic_table_group2_background);
			} else {
				textView.setBackgroundResource(R.drawable.magic_table_label_background);
			}
			if (column.def.primary) {
				textView.setTypeface(null, Typeface.BOLD);
			}
			if (column.clickable && !fullLineClickable) {
				textView.setOnClickListener(linkClickListener);
				textView.setTag(R.id.column, column);
			}
		} else if (column.type == R.id.flag) {
			cell = inflater.inflate(R.layout.magic_table_cell_flag, rowLayout, false);
			cell.setBackgroundResource(R.drawable.magic_table_label_background);
		} else if (column.type == R.id.linkSubtitle) {
			cell = inflater.inflate(R.layout.magic_table_cell_link_subtitle, rowLayout, false);
			cell.setBackgroundResource(R.drawable.magic_table_label_background);
		} else {
			throw new RuntimeException("unimplemented type");
		}
		return cell;
	}

	public void handleLineClick(Object item) {
		// The row click is sent as a click on the column type chosen in the constructor.
		tmpColumn.def.columnType = singleClickColumnType;
		tableType.handleColumn(tmpColumn, item, true);
	}

	public List<TableColumn> getAllColumns() {
		return allColumns;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		int viewType;
		if (item instanceof TableSection) {
			boolean light = ((TableSection) item).light;
			viewType = light ? 1 : 2;
		} else {
			viewType = 0;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}
}
