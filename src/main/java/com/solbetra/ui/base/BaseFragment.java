/*
 * Base screen that keeps its title and subtitle in a Bundle saved with instance state, and pushes
 * them to a DrawerActivity host each time it resumes. Navigation calls go to the host activity
 * cast to Navigator. An AppManager is started in onStart and asked to stop in onStop. A subclass
 * that returns a search type gets a search menu item that opens a SearchFragment, and URL
 * templates are filled from a params map in the arguments.
 */
package com.solbetra.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.solbetra.R;
import com.solbetra.remote.base.AppManager;
import com.solbetra.ui.GA;
import com.solbetra.ui.fragments.search.SearchFragment;

import java.util.Map;

public abstract class BaseFragment extends Fragment {

	/**
	 * Shared by all instances: it rises in onStart and falls in onStop, so it counts the fragments
	 * that are started at the moment.
	 */
	public static int counter = 0;
	private String url;
	private Bundle titles;
	private AppManager appManager = new AppManager();
	private String screenName;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Titles from saved state win over arguments; arguments apply only on first creation and
		// only when they carry a title.
		if (savedInstanceState != null) {
			titles = savedInstanceState.getBundle("titles");
		} else {
			Bundle arguments = getArguments();
			if (arguments != null) {
				String title = arguments.getString("title");
				String subtitle = arguments.getString("subtitle");
				if (title != null)
					setTitles(title, subtitle);
			}
		}
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("titles", titles);
	}

	@Override public void onStart() {
		super.onStart();
		counter++;
		System.out.println("ROBO start = " + counter);
		appManager.start(getActivity());
	}

	@Override public void onStop() {
		super.onStop();
		counter--;
		System.out.println("ROBO stop = " + counter);
		appManager.shouldStop();
	}

	protected AppManager getAppManager() {
		return appManager;
	}

	public Navigator getNavigator() {
		return (Navigator) getActivity();
	}

	public void navigateTo(BaseFragment fragment) {
		getNavigator().navigateTo(fragment);
	}

	public void navigateReplace(String url, String title, String subtitle) {
		getNavigator().navigateReplace(url, title, subtitle);
	}

	/**
	 * These variants do nothing when the fragment is detached and getActivity returns null; the
	 * other navigation methods call straight through.
	 */
	public void navigateToTop(BaseFragment fragment) {
		Navigator navigator = getNavigator();
		if (navigator != null) {
			navigator.navigateToTop(fragment);
		}
	}

	public void navigateTo(String url) {
		Navigator navigator = getNavigator();
		if (navigator != null) {
			navigator.navigateTo(url);
		}
	}

	public void navigateToTop(String url) {
		getNavigator().navigateToTop(url);
	}

	protected ActionBar getActionBar() {
		ActionBarActivity activity = (ActionBarActivity) getActivity();
		assert activity != null;
		return activity.getSupportActionBar();
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Class searchType = getSearchType();
		// Only subclasses that override getSearchType get the search menu item.
		if (searchType != null) {
			inflater.inflate(R.menu.search, menu);
		}
	}

	protected Class getSearchType() {
		return null;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The search item is handled here only if a search type exists; everything else goes to
		// the default handling.
		if (getSearchType() != null && item.getItemId() == R.id.action_search) {
			navigateToSearch();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	protected void navigateToSearch() {
		navigateTo(SearchFragment.newInstance(getSearchType()));
	}

	private void invalidateSurroundings() {
		FragmentActivity activity = getActivity();
		if (activity instanceof DrawerActivity) {
			DrawerActivity drawerActivity = (DrawerActivity) activity;
			drawerActivity.invalidateOptionsMenu();
		}
	}

	protected void shortToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	protected View.OnClickListener navigationClick(final BaseFragment fragment) {
		return new View.OnClickListener() {
			@Override public void onClick(View v) {
				navigateTo(fragment);
			}
		};
	}

	public View.OnClickListener navigationClick(final String url) {
		return new View.OnClickListener() {
			@Override public void onClick(View v) {
				navigateTo(url);
			}
		};
	}

	protected View.OnClickListener topNavigationClick(final String url) {
		return new View.OnClickListener() {
			@Override public void onClick(View v) {
				navigateToTop(url);
			}
		};
	}

	public Class getOurClass() {
		return this.getClass();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return getTitles().getString("title");
	}

	private Bundle getTitles() {
		// Created lazily so getTitle and getSubtitle return null, rather than failing, when no
		// title was set.
		if (titles == null) {
			titles = new Bundle();
		}
		return titles;
	}

	public String getSubtitle() {
		return getTitles().getString("subtitle");
	}

	public void setTitles(String title, String subtitle) {
		// hasTitles marks that titles were set, and onResume checks it before reapplying them.
		getTitles().putBoolean("hasTitles", true);
		getTitles().putString("title", title);
		getTitles().putString("subtitle", subtitle);

		FragmentActivity activity = getActivity();
		// Only a DrawerActivity host refreshes its title here.
		if (activity instanceof DrawerActivity) {
			DrawerActivity drawerActivity = (DrawerActivity) activity;
			drawerActivity.invalidateTitle();
		}
	}

	public void setTitles(String title) {
		setTitles(title, null);
	}

	/**
	 * Replaces each {key} placeholder with its value; for example, "/team/{id}" with id=7 gives
	 * "/team/7". Placeholders without a matching key stay as they are, and null params leave the
	 * url unchanged.
	 */
	public String applyParams(String url) {
		Map<String, String> params = getParams();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				url = url.replace("{" + entry.getKey() + "}", entry.getValue());
			}
		}
		return url;
	}

	@Override public void onResume() {
		super.onResume();
		// Reapplies stored titles so the host shows this fragment's titles again on every resume.
		if (getTitles().getBoolean("hasTitles", false)) {
			setTitles(getTitle(), getSubtitle());
		}
	}

	public Map<String, String> getParams() {
		// Needs arguments to be set; the cast to a map is unchecked.
		return (Map<String, String>) getArguments().getSerializable("params");
	}

	public String screenName() {
		// Throws when there are no arguments; arguments without the key give null.
		Bundle arguments = getArguments();
		if (arguments == null)
			throw new RuntimeException("Missing screen name: ");
		else
			return arguments.getString("screenName");

	}

	protected GA ga() {
		return GA.getInstance(getActivity());
	}
}
