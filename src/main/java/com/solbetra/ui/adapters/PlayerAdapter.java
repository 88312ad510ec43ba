/*
 * Binds Player rows into the standard list item. The title joins the bold full name, the bracketed
 * position symbol and the birth year. The subtitle comes from the player's latest stats and
 * status. Flags and photo are loaded through loadPersonWithFlags. As with the other bookmarkable
 * adapters, a flag fixed at construction picks one row control: either a bookmark toggle, or a
 * bell plus a popup menu for notifications and bookmark. One BookmarkHandler and two listeners are
 * shared by all rows.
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
import com.solbetra.model.Player;
import com.solbetra.model.PlayerStats;
import com.solbetra.ui.fragments.general.bookmarks.BookmarkHandler;
import com.solbetra.ui.tools.SimpleEliteBinder;
import com.google.common.base.Joiner;
import com.ixraria.ui.binding.ModelBinder;
import com.ixraria.ui.binding.ModelBinderAdapter;

public class PlayerAdapter extends ModelBinderAdapter<Player> {

	/**
	 * skipNulls drops null parts instead of printing "null". Missing fields therefore vanish from
	 * the line, and no double space is left behind.
	 */
	static private Joiner joiner = Joiner.on(" ").skipNulls();

	public PlayerAdapter(Context context, boolean useBookmark) {
		super(context, R.layout.list_item_standard, Player.class, apply(context,useBookmark));
	}
	public PlayerAdapter(Context context) {
		// The single-argument form binds in menu mode, not bookmark mode.
		super(context, R.layout.list_item_standard, Player.class, apply(context, false));
	}

	private static ModelBinder<Player> apply(final Context context, final boolean useBookmark) {
		final BookmarkHandler<Player> bookmarkHandler = BookmarkHandler.collection(context, Player.class);
		return new SimpleEliteBinder<Player>(context) {
			@Override
			public void onApply(int position) {
				String fullNamePart = "<b>" + item.fullName + "</b>";
				String positionPart = item.playerPositionSymbolBracket;
				String birthYearPart = item.yearOfBirth;

				// Example: fullName "A B", position "(F)", year "1990" gives "<b>A B</b> (F)
				// 1990". If the position is null, the result is "<b>A B</b> 1990".
				setText(R.id.title, Html.fromHtml(joiner.join(fullNamePart, positionPart, birthYearPart)));
				loadPersonWithFlags(item);

				// Read from resources as a hex string, then spliced into a font tag for
				// Html.fromHtml.
				final String color = context.getString(R.string.retiredColorHex);

				final boolean retired = "RETIRED".equals(item.playerStatus);
				PlayerStats latestStats = item.latestPlayerStats();
				String statusPart;
				// The deceased check comes first, so a deceased retired player shows only "✝". The
				// team and season are still dropped, because retired drives those parts
				// independently.
				if (item.deceased) {
					statusPart = "✝";
				} else if (retired) {
					statusPart = "<font color='" + color + "'>Retired</font>";
					// If the season has no short name, the text stays plain "Retired" rather than
					// "Retired since null".
					if (latestStats.season().shortSlashName != null) {
						statusPart += " since " + latestStats.season().shortSlashName;
					}
				} else {
					statusPart = null;
				}
				// Active player example: statusPart is null, the team is "Lions" and the season is
				// "23/24", giving "Lions 23/24". Retired example: "Retired since 23/24", with no
				// team shown.
				setText(R.id.subText,
						Html.fromHtml(joiner.join(statusPart, retired ? null : latestStats.team().name, retired ? null : latestStats.season().shortSlashName)));

				View menuButton = view(R.id.menuButton);
				// Bookmark mode hides the menu button and shows a bookmark icon that reflects the
				// current bookmark state.
				if (useBookmark) {
					menuButton.setVisibility(View.GONE);

					ImageView bookmark = image(R.id.bookmark);
					bookmark.setVisibility(View.VISIBLE);
					// The shared listener reads the player from this tag, so it must be set on
					// every bind.
					bookmark.setTag(item);
					if (bookmarkHandler.isBookmarked(item)) bookmark.setImageResource(R.drawable.bic_bookmarked_dark);
					else bookmark.setImageResource(R.drawable.bic_bookmark_dark);
					bookmark.setOnClickListener(bookmarkClickListener);
				} else {
					ImageView bell = image(R.id.bell);
					if (bookmarkHandler.isNotificationsActivated(item)) bell.setImageResource(R.drawable.bell_on);
					else bell.setImageResource(R.drawable.bell_off);

					// In menu mode the player rides on the menu button's tag for the popup
					// listener.
					menuButton.setTag(item);
					menuButton.setOnClickListener(popupListener);
				}
			}

			// A field initializer of the binder, created once at construction and reused for every
			// row.
			final View.OnClickListener popupListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Player player = (Player) v.getTag();
					PopupMenu popup = new PopupMenu(context, v);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.notification_popup, popup.getMenu());
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							if (item.getItemId() == R.id.action_toggle_notification) {
								bookmarkHandler.toggleNotifications(player);
							} else if (item.getItemId() == R.id.action_del_bookmark) {
								bookmarkHandler.toggle(player);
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
					final Player player = (Player) v.getTag();
					bookmarkHandler.toggle(player);
				}
			};
		};
	}
}
