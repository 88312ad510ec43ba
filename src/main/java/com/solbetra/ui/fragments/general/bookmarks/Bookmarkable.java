/*
 * Contract for storable bookmark objects: a storage key, bookmark time, notification flag,
 * conversion method and sort name.
 */
package com.solbetra.ui.fragments.general.bookmarks;

import java.io.Serializable;

public interface Bookmarkable<T> extends Serializable {
	public String getKey();
	public long getBookmarkTime();
	public void setBookmarkTime(long millis);
	public boolean getNotifictionsActive();
	public void setNotifictionsActive(boolean active);
	public T toBookmark();
	public String getSortName();
}
