package com.solbetra.ui.base;

import java.util.List;

/**
 * A screen that takes global filters; requestFilters adds the filter types it supports.
 */
public interface FilteredFragment {
	/**
	 * Adds to the given list, which starts empty; adding nothing means no filters are offered.
	 */
	void requestFilters(List<String> filterTypes);
}
