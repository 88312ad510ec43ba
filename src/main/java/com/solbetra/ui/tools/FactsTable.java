/*
 * Builds a label/value list inside a container view, clearing it first. Each add returns a Row,
 * and one of the Row's data methods inflates a row layout only when its text is not empty. The
 * container is made visible whenever a title or a row is added and is never hidden here, so an
 * all-empty table leaves its visibility as it was.
 */
package com.solbetra.ui.tools;

import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbetra.R;

import roboguice.util.temp.Strings;

public class FactsTable {

  private final ViewGroup container;
  private final LayoutInflater inflater;

  public FactsTable(ViewGroup container, LayoutInflater inflater) {
    this.container = container;
    this.inflater = inflater;
    // Removing old children lets the same container be refilled on each bind.
    container.removeAllViews();
  }

  /**
   * Nothing is added to the container until one of the Row's data methods is called with non-empty
   * text.
   */
  public Row add(String label) {
    return new Row(label);
  }

  public void addTitle(String title) {
    View view = inflater.inflate(R.layout.part_information_header, container, false);
    ((TextView) view.findViewById(R.id.title)).setText(title);
    container.addView(view);
    container.setVisibility(View.VISIBLE);
  }

  public class Row {

    private String label;
    private View view;
    private TextView dataView;

    public Row(String label) {
      this.label = label;
    }

    /**
     * With no listener the row is inflated with a null click listener.
     */
    public Row htmlData(String data) {
      return htmlData(data, null);
    }

    /**
     * The typeface is reset to normal before the HTML is parsed, so styling comes from the markup,
     * such as bold tags.
     */
    public Row htmlData(String data, View.OnClickListener listener) {
      if (!Strings.isEmpty(data)) {
        view = inflater.inflate(R.layout.part_information_row, container, false);
        ((TextView) view.findViewById(R.id.label)).setText(label);
        view.setOnClickListener(listener);
        dataView = ((TextView) view.findViewById(R.id.data));
        dataView.setTypeface(null, Typeface.NORMAL);
        dataView.setText(Html.fromHtml(data));
        container.addView(view);
        container.setVisibility(View.VISIBLE);
      }
      // Returning the row allows chaining, but each call with non-empty data inflates and adds
      // another view.
      return this;
    }

    public Row data(String data) {
      if (!Strings.isEmpty(data)) {
        view = inflater.inflate(R.layout.part_information_row, container, false);
        ((TextView) view.findViewById(R.id.label)).setText(label);
        dataView = ((TextView) view.findViewById(R.id.data));
        dataView.setText(data);
        container.addView(view);
        container.setVisibility(View.VISIBLE);
      }
      return this;
    }

    /**
     * Uses the linked layout instead of the plain one, and the click listener is set on the whole
     * row.
     */
    public Row linked(String data, View.OnClickListener listener) {
      if (!Strings.isEmpty(data)) {
        view = inflater.inflate(R.layout.part_information_row_linked, container, false);
        ((TextView) view.findViewById(R.id.label)).setText(label);
        dataView = ((TextView) view.findViewById(R.id.data));
        view.setOnClickListener(listener);
        dataView.setText(data);
        container.addView(view);
        container.setVisibility(View.VISIBLE);
      }
      return this;
    }
  }
}
