/*
 * Binds Team rows into the standard list item. The bold name is the title; the subtitle
 * comma-joins league and locality. The team image and country flag are loaded or hidden, and the
 * secondary flag is always hidden. A flag fixed at construction picks one row control: a bookmark
 * toggle, or a bell with a popup menu. One BookmarkHandler and the two listeners serve every row,
 * and each clicked view carries its team in its tag.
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
import com.solbetra.model.Team;
import com.solbetra.ui.fragments.general.bookmarks.BookmarkHandler;
import com.google.common.base.Joiner;
import com.ixraria.ui.binding.ModelBinderAdapter;
import com.ixraria.ui.binding.SimpleBinder;

public class TeamAdapter extends ModelBinderAdapter<Team> {
	static private Joiner joiner = Joiner.on(" ").skipNulls();
	/**
	 * Separate joiner for the subtitle, where parts are separated by a comma instead of a space.
	 */
	static private Joiner commaJoiner = Joiner.on(", ").skipNulls();

	public TeamAdapter(Context context) {
		// The single-argument form binds in menu mode.
		super(context, R.layout.list_item_standard, Team.class, apply(context,false));
	}

	public TeamAdapter(Context context, boolean useBookmark) {
		super(context, R.layout.list_item_standard, Team.class, apply(context,useBookmark));
	}

	private static SimpleBinder<Team> apply(final Context context, final boolean useBookmark) {
		final BookmarkHandler<Team> bookmarkHandler = BookmarkHandler.collection(context, Team.class);
		return new SimpleBinder<Team>(context) {
			@Override
			public void onApply(int position) {
				setText(R.id.title, Html.fromHtml("<b>" + item.name + "</b>"));
				// Example: "Premier Division" and "Springfield" give "Premier Division,
				// Springfield". If the locality name is null, only "Premier Division" remains.
				// This text is set as plain text, not parsed as HTML.
				setText(R.id.subText, commaJoiner.join(item.league().completeName, item.locality().name));
				setVisibility(R.id.secondaryFlag, false);

				// The image and the flag are each loaded from their URL or hidden, so rows without
				// artwork collapse them.
				loadImageOrHide(R.id.image, item.fullImageUrl);
				loadImageOrHide(R.id.flag, item.country().fullFlagUrl64);

				View menuButton = view(R.id.menuButton);
				// Bookmark mode hides the menu button and shows the bookmark icon in the state the
				// handler reports now.
				if (useBookmark) {
					menuButton.setVisibility(View.GONE);

					ImageView bookmark = image(R.id.bookmark);
					bookmark.setVisibility(View.VISIBLE);
					bookmark.setTag(item);
					if (bookmarkHandler.isBookmarked(item)) bookmark.setImageResource(R.drawable.bic_bookmarked_dark);
					else bookmark.setImageResource(R.drawable.bic_bookmark_dark);
					bookmark.setOnClickListener(bookmarkClickListener);
				} else {
					// Menu mode sets the bell to on or off from the handler's notification state.
					ImageView bell = image(R.id.bell);
					if (bookmarkHandler.isNotificationsActivated(item)) bell.setImageResource(R.drawable.bell_on);
					else bell.setImageResource(R.drawable.bell_off);

					// The popup listener gets the team from this tag, so it is reset on every
					// bind.
					menuButton.setTag(item);
					menuButton.setOnClickListener(popupListener);
				}
			}
			// Built once with the binder. It inflates the notification popup and routes the chosen
			// action to the handler.
			final View.OnClickListener popupListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Team team = (Team) v.getTag();
					PopupMenu popup = new PopupMenu(context, v);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.notification_popup, popup.getMenu());
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							if (item.getItemId() == R.id.action_toggle_notification) {
								bookmarkHandler.toggleNotifications(team);
							} else if (item.getItemId() == R.id.action_del_bookmark) {
								bookmarkHandler.toggle(team);
							}
							return true;
						}
					});
					popup.show();
				}
			};
			final View.OnClickListener bookmarkClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Team team = (Team) v.getTag();
					bookmarkHandler.toggle(team);
				}
			};
		};
	}
}
