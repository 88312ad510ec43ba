/*
 * Fills a header container with clickable link labels and plain or HTML text labels, each from its
 * own inflated layout. Creating an instance clears the container, and each method returns the
 * instance for chaining.
 */
package com.solbetra.ui.tools;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbetra.R;
import com.google.common.base.Strings;

public class SubHeader {
	private ViewGroup container;
	private LayoutInflater inflater;

	public SubHeader(ViewGroup container, LayoutInflater inflater) {
		this.container = container;
		this.inflater = inflater;
		clear();
	}

	public SubHeader link(String text, View.OnClickListener clickListener) {
		// Links skip both null and empty text, while html and text skip only null, so an empty
		// string still adds an empty label.
		if (!Strings.isNullOrEmpty(text)) {
			TextView child = (TextView) inflater.inflate(R.layout.layout_subheader_link, container, false);
			child.setText(text);
			child.setOnClickListener(clickListener);
			container.addView(child);
		}
		return this;
	}

	public void clear() {
		container.removeAllViews();
	}

	public SubHeader html(String s) {
		if (s != null) {
			TextView child = (TextView) inflater.inflate(R.layout.layout_subheader_text, container, false);
			// The string is parsed as HTML, so font tags such as the red "Retired" marker are
			// rendered.
			child.setText(Html.fromHtml(s));
			container.addView(child);
		}
		return this;
	}

	public SubHeader text(String s) {
		if (s != null) {
			TextView child = (TextView) inflater.inflate(R.layout.layout_subheader_text, container, false);
			child.setText(s);
			container.addView(child);
		}
		return this;
	}
}
