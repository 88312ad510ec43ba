package com.ixraria.ui.binding;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Looks up child views by id and caches each result, including misses.
 */
public class ViewHolder {
	@SuppressWarnings("UnusedDeclaration")
	private final SparseArray<View> views;
	@SuppressWarnings("UnusedDeclaration")
	private View rootView;
	View noView = null;

	/**
	 * Main wrapper around a list of views. Caches views on first lookup.
	 * @param view the root view to look up from
	 */
	@SuppressWarnings("UnusedDeclaration")
	public ViewHolder(View view) {
		rootView = view;
		views = new SparseArray<>();
		// Placeholder that marks an id already found to be missing, so findViewById is not
		// repeated.
		noView = new View(view.getContext());
	}

	public ViewGroup group(int idRes) {
		return (ViewGroup) view(idRes);
	}

	/**
	 * Returns the text view stored at the given ID.
	 */
	public TextView text(int idRes) {
		return (TextView) view(idRes);
	}

	/**
	 * Returns the image view stored at the given ID.
	 */
	public ImageView image(int idRes) {
		return (ImageView) view(idRes);
	}
	/**
	 * Returns the button stored at the given ID.
	 */
	public Button button(int idRes) {
		return (Button) view(idRes);
	}

	/**
	 * Returns the view stored at the given ID. If the ID was already
	 * looked up, a cached copy of that view is returned.
	 */
	public View view(int id) {
		View view = views.get(id);
		// A cached miss comes back as null.
		if (view == noView) {
			view = null;
		} else if (view == null) {
			view = rootView.findViewById(id);
			views.put(id, view == null ? noView : view);
		}
		return view;
	}

	/**
	 * A shortcut to return a {@link android.widget.ListView} based on resource
	 * ID
	 */
	public ListView list(int idRes) {
		return (ListView) view(idRes);
	}

	/**
	 * A shortcut to return a {@link android.widget.ScrollView} based on
	 * resource ID
	 */
	public ScrollView scroll(int idRes) {
		return (ScrollView) view(idRes);
	}
}
