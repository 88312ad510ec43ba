package com.solbetra.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbetra.R;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.io.Serializable;

/**
 * Shows a progress view until loadData hands its result to loadingDone, then the content view
 * built by onCreateContentView. The data is kept across recreation instead of being loaded again.
 */
public abstract class BaseProgressFragment<T extends Serializable> extends BaseFragment {

	private T data;
	private LayoutInflater inflater;
	private View content;
	private View progress;
	private TextView emptyText;
	private View failed;

	protected abstract void loadData();

	protected abstract void updateView(T data, View view);

	protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract String getEmptyText();

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			// Null when nothing was loaded before saving, which makes onViewCreated load again.
			data = (T) savedInstanceState.getSerializable("data");
		}
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("data", data);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_progress, container, false);
		// The content stays laid out but invisible under the progress, so it can be measured
		// before it shows.
		content = onCreateContentView(inflater, root, savedInstanceState);
		content.setVisibility(View.INVISIBLE);
		// Index 0 puts the content before the layout's own children, so they draw over it.
		root.addView(content, 0);
		progress = root.findViewById(R.id.progress);
		emptyText = (TextView) root.findViewById(R.id.emptyText);
		failed = root.findViewById(R.id.failed);
		failed.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Retry hides the failure view and shows the progress until the new result
				// arrives.
				failed.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				loadData();
			}
		});
		return root;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (data == null) {
			loadData();
		} else {
			// Saved data is shown as if just loaded, without loading again.
			loadingDone(data);
		}
	}

	protected void loadingDone(T data) {
		loadingDone(data, true);
	}

	/**
	 * With hideProgress false the progress stays until the content calls hideProgress itself,
	 * e.g. once its header image has loaded. A null result shows the empty text.
	 */
	protected void loadingDone(T data, boolean hideProgress) {
		// Stored before the view check, so a result that arrives without a view is kept and shown
		// by the next onViewCreated.
		this.data = data;
		if (getView() == null) {
			return;
		}
		if (data == null) {
			progress.setVisibility(View.GONE);
			emptyText.setText(getEmptyText());
			emptyText.setVisibility(View.VISIBLE);
		} else {
			updateView(data, getView());
			if (hideProgress) {
				hideProgress();
			}
		}
		// Rebuilds the menu so it can reflect the loaded data.
		getActivity().supportInvalidateOptionsMenu();
	}

	protected void loadingFailed(SpiceException e) {
		e.printStackTrace();
		// A result can arrive after the view is gone; the view fields are then left untouched.
		if (getView() != null) {
			progress.setVisibility(View.GONE);
			failed.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (getView() != null) {
			progress.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
		}
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	protected T getData() {
		return data;
	}
}
