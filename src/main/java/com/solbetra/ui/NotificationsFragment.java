/*
 * Shows a checkbox that turns notifications on or off for one bookmarked player, league or team.
 * onCreateView reads "key" and "type" from the fragment params, picks the bookmark collection for
 * that type and wires the checkbox to toggle notifications on the item with that key. updateUI
 * reads the bookmark's state back into the views. While the fragment is resumed it listens for
 * bookmark changes, so the views follow toggles made here or elsewhere until onPause removes the
 * listener.
 */
package com.solbetra.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solbetra.R;
import com.solbetra.model.League;
import com.solbetra.model.Player;
import com.solbetra.model.Team;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.fragments.general.bookmarks.BookmarkHandler;
import com.solbetra.ui.fragments.general.bookmarks.Bookmarkable;

import java.util.Map;

public class NotificationsFragment extends BaseFragment {
    private BookmarkHandler<Bookmarkable> bookmarkHandler;
    private String key;
    private TextView text;
    private CheckBox checkBox;

    /**
     * Kept in a field so the listener subscribed in onResume is the same object removed in
     * onPause.
     */
    private BookmarkHandler.BookmarkChange change = new BookmarkHandler.BookmarkChange() {
        @Override
        public void onBookmarkChanged() {
            updateUI();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notifications, container, false);
        text = (TextView) v.findViewById(R.id.notifications_text);
        checkBox = (CheckBox) v.findViewById(R.id.notifications_checkbox);

        Map<String, String> params = getParams();
        key = params.get("key");
        bookmarkHandler = getBookmarkHander(params.get("type"));

        // With no handler the fragment shows no view, and the click listener and updateUI, which
        // would need the handler, are never reached; onResume then subscribes to no changes.
        if (bookmarkHandler == null) {
            return null;
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up at click time, not cached from view creation, so the
                // toggle acts on the bookmark as it is now.
                Bookmarkable item = bookmarkHandler.get(key);
                bookmarkHandler.toggleNotifications(item);
            }
        });

        updateUI();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes only when onCreateView found a handler; without one, updateUI would have no
        // collection to read.
        if (bookmarkHandler != null) {
            BookmarkHandler.subscribeToChanges(change);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs whether or not onResume subscribed, so a fragment with an unknown type also passes
        // through here.
        BookmarkHandler.unsubscribe(change);
    }

    /**
     * Maps the type param to a model class and returns that class's bookmark collection; for
     * example "team" gives the collection for Team. Any other value gives null, which onCreateView
     * treats as nothing to show.
     */
    private BookmarkHandler getBookmarkHander(String type) {
        Class clazz;
        switch (type) {
            case "player":
                clazz = Player.class;
                break;
            case "league":
                clazz = League.class;
                break;
            case "team":
                clazz = Team.class;
                break;
            default:
                return null;
        }
        return BookmarkHandler.collection(getActivity(), clazz);
    }

    /**
     * Both views start disabled and are enabled only when the bookmark exists. The checkbox shows
     * whether its notifications are on, unchecked once the bookmark is gone.
     */
    private void updateUI() {
        text.setEnabled(false);
        checkBox.setEnabled(false);
        Bookmarkable item = bookmarkHandler.get(key);
        checkBox.setChecked(bookmarkHandler.isNotificationsActivated(item));
        if (item != null) {
            text.setEnabled(true);
            checkBox.setEnabled(true);
        }
    }
}
