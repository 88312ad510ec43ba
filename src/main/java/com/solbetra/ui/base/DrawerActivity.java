/*
 * Single activity that holds the navigation stack. Every route goes through route, which turns a
 * url into a BaseFragment through Router, and then through show, which replaces the container.
 * navigateTo keeps the previous screen on the back stack, navigateToTop clears the stack, and
 * navigateReplace swaps the top entry. Changes to the back stack refresh the action bar title. The
 * filter menu collects the filter types the current screen asks for and writes the choices to the
 * global FilterSettings.
 */
package com.solbetra.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solbetra.R;
import com.solbetra.ui.GA;
import com.solbetra.ui.Router;
import com.solbetra.ui.fragments.HomeFragment;
import com.solbetra.ui.model.Filter;
import com.solbetra.ui.model.FilterSettings;
import com.ixraria.util.VersionHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: hosts one screen at a time in its container, with the top screens in a drawer.
 * A link given as the Intent's data opens its screen.
 */
public class DrawerActivity extends BaseActivity implements Navigator {

	/**
	 * The running activity, read by the requests for the network state and the cache folder.
	 */
	public static DrawerActivity latest;

	/**
	 * Global filter values by type: type, title, value.
	 */
	private static final String[][] FILTERS = {
			{"position", "Goalies", "goalies"},
			{"position", "Forwards", "forwards"},
			{"position", "Defensemen", "defensemen"},
			{"transfer", "Confirmed", "confirmed"},
			{"transfer", "Rumored", "rumored"},
			{"transfer", "Doubtful", "doubtful"},
			{"transfer", "Any rumors", "any_rumors"},
			{"transfer", "Loans", "loans"},
			{"transfer", "Extensions", "extensions"},
			{"transfer", "Returns", "returns"},
	};

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	@Override protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already in place while super restores saved
		// fragments.
		latest = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer);
		Router.init(this);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Parallel lists: a drawer position indexes both, and a null url marks the entry that
		// opens SettingsActivity rather than a route.
		final List<String> titles = new ArrayList<>();
		final List<String> urls = new ArrayList<>();
		addDrawerItem(titles, urls, "Home", "/");
		addDrawerItem(titles, urls, "Search", "/search");
		addDrawerItem(titles, urls, "Transfers", "/transfers");
		addDrawerItem(titles, urls, "Players", "/players");
		addDrawerItem(titles, urls, "Teams", "/teams");
		addDrawerItem(titles, urls, "Leagues", "/leagues");
		addDrawerItem(titles, urls, "Settings", null);
		// The Debug entry is added only when VersionHelp.isDebug reports a debug build.
		if (VersionHelp.isDebug(this)) {
			addDrawerItem(titles, urls, "Debug", "/debug");
		}
		ListView drawer = (ListView) findViewById(R.id.drawer);
		drawer.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
		drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawers();
				String url = urls.get(position);
				if (url == null) {
					startActivity(new Intent(DrawerActivity.this, SettingsActivity.class));
				} else {
					navigateToTop(url);
				}
			}
		});
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.addDrawerListener(drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Fires after every push, pop and clear, so the title always follows the screen now in the
		// container.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override public void onBackStackChanged() {
				invalidateTitle();
			}
		});

		// Only on first creation; after recreation the FragmentManager restores the screens and
		// back stack itself, and navigating again here would stack duplicates.
		if (savedInstanceState == null) {
			navigateToTop(new HomeFragment());
			// Home goes in first as the root, and a linked screen is pushed on top of it, so Back
			// from the link returns to Home.
			open(getIntent().getData());
		}
	}

	@Override protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	private void addDrawerItem(List<String> titles, List<String> urls, String title, String url) {
		titles.add(title);
		urls.add(url);
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the launch intent.
		setIntent(intent);
		open(intent.getData());
	}

	public void onResume() {
		super.onResume();
		// Reassigned on each resume, so it points at the instance most recently brought to the
		// front.
		latest = this;
	}

	/**
	 * An app route such as "/player?id=5" goes to the Router; the website link that notifications
	 * carry, ".../transaction.php?transfer=N" on any host, opens that transfer.
	 */
	private void open(Uri uri) {
		if (uri != null) {
			String transfer = uri.getQueryParameter("transfer");
			if (uri.getPath().endsWith("transaction.php") && transfer != null) {
				navigateTo("/transfer?id=" + transfer);
			} else {
				navigateTo(uri.toString());
			}
		}
	}

	private BaseFragment route(String url) {
		// Any exception from building the fragment is shown as a toast and turns into null, so
		// every caller checks for null and then does nothing.
		try {
			BaseFragment fragment = Router.newFragment(url);
			fragment.setUrl(url);
			return fragment;
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	/**
	 * The single place that puts a screen into the container; callers decide whether the
	 * transaction is added to the back stack.
	 */
	private FragmentTransaction show(BaseFragment fragment) {
		GA.getInstance(this).screen(fragment.screenName());
		return getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment);
	}

	@Override public void navigateTo(BaseFragment fragment) {
		show(fragment).addToBackStack(null).commit();
	}

	@Override public void navigateTo(String url) {
		BaseFragment fragment = route(url);
		if (fragment != null) {
			navigateTo(fragment);
		}
	}

	@Override public void navigateToTop(BaseFragment fragment) {
		// POP_BACK_STACK_INCLUSIVE with a null name pops every entry at once, so the new screen
		// becomes the root and Back then leaves the activity.
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		show(fragment).commit();
	}

	@Override public void navigateToTop(String url) {
		BaseFragment fragment = route(url);
		if (fragment != null) {
			navigateToTop(fragment);
		}
	}

	@Override public void navigateReplace(String url, String title, String subtitle) {
		BaseFragment fragment = route(url);
		if (fragment != null) {
			// Assumes the routed fragment already has an arguments Bundle.
			fragment.getArguments().putString("title", title);
			fragment.getArguments().putString("subtitle", subtitle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			// The current screen's back stack entry is taken over by the new screen.
			if (fragmentManager.getBackStackEntryCount() > 0) {
				// Popping and then pushing keeps the back stack the same depth. With no entries,
				// the current screen is the root, so it is replaced without adding an entry.
				fragmentManager.popBackStackImmediate();
				navigateTo(fragment);
			} else {
				show(fragment).commit();
			}
		}
	}

	/**
	 * Shows the title and subtitle of the screen in the container; tabs inside it keep theirs.
	 */
	public void invalidateTitle() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		ActionBar actionBar = getSupportActionBar();
		if (fragment instanceof BaseFragment && ((BaseFragment) fragment).getTitle() != null) {
			actionBar.setTitle(((BaseFragment) fragment).getTitle());
			actionBar.setSubtitle(((BaseFragment) fragment).getSubtitle());
		} else {
			// Used when the container is empty, holds a screen that is not a BaseFragment, or the
			// screen has no title.
			actionBar.setTitle(R.string.app_name);
			actionBar.setSubtitle(null);
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// The filter item appears on every screen; pickFilters shows a toast when the screen
		// supports no filters.
		getMenuInflater().inflate(R.menu.filter, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// Checked first, so the home button opens and closes the drawer instead of reaching the
		// screens.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		if (item.getItemId() == R.id.action_filter) {
			pickFilters();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override public void onBackPressed() {
		// Back closes an open drawer first and only then pops the screen stack.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Lets the user pick values of the filter types the current screen supports, stored as the
	 * global filters that its tables listen to.
	 */
	private void pickFilters() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		final List<String> filterTypes = new ArrayList<>();
		if (fragment instanceof FilteredFragment) {
			((FilteredFragment) fragment).requestFilters(filterTypes);
		}
		final FilterSettings settings = FilterSettings.getGlobal(this);
		final List<String[]> offered = new ArrayList<>();
		// Rows keep the order of FILTERS. For example, a screen that requests only "position" is
		// offered Goalies, Forwards and Defensemen.
		for (String[] filter : FILTERS) {
			if (filterTypes.contains(filter[0])) {
				offered.add(filter);
			}
		}
		if (offered.isEmpty()) {
			Toast.makeText(this, "No filters for this screen", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] titles = new String[offered.size()];
		final boolean[] checked = new boolean[offered.size()];
		for (int i = 0; i < offered.size(); i++) {
			titles[i] = offered.get(i)[1];
			checked[i] = settings.get(offered.get(i)[0]).contains(new Filter(offered.get(i)[1], offered.get(i)[2]));
		}
		new AlertDialog.Builder(this)
				.setTitle("Filter")
				.setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Ticks change only this array, so dismissing the dialog without Apply
						// leaves the settings untouched.
						checked[which] = isChecked;
					}
				})
				.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						for (String type : filterTypes) {
							// Every requested type is cleared, not only the types with a ticked
							// row, so unticking all of them removes those filters.
							settings.get(type).clear();
						}
						for (int i = 0; i < offered.size(); i++) {
							if (checked[i]) {
								settings.get(offered.get(i)[0]).add(new Filter(offered.get(i)[1], offered.get(i)[2]));
							}
						}
						// The edited settings take effect only once they are written back as the
						// global filters.
						FilterSettings.putGlobal(DrawerActivity.this, settings);
					}
				})
				.show();
	}
}
