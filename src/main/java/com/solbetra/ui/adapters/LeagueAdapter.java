/*
 * Binds League rows into the standard list item: the bold short name is the title, the full name
 * sits below, and the flag, secondary flag and image are hidden. The useBookmark flag is fixed at
 * construction and picks one of two row controls. With it on, a bookmark icon toggles the league's
 * bookmark. With it off, a bell shows the notification state and a menu button opens a popup that
 * toggles notifications or the bookmark.
 */
package com.solbetra.ui.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.solbetra.R;
import com.solbetra.model.League;
import com.solbetra.ui.fragments.general.bookmarks.BookmarkHandler;
import com.ixraria.ui.binding.ModelBinderAdapter;
import com.ixraria.ui.binding.SimpleBinder;

public class LeagueAdapter extends ModelBinderAdapter<League> {
	public LeagueAdapter(Context context) {
		// The single-argument form always builds the binder in menu mode, not bookmark mode.
		super(context, R.layout.list_item_standard, League.class, apply(context,false));
	}
	public LeagueAdapter(Context context, boolean useBookmark) {
		super(context, R.layout.list_item_standard, League.class, apply(context,useBookmark));
	}

	/**
	 * Builds one binder and one BookmarkHandler for the whole adapter. Every row shares both,
	 * along with the two listeners below.
	 */
	private static SimpleBinder<League> apply(final Context context, final boolean useBookmark) {
		final BookmarkHandler<League> bookmarkHandler = BookmarkHandler.collection(context, League.class);
		return new SimpleBinder<League>(context) {
			@Override
			public void onApply(int position) {
				setText(R.id.title, Html.fromHtml("<b>" + item.name + "</b>"));
				setText(R.id.subText, item.fullName);
				setVisibility(R.id.flag, false);
				setVisibility(R.id.secondaryFlag, false);
				setVisibility(R.id.image, false);

				View menuButton = view(R.id.menuButton);
				// Bookmark mode hides the menu button and shows the bookmark icon. The icon's
				// filled or empty image comes from the handler's current state at bind time.
				if (useBookmark) {
					menuButton.setVisibility(View.GONE);

					ImageView bookmark = image(R.id.bookmark);
					bookmark.setVisibility(View.VISIBLE);
					// The listener is shared by all rows, so the league travels in the view's tag.
					// A recycled row is retagged each time it is bound.
					bookmark.setTag(item);
					if (bookmarkHandler.isBookmarked(item)) bookmark.setImageResource(R.drawable.bic_bookmarked_dark);
					else bookmark.setImageResource(R.drawable.bic_bookmark_dark);
					bookmark.setOnClickListener(bookmarkClickListener);
				} else {
					// In menu mode only the bell image is set here; the row's visibility settings
					// for the bell are left as the layout gives them.
					ImageView bell = image(R.id.bell);
					if (bookmarkHandler.isNotificationsActivated(item)) bell.setImageResource(R.drawable.bell_on);
					else bell.setImageResource(R.drawable.bell_off);

					menuButton.setTag(item);
					menuButton.setOnClickListener(popupListener);
				}
			}

			// These are field initializers of the anonymous binder, so they run when the binder is
			// constructed, before any onApply call uses them.
			final View.OnClickListener popupListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final League league = (League) v.getTag();
					PopupMenu popup = new PopupMenu(context, v);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.notification_popup, popup.getMenu());
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							if (item.getItemId() == R.id.action_toggle_notification) {
								bookmarkHandler.toggleNotifications(league);
							} else if (item.getItemId() == R.id.action_del_bookmark) {
								bookmarkHandler.toggle(league);
							}
							// Returning true marks the menu click as handled, whichever item was
							// chosen.
							return true;
						}
					});
					popup.show();
				}
			};
			final View.OnClickListener bookmarkClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final League league = (League) v.getTag();
					bookmarkHandler.toggle(league);
				}
			};
		};
	}
}
