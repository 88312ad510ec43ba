/*
 * Base list screen that loads data page by page as the user scrolls and reloads it on
 * pull-to-refresh. Subclasses supply the adapter and the two fetch calls, then report back through
 * appendData on success or loadingFailed on error. The willClear flag ties these together:
 * doRefresh sets it, the next appendData clears old items before adding new ones, and a failure
 * while it is set shows a full-screen error instead of a footer error. Loaded items, the
 * canLoadMore flag and the scroll position are saved and restored when the fragment is recreated.
 */
package com.solbetra.ui.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solbetra.R;
import com.ixraria.ui.binding.BaseArrayAdapter;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Collection;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

abstract public class BaseEndlessRefreshableListFragment<T> extends BaseListFragment implements AbsListView.OnScrollListener {

	/**
	 * Optional outside listener; scroll events are forwarded to it after this class has handled
	 * them.
	 */
	private AbsListView.OnScrollListener onScrollListener;
	int additionalDataCount = 0;
	/**
	 * Number of rows from the end at which the next page is requested.
	 */
	private int threshold = 5;
	private View loadingFooter;
	private View failedFooter;
	/**
	 * True while a next-page fetch is in flight, so repeated idle scroll events don't start
	 * duplicate fetches; appendData resets it.
	 */
	boolean isLoading = false;
	private boolean canLoadMore = true;
	BaseArrayAdapter<T> adapter;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Set when the next result should replace the list rather than extend it.
	 */
	boolean willClear;

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only once data has arrived. The item list goes in as a Serializable, and a failure
		// while reading list state is swallowed so the items and flag are still saved.
		if (adapter != null) {
			outState.putBoolean("canLoadMore", canLoadMore);
			outState.putSerializable("items", adapter.getList());
			try {
				outState.putParcelable("listState", getListView().onSaveInstanceState());
			} catch (Exception t) {
			}
		}
	}

	/**
	 * Starts a full reload. With clearList the whole-list loading state is shown; without it the
	 * pull-to-refresh spinner runs over the current rows, which stay visible until appendData
	 * clears them.
	 */
	protected void doRefresh(boolean clearList) {
		try {
			getView().findViewById(R.id.failed).setVisibility(View.GONE);
		} catch (Exception e) {
		}
		willClear = true;

		if (clearList)
			setLoading(true);
		else
			mPullToRefreshLayout.setRefreshing(true);

		fetchInitialData();
	}

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			canLoadMore = savedInstanceState.getBoolean("canLoadMore", canLoadMore);
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout must hold the ptr_layout, failed, empty and realEmpty views that are looked
		// up elsewhere in this class.
		return inflater.inflate(R.layout.fragment_list_content_filterable_refreshable, container, false);
	}

	@Override public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		System.out.println("----- TRACE ----: onViewCreated");
		// This is the PullToRefreshLayout. It wraps the AbsListView and offers
		// pull-to-refresh support
		mPullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.ptr_layout);

		final ListView list = getListView();

		// Setup adapter
		list.setAdapter(new BaseArrayAdapter<T>(getActivity(), android.R.layout.simple_list_item_1));
		// Footers are inflated against the list to get its layout params but are not attached;
		// appendData and loadingFailed add and remove them.
		loadingFooter = getLayoutInflater().inflate(R.layout.fragment_list_content_endless_footer, list, false);
		failedFooter = getLayoutInflater().inflate(R.layout.fragment_list_failed_part, list, false);

		list.setOnScrollListener(this);

		ActionBarPullToRefresh.from(getActivity()).theseChildrenArePullable(android.R.id.list, android.R.id.empty).listener(new OnRefreshListener() {
			// Sent as the event value, so it counts pulls since this view was created.
			int count = 0;

			@Override public void onRefreshStarted(View view) {
				ga().trackEvent("pull-to-refresh", null, null, count++);

				doRefresh(false);
			}
		}).setup(mPullToRefreshLayout);
		final ViewTreeObserver vto = mPullToRefreshLayout.getViewTreeObserver();
		final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean triggered = false;

			// Does its work only on the first call. If the fragment is attached and the layout
			// already has a width, it restores saved rows or starts the first load; either way it
			// never acts again.
			@Override public void onGlobalLayout() {
				if (!triggered) {
					if (isAdded()) {
						if (mPullToRefreshLayout.getWidth() != 0) {
							mPullToRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							if (savedInstanceState != null) {
								// Saved rows go into a fresh adapter, and the list's saved state
								// is applied afterwards so the scroll position refers to the
								// restored rows.
								@SuppressWarnings("unchecked") List<T> items = (List<T>) savedInstanceState.getSerializable("items");
								if (items != null) {
									adapter = createAdapter();
									adapter.addAll(items);
									setListAdapter(adapter);
									Parcelable listState = savedInstanceState.getParcelable("listState");
									if (listState != null)
										list.onRestoreInstanceState(listState);
								}
							}
							// No saved rows and no earlier adapter means there is nothing to show
							// yet, so a full load starts.
							if (adapter == null) {
								doRefresh(true);
							} else {
								setLoading(false);
							}
						}
					} else {
						mPullToRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					triggered = true;
				}
			}
		};
		// If the layout is already measured there is no layout pass to wait for, so the check runs
		// right away.
		if (mPullToRefreshLayout.getWidth() == 0)
			vto.addOnGlobalLayoutListener(listener);
		else
			listener.onGlobalLayout();

		// The adapter field outlives the view, so a recreated view gets the earlier rows back.
		if (adapter != null) {
			getListView().setAdapter(adapter);
		}

		// Banner failures are ignored so the list still works without it; subclasses return false
		// from shouldIncludeBanner to drop the banner.
		if (shouldIncludeBanner()) {
			try {
				View banner = getLayoutInflater().inflate(R.layout.list_banner, getListView(), false);
				BannerHelper.showBanner(banner, getActivity());
				getListView().addHeaderView(banner);
			} catch (Exception t) {

			}
		}
	}

	protected boolean shouldIncludeBanner() {
		return true;
	}

	public PullToRefreshLayout getPullToRefreshLayout() {
		return mPullToRefreshLayout;
	}

	private LayoutInflater getLayoutInflater() {
		return getActivity().getLayoutInflater();
	}

	/**
	 * The caller's canLoadMore decides the footer: true keeps one loading footer, false removes
	 * it.
	 */
	protected void appendData(Collection<T> data, boolean canLoadMore) {
		isLoading = false;

		this.canLoadMore = canLoadMore;

		if (adapter == null) {
			adapter = createAdapter();
			setListAdapter(adapter);
		}

		if (willClear) {
			willClear = false;
			adapter.clear();
		}

		ListView list = getListView();
		// A failed footer left by an earlier next-page error is always dropped, because this
		// result succeeded.
		list.removeFooterView(failedFooter);
		if (canLoadMore) {
			// The count check stops the loading footer from being added twice across pages.
			if (list.getFooterViewsCount() == 0) {
				list.addFooterView(loadingFooter);
			}
		} else {
			if (list.getFooterViewsCount() != 0) {
				list.removeFooterView(loadingFooter);
			}
		}

		adapter.addAll(data);

		getView().findViewById(R.id.realEmpty).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.failed).setVisibility(View.GONE);
		setLoading(false);

		mPullToRefreshLayout.setRefreshComplete();
	}

	@Override public void onListItemClick(ListView l, View v, int position, long id) {
		// Looks up the item through the list's own adapter, whose positions count header rows such
		// as the banner, so the position lines up with the row that was tapped.
		onListItemClick(l, v, position, id, (T) l.getAdapter().getItem(position));
	}

	public void onListItemClick(ListView l, View v, int position, long id, T item) {

	}

	@Override public void onScrollStateChanged(AbsListView listView, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !isLoading) {
			// For example, with 40 rows counted (headers and footers included), a fetch starts
			// once the last visible position reaches 34.
			if ((listView.getLastVisiblePosition() >= (listView.getCount() - 1 - threshold)) && canLoadMore) {
				isLoading = true;
				ga().trackEvent("fetch-additional-data", null, null, additionalDataCount++);
				fetchAdditionalData();
				loadingFooter.setVisibility(View.VISIBLE);
			}
		}
		if (onScrollListener != null)
			onScrollListener.onScrollStateChanged(listView, scrollState);
	}

	@Override public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		if (onScrollListener != null)
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/**
	 * Which error view appears depends on willClear. A failed reload shows a full-screen error
	 * whose retry reloads from scratch, with willClear still set. A failed next page swaps the
	 * loading footer for a retry footer.
	 */
	protected void loadingFailed(SpiceException e) {
		if (willClear) {
			mPullToRefreshLayout.setRefreshComplete();
			showLoadingFailed(new View.OnClickListener() {
				@Override public void onClick(View v) {
					doRefresh(true);
				}
			}, getView().findViewById(R.id.failed));
			if (adapter != null) {
				adapter.clear();
			}
			setLoading(false);
			getView().findViewById(R.id.empty).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.realEmpty).setVisibility(View.GONE);
			getListView().removeFooterView(loadingFooter);
		} else {
			getListView().removeFooterView(loadingFooter);
			getListView().addFooterView(failedFooter);
			// Retry puts the loading footer back and asks for the same next page again.
			showLoadingFailed(new View.OnClickListener() {
				@Override public void onClick(View v) {
					getListView().removeFooterView(failedFooter);
					getListView().addFooterView(loadingFooter);
					fetchAdditionalData();
				}
			}, failedFooter);
		}
	}

	/**
	 * Both the button and the whole failed view trigger the retry.
	 */
	private void showLoadingFailed(View.OnClickListener retry, View failedView) {
		failedView.setVisibility(View.VISIBLE);
		failedView.findViewById(R.id.button).setOnClickListener(retry);
		failedView.setOnClickListener(retry);
	}

	public BaseArrayAdapter<T> getAdapter() {
		return adapter;
	}

	protected abstract BaseArrayAdapter<T> createAdapter();

	protected abstract void fetchInitialData();

	protected abstract void fetchAdditionalData();

	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public AbsListView.OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}
}
