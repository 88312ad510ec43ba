/*
 * Search screen: each edit to the search box cancels the pending request and either sends a new
 * one for the trimmed, URL-encoded query under the current type filter, or, if the query is empty,
 * lists recent searches for that filter. Results from the four model lists are merged and sorted
 * by relevance. updateViews derives which empty or progress state is visible from currentQuery,
 * currentRequest, currentResults and the adapter count, so it runs after each of these changes.
 * Tapping a result records the query as recent and navigates to the item's route. The filter
 * header, a created-each-time SearchView and a bookmark listener tied to resume and pause feed the
 * same state.
 */
package com.solbetra.ui.fragments.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.solbetra.R;
import com.solbetra.model.League;
import com.solbetra.model.Player;
import com.solbetra.model.Staff;
import com.solbetra.model.Team;
import com.solbetra.model.base.Searchable;
import com.solbetra.remote.request.SearchRequest;
import com.solbetra.remote.response.SearchResponse;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.fragments.FilterHeadHelper;
import com.solbetra.ui.fragments.general.bookmarks.BookmarkHandler;
import com.google.common.base.Strings;
import com.google.common.primitives.Floats;
import com.ixraria.ui.binding.ViewHolder;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SearchFragment extends BaseFragment {
    private SearchAdapter adapter;

    private SearchRecentHandler recentSearches;
    /**
     * Raw text as typed, untrimmed; it is shown back in the box and used to match recent searches,
     * while requests use a trimmed, encoded copy.
     */
    private String currentQuery = "";
    /**
     * Non-null only while a request is in flight; it drives the top progress view and is cleared
     * on success, failure or replacement.
     */
    private SearchRequest currentRequest;

    private PullToRefreshLayout pullToRefreshLayout;

    private ListView listView;
    private SearchResponse currentResults;
    private View progress;
    private LayoutInflater inflater;
    private ViewHolder views;
    private TextView recentTitleView;
    private SearchView searchView;
    /**
     * Set by every query change so the next touch on the list closes the keyboard once.
     */
    private boolean shouldHide = false;
    /**
     * One of "all", "player", "staff", "team", "league"; it picks the recent-search list, is sent
     * with each request and ends the screen name.
     */
    private String currentFilter = "all";
    private BookmarkHandler.BookmarkChange change;


    @Override
    public void onResume() {
        super.onResume();
        // A fresh listener per resume; onPause unsubscribes this same instance, and a bookmark
        // change redraws the rows.
        change = new BookmarkHandler.BookmarkChange() {
            @Override
            public void onBookmarkChanged() {
                adapter.notifyDataSetChanged();
            }
        };

        BookmarkHandler.subscribeToChanges(change);
    }

    @Override
    public void onPause() {
        super.onPause();
        BookmarkHandler.unsubscribe(change);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        adapter = new SearchAdapter(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            // newInstance stores a model class here; e.g. Player.class becomes "player", matching
            // one of the filter keys.
            Class type = (Class) args.getSerializable("type");
            if (type != null) {
                currentFilter = type.getSimpleName().toLowerCase();
            }
        }

        setTitles("Search");
    }

    private String encode(String query) {
        try {
            // URL-encodes as UTF-8, e.g. "van dijk" becomes "van+dijk"; if the charset were
            // rejected the raw text is returned.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query;
    }

    private void updateViews() {
        // Every state view is hidden first so at most one of the branches below re-shows its own
        // views.
        views.view(R.id.initialEmptySearch).setVisibility(View.GONE);
        recentTitleView.setVisibility(View.GONE);
        views.view(R.id.empty).setVisibility(View.GONE);
        views.view(R.id.emptyReal).setVisibility(View.GONE);
        views.view(R.id.errorView).setVisibility(View.GONE);

        showTopProgress(currentRequest != null);

        if (!currentQuery.isEmpty()) {
            // currentResults is null while the first request is pending, so the "no result"
            // message appears only once a response has arrived and produced zero rows.
            if (currentResults != null && adapter.getCount() == 0) {
                views.view(R.id.empty).setVisibility(View.VISIBLE);
                views.view(R.id.emptyReal).setVisibility(View.VISIBLE);
                views.text(R.id.emptyText).setText("No result found for \"" + currentQuery.trim() + "\"");
            }
        } else {
            List<SearchRecent> recent = filterRecent();

            // With an empty query the adapter is reused for recent searches, either filling it or
            // showing the initial empty state.
            adapter.clear();
            if (recent.isEmpty()) {
                views.view(R.id.empty).setVisibility(View.VISIBLE);
                views.view(R.id.initialEmptySearch).setVisibility(View.VISIBLE);
            } else {
                recentTitleView.setVisibility(View.VISIBLE);
                adapter.addAll(recent);
            }
        }
    }

    private void showTopProgress(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built here rather than in onCreate, so the stored list is reloaded each time the view is
        // created.
        recentSearches = new SearchRecentHandler(getActivity());

        this.inflater = inflater;
        View rootView = this.inflater.inflate(R.layout.fragment_search, container, false);

        progress = rootView.findViewById(R.id.progress);

        listView = (ListView) rootView.findViewById(R.id.listView);

        View head = this.inflater.inflate(R.layout.fragment_search_head, listView, false);

        // Runs before views, recentTitleView and the list adapter are assigned below.
        setupFilterButtons((ViewGroup) head.findViewById(R.id.headFilter), (TextView) rootView.findViewById(R.id.typeText));

        views = new ViewHolder(rootView);

        View emptyView = views.view(R.id.empty);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        // Layout params take pixels, so this is 200 px, not dp; the cast needs the empty view's
        // parent to supply margin params.
        params.topMargin = 200;
        emptyView.setLayoutParams(params);

        recentTitleView = (TextView) head.findViewById(R.id.recentTitle);


        // The header is added with null data and not selectable, so getItemAtPosition returns null
        // for it and the click is ignored.
        listView.addHeaderView(head, null, false);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);

                if (item != null) {
                    // The query is recorded as recent before leaving, so returning to search lists
                    // it under both this filter and "all".
                    gaSearch(currentQuery);
                    recentSearches.add(currentQuery, currentFilter);

                    if (item instanceof Player) {
                        Player model = (Player) item;
                        // Routes take the form "/player?id=42", built from the model's id.
                        navigateTo("/player?id=" + model.id);

                    } else if (item instanceof League) {
                        League model = (League) item;
                        navigateTo("/league?id=" + model.id);

                    } else if (item instanceof Team) {
                        Team model = (Team) item;
                        navigateTo("/team?id=" + model.id);

                    } else if (item instanceof Staff) {
                        Staff model = (Staff) item;
                        navigateTo("/staff?id=" + model.id);

                    } else if (item instanceof SearchRecent) {
                        ga().trackEvent("search-recent", currentFilter, null, 0L);
                        SearchRecent recentModel = (SearchRecent) item;
                        // Passing true submits as well, so the text listener starts a new search
                        // and the submit listener records it again as recent.
                        searchView.setQuery(recentModel.query, true);
                    }

                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false in both cases lets the list still scroll and take clicks; the
                // flag only makes the first touch after typing also close the keyboard.
                if (shouldHide) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    shouldHide = false;
                    return false;
                }
                return false;
            }
        });


        updateViews();
        return rootView;
    }


    private void gaSearch(String query) {
        // Null or empty queries are not logged, so filter changes with an empty box send no
        // "search-query" event.
        if (!Strings.isNullOrEmpty(query)) {
            ga().trackEvent("search-query", query, currentFilter, 0L);
        }
    }

    private void setupFilterButtons(ViewGroup root, final TextView typeText) {
        // Indexed like filters; index 0 is the no-button state that means all types.
        final String[] types = new String[]{
                "Players, Staff, Teams, Leagues",
                "Players",
                "Staff",
                "Teams",
                "Leagues",
        };
        final String[] filters = new String[]{
                "all", "player", "staff", "team", "league"
        };


        // Group indices are -1 when no button is selected and 0–3 for the four buttons, hence the
        // i + 1 offset into both arrays.
        FilterHeadHelper.Group group = new FilterHeadHelper(inflater, root).group();

        group.add(R.drawable.bic_filter_players, "Players");
        group.add(R.drawable.bic_filter_staff, "Staff");
        group.add(R.drawable.bic_filter_teams, "Teams");
        group.add(R.drawable.bic_filter_leagues, "Leagues");

        group.setOnChangeListener(new FilterHeadHelper.OnChangeListener() {
            @Override
            public void selectionChanged(int i) {
                // E.g. i = 1 gives "staff" and "Staff"; i = -1 gives "all", the long type text and
                // "Recent Searches (All)".
                currentFilter = filters[i + 1];
                String query = currentQuery;

                String type = types[i + 1];
                typeText.setText(type);

                if (i == -1) {
                    type = "All";
                }
                recentTitleView.setText("Recent Searches (" + type + ")");

                // The current query is re-run under the new filter so results or recent searches
                // match the chosen type at once.
                searchView.setQuery(query, false);
                onQueryChange(query);
                gaSearch(query);
            }
        });

        // Maps the stored filter back to a group index, e.g. "team" is at 3, so button 2 is
        // selected.
        int index = Arrays.asList(filters).indexOf(currentFilter);
        group.select(index - 1);
        typeText.setText(types[index]);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        ActionBar actionBar = getActionBar();
        Context context = actionBar.getThemedContext();

        assert context != null;
        // A new SearchView is built each time the menu is created; only the first one, while none
        // existed, opens the keyboard.
        final boolean newSearchView = this.searchView == null;

        this.searchView = new SearchView(context);
        if (newSearchView) {
            this.searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posted with a 100 ms delay so the call happens after the view is placed in
                    // the action bar.
                    showSoftInputUnchecked();
                }


                // Calls the hidden InputMethodManager method through reflection to force the keyboard open
                private void showSoftInputUnchecked() {
                    if (getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            Method method = null;
                            try {
                                // If lookup or invoke fails, the error is ignored and the keyboard
                                // simply stays closed.
                                method = imm.getClass().getMethod("showSoftInputUnchecked", int.class, ResultReceiver.class);
                            } catch (NoSuchMethodException e) {
                            }
                            if (method != null) {
                                try {
                                    method.invoke(imm, 0, null);
                                } catch (IllegalAccessException | InvocationTargetException e) {
                                }
                            }
                        }
                    }
                }
            }, 100);
        }

        searchView.setQueryHint("Search");
        // Item id 0 carries the search box; action_clear is the only item handled in
        // onOptionsItemSelected.
        menu.add(0, 0, 1, "Search").setIcon(R.drawable.ic_action_refresh).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, R.id.action_clear, 2, "Clear recent searches");


        // Restores the query text when the menu, and with it the SearchView, is rebuilt.
        searchView.setQuery(currentQuery, false);
        searchView.setIconifiedByDefault(false);
        searchView.requestFocus();


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                onQueryChange(newText);
                // Returning false leaves SearchView to apply its default handling after the search
                // has started.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                Activity activity = getActivity();
                if (activity != null) {
                    InputMethodManager inputManager =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Submit only closes the keyboard and records the query; the search itself was
                    // already started by the text change.
                    inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    gaSearch(query);
                    recentSearches.add(query, currentFilter);
                }
                return false;
            }
        });



    }

    private void onQueryChange(String newText) {
        // Only the newest query's request stays outstanding, so a slower earlier response cannot
        // replace newer results.
        if (currentRequest != null && !currentRequest.isCancelled()) {
            currentRequest.cancel();
            currentRequest = null;
        }

        shouldHide = true;

        currentQuery = newText;
        // E.g. "  messi " is sent as "messi"; text of only spaces becomes empty and clears the
        // results instead.
        String query = newText.trim();
        query = encode(query);
        if (query.length() > 0) {
            currentRequest = new SearchRequest(query, currentFilter);
            getAppManager().execute(currentRequest, new SearchResultHandler());
        } else {
            // Nulling the results makes updateViews treat the screen as not yet searched and show
            // recent searches.
            currentResults = null;
            adapter.clear();
        }
        updateViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            // Clears every filter's list, not just the current one; updateViews then shows the
            // initial empty state when the box is empty.
            recentSearches.clear();
            updateViews();
            shortToast("Recent searches cleared");
        }
        return super.onOptionsItemSelected(item);
    }

    public static SearchFragment newInstance(Class type) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        searchFragment.setArguments(args);
        return searchFragment;
    }

    private List<SearchRecent> filterRecent() {
        List<SearchRecent> list = new ArrayList<>();

        for (String s : recentSearches.getList(currentFilter)) {
            // Case-sensitive substring match, newest first: query "me" keeps "messi" but not
            // "Messi"; an empty query keeps every entry.
            if (s.contains(currentQuery)) {
                SearchRecent t = new SearchRecent();
                t.query = s;
                list.add(t);
            }
        }

        return list;
    }


    private void scrollToTop() {
    }

    private class SearchResultHandler implements RequestListener<SearchResponse> {
        @Override
        public void onRequestSuccess(SearchResponse result) {
            currentRequest = null;
            currentResults = result;

            adapter.clear();

            // Teams, players, leagues and staff are merged, then the sort below replaces this
            // grouping.
            adapter.addAll(result.teams.data);
            adapter.addAll(result.players.data);
            adapter.addAll(result.leagues.data);
            adapter.addAll(result.staffs.data);

            adapter.sort(new Comparator<Searchable>() {
                @Override
                public int compare(Searchable lhs, Searchable rhs) {
                    // Arguments are swapped so higher relevance comes first, e.g. 0.9 before 0.4.
                    return Floats.compare(rhs._relevance, lhs._relevance);
                }
            });

            scrollToTop();

            updateViews();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The list and currentResults stay as they were, and updateViews only drops the
            // progress view.
            currentRequest = null;
            updateViews();
        }
    }

    @Override
    public String screenName() {
        // E.g. "/search/player" for the player filter.
        return "/search/" + currentFilter;
    }
}
