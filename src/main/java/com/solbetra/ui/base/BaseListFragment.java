package com.solbetra.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbetra.R;

/**
 * The ListFragment API on top of BaseFragment. The layout holds android.R.id.list, its empty view
 * android.R.id.empty and a progress view; an adapter set before the view exists is kept until it
 * does.
 */
public abstract class BaseListFragment extends BaseFragment {

	private ListAdapter adapter;
	private ListView list;

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Neither lookup is checked, so the layout must hold android.R.id.list and
		// android.R.id.empty.
		list = (ListView) view.findViewById(android.R.id.list);
		View empty = view.findViewById(android.R.id.empty);
		list.setEmptyView(empty);
		empty.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onEmptyViewClicked();
			}
		});
		// This text view is optional in the layout.
		TextView emptyText = (TextView) view.findViewById(R.id.emptyText);
		if (emptyText != null) {
			emptyText.setText(getEmptyText());
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Passes the field, which is the same ListView the click came from while the view
				// exists.
				onListItemClick(list, v, position, id);
			}
		});
		if (adapter != null) {
			list.setAdapter(adapter);
		}
	}

	@Override public void onDestroyView() {
		// Cleared so the destroyed view is not kept; setListAdapter then only stores the adapter
		// until the next onViewCreated.
		list = null;
		super.onDestroyView();
	}

	public ListView getListView() {
		return list;
	}

	public void setListAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		if (list != null) {
			list.setAdapter(adapter);
		}
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	protected abstract String getEmptyText();

	protected void onEmptyViewClicked() {
	}

	/**
	 * While loading the progress shows instead of the empty message.
	 */
	protected void setLoading(boolean loading) {
		// Call only while the view exists; getView is null otherwise.
		getView().findViewById(R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);
		getView().findViewById(R.id.empty).setVisibility(loading ? View.GONE : View.VISIBLE);
	}
}
