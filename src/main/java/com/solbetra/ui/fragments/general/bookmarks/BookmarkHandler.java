/*
 * Stores bookmarked objects as JSON strings in one private SharedPreferences file per bookmarked
 * class, keyed by each object's getKey. Handlers are cached per class in a static map and obtained
 * through collection, which also swaps in the latest Context. add, remove and the notification
 * toggle write the entry and then call each registered BookmarkChange. The subscriber list is
 * static, so a change to any class's bookmarks reaches all subscribers. getList drops entries that
 * no longer decode.
 */
package com.solbetra.ui.fragments.general.bookmarks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.primitives.Longs;
import com.ixraria.json.Json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookmarkHandler<T extends Bookmarkable> {
    /**
     * Holds one handler per bookmarked class, reused by every later collection call.
     */
    private static final Map<Class, BookmarkHandler> bookmarkedMap = new HashMap<>();
    private Context context;
    private final String typeName;
    private Class<T> type;
    private SharedPreferences sp;
    /**
     * Shared by handlers of all classes; stays null until the first subscribe call, and
     * notifySubscribers and unsubscribe both allow for that.
     */
    private static List<BookmarkChange> subscribers;

    /**
     * Returns the cached handler for type, or creates and caches one; on reuse the handler's
     * context and preferences are replaced, so the last caller's context is the one kept.
     */
    public static <U extends Bookmarkable<U>> BookmarkHandler<U> collection(Context context, Class<U> type) {
        BookmarkHandler<U> bookmarkHandler = bookmarkedMap.get(type);
        if (bookmarkHandler == null) {
            bookmarkHandler = new BookmarkHandler<>(type.getSimpleName(), type, context);
            bookmarkedMap.put(type, bookmarkHandler);
        } else {
            bookmarkHandler.setContext(context);
        }
        return bookmarkHandler;
    }

    private BookmarkHandler(String typeName, Class<T> type, Context context) {
        this.typeName = typeName;
        this.type = type;
        this.context = context;
        setContext(context);
    }

    private void notifySubscribers() {
        if (subscribers == null) {
            return;
        }
        for(BookmarkChange subscriber : subscribers) {
            subscriber.onBookmarkChanged();
        }
    }

    private void setContext(Context context) {
        this.context = context;
        // The file name comes from the class's simple name, so League bookmarks live in
        // bookmarked_League.
        sp = context.getSharedPreferences("bookmarked_" + typeName, Context.MODE_PRIVATE);
    }

    /**
     * True when an entry exists under the object's key; it also copies the stored time and flag
     * onto the passed object and writes that object back, so its other fields replace the stored
     * ones. Null returns false without touching preferences.
     */
    public boolean isBookmarked(T bookmarkable) {
        if (bookmarkable != null) {
            T existing = get(bookmarkable.getKey());
            if (existing != null) {
                bookmarkable.setBookmarkTime(existing.getBookmarkTime());
                bookmarkable.setNotifictionsActive(existing.getNotifictionsActive());
                sp.edit().putString(bookmarkable.getKey(), Json.toJson(bookmarkable)).apply();
            }
            return existing != null;
        }
        return false;
    }

    /**
     * Does the same refresh as isBookmarked, then returns the stored flag; it returns false for
     * null or an unstored object.
     */
    public boolean isNotificationsActivated(T bookmarkable) {
        if (bookmarkable != null) {
            T existing = get(bookmarkable.getKey());
            if (existing != null) {
                bookmarkable.setBookmarkTime(existing.getBookmarkTime());
                bookmarkable.setNotifictionsActive(existing.getNotifictionsActive());
                sp.edit().putString(bookmarkable.getKey(), Json.toJson(bookmarkable)).apply();
                return existing.getNotifictionsActive();
            }
        }
        return false;
    }

    /**
     * For a stored key this flips the flag held by the passed object, not the stored one, and
     * saves it; an unstored object is added instead, which turns notifications on.
     */
    public boolean toggleNotifications(T bookmarkable) {
        if (bookmarkable != null) {
            String key = bookmarkable.getKey();
            if (sp.contains(key)) {
                bookmarkable.setNotifictionsActive(!bookmarkable.getNotifictionsActive());
                sp.edit().putString(key, Json.toJson(bookmarkable)).apply();
                notifySubscribers();
            } else {
                add(bookmarkable);
            }
            return isNotificationsActivated(bookmarkable);
        }
        return false;
    }

    /**
     * Removes a stored key or adds a missing one, then reports the new state: false after a
     * removal, true after an add.
     */
    @SuppressLint("CommitPrefEdits")
    public boolean toggle(T bookmarkable) {
        if (bookmarkable != null) {
            String key = bookmarkable.getKey();
            if (sp.contains(key)) {
                remove(bookmarkable);
            } else {
                add(bookmarkable);
            }
            return isBookmarked(bookmarkable);
        }
        return false;
    }

    /**
     * Notifies subscribers even when the key was not stored.
     */
    @SuppressLint("CommitPrefEdits")
    public void remove(T bookmarkable) {
        String key = bookmarkable.getKey();
        sp.edit().remove(key).apply();
        notifySubscribers();
    }

    /**
     * Overwrites the caller's time with the current milliseconds and turns notifications on, so a
     * new bookmark always starts active.
     */
    @SuppressLint("CommitPrefEdits")
    public void add(T bookmarkable) {
        String key = bookmarkable.getKey();
        bookmarkable.setBookmarkTime(System.currentTimeMillis());
        bookmarkable.setNotifictionsActive(true);
        sp.edit().putString(key, Json.toJson(bookmarkable)).apply();
        notifySubscribers();
    }

    /**
     * Returns null when no entry exists under key; otherwise it decodes the stored JSON into the
     * handler's class.
     */
    public T get(String key) {
        String json = sp.getString(key, null);
        return json != null ? Json.fromJson(json, type) : null;
    }

    /**
     * Decodes each entry; values that throw are removed from preferences and skipped. alphabetic
     * sorts by getSortName ascending, otherwise by bookmark time, newest first.
     */
    public List<T> getList(boolean alphabetic) {
        Map<String, String> all = (Map<String, String>) sp.getAll();
        List<T> list = new ArrayList<>();
        for (Map.Entry<String, String> e : all.entrySet()) {
            try {
                list.add(Json.fromJson(e.getValue(), type));
            } catch (Exception ex) {
                // drop entries that can no longer be parsed
                sp.edit().remove(e.getKey()).apply();
            }
        }

        if(alphabetic) {
            Collections.sort(list, new Comparator<Bookmarkable>() {
                @Override
                public int compare(Bookmarkable lhs, Bookmarkable rhs) {
                    return lhs.getSortName().compareTo(rhs.getSortName());
                }
            });
        } else {
            Collections.sort(list, new Comparator<Bookmarkable>() {
                @Override
                public int compare(Bookmarkable lhs, Bookmarkable rhs) {
                    // The arguments are reversed for descending order: times 100 and 200 put 200
                    // first.
                    return Longs.compare(rhs.getBookmarkTime(), lhs.getBookmarkTime());
                }
            });
        }

        return list;
    }

    /**
     * Creates the shared list on first use; the same listener can be added twice and is then
     * called twice.
     */
    public static void subscribeToChanges(BookmarkChange change) {
        if(subscribers == null) {
            subscribers = new ArrayList<>();
        }

        subscribers.add(change);
    }

    /**
     * Removes one occurrence; a null or never-added listener is ignored.
     */
    public static void unsubscribe(BookmarkChange change) {
        if(subscribers != null && change != null) {
            subscribers.remove(change);
        }
    }

    public interface BookmarkChange {
        public void onBookmarkChanged();
    }

}
