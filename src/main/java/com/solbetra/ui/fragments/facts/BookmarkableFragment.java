/*
 * Adds a bookmark toggle to the host activity's options menu for one entity. Bookmarks are stored
 * in the collection that BookmarkHandler returns for the type given to forType. The entity arrives
 * later through setEntity, which rebuilds the menu so onCreateOptionsMenu can inflate the item;
 * before that, no item is shown. Selecting the item toggles the bookmark, records an analytics
 * event and rebuilds the menu so its title flips. The entity is kept across recreation through the
 * saved state bundle.
 */
package com.solbetra.ui.fragments.facts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.solbetra.R;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.fragments.general.bookmarks.BookmarkHandler;
import com.solbetra.ui.fragments.general.bookmarks.Bookmarkable;

/**
 * Headless child of an entity screen that puts a bookmark toggle in the options menu once the
 * entity is set. While not bookmarked the item's title is R.string.bookmark_add, which the parent
 * screens compare to jump to their notifications tab.
 */
public class BookmarkableFragment extends BaseFragment {

    /**
     * Null until setEntity runs or saved state restores it; while it is null, the menu shows no
     * bookmark item.
     */
    private Bookmarkable entity;

    public static BookmarkableFragment forType(Class<? extends Bookmarkable> type) {
        BookmarkableFragment fragment = new BookmarkableFragment();
        Bundle args = new Bundle();
        // The type is kept in the arguments so that handler() can still find the right collection
        // after the fragment is recreated.
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            entity = (Bookmarkable) savedInstanceState.getSerializable("entity");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("entity", entity);
    }

    public void setEntity(Bookmarkable entity) {
        this.entity = entity;
        // Before the fragment is attached there is no activity; the entity is already set when the
        // menu is built later.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private BookmarkHandler handler() {
        // A handler is looked up on each call; the raw Class cast matches the serialized type
        // argument.
        return BookmarkHandler.collection(getActivity(), (Class) getArguments().getSerializable("type"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (entity != null) {
            inflater.inflate(R.menu.bookmark, menu);
            // The inflated item carries the add title, so only an already bookmarked entity needs
            // the remove title.
            if (handler().isBookmarked(entity)) {
                menu.findItem(R.id.action_bookmark).setTitle(R.string.bookmark_remove);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_bookmark) {
            // The returned flag picks the event label: true is logged as add, false as remove.
            boolean bookmarked = handler().toggle(entity);
            ga().trackEvent("bookmarks", entity.getClass().getSimpleName(), bookmarked ? "add" : "remove", 0L);
            // Rebuilds the menu so the title matches the new bookmark state.
            getActivity().supportInvalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
