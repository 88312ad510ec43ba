/*
 * Abstract list screen showing the stored bookmarks of one Bookmarkable class, sorted by sort
 * name. Tapping an item opens the subclass's base path with the item's key. The list loads on each
 * resume and reloads whenever any bookmark change is published while the screen stays resumed.
 */
package com.solbetra.ui.fragments.general.bookmarks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solbetra.R;
import com.solbetra.ui.adapters.Adapters;
import com.solbetra.ui.base.BaseListFragment;
import com.ixraria.ui.binding.ModelBinderAdapter;

import java.util.List;

public abstract class BookmarksFragment<T extends Bookmarkable> extends BaseListFragment {
    protected abstract Class<T> getType();
    protected abstract String getBaseUrl();
    protected abstract String getTitleText();

    private ModelBinderAdapter<Bookmarkable> adapter;
    private BookmarkHandler.BookmarkChange change;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = Adapters.forType(getType(), getActivity());
        setListAdapter(adapter);
        setTitles(getTitleText());
        setHasOptionsMenu(true);
    }

    @Override
    protected Class getSearchType() {
        return getType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_content_big_empty_icon, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks up the handler by the adapter's type, not by getType.
        final BookmarkHandler<Bookmarkable> bookmarkHandler = BookmarkHandler.collection(getActivity(), adapter.getType());
        final List<Bookmarkable> list = bookmarkHandler.getList(true);
        adapter.clear();
        adapter.addAll(list);
        setLoading(false);
        // A new listener is created and subscribed on each resume and removed in onPause, so
        // resumes and pauses must stay paired or listeners stack up.
        change = new BookmarkHandler.BookmarkChange() {
            @Override
            public void onBookmarkChanged() {
                List<Bookmarkable> list = bookmarkHandler.getList(true);
                adapter.clear();
                adapter.addAll(list);
            }
        };
        BookmarkHandler.subscribeToChanges(change);

        // Reports how many bookmarks were shown at this resume.
        ga().trackEvent("bookmarks", getType().getSimpleName(), "show", list.size());
    }

    @Override
    public void onPause() {
        super.onPause();
        BookmarkHandler.unsubscribe(change);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final T bookmarkable = (T) l.getItemAtPosition(position);
        // Builds a path such as /league?id= followed by the key, from the subclass's base path.
        navigateTo(getBaseUrl() + "?id=" + bookmarkable.getKey());
    }

    @Override
    protected String getEmptyText() {
        return "No bookmarks added, try search to find something to add.";
    }

    @Override
    protected void onEmptyViewClicked() {
        navigateToSearch();
    }
}
