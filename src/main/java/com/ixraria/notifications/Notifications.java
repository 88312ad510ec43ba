/*
 * Builds and posts an Android status-bar notification from a title, one or more message lines, a
 * small icon and a numeric id. A static build method creates the instance, the fluent setters add
 * tap and dismiss intents and an optional large image, and show() comes last. show() runs
 * actuallyShow in an AsyncTask so that Picasso's blocking get() calls happen off the calling
 * thread. Sound and vibration flags are read from the default shared preferences when the
 * notification is posted.
 */
package com.ixraria.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Spanned;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Notifications {
	private int icon;
	private Spanned title;
	private int image = 0;
	private String imageUrl;
	private Long id;
	private List<String> messages;
	private PendingIntent invokeIntent;
	private PendingIntent deleteIntent;
	private Context context;

	/**
	 * Wraps the single message in a new list and delegates, so one message and a one-element list
	 * take the same path.
	 */
	public static Notifications build(Context context, Spanned title, String message, int smallIcon, Long id) {
		List<String> messageList = new ArrayList<>();
		messageList.add(message);
		return build(context, title, messageList, smallIcon, id);
    }

    public static Notifications build(Context context, Spanned title, List<String> message, int smallIcon, Long id) {
    	Notifications notifications = new Notifications();
    	// The caller's list is stored as is, so changes made to it before the background task runs
    	// appear in the notification.
    	notifications.messages = message;
    	notifications.title = title;
    	notifications.context = context;
    	notifications.id = id;
    	notifications.icon = smallIcon;
    	return notifications;
    }

    public Notifications invokeIntent(PendingIntent intent) {
    	this.invokeIntent = intent;
    	return this;
    }
    public Notifications deleteIntent(PendingIntent intent) {
        this.deleteIntent = intent;
        return this;
    }

    public Notifications bigImage(int resId) {
    	this.image = resId;
    	// An empty URL turns off the URL branch in actuallyShow, so only the resource image is
    	// used.
    	imageUrl = "";
    	return this;
    }

    public Notifications bigImage(String url) {
    	// Zeroing the resource id turns off the resource branch, so only the URL image is loaded.
    	this.image = 0;
    	imageUrl = url;
    	return this;
    }

    public void show() {
    	new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				actuallyShow();
				return null;
			}
    	}.execute();
    }

    private void actuallyShow() {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
			.setDefaults(Notification.DEFAULT_LIGHTS)
			.setSmallIcon(icon);
		float scale = context.getResources().getDisplayMetrics().density;
		int imageSizeInDp = 64;
		// Converts 64 dp to pixels for the large icon; at density 2.0 this is 128 px square.
		int imageSize = (int) (imageSizeInDp * scale);
		mBuilder.setContentTitle(title);
		if (messages.size() > 0)
			mBuilder.setContentText(messages.get(0));
		if (image != 0) {
			try {
				// Before Lollipop the resource image is scaled to fit inside the square; on newer
				// versions it is passed at its own size.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					mBuilder.setLargeIcon(Picasso.with(context).load(image).resize(imageSize, imageSize).centerInside().get());
				} else {
					mBuilder.setLargeIcon(Picasso.with(context).load(image).get());
				}
			} catch (IOException e) {
				// A failed load is only logged, and the notification still posts without a large
				// icon.
				e.printStackTrace();
			}
		}
		if (imageUrl != null && !imageUrl.equals("")) {
			try {
				mBuilder.setLargeIcon(Picasso.with(context).load(imageUrl).resize(imageSize, imageSize).centerInside().get());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mBuilder.setAutoCancel(true);
		// With several messages each becomes an inbox line, and the first is also the collapsed
		// text; a single message uses expandable big text.
		if (messages.size() > 1) {
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			for (String message : messages) {
				inboxStyle.addLine(message);
			}
			mBuilder.setStyle(inboxStyle);
		} else {
			mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messages.get(0)));
		}

		if (this.invokeIntent != null) {
			mBuilder.setContentIntent(this.invokeIntent);
		}
		if (this.deleteIntent != null) {
			mBuilder.setDeleteIntent(this.deleteIntent);
		}
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = mBuilder.build();

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// When the preferences were never set, sound defaults to on and vibration to off.
		boolean bNotificationSound = sharedPref.getBoolean("notification_sound", true);
		boolean bNotificationVibrate = sharedPref.getBoolean("notification_vibrate", false);
		int defaults = 0;
		if (bNotificationSound)
			defaults |= Notification.DEFAULT_SOUND;
		if (bNotificationVibrate)
			defaults |= Notification.DEFAULT_VIBRATE;
		// ORed onto the flags the built notification already carries, which include DEFAULT_LIGHTS
		// from the builder.
		notification.defaults |= defaults;

		// The Long id is narrowed to int; posting again with the same id replaces the earlier
		// notification instead of adding a new one.
		mNotifyMgr.notify(this.id.intValue(), notification);
    }
}
