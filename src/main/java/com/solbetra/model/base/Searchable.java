/*
 * Bookmarkable base for search results. The id serves as the bookmark key and the object bookmarks
 * itself. It also holds a bookmark time and a notification flag that starts enabled.
 */
package com.solbetra.model.base;

import com.solbetra.ui.fragments.general.bookmarks.Bookmarkable;

public abstract class Searchable<T extends Searchable> extends IdEntity implements Bookmarkable<T> {

    public float _relevance;
    private long bookmarkTime;
    private boolean notifications = true;

    @Override
    public String getKey() {
        return id;
    }

    @Override
    public T toBookmark() {
        // Unchecked cast that holds only when T is the subclass itself, as in Team extends
        // Searchable<Team>.
        return (T) this;
    }

    @Override
    public void setBookmarkTime(long time) {
        this.bookmarkTime = time;
    }

    @Override
    public long getBookmarkTime() {
        return bookmarkTime;
    }

    @Override
    public boolean getNotifictionsActive() {
        return notifications;
    }

    @Override
    public void setNotifictionsActive(boolean active) {
        this.notifications = active;
    }
}
