/*
 * Pairs a title with a value and compares filters by both fields, so equal pairs collapse into one
 * entry in the hash sets that hold them.
 */
package com.solbetra.ui.model;

public class Filter {

	public String title;
	public String value;

	public Filter(String title, String value) {
		this.title = title;
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Filter filter = (Filter) o;

		if (title != null ? !title.equals(filter.title) : filter.title != null) return false;
		if (value != null ? !value.equals(filter.value) : filter.value != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Null fields hash as 0, matching equals, which treats two null fields as equal.
		int result = (title != null ? title.hashCode() : 0);
		result = 31 * result + (value != null ? value.hashCode() : 0);
		return result;
	}
}
