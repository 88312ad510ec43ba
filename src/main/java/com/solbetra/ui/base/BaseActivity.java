/*
 * Registers the device for push messages when the activity is created and sends a server the list
 * of channels to deliver to. There is one channel for each bookmarked player, team or league with
 * notifications switched on. While the activity is in the foreground, bookmark changes schedule a
 * new registration, which uploads the channel list again.
 */
package com.solbetra.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import com.solbetra.R;
import com.solbetra.gcm.GcmUtility;
import com.solbetra.model.League;
import com.solbetra.model.Player;
import com.solbetra.model.Team;
import com.solbetra.ui.fragments.general.bookmarks.BookmarkHandler;
import com.solbetra.ui.fragments.general.bookmarks.Bookmarkable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixraria.util.GcmServerApi;
import com.ixraria.util.VersionHelp;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class BaseActivity extends ActionBarActivity {

	private BookmarkHandler.BookmarkChange change;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Dates are read and written with minute precision and a numeric zone offset.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mmZ").create();

		RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(getString(R.string.gcm_api)).setConverter(new GsonConverter(gson))
				.setLogLevel(RestAdapter.LogLevel.BASIC).setLog(new AndroidLog("GcmServerApi")).setErrorHandler(new ErrorHandler() {
					// Logs the failure and returns it unchanged, so the callback's failure method
					// gets the original RetrofitError.
					@Override public Throwable handleError(RetrofitError cause) {
						cause.printStackTrace();
						return cause;
					}
				}).build();

		final GcmServerApi gcmServerApi = restAdapter.create(GcmServerApi.class);

		final GcmUtility gcmUtility = new GcmUtility(this, "YOUR_GCM_SENDER_ID", new GcmUtility.GcmRegistrationIdListener() {
			// Runs each time a registration id arrives, and the channel list is rebuilt from the
			// current bookmarks each time rather than patched.
			@Override public void onPushRegistrationId(String regId) {
				List<String> channels = new ArrayList<String>();
				addChannels(channels, Player.class, "transfers_player_");
				addChannels(channels, Team.class, "transfers_team_");
				addChannels(channels, League.class, "transfers_league_");
				// Debug builds also subscribe to the catch-all channel.
				if (VersionHelp.isDebug(BaseActivity.this))
					channels.add("transfers_all");

				String type = getString(R.string.gcm_type);
				System.out.println("GCM regId = " + regId + " | " + type);
				gcmServerApi.updateSubsriptions(new GcmServerApi.App(regId, type, channels), new Callback<String>() {
					@Override public void success(String s, Response response) {
						System.out.println("GCM: registered at server!");
					}

					@Override public void failure(RetrofitError error) {
						System.out.println("GCM: registered at server FAILED! error: " + error.getMessage());
						error.printStackTrace();
					}
				});
			}
		});
		gcmUtility.registerForGcm();

		final Runnable runnable = new Runnable() {
			@Override public void run() {
				gcmUtility.registerForGcm();
			}
		};
		final Handler timerHandler = new Handler();
		// Each change cancels the pending registration and schedules a new one 5000 ms later, so a
		// burst of edits leads to a single registration five seconds after the last edit.
		change = new BookmarkHandler.BookmarkChange() {
			@Override public void onBookmarkChanged() {
				timerHandler.removeCallbacks(runnable);
				timerHandler.postDelayed(runnable, 5000);
			}
		};
	}

	public void onResume() {
		super.onResume();
		// The listener is subscribed only between onResume and onPause, so changes made while
		// paused schedule nothing.
		BookmarkHandler.subscribeToChanges(change);
	}

	public void onPause() {
		super.onPause();
		BookmarkHandler.unsubscribe(change);
	}

	/**
	 * Appends prefix plus key for each bookmark of the given type whose notifications are active;
	 * for example, a team with key 12 becomes transfers_team_12.
	 */
	private void addChannels(List<String> channels, Class<? extends Bookmarkable> type, String prefix) {
		for (Bookmarkable bookmarkable : (List<Bookmarkable>) BookmarkHandler.collection(this, type).getList(false)) {
			if (bookmarkable.getNotifictionsActive()) {
				channels.add(prefix + bookmarkable.getKey());
			}
		}
	}
}
