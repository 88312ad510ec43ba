/*
 * Shows a paged list whose layout and data source come from a DefList definition passed in the
 * fragment arguments; onCreate picks a TableType by the definition's dataType, and that object
 * then supplies the response type, sorting, filter conversion, click handling and the fallback
 * adapter. fetchInitialData resets paging, fetchData sends a SourceRequest with the current
 * filters, limit and offset, and onResult appends the rows and advances the offset. appendData
 * also records for every appended item the section it falls under, which the scroll listener set
 * up in onViewCreated uses to pin a section header above the list. Filters are rebuilt from the
 * definition and the global FilterSettings, and a shared-preference listener registered in
 * onResume and removed in onPause refreshes the list when the filter key changes.
 */
package com.solbetra.ui.fragments.general.table;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbetra.R;
import com.solbetra.remote.base.ListResponse;
import com.solbetra.remote.request.SourceRequest;
import com.solbetra.ui.base.BaseEndlessRefreshableListFragment;
import com.solbetra.ui.base.FilteredFragment;
import com.solbetra.ui.fragments.general.def.ColumnType;
import com.solbetra.ui.fragments.general.def.DefList;
import com.solbetra.ui.fragments.general.def.DefTable;
import com.solbetra.ui.fragments.general.def.DefTableColumn;
import com.solbetra.ui.fragments.general.table.types.LeagueTableType;
import com.solbetra.ui.fragments.general.table.types.PlayerStatsTableType;
import com.solbetra.ui.fragments.general.table.types.PlayerTableType;
import com.solbetra.ui.fragments.general.table.types.StaffStatsTableType;
import com.solbetra.ui.fragments.general.table.types.TeamStatsTableType;
import com.solbetra.ui.fragments.general.table.types.TeamTableType;
import com.solbetra.ui.fragments.general.table.types.TransferTableType;
import com.solbetra.ui.model.Filter;
import com.solbetra.ui.model.FilterSettings;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.ixraria.ui.binding.BaseArrayAdapter;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class TableFragment extends BaseEndlessRefreshableListFragment implements FilteredFragment,
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Read lazily from the "def" argument by getDef, so it is available even before onCreate
	 * assigns it.
	 */
	private DefList def;
	private TableType tableType;
	private TableRowsAdapter adapter;
	private List<TableColumn> allColumns;

	/**
	 * Filter strings sent with every request; updateGlobalFilters clears and refills this same
	 * list instead of replacing it.
	 */
	private List<String> filters = Lists.newArrayList();

	private View filteredHeader;
	private TextView filteredHeaderText;

	/**
	 * One entry per appended item, including section items themselves: the section that item
	 * belongs to, or null for rows before the first section. It is indexed by list position minus
	 * header views and is kept across instance-state saves.
	 */
	private ArrayList<TableSection> sectionsForItems = new ArrayList<TableSection>();

	/**
	 * Page size and start index of the next page; finite definitions switch the limit to 1000 so
	 * they load in one request.
	 */
	int limit = 30;
	int offset = 0;

	protected DefList getDef() {
		if (def == null) {
			def = (DefList) getArguments().getSerializable("def");
		}
		return def;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		def = getDef();

		// Scratch column used by onListItemClick when no table adapter was built and the fallback
		// column type must be handled.
		tmpColumn = new TableColumn();
		tmpColumn.def = new DefTableColumn();

		if ("playerStats".equals(def.dataType)) {
			tableType = new PlayerStatsTableType(this);
		} else if ("teamStats".equals(def.dataType)) {
			tableType = new TeamStatsTableType(this);
		} else if ("transfer".equals(def.dataType)) {
			tableType = new TransferTableType(this);
		} else if ("player".equals(def.dataType)) {
			tableType = new PlayerTableType(this);
		} else if ("team".equals(def.dataType)) {
			tableType = new TeamTableType(this);
		} else if ("league".equals(def.dataType)) {
			tableType = new LeagueTableType(this);
		} else if ("staffStats".equals(def.dataType)) {
			tableType = new StaffStatsTableType(this);
		} else {
			// Any dataType outside the seven handled here fails fast, since every later step
			// relies on tableType.
			throw new RuntimeException("Not supported " + def.dataType);
		}

		// A restored fragment keeps its paging offset; a fresh one resets the global filter
		// settings, but only when this table has filter types.
		if (savedInstanceState != null) {
			offset = savedInstanceState.getInt("offset", 0);
		} else {
			Collection<String> filterTypes = filterTypes();
			if (!filterTypes.isEmpty()) {
				FilterSettings.reset(getActivity());
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so preference changes are not received while
		// paused.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		sp.unregisterOnSharedPreferenceChangeListener(this);
	}

	protected TableType getTableType() {
		return tableType;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		filteredHeader = view.findViewById(R.id.filterHeader);
		filteredHeaderText = (TextView) view.findViewById(R.id.filterHeaderText);

		// The filter header views must be found first, because updateGlobalFilters may call
		// handaleFilterHeader, which writes to them.
		updateGlobalFilters();

		super.onViewCreated(view, savedInstanceState);
		if (hasFilterMenu()) {
			setHasOptionsMenu(true);
		}

		// Rebuilds the column header row when createAdapter has already computed the columns.
		refreshView();

		// Both header styles are inflated once into the pinned area; the scroll listener shows the
		// one matching the current section's light flag and hides the other.
		final ViewGroup sectionHeader = (ViewGroup) getView().findViewById(R.id.sectionHeader);
		sectionHeader.removeAllViews();
		final View sectionHeadLight = getActivity().getLayoutInflater().inflate(
				R.layout.part_information_header_light_bordered, sectionHeader, false);
		final TextView sectionHeadLightTitle = (TextView) sectionHeadLight.findViewById(R.id.title);
		sectionHeader.addView(sectionHeadLight);

		final View sectionHead = getActivity().getLayoutInflater().inflate(R.layout.part_information_header,
				sectionHeader, false);
		final TextView sectionHeadTitle = (TextView) sectionHead.findViewById(R.id.title);
		sectionHeader.addView(sectionHead);

		// Pinned section header that follows the first visible row and slides out before the next section
		final AbsListView.OnScrollListener l = new AbsListView.OnScrollListener() {
			boolean first = true;

			@Override
			public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				final int headerViewsCount;
				try {
					headerViewsCount = getListView().getHeaderViewsCount();
				} catch (Exception e) {
					return;
				}

				try {
					// Subtracting the list's header views turns an adapter position into an index
					// into sectionsForItems; safeGet yields null outside its range.
					TableSection tableSection = safeGet(firstVisibleItem - headerViewsCount);
					TableSection nextSection = safeGet(firstVisibleItem + 1 - headerViewsCount);
					sectionHead.setVisibility(View.GONE);
					sectionHeadLight.setVisibility(View.GONE);
					if (tableSection != null) {
						View head = sectionHead;
						TextView title = sectionHeadTitle;
						if (tableSection.light) {
							head = sectionHeadLight;
							title = sectionHeadLightTitle;
						}
						head.setVisibility(View.VISIBLE);
						title.setText(tableSection.title);
						title.setAlpha(1f);
						ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) head.getLayoutParams();
						int was = layoutParams.topMargin;
						// When the second visible row starts another section, the pinned head is
						// pushed up by its overlap. Example: head height 40 and second child top
						// 30 give v = 10, a top margin of -10 and title alpha 1 - 10/20 = 0.5;
						// from v = 20 on the alpha stays at 0. Any failure here, such as fewer
						// than two children, is swallowed by the outer catch.
						if (nextSection != tableSection) {
							int height = head.getHeight();
							int v = height - view.getChildAt(1).getTop();
							if (v > 0) {
								float target = (height / 2);
								title.setAlpha(1f - Math.min(v / target, 1.0f));
								layoutParams.topMargin = -v;
							} else {
								layoutParams.topMargin = 0;
							}
						} else {
							layoutParams.topMargin = 0;
						}
						if (was == layoutParams.topMargin) {
						}
						first = false;
						head.setLayoutParams(layoutParams);
					}
				} catch (Exception e) {
				}
			}

			private TableSection safeGet(int index) {
				return (index >= 0 && index < sectionsForItems.size()) ? sectionsForItems
						.get(index) : null;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		};
		setOnScrollListener(l);
		if (savedInstanceState != null) {
			// Restoring after the listener is attached is fine, because the listener reads the
			// field each time it runs.
			sectionsForItems = (ArrayList<TableSection>) savedInstanceState.getSerializable("sectionsForItems");
		}
		final ListView listView = getListView();
		// Runs the listener once after the list is posted, so the pinned header matches the
		// restored scroll position before any scroll event arrives.
		getListView().postDelayed(new Runnable() {
			@Override
			public void run() {
				l.onScroll(listView, listView.getFirstVisiblePosition(), 0, 0);
			}
		}, 1);
	}

	/**
	 * For each column the table type fills a scratch column with a null item and no click, and
	 * only the label it produces is copied back; the header row is then inflated in header mode.
	 * adapter is set together with allColumns in createAdapter.
	 */
	protected void refreshView() {
		if (allColumns != null) {
			ViewGroup tableHeader = (ViewGroup) getPullToRefreshLayout().findViewById(R.id.tableHeader);
			LayoutInflater inflater = getActivity().getLayoutInflater();
			tableHeader.removeAllViews();

			TableColumn tmp = new TableColumn();
			TableType rowTableType = getTableType();
			for (TableColumn allColumn : allColumns) {
				tmp.def = allColumn.def;
				tmp.type = allColumn.type;
				rowTableType.handleColumn(tmp, null, false);
				allColumn.label = tmp.label;
			}
			tableHeader.addView(adapter.inflateRow(allColumns, tableHeader, inflater, true));
		}
	}

	/**
	 * Joins filter titles with ", " and picks "Filters:" when the joined text has a comma,
	 * otherwise "Filter:"; for example ["Home", "2nd half"] gives "Filters: Home, 2nd half". The
	 * header is hidden when the list is empty.
	 */
	private void handaleFilterHeader(List<Filter> filters) {
		boolean hasFilters = !filters.isEmpty();

		if (hasFilters) {
			String filterText = Joiner.on(", ").join(Iterables.transform(filters, new Function<Filter, String>() {
				@Override
				public String apply(Filter input) {
					return input.title;
				}
			}));
			if (filterText.contains(",")) {
				filteredHeaderText.setText("Filters: " + filterText);
			} else {
				filteredHeaderText.setText("Filter: " + filterText);
			}
		}
		filteredHeader.setVisibility(hasFilters ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A change to the filter key rebuilds the filters and reloads; any other key only redraws
		// the rows, which makes the adapter reread its compact setting.
		if (FilterSettings.PREFERENCE_KEY.equals(key)) {
			updateGlobalFilters();
			doRefresh(true);
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private boolean hasFilterMenu() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.magic_table_list, container, false);
	}

	private TableColumn tmpColumn;

	@Override
	protected BaseArrayAdapter createAdapter() {
		PullToRefreshLayout rootView = getPullToRefreshLayout();

		final float density = getResources().getDisplayMetrics().density;
		final int padding = 2;

		// Column layout is only built for DefTable definitions whose source does not contain
		// "transfers"; otherwise, or when the calculator returns null, the table type's fallback
		// adapter is used and adapter stays null.
		if (def instanceof DefTable && !def.source.contains("transfers")) {
			SharedPreferences defaultSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			// Width is the root view's current pixel width and padding is 2 dp converted to
			// pixels; stretching defaults to true unless the "debug_table_stretch" preference
			// turns it off.
			allColumns = constructTable(rootView, density, padding, rootView.getWidth(), (int) (padding * density),
					defaultSharedPreferences.getBoolean("debug_table_stretch", true));
			if (allColumns != null) {
				adapter = createTableAdapter(allColumns);
				refreshView();
				return adapter;
			}
		}
		return tableType.getFallbackAdapter();
	}

	protected TableRowsAdapter createTableAdapter(List<TableColumn> allColumns) {
		return new TableRowsAdapter(getActivity(), tableType, allColumns);
	}

	protected List<TableColumn> constructTable(PullToRefreshLayout rootView, final float density,
			final int paddingInDp, int widthInPx, int paddingInPx, boolean stretchTable) {
		// Delegates the column widths and layout to TableCalculator using the pixel width, pixel
		// padding, stretch flag and screen density.
		return new TableCalculator().calculate((DefTable) def, tableType, widthInPx, paddingInPx, stretchTable, density);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id, Object item) {
		// With a table adapter the whole-line click is delegated to it; otherwise the item goes to
		// the table type as a click on the fallback column type, and errors are ignored.
		if (adapter != null) {
			adapter.handleLineClick(item);
		} else {
			tmpColumn.def.columnType = ColumnType.fallback;
			if (item != null) {
				try {
					tableType.handleColumn(tmpColumn, item, true);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected String getEmptyText() {
		return tableType.getEmptyText();
	}

	@Override
	protected void fetchAdditionalData() {
		fetchData();
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("offset", offset);
		outState.putSerializable("sectionsForItems", sectionsForItems);
	};

	@Override
	protected void fetchInitialData() {
		// Finite definitions load up to 1000 rows in one page, others 30 per page; the section
		// list is cleared right after the request is issued, and the response reaches appendData
		// later through the request listener.
		if (def.finite) {
			limit = 1000;
		} else {
			limit = 30;
		}
		offset = 0;
		fetchData();
		sectionsForItems.clear();
	}

	protected TableSection getLatestSection() {
		return sectionsForItems.isEmpty() ? null : sectionsForItems.get(sectionsForItems.size() - 1);
	}

	@Override
	protected void appendData(Collection data, boolean canLoadMore) {
		try {
			TableSection latestSection = getLatestSection();
			for (Object object : data) {
				if (object instanceof TableSection) {
					latestSection = (TableSection) object;
				}

				sectionsForItems.add(latestSection);
			}

			super.appendData(data, canLoadMore);
		} catch (Exception e) {
			try {
				loadingFailed(new SpiceException(e));
			} catch (Exception e1) {
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Filters are rebuilt here because preference changes made while paused were not delivered
		// to the unregistered listener.
		updateGlobalFilters();
		PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected void fetchData() {
		String source = applyParams(def.source);

		// Only paged definitions ask the server to sort; finite ones are sorted locally in
		// onResult.
		if (!def.finite) {
			String sortString = getSortString();
			if (sortString != null) {
				source += "&sort=" + sortString;
			}
		}

		getAppManager().execute(new SourceRequest(tableType.getResponseType(), source, filters, limit, offset),
				new RequestListener<ListResponse>() {
					@Override
					public void onRequestSuccess(ListResponse response) {
						onResult(response);
					}

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						loadingFailed(spiceException);
					}
				});
	}

	protected void onResult(ListResponse response) {
		if (def.finite) {
			handleSort(response.data);
		}
		// More can load only for paged definitions that returned a full page: with limit 30, 30
		// rows keep paging and 12 rows stop it. The offset advances by the limit either way.
		appendData(response.data, !def.finite && response.data.size() == limit);
		offset += limit;
	}

	protected void handleSort(List data) {
		String sortString = getSortString();
		if (sortString != null) {
			tableType.sort(data, sortString);
		}
	}

	/**
	 * Returns the sort value of the first column whose type equals the definition's initialSort,
	 * or null when none matches or the definition is not a DefTable.
	 */
	private String getSortString() {
		String initialSort = def.initialSort;

		String sortString = null;
		if (def instanceof DefTable) {
			DefTable defTable = (DefTable) def;
			for (DefTableColumn column : defTable.columns) {
				if (column.type.equals(initialSort)) {
					sortString = column.sort;
					break;
				}
			}
		}
		return sortString;
	}

	/**
	 * Filter order is the definition's own filter with parameters applied, then the converted
	 * global filters, then anything subclasses add in additionalFilters.
	 */
	protected void updateGlobalFilters() {
		filters.clear();
		if (def.filter != null) {
			filters.add(applyParams(def.filter));
		}

		Collection<String> filterTypes = filterTypes();
		if (!filterTypes.isEmpty()) {
			FilterSettings global = FilterSettings.getGlobal(getActivity());
			List<Filter> globalFilters = global.getMerged(filterTypes);
			handaleFilterHeader(globalFilters);
			tableType.convertFilter(globalFilters, filters);
		}
		additionalFilters(filters);
	}

	protected void additionalFilters(List<String> filters) {
	}

	private boolean isSimple() {
		// A "simple" parameter equal to "true" turns off global filter types for this table.
		return getParams() == null ? false : "true".equals(getParams().get("simple"));
	}

	private List<String> filterTypes() {
		// Returns an empty list when there is no definition, no filter types or the table is
		// simple, so callers can test isEmpty without null checks.
		return (def == null || def.filterTypes == null || isSimple()) ? ImmutableList.<String> of() : def.filterTypes;
	}

	@Override
	public void requestFilters(List<String> filterTypes) {
		// Appends to the caller's list rather than replacing it.
		filterTypes.addAll(filterTypes());
	}

}
